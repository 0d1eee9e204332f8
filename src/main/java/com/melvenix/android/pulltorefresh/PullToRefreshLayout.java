package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the app's lists, set up by ActionBarPullToRefreshUtil with the
 * app's header (see {@link AbsDefaultHeaderTransformer}).
 */
public class PullToRefreshLayout extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lets a screen written for SwipeRefreshLayout listen to pulls: the layout is set up (all
     * children pullable) with a listener that calls onRefresh(). The view must sit in an Activity.
     */
    public void setOnRefreshListener(final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        android.content.Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof android.app.Activity)) {
            return;
        }
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from((android.app.Activity) context)
                .allChildrenArePullable()
                .listener(new uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(android.view.View view) {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                })
                .setup(this);
    }
}
