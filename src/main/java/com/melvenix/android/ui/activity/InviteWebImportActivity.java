/*
 * Explains importing colleagues through the web with three swipeable tip pages, a dot indicator,
 * and an import button. onCreate sets up the title bar, finds the button and the ViewPager,
 * configures the indicator, and then fills the pager. That order is required because initTipPages
 * uses tipsPager, which initButtonAndPager finds. Tapping the button opens a confirmation dialog;
 * confirming starts CameraFetureBizActivity and relabels the button. PageChangeListener passes
 * scroll progress to the indicator.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.util.ActivityIntentTools;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.CameraFetureBizActivity;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class InviteWebImportActivity extends SwipeBackActivity {
    /**
     * Read by PageChangeListener, which checks for null in case scrolling occurs before
     * initIndicator assigns it.
     */
    NaviIndicatorView indicatorView;
    Button importButton;
    private ViewPager tipsPager;
    /**
     * Holds tip1, tip2, tip3 in order, so list index equals pager position.
     */
    private List<View> tipViews;

    private void initIndicator() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // The three circles match the three tip views added in initTipPages.
        indicatorView.setCirclesCounts(3);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
    }

    /**
     * Inflating against tipsPager without attaching gives each page the pager's layout params; the
     * adapter adds the pages itself.
     */
    private void initTipPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The pages are inflated in reverse order, but they are added to tipViews as 1, 2, 3.
        View tip3 = inflater.inflate(R.layout.webimport_tips_3, tipsPager, false);
        View tip2 = inflater.inflate(R.layout.webimport_tips_2, tipsPager, false);
        View tip1 = inflater.inflate(R.layout.webimport_tips_1, tipsPager, false);
        TextView link = (TextView) tip1.findViewById(R.id.tv_import_tips1);
        // The first tip shows AppConfig.apiHost in the invite_web_import_tips1 text.
        link.setText(getString(R.string.invite_web_import_tips1, AppConfig.apiHost));
        tipViews = new ArrayList<>();
        tipViews.add(tip1);
        tipViews.add(tip2);
        tipViews.add(tip3);
        ImportTipsAdapter adapter = new ImportTipsAdapter(tipViews);
        tipsPager.setAdapter(adapter);
        tipsPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Must run before initTipPages, since this is where tipsPager is assigned.
     */
    private void initButtonAndPager() {
        importButton = (Button) findViewById(R.id.invite_web_import_btn);
        tipsPager = (ViewPager) findViewById(R.id.vPager);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Uses an empty title and a cancel button with a null listener; only the confirm
                // button (ext_114 text) runs the listener below.
                DialogFactory.createCenteredNormalDialog(InviteWebImportActivity.this, "", getResources().getString(R.string.invite_web_import_dialog_content), getString(R.string.cancel),
                        null, getString(R.string.ext_114), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                ActivityIntentTools.startActivity2(InviteWebImportActivity.this, CameraFetureBizActivity.class);
                                // The label changes right after the launch and keeps the reset
                                // text for the rest of this activity's life.
                                importButton.setText(getResources().getString(R.string.invite_web_import_btn_reset));
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.invite_web_import_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);//设置右边按钮不可显示
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(InviteWebImportActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_web_import);
        initTitleBar(this);
        initButtonAndPager();
        initIndicator();
        initTipPages();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,InviteWebImportActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(InviteWebImportActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(InviteWebImportActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(InviteWebImportActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(InviteWebImportActivity.class.getName());
        super.onStop();
    }

    /**
     * Serves the pre-inflated views instead of creating pages, adding each to the pager on
     * instantiate and removing it on destroy. A removed view stays in the list, so it can be added
     * again later.
     */
    class ImportTipsAdapter extends PagerAdapter {
        public List<View> views;

        public ImportTipsAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Returns the view itself as the page key, so isViewFromObject can match pages by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as gone, so all pages are
            // instantiated again.
            return POSITION_NONE;
        }

    }

    @NBSInstrumented
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Passes the position and fraction straight through; halfway from page 0 to page 1
            // gives (0, 0.5).
            if (indicatorView != null)
                indicatorView.setPageOffset(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Only marks the selection for instrumentation; the indicator follows onPageScrolled
            // instead.
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            NBSActionInstrumentation.onPageSelectedExit();
        }
    }

}
