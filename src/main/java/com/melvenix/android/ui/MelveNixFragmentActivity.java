package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.base.MelveNixFragmentActivity2;
import com.melvenix.android.ui.view.TitleBar;

/**
 * Base screen with the app's title bar. The lifecycle part (navigation bar, slide transitions,
 * bus dialogs, session timer) stands in MelveNixFragmentActivity2; this class adds the title bar
 * that the layout holds under R.id.titlebar.
 *
 * The title bar fields are set whenever the content view is set. Screens then call
 * initActionBar(this) (or one of its other names), which gives the left button the default back
 * action and calls the screen's title bar hooks; a screen overrides whichever hook it names and
 * calls super first. A screen that calls none of those names gets its hooks run once after its
 * onCreate, unless it set its title bar up itself (initActionBar(), initLayout(), or its own back
 * button).
 */
public class MelveNixFragmentActivity extends MelveNixFragmentActivity2 {
    /** The screen's title bar; the same view stands under each name that screens read. */
    protected TitleBar mTitleBar;
    protected TitleBar titleBar;
    protected TitleBar titleBarUtils;
    protected TitleBar TitleBarUtils;
    /** Whether the title bar hooks have run for this screen. */
    private boolean titleBarSetUp;

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Finds the title bar in the activity's layout, gives its left button the default back
     * action, and runs the title bar hooks. A layout with no title bar leaves the fields null.
     */
    public void initActionBar(Activity activity) {
        findTitleBar(activity);
        initActionBar();
        initTitleBar();
        setupTitleBar();
        setupActionBar();
        initTopBar();
        configureTitleBar();
        initTitle();
        onInitTitleBar();
        initTitleBarView();
        setupTitle();
        initLayout();
        hideTitleBar();
    }

    private void findTitleBar(Activity activity) {
        View view = activity.findViewById(R.id.titlebar);
        mTitleBar = view instanceof TitleBar ? (TitleBar) view : null;
        titleBar = mTitleBar;
        titleBarUtils = mTitleBar;
        TitleBarUtils = mTitleBar;
    }

    /** The title bar fields follow the layout, also for screens that never call initActionBar. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        findTitleBar(this);
    }

    /**
     * The status bar hook runs once the screen's onCreate has made its views, after the title bar
     * hooks of a screen that did not run them itself.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!titleBarSetUp && mTitleBar != null && !mTitleBar.getTopLeftBtn().hasOnClickListeners()) {
            initActionBar(this);
        }
        initStatusBar();
    }

    public void initTitleBar(Activity activity) {
        initActionBar(activity);
    }

    public void setupTitleBar(Activity activity) {
        initActionBar(activity);
    }

    public void setupActionBar(Activity activity) {
        initActionBar(activity);
    }

    public void bindTitleBar(Activity activity) {
        initActionBar(activity);
    }

    public void initActivity(Activity activity) {
        initActionBar(activity);
    }

    public void initStatusBar(Activity activity) {
        initActionBar(activity);
    }

    public void paintTitleByActivity(Activity activity) {
        initActionBar(activity);
    }

    public void initBaseViews() {
        initActionBar(this);
    }

    /**
     * Title bar hooks, run in this order by initActionBar; each does nothing here but the first,
     * which gives the left button the default back action. A screen that calls the first or
     * initLayout itself has run its hooks.
     */
    protected void initActionBar() {
        titleBarSetUp = true;
        if (mTitleBar != null) {
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void initTitleBar() {
    }

    protected void setupTitleBar() {
    }

    protected void setupActionBar() {
    }

    protected void initTopBar() {
    }

    protected void configureTitleBar() {
    }

    protected void initTitle() {
    }

    protected void onInitTitleBar() {
    }

    protected void initTitleBarView() {
    }

    protected void setupTitle() {
    }

    protected void initLayout() {
        titleBarSetUp = true;
    }

    protected void hideTitleBar() {
    }

    /**
     * Runs after onCreate. The title bar sets the status bar colour when it is built, so nothing
     * more is done here.
     */
    protected void initStatusBar() {
    }

    /** Shows the title bar, or hides it so that the content takes its place. */
    public void setTitleBarOverlayCompat(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarBg(int colorRes) {
        ActivityHelper.setStatusBarColorResWithMode(this, colorRes, true);
    }

    public void applyStatusBarColor(int colorRes) {
        setStatusBarBg(colorRes);
    }

    /** Can be called before onCreate: the window exists once the activity is attached. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public View getContentRootView() {
        return findViewById(android.R.id.content);
    }

    /** Finishes with the given transition in place of the default slide-out. */
    public void finishWithAnimation(int enterAnim, int exitAnim) {
        skipExitAnim = true;
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void finishWithAnim(int enterAnim, int exitAnim) {
        finishWithAnimation(enterAnim, exitAnim);
    }

    public void finishWithTransition(int enterAnim, int exitAnim) {
        finishWithAnimation(enterAnim, exitAnim);
    }

    public void closePage() {
        finish();
    }

    public void finishPage() {
        finish();
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }
}
