/*
 * Shows two tabs above a pager: an AppCenterFragment in mode 3 at the first position and an
 * AppCategoryFragment at the second. Each tab gets a custom view with a label and an indicator bar
 * whose width matches the label text. A tab listener shows the bar of the newly selected tab and
 * hides the bar of the one being left. The title bar's search button opens AppCenterActivity with
 * show type 2, and an optional backStr extra replaces the back button's text.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SimpleFragmentPagerAdapter;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.android.ui.view.AppOperatorViewPager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppExitHelper;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class AppOperatorActivity extends SwipeBackActivity {
    /**
     * The titles are resolved when the activity instance is built. Their count, 2, sets the
     * pager's page count and is indexed by getPageTitle.
     */
    private String[] titles = {AppUtils.getString2(R.string.app_sort_title1), AppUtils.getString2(R.string.app_sort_title2)};
    private TabLayout tabLayout;
    private AppOperatorViewPager viewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppOperatorActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_operator);
        initActionBar(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tl_header);
        viewPager = (AppOperatorViewPager) findViewById(R.id.vp_content);
        viewPager.setCanSlide(false);
        pagerAdapter = new SimpleFragmentPagerAdapter(this, titles.length) {
            @Override
            public Fragment getItem(int position) {
                KDBaseFragment fragment;
                // Only position 1 gets the category page; every other position gets an app center
                // fragment switched to mode 3 before it is returned.
                if (position == 1) {
                    fragment = new AppCategoryFragment();
                } else {
                    AppCenterFragment appFragment = new AppCenterFragment();
                    fragment = appFragment;
                    appFragment.setMode(3);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (position == 2) {
                    titleBar.setRightBtnStatus(View.INVISIBLE);
                } else {
                    titleBar.setRightBtnStatus(View.VISIBLE);
                    titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager creates one tab per adapter page using getPageTitle, so the loop
        // below must run after it to find those tabs.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated against tabLayout for its layout params but not attached; setCustomView
            // below installs it in the tab.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tablayout_item_layout, tabLayout, false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(com.aldemex.vvsdk.R.id.tv_title);
            View view = relativeLayout.findViewById(R.id.v_indicator);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);

            // The first tab is selected and its bar shown by hand, because the selection listener
            // is added only after this loop and so never hears this select().
            if (i==0){
                tab.select();
                view.setVisibility(View.VISIBLE);
            }
            //设置指示条宽度
            TextPaint paint = tabTextView.getPaint();
            // measureText returns the label's width in pixels with the tab's own paint, truncated
            // to int; adding "" turns the CharSequence into a String for the call.
            view.getLayoutParams().width = (int) paint.measureText(tab.getText() + "");
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The null checks skip custom views that have no indicator bar.
                View view = tab.getCustomView().findViewById(R.id.v_indicator);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView().findViewById(R.id.v_indicator);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppExitHelper.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppOperatorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppOperatorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppOperatorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppOperatorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppOperatorActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The back button text changes only when the caller sent a backStr extra; otherwise the
        // superclass setting stays.
        if (getIntent() != null && getIntent().hasExtra("backStr")) {
            String backStr = getIntent().getStringExtra("backStr");
            titleBar.setLeftBtnText(backStr);
        }
        titleBar.setTopTitle(TeamPrefs.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle b = new Bundle();
                // Same action as the search button in AppCenterNetActivity: it opens
                // AppCenterActivity with show type 2, which hides that screen's title bar.
                b.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.openActivityWithBundle(AppOperatorActivity.this, AppCenterActivity.class, b);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
