/*
 * Hosts a single WebView that loads a URL and shows a title, both read from the launching intent's
 * "webviewUrl" and "titleName" extras. onCreate sets the layout, configures the WebView in
 * initWebView and then loads the URL. The chrome client field drives the progress bar while the
 * page loads. The title bar's left button finishes the activity, and onDestroy tears the WebView
 * down. The remaining lifecycle overrides only wrap their super calls in tracing hooks keyed by
 * the class name.
 */
package com.aldemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentProvider;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class SimpleWebViewActivity extends SwipeBackActivity  {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Shows the bar for progress values 0 to 99 and hides it for anything else: a reading of 45
     * makes the bar visible at 45, and a reading of 100 hides it once the page has finished.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // findViewById returns null when the layout lacks the id, so the callback checks
            // before touching the bar.
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress >= 0 && newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_app_simple);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Puts the app-specific agent in front of the WebView's default string and ends the result
        // with a semicolon; the default must be read here, before it is replaced.
        settings.setUserAgentString(UserAgentProvider.buildUserAgent() + settings.getUserAgentString() + ";");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Fonts are never drawn below 8 and default to 16 for proportional text and 13 for
        // fixed-width text.
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);

        // Set last, after progressBar has been assigned above, so progress callbacks can reach the
        // bar.
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // INVISIBLE hides the right button but keeps its space in the title bar layout.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SimpleWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        initActionBar(this);

        // Must run before loadUrl, because webView is only assigned inside initWebView.
        initWebView();

        // Both values come from the launching intent's extras; a missing extra reads as null.
        String titleName = getIntent().getStringExtra("titleName");
        String webviewUrl = getIntent().getStringExtra("webviewUrl");

        webView.loadUrl(webviewUrl);
        titleBar.setTopTitle(titleName);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads a blank page and stops loading first, so the current page is halted before the
        // clients are detached and the view is destroyed. Any exception is printed instead of
        // thrown, so destroying the activity still completes.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.setWebChromeClient(null);
                if (webView instanceof WebView) {
                    NBSWebLoadInstrument.setWebViewClient(webView, null);
                } else {
                    webView.setWebViewClient(null);
                }
                webView.clearHistory();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the key press to the tracing agent, then leaves handling to the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SimpleWebViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SimpleWebViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SimpleWebViewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SimpleWebViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SimpleWebViewActivity.class.getName());
        super.onStop();
    }
}
