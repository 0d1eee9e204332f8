/*
 * Closes the given activity shortly after a scheme route reports success. The activity is held
 * weakly so a pending route does not keep a closed screen alive, and an AssistantActivity is
 * closed with finishAfterJump instead of a plain finish.
 */
package com.galvonex.assistant;

import android.app.Activity;

import com.melvenix.android.util.SchemeRouter;
import com.galvonex.assistant.ui.AssistantActivity;

import java.lang.ref.WeakReference;

public class ActivityFinisher implements SchemeRouter.SchemeResultCallback{
	private WeakReference<Activity> activityRef;

	public ActivityFinisher(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onResult(boolean success) {
		if (success && activityRef.get()!=null && !activityRef.get().isFinishing()) {
			// The activity may finish during the 200 ms delay, so run() checks it again before
			// acting.
			activityRef.get().getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activityRef.get() != null && !activityRef.get().isFinishing()) {
						if (activityRef.get() instanceof AssistantActivity) {
							((AssistantActivity)activityRef.get()).finishAfterJump();
						}else
							activityRef.get().finish();
					}
				}
			}, 200);
		}
	}
}
