/*
 * Shows two PublicSubNewFragment pages in a ViewPager linked to a TabLayout, then resizes each tab
 * after layout so that it is as wide as its title and centred in half the screen width. The title
 * bar's right button opens AddPublicSubNewActivity with request code 17. An OK result while the
 * first page is showing refreshes every fragment. The fragments and pageTitles lists are parallel,
 * indexed by page position, and the adapter reads both.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.PublicSubNewFragment;
import com.galvonex.utils.ScreenUtils;

import app.util2.DebouncedClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PublicSubscriptionNewActivity extends SwipeBackActivity {
    /**
     * Page fragments by position. The adapter returns these exact instances, and onActivityResult
     * refreshes them.
     */
    private List<KDBaseFragment> fragments= new ArrayList<>();
    /**
     * Tab titles by position. getCount uses this list's size, so it has to match fragments.
     */
    private List<String> pageTitles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private androidx.fragment.app.FragmentStatePagerAdapter pagerAdapter;

    private void setupTabsAndPager(){
        tabLayout = findViewById(R.id.tab_public_sub_new);
        viewPager = findViewById(R.id.vp_public_sub_new);
        fragments.clear();
        // The two pages differ only in the first argument, 0 or 1. Both get false as the second.
        PublicSubNewFragment iSubFragment = PublicSubNewFragment.newInstance(0,false);
        PublicSubNewFragment companySubFragment = PublicSubNewFragment.newInstance(1,false);
        fragments.add(iSubFragment);
        fragments.add(companySubFragment);
        pageTitles.add(AppHelper.getString3(R.string.i_subscript));
        pageTitles.add(AppHelper.getString3(R.string.company_subscript));
        pagerAdapter = new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return pageTitles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super is still called so the fragment is attached. The list's own instance is
                // returned instead of super's result, so the pager holds the same objects that get
                // refreshed.
                super.instantiateItem(container, position);
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager discard and re-instantiate every page whenever
                // notifyDataSetChanged is called.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, with titles taken from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after the tabs are laid out and their sizes are known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is the strip that holds one view per tab.
                    LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        // Reads the tab view's private "mTextView" field by reflection. If the
                        // field is missing, the exception is caught and the loop stops, so tabs
                        // already processed keep their new sizes and later ones are left as they
                        // were.
                        Field titleField = child.getClass().getDeclaredField("mTextView");
                        titleField.setAccessible(true);
                        TextView titleTextView = (TextView) titleField.get(child);
                        // Padding is cleared so the tab's width equals the title width exactly.
                        child.setPadding(0, 0, 0, 0);
                        int leftDistance = titleTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet. measure(0, 0)
                        // uses unspecified specs to get its natural width.
                        if (leftDistance == 0) {
                            titleTextView.measure(0, 0);
                            leftDistance = titleTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = leftDistance;
                        // Centres each tab in half the screen. With a 1080 px screen and a 200 px
                        // title: (540 - 200) / 2 = 170 px on each side. A title wider than half
                        // the screen gives a negative margin.
                        int leftPxDistance = (ScreenUtils.getScreenWidth(PublicSubscriptionNewActivity.this) / 2 - leftDistance) / 2;
                        params.leftMargin = leftPxDistance;
                        params.rightMargin = leftPxDistance;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.pub_subscribed));
        titleBar.setRightBtnText(getResources().getString(R.string.pub_subscribe));
        titleBar.setRightBtnTextColor(R.color.public_subscript);
        titleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(final View v) {
                // 跳转到添加公共号界面
                Intent intent = new Intent();
                intent.setClass(PublicSubscriptionNewActivity.this, AddPublicSubNewActivity.class);
                // Request code 17 is matched in onActivityResult.
                PublicSubscriptionNewActivity.this.startActivityForResult(intent,17);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 17 && RESULT_OK==resultCode){
            // Refresh only happens while the first page is current, but then every fragment in the
            // list is refreshed, including the second page.
            if(viewPager.getCurrentItem()==0) {
                for (KDBaseFragment fragment : fragments) {
                    fragment.refresh(this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the trace covers the base setup and the tab
        // construction.
        NBSTraceEngine.startTracing(PublicSubscriptionNewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_public_subscription_new);
        initActionBar(this);

        setupTabsAndPager();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PublicSubscriptionNewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PublicSubscriptionNewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PublicSubscriptionNewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PublicSubscriptionNewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop, the same way onStart reports before
        // super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(PublicSubscriptionNewActivity.class.getName());
        super.onStop();
    }

}
