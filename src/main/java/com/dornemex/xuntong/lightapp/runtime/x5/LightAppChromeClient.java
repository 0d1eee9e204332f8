/*
 * Chrome client for the light app page that logs console messages and shows full-screen custom
 * views inside the activity. onShowCustomView switches to landscape, hides the title bar, adds the
 * view to the layout_xtshell container and remembers the view and its callback. onHideCustomView
 * undoes those steps. Only one custom view is held at a time, tracked by customView.
 */
package com.dornemex.xuntong.lightapp.runtime.x5;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.AppWebChromeClient;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.aldemex.melvenix.client.R;

public class LightAppChromeClient extends AppWebChromeClient {

	private static String TAG = "LightApp";

	private LightAppActivity activity;

	private ViewGroup customViewContainer;
	private View customView;
	private IX5WebChromeClient.CustomViewCallback customViewCallback;

	public LightAppChromeClient(LightAppActivity activity) {
		super(activity, null);
		this.activity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    public View getCustomView() {
        return customView;
    }

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.d(TAG, consoleMessage.message() + " -- From line "
				+ consoleMessage.lineNumber() + " of "
				+ consoleMessage.sourceId());
		// Returning true marks the message as handled by this client.
		return true;
	}

	@Override
	public void onHideCustomView() {
		// Hiding when nothing is shown does nothing, which also keeps the callback from being
		// called before one was ever stored.
		if (customView == null) {
			return;
		}
		activity.getTitleBar().setVisibility(View.VISIBLE);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		customViewContainer.removeView(customView);
		customView = null;
		// The engine is told the view is hidden only after it is detached and customView is
		// cleared, leaving the client ready for the next show.
		customViewCallback.onCustomViewHidden();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.getTitleBar().setVisibility(View.GONE);
		// A second view sent while one is shown is refused at once by reporting it as hidden, and
		// the first view stays in place.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The container is looked up on each show, so it must exist in the activity's layout.
		// onHideCustomView removes the view from this same container.
		customViewContainer = (ViewGroup) activity
				.findViewById(R.id.layout_xtshell);
		customViewContainer.addView(view);
		customView = view;
		customViewCallback = callback;
	}
}
