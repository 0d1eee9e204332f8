// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// told when a pull starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /** view is the pulled view. */
    void onRefreshStarted(View view);
}
