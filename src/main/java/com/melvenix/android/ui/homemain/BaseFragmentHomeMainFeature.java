package com.melvenix.android.ui.homemain;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.titlebar.CommonTitleBar;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Base for home-screen fragments that share the common title bar. Subclasses call initTitleBar or
 * initTitleBarWithIcon from their view setup and fill the bar in setupTitleBarContent.
 */
public abstract class BaseFragmentHomeMainFeature extends KDBaseFragment {

    public CommonTitleBar titleBar;
    protected Badge badgeView;

    /**
     * This can be called before the title bar exists, or when it has no home-main holder. In both
     * cases it does nothing.
     */
    @Override
    public void setHomeMainTitleVisible(boolean visible) {
        if (titleBar == null) {
            return;
        }

        if (titleBar.getHomeMainTitleHolder() == null) {
            return;
        }

        titleBar.getHomeMainTitleHolder().setIndicatorVisible(visible);
    }

    /**
     * Run from a home tab's onCreate, before its views exist: the tab starts with no title bar and
     * no badge, so a tab created again after its views were destroyed builds both anew.
     */
    protected void prepareHomeMain() {
        titleBar = null;
        badgeView = null;
    }

    protected void initTitleBar(View rootView) {
        initTitleBarWithIcon(rootView, false);
    }

    /**
     * rootView must contain R.id.common_titlebar. setupTitleBarContent runs last, so subclasses
     * always see a bar whose icon and click listener are already set.
     */
    protected void initTitleBarWithIcon(View rootView, boolean hideIcon) {
        titleBar = rootView.findViewById(R.id.common_titlebar);

        // Width fills the parent and a height of 0 is passed to applyLayoutParams.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyLayoutParams(rl);

        if (!hideIcon) {
            titleBar.getTitleIcon().setVisibility(View.VISIBLE);
            String photoUrl = Me.get().photoUrl;
            // A size spec of 180 is appended to the user's avatar URL before loading it as a
            // bordered circle.
            photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
            ImageLoaderUtils
                    .loadCircleWithBorder(getActivity(), photoUrl, titleBar.getTitleIcon(), R.drawable.common_img_people,
                            false);
        } else {
            titleBar.getTitleIcon().setVisibility(View.GONE);
        }

        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The click is forwarded only when the host is HomeMainFragmentActivity. Under any
                // other host, a tap on the icon does nothing.
                if (getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).onTitleIconClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setupTitleBarContent();
    }

    /**
     * 留给子类实现的抽象方法，用于设置TitleBar的内容
     */
    protected abstract void setupTitleBarContent();

    protected void updateBadgeCount(int count) {
        if (getActivity() == null || titleBar == null || titleBar.getTitleIcon().getVisibility() != View.VISIBLE) {
            return;
        }
        // The badge is created once and anchored to the title icon. Later calls only change the
        // count, so the colour, gravity and padding are set a single time.
        if (badgeView == null) {
            if (titleBar == null) {
                return;
            }
            QBadgeView qBadgeView = new QBadgeView(getActivity());
            qBadgeView.bindTarget(titleBar.getTitleIcon());
            qBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.yzj_point_color));
            qBadgeView.setBadgePadding(4, true);
            qBadgeView.setBadgeNumber(count);
            qBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            qBadgeView.setShowShadow(false);
            qBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int i, Badge badgeView, View view) {

                }
            });
            badgeView = qBadgeView;
        } else {
            badgeView.setBadgeNumber(count);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title indicator is re-evaluated on every resume from the birthday preference.
        setHomeMainTitleVisible(AppPrefs.isBirthdayToday());
    }
}
