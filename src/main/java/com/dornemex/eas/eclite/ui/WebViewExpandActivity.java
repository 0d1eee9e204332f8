/*
 * Shows a web page in a light app activity and, when it is launched with an unencrypted file, adds
 * a file action bar beneath it. launch packs the file, URL and colors into intent extras, which
 * onCreate, initFileView and getProgressColor read back. onCreate falls back to the file's preview
 * URL when no URL is passed, and finishes if neither exists. Vertical scroll gestures on the web
 * content slide the bottom bar out or back in with 250 ms animations. A share or share-cancel
 * broadcast closes the page.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvenix.android.dailog.FileShareDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 网页预览页面，传入文件时显示文件操作栏
 */
@NBSInstrumented
public class WebViewExpandActivity extends LightAppActivity implements
        View.OnClickListener {

    /**
     * Taken from the webviewUrl extra, or from the file's preview URL when that extra is empty.
     */
    private String url;
    private boolean canHideShare = true;

    /**
     * Created near the end of onCreate, after the URL check, so the dialog runnables,
     * onActivityResult and onDestroy test it for null before use.
     */
    private LightAppShareHelper hostCallHandler;
    private View open_file_else;
    private View collect_file;
    private View file_more;
    private View mLlBottomBar;
    /**
     * Null when no file extra was passed; the file bar and its helper are built only for a
     * non-null, unencrypted file.
     */
    private KdFileInfo kdFileInfo;
    /**
     * Exists only when initFileView got past its null and encryption checks; onClick and onDestroy
     * test it before use.
     */
    private WebFilePresenter showLocalFileHelper;
    /**
     * Both animations are built on the first hide or show and reused afterwards.
     */
    private Animation animShow;
    private Animation animHide;
    private GestureDetector gestureDetector;
    /**
     * Created on the first showShareDialog call and reused afterwards.
     */
    private FileShareDialog shareDisplayLayout;

    /**
     * @param fking_doc_file
     *            文件对象
     */
    public static void launch(Activity activity, KdFileInfo fking_doc_file, String webviewUrl, String titleBgcolor, String prograssBarBgColor) {
        // The extra keys written here must match the ones read back in initFileView, onCreate and
        // getProgressColor.
        Intent intent = new Intent();
        intent.setClass(activity, WebViewExpandActivity.class);
        intent.putExtra("fking_doc_file", fking_doc_file);
        intent.putExtra("webviewUrl", webviewUrl);
        intent.putExtra("titleBgcolor", titleBgcolor);
        intent.putExtra("prograssBarBgColor", prograssBarBgColor);
        activity.startActivity(intent);
    }

    private void initFileView() {
        kdFileInfo = (KdFileInfo) getIntent().getSerializableExtra(
        		"fking_doc_file");

        // Without a file the page is plain web: no gesture detector, bar or helper is set up, so
        // mLlBottomBar stays null and hideBottomBar and showBottomBar do nothing.
        if (kdFileInfo == null) {
            return;
        }
        // Encrypted files also get no file bar.
        if (kdFileInfo.isEncrypted()) {
            return;
        }
        gestureDetector = new GestureDetector(this, simpleOnGestureListener);
        showLocalFileHelper = new WebFilePresenter(this, kdFileInfo);
        showLocalFileHelper.onCreate();
        showLocalFileHelper.setMode(1);
        ViewStub viewStub = findViewById(R.id.viewstub_file);
        // The file bar lives in a ViewStub, so its views can be found only after inflate.
        viewStub.inflate();
        mLlBottomBar = findViewById(R.id.myfile_linear_sendfile);
        open_file_else = findViewById(R.id.open_file_else);
        collect_file = findViewById(R.id.collect_file);
        file_more = findViewById(R.id.file_more);
        open_file_else.setOnClickListener(this);
        collect_file.setOnClickListener(this);
        file_more.setOnClickListener(this);
        // Uses titleBar and webController, so this must run after super.onCreate has created them.
        titleBar.setPopUpBtnStatus(View.INVISIBLE);
        // Every touch on the web content goes to the gesture detector, whose scroll handler drives
        // the bar; the listener returns whatever the detector reports.
        webController.setTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // A read-only file starts with the bar gone, and the scroll handler never shows it again.
        if (kdFileInfo.isReadOnly()) {
            mLlBottomBar.setVisibility(View.GONE);
        }
        
        if("ppt".endsWith(kdFileInfo
                .getFileExt()) || "pptx".endsWith(kdFileInfo
                        .getFileExt()))
        {
            hideBottomBar();
        }
        
    }
    
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY)
        {
            // distanceY is the previous position minus the current one, so a finger moving up
            // gives a positive value. For example, 60 px up in one event hides the bar, 60 px down
            // shows it, and a 30 px movement either way changes nothing.
            if(distanceY >= 50)
            {
                hideBottomBar();
            }
            if(distanceY <= -50)
            {
                // 只读文件不显示操作栏
                if(kdFileInfo.isReadOnly())
                {
                    // Both exits return the superclass result, which for SimpleOnGestureListener
                    // is false.
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                showBottomBar();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };
    
    private void hideBottomBar()
    {
        if(mLlBottomBar != null)
        {
            // Only a visible bar is animated out; a bar that is already GONE is left alone.
            if (mLlBottomBar.getVisibility() != View.VISIBLE)
            {
                return;
            }
            if(animHide == null)
            {
                // Slides from the bar's own place down by its full height; visibility turns GONE
                // only in onAnimationEnd, so the bar stays visible while it moves.
                animHide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 1);
                animHide.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        mLlBottomBar.setVisibility(View.GONE);
                    }
                });
                animHide.setDuration(250);
            }
            mLlBottomBar.startAnimation(animHide);
        }
    }
    private void showBottomBar()
    {
        if(mLlBottomBar != null)
        {
            // A visible bar is not animated in again.
            if (mLlBottomBar.getVisibility() == View.VISIBLE)
            {
                return;
            }
            if(animShow == null)
            {
                // Starts one full bar height below its place and slides up to it; visibility
                // becomes VISIBLE as the animation starts, so the bar can be seen while it moves.
                animShow = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 1, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                animShow.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        mLlBottomBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                    }
                });
                animShow.setDuration(250);
            }
            mLlBottomBar.startAnimation(animShow);
        }
    }

    private void initData()
    {
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        titleBar.setTopTitle(title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.INVISIBLE);
		// When the title color equals bgColor1 or bgColor2 the plain more icon is used; any other
		// color gets the white variant.
		if (getTitleBgColor() == bgColor1 || getTitleBgColor() == bgColor2)
		{
			titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
		} else
		{
			titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
		}
    }

    public boolean shouldHideShare()
    {
        return true;
    }

    @Override
    public void initExtras()
    {
        // Posted to the UI thread; the image source dialog is requested with 14 only if the share
        // helper already exists, otherwise nothing happens.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
            	if (hostCallHandler != null) {
                    hostCallHandler.showImageSourceDialog(14);
                }
            }

        });
    }

    @Override
    public void initViews()
    {
        // Same pattern as initExtras, but for the file source dialog.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (hostCallHandler != null) {
                	hostCallHandler.showFileSourceDialog(14);
                }
            }

        });
    }

    @Override
    public int getTitleBarRootId()
    {
        return 0;
    }

    public int getTitleTextId()
    {
        return 0;
    }

    @Override
    public int getBackButtonId()
    {
        return 0;
    }

    @Override
    public int getCloseButtonId()
    {
        return 0;
    }

    @Override
    public int getForwardButtonId()
    {
        return 0;
    }

    @Override
    public int getLayoutId(boolean isX5)
    {
        // The X5 flag picks between two layouts, while getWebViewType returns the same web view id
        // for both.
        return isX5 ? R.layout.act_webview_load_x5 : R.layout.act_webview_load;
    }

    @Override
    public int getProgressBarId()
    {
        return R.id.webview_progressbar;
    }

    @Override
    public int getContentViewId()
    {
        return R.id.layout_webview;
    }

    @Override
    public int getWebViewType(boolean isX5)
    {
        return R.id.app_detaill_wv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(WebViewExpandActivity.class.getName());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        // Registered before any early return, so the unregister in onDestroy always has a match,
        // including when the page finishes for a missing URL.
        registerReceiver(shareCancelReceiver, intentFilter);

        initData();
        
        // Has to run before the URL fallback below, because it sets kdFileInfo.
        initFileView();

        url = getIntent().getStringExtra("webviewUrl");
        if (StringUtils.isEmpty(url)) {
            if (kdFileInfo != null) {
                url = kdFileInfo.getPreviewUrl();
            }
        }

        // With neither a URL extra nor a preview URL, a toast is shown and the page closes; the
        // instrumentation end call is repeated here because the one at the bottom is skipped.
        if (StringUtils.isEmpty(url)) {
            ToastUtils2.showShortToast(this, getString(R.string.toast_74));
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        if (!canHideShare) {
            webController.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
        }

		// Reached only with a non-empty URL, so an early finish leaves the helper null, which the
		// null checks elsewhere allow for.
		hostCallHandler = new LightAppShareHelper(this);
        webController.setCallback(hostCallHandler);
        webController.setTitle(url);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Placed after super.finish, so every close path, including the broadcast receiver and the
        // empty-URL exit, uses the hold and slide-out-right transition.
        this.overridePendingTransition(R.anim.hold,
        		R.anim.activity_out_to_right);
    }

    private BroadcastReceiver shareCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action closes the page unless it is already finishing.
            if (("light_app_share".equals(action) ||
                    "light_app_share_cancel".equals(action)) && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(shareCancelReceiver);
		if (hostCallHandler != null)
		{
			hostCallHandler.release();
		}
        
        if (showLocalFileHelper != null) {
        	showLocalFileHelper.onDestroy();
        }
    }

    public void showShareDialog() {
        // The dialog is built once around the file helper; the file_more button that calls this
        // exists only when the file bar was inflated.
        if (shareDisplayLayout == null) {
            shareDisplayLayout = new FileShareDialog(this, showLocalFileHelper);
        }
        shareDisplayLayout.showFor(kdFileInfo, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if (hostCallHandler != null) {
			hostCallHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getProgressColor() {
        // fc5 is the fallback both for an empty extra and for a string Color.parseColor rejects by
        // throwing: "#FF8800" parses, while "12345" without a leading # falls back to fc5.
        int fc5 = getResources().getColor(R.color.fc5);
        String progressBarBgColor = getIntent().getStringExtra("prograssBarBgColor");
        try {
            if (StringUtils.isEmpty(progressBarBgColor)) {
                return fc5;
            } else {
                return Color.parseColor(progressBarBgColor);
            }
        } catch (Exception e) {
            return fc5;
        }
    }

    @Override
    public void onClick(View v)
    {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the three file bar buttons are handled, and they get this listener only in
        // initFileView.
        switch (v.getId())
        {
            case R.id.collect_file:
                if (showLocalFileHelper != null) {
                    showLocalFileHelper.collectFile();
                }
                break;
            case R.id.open_file_else:
                if (showLocalFileHelper != null) {
                    showLocalFileHelper.openFile(this, kdFileInfo);
                }
                break;
            case R.id.file_more:
                showShareDialog();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WebViewExpandActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // These lifecycle overrides only wrap the superclass calls with the monitoring agent's
        // begin and end hooks.
        NBSAppInstrumentation.activityResumeBeginIns(WebViewExpandActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WebViewExpandActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WebViewExpandActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WebViewExpandActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
