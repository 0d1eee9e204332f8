package com.dornemex.xuntong.lightapp.runtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.SystemWebChromeClient;

/**
 * Chrome client of the light-app screen on the system web view: the bridge handling of
 * SystemWebChromeClient, plus the full-screen (video) view a page asks to show.
 */
public class LightAppWebViewChromeClient extends SystemWebChromeClient {
    private final LightAppActivity activity;
    private View videoView;
    private CustomViewCallback videoCallback;

    public LightAppWebViewChromeClient(LightAppActivity activity) {
        super(activity, null);
        this.activity = activity;
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(videoView);
        videoView = null;
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
    }
}
