/*
 * Abstract wrapper through which a LightAppActivity drives one web engine with a common set of
 * operations: navigation, title, file chooser, custom view and listeners, each left to subclasses.
 * The handler keeps the owning activity and three fields that subclasses fill in: the engine's
 * view, a bridge that must itself accept activity results, and an optional extra. Activity results
 * reach the handler through its own onActivityResult. From there they go to the bridge first, then
 * to the extra when it can take them.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppInfoProvider;
import com.dornemex.xuntong.lightapp.runtime.LightAppJsHandler;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;

public abstract class BaseWebHandler<Wv, T extends ActivityResultListener, V> implements ActivityResultListener {

    protected LightAppActivity activity;
    protected Wv view;
    /**
     * Must be set by the subclass before any activity result arrives, because onActivityResult
     * calls it with no null check.
     */
    protected T bridge;
    protected V extra;

    public BaseWebHandler(LightAppActivity activity) {
        this.activity = activity;
    }

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract void goForward();

    public abstract boolean isLoading();

    public abstract Wv getWebView();

    public abstract void goBack();

    public abstract void handleMessage(LightAppInfoProvider infoProvider, LightAppJsHandler jsHandler, boolean success);

    public abstract boolean dispatchAction(int action, LightAppActivity activity, Object... objects);

    public abstract void setTitle(String title);

    public abstract void openFileChooser(Context context, Intent intent);

    public abstract void clearHistory();

    public abstract void onFileChooserResult(Uri data, Uri[] array);

    public abstract boolean isShowingCustomView();

    public abstract void hideCustomView();

    public abstract void setCallback(LightAppShareHelper callback);

    public abstract void setPageListener(PageListener listener);

    public abstract void setScrollable(boolean flag);

    public abstract void setLongClickListener(View.OnLongClickListener listener);

    public abstract void setTouchListener(View.OnTouchListener listener);

    public abstract void setStateListener(CodeMessageCallback listener);

    /** The close button: leaves the light app. */
    public void close() {
        activity.finish();
    }

    @Override
    public void onActivityResult(int code, int resCode, Intent intent) {
        bridge.onActivityResult(code, resCode, intent);
        // The extra receives the result only when it implements the sa.iinterface listener type, a
        // different interface from this package's one of the same name. A null extra fails the
        // instanceof check and is skipped.
        if (extra instanceof com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener) {
            ((com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener) extra).onActivityResult(code, resCode, intent);
        }
    }
}
