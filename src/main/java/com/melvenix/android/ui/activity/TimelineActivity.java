/*
 * Hosts one TimeLineFragment in R.id.group_timeline and lets the user switch which StatusCategory
 * it shows. The first category comes from the SHOW_TIMELINE extra. mTimelineTypesIndex records the
 * current choice so the pickers can tell a new type from a repeat. There are two pickers: a
 * DialogTimelineType opened from the title, where picking the current type again calls
 * onShowRepeat, and an inline TimelineTypesView, which always reloads. Every switch goes through
 * changeTimelineType, which updates the title and icon and replaces the fragment with a new
 * instance.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.dailog.DialogTimelineType;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.TimeLineFragment;
import com.melvenix.android.ui.view.TimelineTypesView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

public class TimelineActivity extends SwipeBackActivity {
    /**
     * Intent extra key whose value is the name of the StatusCategory to open with.
     */
    public static final String SHOW_TIMELINE = "show_timeline";
    private KDBaseFragment timelineFragment = null;
    private FragmentTransaction ft;
    private DialogTimelineType typeDialog = null;
    private TimelineTypesView mTimelineTypesView;
    private LinearLayout llTimelineTypesViewBg;
    /**
     * Must be updated together with timelineFragment; every caller sets it just before calling
     * changeTimelineType.
     */
    private int mTimelineTypesIndex = 0;//0: public, 1: friends, 2:topic, 3: notice
    /**
     * Request code for StatusNewActivity; onActivityResult here only hands the result to super.
     */
    public static final int REQUEST_CODE_WRITE = 511;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        Intent intent = getIntent();
        String type = intent.getStringExtra(SHOW_TIMELINE);
        // The category is looked up by the name in the extra, so the caller must set
        // SHOW_TIMELINE; a category other than the three checked below leaves the index at 0.
        StatusCategory category = StatusCategory.valueOf(type);
        if (category.equals(StatusCategory.friendsTimeline)) {
            mTimelineTypesIndex = 1;
        } else if (category.equals(StatusCategory.hotsTimeline)) {
            mTimelineTypesIndex = 2;
        } else if (category.equals(StatusCategory.bulletinTimeline)) {
            mTimelineTypesIndex = 3;
        }

        timelineFragment = TimeLineFragment.newInstance(category, true);
        ft = getSupportFragmentManager().beginTransaction();
        // replace leaves only this fragment in the container.
        ft.replace(R.id.group_timeline, timelineFragment);
        ft.commit();

        // The title bar has to be set up before the title is written below; this first title gets
        // no center icon, which is set only on a switch.
        initActionBar();
        initTitleBar();
        init();

        mTitleBar.setTopTitle(category.getDisplayName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);

        mTitleBar.setTopCenterStatus(View.VISIBLE);
        mTitleBar.setIconDownListStatus(View.VISIBLE);

        // Opens StatusNewActivity for a result with REQUEST_CODE_WRITE and records a "new_status"
        // tracking event.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoActivityForResult(TimelineActivity.this, StatusNewActivity.class, REQUEST_CODE_WRITE);
                TrackUtil.traceEvent(TimelineActivity.this, "new_status", "inner");
            }
        });

        mTitleBar.setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugTool.info("dialog", "titleBar onClick 设置enable");
                showTypeDialog();
            }
        });
    }

    private void showTypeDialog() {
        // The dialog is built once and reused: the first call wires the listener and calls
        // showCurrentItemList with the current index, and later calls only call show.
        if (typeDialog == null) {
            typeDialog = new DialogTimelineType(this, R.style.dialog_transparent);

            typeDialog.initTypeItemListener(new TimelineTypesView.TypeItemListener() {
                @Override
                public void onFollowClick() {
                    DebugTool.info("Dialog", "onFollowClick");
                    typeDialog.dismiss();
                    // A different type updates the index and switches; the same type keeps the
                    // fragment and calls onShowRepeat. Example: with index 1, picking follow again
                    // creates no new fragment.
                    if (mTimelineTypesIndex != 1) {
                        mTimelineTypesIndex = 1;
                        changeTimelineType(StatusCategory.friendsTimeline);
                    } else if (timelineFragment != null) {
                        timelineFragment.onShowRepeat(TimelineActivity.this);
                    }
                }

                @Override
                public void onDiscussionClick() {
                    DebugTool.info("Dialog", "onDiscussionClick");
                    typeDialog.dismiss();
                    if (mTimelineTypesIndex != 2) {
                        mTimelineTypesIndex = 2;
                        changeTimelineType(StatusCategory.hotsTimeline);
                    } else if (timelineFragment != null) {
                        timelineFragment.onShowRepeat(TimelineActivity.this);
                    }
                }

                @Override
                public void onCompanyClick() {
                    DebugTool.info("Dialog", "onCompanyClick");
                    typeDialog.dismiss();
                    if (mTimelineTypesIndex != 0) {
                        mTimelineTypesIndex = 0;
                        changeTimelineType(StatusCategory.publicTimeline);
                    } else if (timelineFragment != null) {
                        timelineFragment.onShowRepeat(TimelineActivity.this);
                    }
                }

                @Override
                public void onBulletinClick() {
                    DebugTool.info("Dialog", "onBulletinClick");
                    typeDialog.dismiss();
                    if (mTimelineTypesIndex != 3) {
                        mTimelineTypesIndex = 3;
                        changeTimelineType(StatusCategory.bulletinTimeline);
                    } else if (timelineFragment != null) {
                        timelineFragment.onShowRepeat(TimelineActivity.this);
                    }
                }

                @Override
                public void onDismissListener() {
                    // Dismissing only closes the dialog; the index and fragment stay as they are.
                    DebugTool.info("Dialog", "onBulletinClick");
                    typeDialog.dismiss();
                }
            });
            typeDialog.showCurrentItemList(mTimelineTypesIndex);
        } else {
            typeDialog.show();
        }
    }

    private void init() {
        llTimelineTypesViewBg = (LinearLayout) findViewById(R.id.timeline_types_ll_bg);
        // Tapping the background layer expands the inline types view.
        llTimelineTypesViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineTypesView.expand(200);
            }
        });

        mTimelineTypesView = (TimelineTypesView) findViewById(R.id.timeline_types_view);
        // Title and background clicks are turned back on only when the expand animation ends,
        // through setTitleBarClickEnable(true).
        mTimelineTypesView.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {

            @Override
            public void onAnimationEnd() {
                setTitleBarClickEnable(true);
            }
        });

        // Unlike the dialog, this listener sets the index and switches even when the type is
        // already shown, so picking it again reloads a new fragment.
        mTimelineTypesView.initTypeItemListener(new TimelineTypesView.TypeItemListener() {

            @Override
            public void onFollowClick() {
                mTimelineTypesIndex = 1;
                changeTimelineType(StatusCategory.friendsTimeline);
            }

            @Override
            public void onDismissListener() {
                // Shows the background layer while the types view is not visible and hides it
                // otherwise.
                if (mTimelineTypesView.getVisibility() != View.VISIBLE) {
                    llTimelineTypesViewBg.setVisibility(View.VISIBLE);
                } else {
                    llTimelineTypesViewBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDiscussionClick() {
                mTimelineTypesIndex = 2;
                changeTimelineType(StatusCategory.hotsTimeline);
            }

            @Override
            public void onCompanyClick() {
                mTimelineTypesIndex = 0;
                changeTimelineType(StatusCategory.publicTimeline);
            }

            @Override
            public void onBulletinClick() {
                mTimelineTypesIndex = 3;
                changeTimelineType(StatusCategory.bulletinTimeline);
            }
        });

    }

    /**
     * 切换时间线类型
     */
    public void changeTimelineType(StatusCategory type) {
        // The index is not updated here, so callers set mTimelineTypesIndex first.
        mTitleBar.setTopTitle(type.getDisplayName());
        mTitleBar.setTopCenterStatus(View.VISIBLE);
        mTitleBar.setIconDownListStatus(View.VISIBLE);

        if (type.equals(StatusCategory.bulletinTimeline)) {
            mTitleBar.setTopCenterIcon(R.drawable.status_img_notice_normal);
        } else if (type.equals(StatusCategory.friendsTimeline)) {
            mTitleBar.setTopCenterIcon(R.drawable.status_img_follows_normal);
        } else if (type.equals(StatusCategory.hotsTimeline)) {
            mTitleBar.setTopCenterIcon(R.drawable.status_img_discuss_normal);
        } else {
            mTitleBar.setTopCenterIcon(R.drawable.status_img_activities_normal);
        }

        // A new fragment is made on each switch, and timelineFragment points at it so onShowRepeat
        // reaches the one on screen.
        timelineFragment = TimeLineFragment.newInstance(type, true);
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.group_timeline, timelineFragment);
        ft.commit();
    }

    private void setTitleBarClickEnable(boolean enable) {
        mTitleBar.setTitleClickEnable(enable);
        // llTimelineTypesViewBg is assigned only in init, so it is checked for null before use.
        if (null != llTimelineTypesViewBg) {
            llTimelineTypesViewBg.setEnabled(enable);
        }
    }
}
