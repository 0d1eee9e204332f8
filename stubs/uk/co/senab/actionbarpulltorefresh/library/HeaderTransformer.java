// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// turns the pull's progress into changes of the header view.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

public abstract class HeaderTransformer {

    /** The header view was made; keep what is needed of it. */
    public void onViewCreated(Activity activity, View headerView) {
    }

    /** Back to the state before any pull. */
    public void onReset() {
    }

    /** percentagePulled runs from 0 to 1 as the pull nears the refresh distance. */
    public void onPulled(float percentagePulled) {
    }

    public void onRefreshStarted() {
    }

    public void onReleaseToRefresh() {
    }

    /** The refresh has run a while: the header may shrink to a smaller form. */
    public void onRefreshMinimized() {
    }

    /** Shows the header; true if it was hidden. */
    public abstract boolean showHeaderView();

    /** Hides the header; true if it was shown. */
    public abstract boolean hideHeaderView();

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
