/*
 * Shows short or long Android toasts from a Context, an Activity or either Fragment type, with
 * text or a string resource. Most overloads catch and drop any exception, so a failed toast is
 * silent. The Fragment overloads either pass the fragment's activity to the Context versions or
 * build the toast directly.
 */
package com.aldemex.vvsdk.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ToastUtils {

	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param text
	 */
	public static void showToast(Context context, String text) {

		try {
			// The toast is created with empty text and filled by setText afterwards; any exception
			// thrown while building or showing it is swallowed below.
			Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			toast.setText(text);
			toast.show();
		} catch (Exception e) {
		}
	}



	/**
	 * Places a long toast at the top, pushed down by a tenth of the window height; for a display
	 * 1920 pixels high the offset is 192 pixels. Unlike most overloads it catches nothing.
	 */
	public static void showToastLong(Activity context, String text) {
		int nWindowHeight = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the metrics object in place, and heightPixels is read from it on the
		// next line.
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		nWindowHeight = metrics.heightPixels;
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, nWindowHeight / 10);
		toast.show();
	}

	/**
	 * Display the toast with the given duration.
	 *
	 * @param text
	 */
	public static void showToast(Context context, String text, int duration) {

		try {
			Toast toast = Toast.makeText(context, "", duration);
			toast.setText(text);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param resId
	 */
	public static void showToast(Context context, int resId) {

		try {
			Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			toast.setText(resId);
			toast.show();
		} catch (Exception e) {
		}
	}


	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param text
	 */
	public static void showToast(Fragment fragment, String text) {
		try{
			// A null fragment throws inside the try and is swallowed, so nothing is shown.
			showToast(fragment.getActivity(), text);
		} catch (Exception e){
		}

	}

	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param resId
	 */
	public static void showToast(Fragment fragment, int resId) {
		if(fragment!=null){
			// getActivity can still return null for a fragment that is not attached; that value
			// reaches the Context overload, whose catch absorbs the failure.
			showToast(fragment.getActivity(), resId);
		}
	}

	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param text
	 */
	public static void showToast(android.app.Fragment fragment, String text) {
		if(fragment != null){
			// Builds the toast with the text directly and has no try, so exceptions reach the
			// caller.
			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Display the toast. This method uses the predefined duration, namely "Toast. LENGTH_SHORT"
	 *
	 * @param resId
	 */
	public static void showToast(android.app.Fragment fragment, int resId) {
		Toast.makeText(fragment.getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
}
