/*
 * Tracks one loading dialog through a shared instance, and every show path goes through
 * showInternal. showInternal first dismisses any dialog still on screen, then builds a new dialog
 * that is not cancelable and applies the caller's options. Delayed showing posts a task on a
 * Handler, and dismiss removes every pending post on that Handler. So a dismiss that comes within
 * the delay means the dialog never appears. Delayed tasks hold the activity only weakly and skip
 * an activity that is finishing or has been collected.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.aldemex.melvenix.client.R;

import java.lang.ref.WeakReference;

/**
 * 
 * 显示loading对话框的管理
 *
 */

public class LoadingDialogManager {

	/**
	 * Holds the dialog built most recently; dismiss sets it to null so that isShowing then reports
	 * false.
	 */
	private V9LoadingDialog dialog;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * manager, so delayed posts run on that thread.
	 */
	private Handler handler = new Handler();
	
	private static LoadingDialogManager instance;
	
	protected LoadingDialogManager(){
		
	}
	
	/**
	 * Creates the shared instance lazily on the first call; the object built is a LoadingDialog
	 * rather than this class itself.
	 */
	public static LoadingDialogManager getInstance(){
		if(instance == null)
			instance = new LoadingDialog();
		return instance;
	}
	
	private void createDialog(Context context, String content) {

		// Dismissing a dialog still on screen also cancels any delayed show that is pending.
		if (dialog != null && dialog.isShowing()) {
			dismiss();
		}

		dialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
		dialog.setLoadingText(content);
		// Sets the defaults: the dialog cannot be cancelled by back or by an outside touch, and
		// showInternal may override either.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

	}
	
	private void showInternal(Context context,String content,Boolean cancelable,Boolean cancelOutSide,DialogInterface.OnCancelListener onCancelListener,DialogInterface.OnDismissListener onDismissedListener){
		createDialog(context, content);
		// The boxed Booleans let null mean "keep the default". For example, showLoadingDialog
		// passes null for cancelOutSide, so outside touches stay ignored.
		if (cancelable != null) {
			dialog.setCancelable(cancelable);
		}
		if (cancelOutSide != null) {
			dialog.setCanceledOnTouchOutside(cancelOutSide);
		}
		if(onCancelListener != null){
			dialog.setOnCancelListener(onCancelListener);
		}
		if(onDismissedListener != null){
			dialog.setOnDismissListener(onDismissedListener);
		}
		
		// A failure in show() is printed and swallowed, and the field still holds the dialog that
		// was not shown.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void dismiss() {
		try {
			// Cancels any delayed show from showLoadingDelayed that has not run yet, before the
			// dialog is touched.
			handler.removeCallbacksAndMessages(null);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block clears the field even when dismiss throws or the dialog was not
			// showing.
			this.dialog = null;
		}
	}

	public boolean isShowing() {
		if (dialog != null)
			return dialog.isShowing();
		return false;
	}
	
	// 在300ms内完成耗时操作关闭Dialog则不显示，避免闪屏体验
	public void showLoading(Activity activity, String content, boolean cancelable, boolean cancelOutSide) {
		// For example, if dismiss runs 200 ms after this call, the posted show is removed.
		showLoadingDelayed(activity, content, cancelable, cancelOutSide, 300);
	}

	/**
	 * 展示延迟提示对话框
	 *
	 * @param activity            activity
	 * @param content             显示的信息
	 * @param cancelable          是否手动取消对话框
	 * @param cancelOutSide       点击外界是否取消对话框
	 * @param delayMillisecond    延迟时间
	 */
	public void showLoadingDelayed(Activity activity, final String content, final boolean cancelable,
								   final boolean cancelOutSide, long delayMillisecond) {
		// The task runs after delayMillisecond on the handler's thread. If the activity has been
		// collected or is finishing by then, nothing is shown.
		handler.postDelayed(new ActivityRunnable(activity) {
			@Override
			void runOnActivity(Activity activity) {
					showLoadingWithOptions(activity, content, cancelable, cancelOutSide);
			}
		}, delayMillisecond);
	}
	
	/**
	 * 
	 * 立即显示loading，带参数
	 */
	public void showLoadingWithOptions(Context context,String content,boolean cancelable,boolean cancelOutSide){
		 showInternal(context, content, cancelable, cancelOutSide,null,null);
	}
	
	public V9LoadingDialog showLoadingDialog(Context context,String content){
		// Back cancels this dialog, while an outside touch keeps its false default. The return
		// value is the newly built dialog, even if show failed.
		showInternal(context, content, true, null,null,null);
		return dialog;
	}
	
	public void showLoadingById(Context context,int strId){

        showLoadingDialog(context, context.getString(strId));
	}

	public void showLoadingByIdWithOptions(Context context,int strId,boolean cancelable,boolean cancelOutSide){
		
		showLoadingWithOptions(context, context.getString(strId), cancelable, cancelOutSide);
	}	
	
	public void showLoadingWithDismissListener(Context context,String content,boolean cancelable,boolean cancelOutSide,DialogInterface.OnDismissListener onDismissListener){
		showInternal(context, content, cancelable, cancelOutSide,null,onDismissListener);
	}

	public void showLoading(Context context, String content) {
		// Back cancels this dialog, but an outside touch does not.
		showLoadingWithOptions(context, content, true, false);
	}

	public void dismissLoading() {
		dismiss();
	}

	public void show(Context context, String content) {
		showLoadingDialog(context, content);
	}

	public void showDialog(Context context, String content, boolean cancelable, boolean cancelOutSide,
						   DialogInterface.OnDismissListener onDismissListener) {
		showLoadingWithDismissListener(context, content, cancelable, cancelOutSide, onDismissListener);
	}

	public void showCancelableLoadingDialog(Context context, String content, boolean cancelable, boolean cancelOutSide,
											DialogInterface.OnCancelListener onCancelListener) {
		showInternal(context, content, cancelable, cancelOutSide, onCancelListener, null);
	}

	private static abstract class ActivityRunnable implements Runnable {

		private WeakReference<Activity> activityRef;

		public ActivityRunnable(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public final void run() {
			// Runs the body only while the weakly held activity is still alive and not finishing.
			if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
				runOnActivity(activityRef.get());
			}
		}

		abstract void runOnActivity(Activity activity);
	}
}
