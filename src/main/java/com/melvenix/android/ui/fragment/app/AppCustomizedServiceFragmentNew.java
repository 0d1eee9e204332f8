/*
 * Shows one web view that is inflated and set up in onCreateView and then told to load serviceUrl
 * in onActivityCreated. It relies on the fragment lifecycle calling those two in that order. The
 * other four overrides only wrap their super call in NBSFragmentSession or NBSTraceEngine begin
 * and end reports, so the agent can time each phase.
 */
package com.melvenix.android.ui.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 应用的定制化功能
 */
@NBSInstrumented
public class AppCustomizedServiceFragmentNew extends KDBaseFragment {

    /**
     * Assigned in onCreateView and read in onActivityCreated, so it stays null until the view has
     * been created.
     */
    private SimpleWebView webView;
    /**
     * The address handed to loadUrl once the host activity is created.
     */
    private String serviceUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // webView is non-null here because the fragment lifecycle always calls onCreateView before
        // onActivityCreated.
        webView.loadUrl(serviceUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AppCustomizedServiceFragmentNew.class.getName(),
                "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew", container);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself, and a view that already has a parent cannot be added again.
        View v = inflater.inflate(R.layout.fag_app_customized_service_new, container, false);
        webView = v.findViewById(R.id.wv_simple_webview);
        // The web view is initialised with the host activity before it is returned, so it is ready
        // when onActivityCreated loads the URL.
        webView.initWebView(getActivity());
        NBSFragmentSession.fragmentOnCreateViewEnd(AppCustomizedServiceFragmentNew.class.getName(),
                "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew");

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end is reported after it, so the
        // superclass's work falls inside the measured span; onResume and onStart follow the same
        // begin, super, end pattern.
        NBSTraceEngine.startTracingInFragment(AppCustomizedServiceFragmentNew.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AppCustomizedServiceFragmentNew.class.getName());
    }

    @Override
    public void onPause() {
        // Pause is reported with the fragment's current visibility, before the superclass pauses.
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(AppCustomizedServiceFragmentNew.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AppCustomizedServiceFragmentNew.class.getName(),
                "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AppCustomizedServiceFragmentNew.class.getName(),
                "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(AppCustomizedServiceFragmentNew.class.getName(),
                        "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AppCustomizedServiceFragmentNew.class.getName(),
                "com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew");
    }
}
