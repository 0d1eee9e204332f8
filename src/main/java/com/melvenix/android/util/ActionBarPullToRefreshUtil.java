/*
 * Configures a PullToRefreshLayout for an activity and styles its header. Both methods make every
 * child pullable, attach the listener and apply the chosen refreshOnUp mode. The second method
 * also swaps in a separate header layout and uses progress bar style 1 instead of 0.
 */
package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.client.R;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Description: 下拉刷新布局设置
 */
public class ActionBarPullToRefreshUtil {

    //待下拉刷新的view及事件处理
    public static void setupPullToRefreshLayout(Activity activity, OnRefreshListener refreshListener,PullToRefreshLayout pullToRefreshLayout, boolean refreshOnUp) {
        ActionBarPullToRefresh
                .from(activity)
                .allChildrenArePullable()
                // 设置ViewGroup当中所有的view都具备有下拉刷新机制
                .listener(refreshListener)
                // 设置下拉刷新事件处理
                .options(Options.create().refreshOnUp(refreshOnUp).build()) // 设置下拉刷新机制：松手后刷新或下拉后刷新
                .setup(pullToRefreshLayout);

        // The header transformer is read only after setup has configured the layout; the cast
        // assumes that header uses DefaultHeaderTransformer.
        DefaultHeaderTransformer dht = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
        dht.setProgressBarStyle(0);
        // 圆圈风格
        dht.setProgressBarColor(activity.getResources().getColor(R.color.common_refresh_color));// 小圈圈颜色、拖拽时转的圈圈颜色
        // The progress colour comes from common_refresh_color and the pull text is drawn in black.
        dht.setPullTextColor(activity.getResources().getColor(R.color.black));// 下拉刷新霎时text颜色

    }

    public static void setupPullToRefreshLayoutNull(Activity activity, OnRefreshListener refreshListener,
			PullToRefreshLayout pullToRefreshLayout, boolean refreshOnUp) {
		// Same setup as above, except that the options name the pulltorefresh_null_default_header
		// layout for the header.
		ActionBarPullToRefresh
				.from(activity)
				.allChildrenArePullable()
				.listener(refreshListener)
				.options(Options.create().refreshOnUp(refreshOnUp).headerLayout(R.layout.pulltorefresh_null_default_header).build()) // 设置下拉刷新机制：松手后刷新或下拉后刷新

				.setup(pullToRefreshLayout);
		DefaultHeaderTransformer dht = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
		// 圆圈风格
		dht.setProgressBarStyle(1);
		dht.setProgressBarColor(activity.getResources().getColor(R.color.common_refresh_color));// 小圈圈颜色、拖拽时转的圈圈颜色
		dht.setPullTextColor(activity.getResources().getColor(R.color.black));// 下拉刷新霎时text颜色

	}
}
