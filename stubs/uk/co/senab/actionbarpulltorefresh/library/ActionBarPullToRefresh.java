// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// sets up a PullToRefreshLayout: which children can be pulled, the listener and the options.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {

        private final Activity mActivity;
        private Options mOptions;
        private OnRefreshListener mOnRefreshListener;
        private boolean mAllChildrenPullable;
        private View[] mPullableViews;

        private SetupWizard(Activity activity) {
            mActivity = activity;
        }

        public SetupWizard options(Options options) {
            mOptions = options;
            return this;
        }

        public SetupWizard allChildrenArePullable() {
            mAllChildrenPullable = true;
            mPullableViews = null;
            return this;
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            mAllChildrenPullable = false;
            mPullableViews = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mOnRefreshListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout pullToRefreshLayout) {
            pullToRefreshLayout.setup(mActivity, mOptions, mOnRefreshListener, mAllChildrenPullable, mPullableViews);
        }
    }
}
