/*
 * Reads the display size and the screen size class, and sizes a view from the screen width and an
 * aspect pair.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvenix.android.util.AppUtils;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// Width in pixels of the default display; 0 when no WindowManager is available.
			return wm.getDefaultDisplay().getWidth();
		}
		return 0;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			return wm.getDefaultDisplay().getHeight();
		}
		return 0;
	}

	public static boolean isLargeScreen() {
		Configuration config = AppUtils.getAppContext().getResources().getConfiguration();
		// True for the large and xlarge size buckets.
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

    public static void fitViewByAspect(Context context,View view,int aspectW,int aspectH){
        // Returns without change on null arguments or non-positive aspect values; the view must
        // already have layout params.
        if(context == null || view == null || aspectH <= 0 || aspectW <= 0){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getScreenWidth(context);
        // Height is width × aspectW / aspectH, truncated: a width of 1080 with 9 and 16 gives 607.
        layoutParams.height = (int)((((double)1.0)*layoutParams.width * aspectW)/(aspectH));
        view.setLayoutParams(layoutParams);
    }
}
