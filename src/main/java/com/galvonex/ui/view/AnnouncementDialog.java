/*
 * Shows one announcement banner in a dialog that back presses and outside touches cannot close.
 * setBanner, setGroupId and setPublic store the inputs; show() creates the views through onCreate,
 * and bindData then fills the title, content, publisher and time from the banner. adjustLayout is
 * called once the views exist and, after the next layout pass, fits the content, close button and
 * root to a fixed aspect ratio. The close button dismisses the dialog, and the more button opens
 * the group's announcement list and then dismisses it.
 */
package com.galvonex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;

import java.text.SimpleDateFormat;

/**
 * 公告弹窗
 */
public class AnnouncementDialog extends Dialog {

    private View rootView;
    private View gradientView;
    private TextView titleView;
    private TextView contentView;
    private TextView publisherView;
    private TextView publishTimeView;
    private View moreButton;
    private View closeButton;
    /**
     * May stay null; bindData then leaves the layout text as inflated, and the more button sends
     * an empty announcement id.
     */
    private ChatBannerBean banner;
    private boolean isPublic;
    private String groupId;
    private Context context;

    /**
     * Serves both buttons, and each one logs its tracking event before it acts; any other id does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.close:
                    // 公告-弹窗-点击关闭弹窗
                    SigninEventTracker.trackEvent("groupnotice_notice_close");
                    dismiss();
                    break;
                case R.id.more_announcement:
                    // 公告-弹窗-点击查看更多公告
                    SigninEventTracker.trackEvent("groupnotice_notice_more");
                    // The list screen gets the group id, isPublic as its admin flag and the
                    // banner's source id, all in one parameter object keyed by its class name.
                    Intent intent = new Intent(context, AnnouncementListActivity.class);
                    AnnouncementParam param = new AnnouncementParam();
                    param.setGroupId(groupId);
                    param.setAdmin(isPublic);
                    param.setAnnouncementId(banner != null ? banner.getSourceId() : "");
                    intent.putExtra(AnnouncementParam.class.getName(), param);
                    context.startActivity(intent);
                    dismiss();
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public AnnouncementDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AnnouncementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void bindData() {
        if (banner == null) {
            return;
        }
        // Empty values keep the text the layout already has instead of blanking it.
        setTextIfNotEmpty(titleView, banner.getTitle());
        setTextIfNotEmpty(contentView, banner.getContent());
        // The publisher name comes from the local person cache; an unknown person id leaves the
        // publisher view untouched.
        PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(banner.getPersonId());
        if (personDetail != null) {
            setTextIfNotEmpty(publisherView, personDetail.name);
        }
        // createTime is parsed as epoch milliseconds and shown as month-day hour:minute in the
        // default time zone; a null or non-numeric value throws here, and the time view keeps its
        // existing text.
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            setTextIfNotEmpty(publishTimeView, format.format(Long.valueOf(banner.getCreateTime())));
        } catch (Exception e) {
            // 时间无法格式化时不显示
        }
    }

    private void initViews() {
        moreButton = findViewById(R.id.more_announcement);
        titleView = findViewById(R.id.announcement_title);
        contentView = findViewById(R.id.announcement_content);
        publisherView = findViewById(R.id.announcement_publisher);
        publishTimeView = findViewById(R.id.announcement_publish_time);
        closeButton = findViewById(R.id.close);
        gradientView = findViewById(R.id.gradient_view);
        // Keeps the content scrollable once adjustLayout caps its height.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        rootView = findViewById(R.id.root);

        closeButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Needs rootView, so call it after the dialog is shown; posting defers the work until the
     * views have measured sizes.
     */
    public void adjustLayout() {
        rootView.post(new Runnable() {

            @Override
            public void run() {
                int width = rootView.getWidth();
                // Height is 85/67 of the width, so a 670px wide root gives 850px. delta is the
                // room left for the content under a 210dp allowance and delta3 the room under a
                // 165dp allowance, so delta3 is the larger limit.
                int height = width * 85 / 67;
                int delta3 = height - MediaUtils.dpToPx(context, 165.0f) - titleView.getHeight() - publisherView.getHeight();
                int delta = height - MediaUtils.dpToPx(context, 210.0f) - titleView.getHeight() - publisherView.getHeight();
                // Content shorter than delta needs no change; a content height exactly equal to
                // delta or to delta3 matches no branch.
                if (contentView.getHeight() < delta) {
                    return;
                } else if (contentView.getHeight() < delta3 && contentView.getHeight() > delta) {
                    // This reduces to the 210dp allowance minus the content height.
                    int marginTop = height - delta - titleView.getHeight() - publisherView.getHeight() - contentView.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
                    closeButton.setLayoutParams(params);
                }
                // Above delta3 the content is capped at delta3, the gradient view is shown, the
                // close button's top margin drops to 2dp, and the root is pinned to the computed
                // width and height.
                if (contentView.getHeight() > delta3) {
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    layoutParams.width = contentView.getWidth();
                    layoutParams.height = delta3;
                    contentView.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    gradientView.setVisibility(View.VISIBLE);
                    params.setMargins(params.leftMargin, MediaUtils.dpToPx(context, 2.0f), params.rightMargin, params
                        .bottomMargin);
                    closeButton.setLayoutParams(params);

                    ViewGroup.LayoutParams params1 = rootView.getLayoutParams();
                    params1.width = width;
                    params1.height = height;
                    rootView.setLayoutParams(params1);
                }
            }
        });
    }

    public void setBanner(ChatBannerBean banner) {
        this.banner = banner;
        // parseParam runs as soon as the banner is set, which is before show() binds it.
        if (banner != null) {
            // 处理参数
            banner.parseParam();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announcement_group);
        initViews();
        getWindow().setWindowAnimations(R.style.dialog_zoom);
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    @Override
    public void show() {
        // The first super.show() call runs onCreate, so the views exist before bindData fills
        // them.
        super.show();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindData();
    }


}
