package com.melvenix.android.ui.stats;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.melvenix.android.util.SigninEventTracker;

import java.util.HashMap;

/**
 * Visit statistics of a message page, reported through SigninEventTracker with the page type:
 * each time the page is shown again ("page_show", counted while its view is on screen) and how
 * long it stayed open between register and unregister ("page_stay", in seconds).
 */
public class PageStatsHelper {

    private long openedAt;
    private View pageView;
    private int pageType;

    public void register(Context context, int pageType) {
        this.pageType = pageType;
        openedAt = SystemClock.elapsedRealtime();
    }

    public void unregister(Context context, int pageType) {
        if (openedAt == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageType", String.valueOf(pageType));
        params.put("duration", String.valueOf((SystemClock.elapsedRealtime() - openedAt) / 1000));
        SigninEventTracker.trackWithParams(context, "page_stay", params);
        openedAt = 0;
        pageView = null;
    }

    public void bindView(View view, int pageType) {
        this.pageView = view;
        this.pageType = pageType;
    }

    /** Counts a showing of the page when its view is on screen. */
    public void refresh() {
        if (pageView != null && pageView.isShown()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pageType", String.valueOf(pageType));
            SigninEventTracker.trackWithParams(pageView.getContext(), "page_show", params);
        }
    }
}
