// Stand-in for ActionBarSherlock's SherlockFragmentActivity (com.actionbarsherlock.app), which no
// registry here serves: a FragmentActivity whose support action bar is the platform's.
package com.actionbarsherlock.app;

import androidx.fragment.app.FragmentActivity;

public class SherlockFragmentActivity extends FragmentActivity {

    private ActionBar actionBar;

    /** The window's action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = ActionBar.wrap(getActionBar());
        }
        return actionBar;
    }
}
