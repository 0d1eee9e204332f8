/*
 * Hooks around a BaseRequest: shouldExecute decides in the background whether to send, and
 * onResult decides on the main thread whether the callback gets the result. DEFAULT allows both.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

public interface RequestInterceptor {
	boolean shouldExecute(Activity activity, BaseRequest request, BaseResponse2 result);
	boolean onResult(Activity activity, BaseRequest request, BaseResponse2 result);

	public final RequestInterceptor DEFAULT = new RequestInterceptor() {

		@Override
		public boolean shouldExecute(Activity activity, BaseRequest request,
				BaseResponse2 result) {
			return true;
		}

		@Override
		public boolean onResult(Activity activity, BaseRequest request,
				BaseResponse2 result) {
			return true;
		}

	};
}
