// Stand-in for ActionBarSherlock's ActionBar (com.actionbarsherlock.app), which no registry here
// serves: the members the app calls, handed on to a platform action bar.
package com.actionbarsherlock.app;

import android.view.View;

public abstract class ActionBar {

    public static final int DISPLAY_USE_LOGO = android.app.ActionBar.DISPLAY_USE_LOGO;
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    public abstract void setCustomView(View view);

    public abstract void setDisplayOptions(int options);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract int getHeight();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    /** The platform's action bar behind this one. */
    static ActionBar wrap(final android.app.ActionBar bar) {
        return new ActionBar() {
            @Override
            public void setCustomView(View view) {
                bar.setCustomView(view);
            }

            @Override
            public void setDisplayOptions(int options) {
                bar.setDisplayOptions(options);
            }

            @Override
            public void setDisplayShowTitleEnabled(boolean showTitle) {
                bar.setDisplayShowTitleEnabled(showTitle);
            }

            @Override
            public int getHeight() {
                return bar.getHeight();
            }

            @Override
            public void show() {
                bar.show();
            }

            @Override
            public void hide() {
                bar.hide();
            }

            @Override
            public boolean isShowing() {
                return bar.isShowing();
            }
        };
    }
}
