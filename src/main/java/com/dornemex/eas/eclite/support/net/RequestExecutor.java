/*
 * Runs BaseRequests through HttpRemoter on an AsyncTask and delivers the filled BaseResponse2 to a
 * ResultCallback on the main thread. Most entry points pass through a static RequestInterceptor.
 * Its shouldExecute is asked in the background before sending, and its onResult, on the main
 * thread, decides whether the callback sees the result. The interceptor installed here shows
 * dialogs for error codes -1, 1 and 2 and passes every other code to the callback;
 * executeDeprecated skips it and drives the onStart, onResult and onFinish hooks instead.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.task.AsyncLoadTask;
import com.dornemex.eas.eclite.ui.task.LoadingIndicator;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.guide.GuideActivity;
import com.galvonex.networksdk.network.Response;
import app.store.AppPrefs;
import app.dialog.factory.DialogUtils;

public class RequestExecutor {
	/**
	 * The DEFAULT value is replaced at once by the static block below, so every intercepted
	 * request uses the error-handling interceptor.
	 */
	private static RequestInterceptor interceptor = RequestInterceptor.DEFAULT;

	static {
		interceptor = new RequestInterceptor() {

			@Override
			public boolean shouldExecute(Activity activity, BaseRequest request,
					BaseResponse2 result) {
				// Type -1 requests are never sent: the background thread sleeps two seconds and
				// returns the response unfilled, which onResult then checks like any other.
				if (request.getType() == -1) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return false;
				}
				return true;
			}

			@Override
			public boolean onResult(Activity activity, BaseRequest request,
					BaseResponse2 result) {
				return handleError(activity, result);
			}
		};

	}

	/**
	 * Without an activity this goes to executeDeprecated, so there is no interceptor and no error
	 * dialog.
	 */
	public static AsyncTask<BaseRequest, Integer, BaseResponse2> execute(
			BaseRequest baseRequest, BaseResponse2 baseResponse, ResultCallback<BaseResponse2> callback) {
		return executeDeprecated(baseRequest, baseResponse, callback);
	}

	public static AsyncTask<BaseRequest, Integer, BaseResponse2> execute(Activity activity,
			BaseRequest baseRequest, BaseResponse2 baseResponse, ResultCallback<BaseResponse2> callback) {
		return executeAsync(activity, baseRequest, baseResponse, callback);
	}

	public static AsyncTask<BaseRequest, Integer, BaseResponse2> executeAsync(
			final Activity activity,
			final BaseRequest baseRequest,
			final BaseResponse2 baseResponse,
			final ResultCallback<BaseResponse2> callback) {


		return executeWithCallback(activity, baseRequest, baseResponse, callback, null);

	}
	
	public static AsyncTask<BaseRequest, Integer, BaseResponse2> executeWithCallback(final Activity activity,
			final BaseRequest baseRequest,
			final BaseResponse2 baseResponse,
			final ResultCallback<BaseResponse2> callback,
			final LoadingIndicator loadingInidcator) {
		
		
		// onPostExecute calls super first and then lets the interceptor decide; a null callback is
		// allowed and simply receives nothing.
		return new AsyncLoadTask<BaseRequest, Integer, BaseResponse2>(activity, loadingInidcator) {
				@Override
				protected void onPostExecute(BaseResponse2 result) {
					super.onPostExecute(result);
					boolean isHandled = interceptor.onResult(activity, baseRequest, result);
					if (isHandled && callback != null)
						callback.onResult(result);

				}

				@Override
				protected BaseResponse2 doInBackground(BaseRequest... params) {
					// Copies the request type onto the response before the interceptor or send
					// sees it.
					baseResponse.setType(baseRequest.getType());
					if (interceptor.shouldExecute(activity, baseRequest, baseResponse))
						HttpRemoter.send(baseRequest, baseResponse);
					return baseResponse;
				}
			}.execute(baseRequest);

	}
	
	/**
	 * Same flow as executeWithCallback, with addTransparentCover passed on to AsyncLoadTask.
	 */
	public static AsyncTask<BaseRequest, Integer, BaseResponse2> executeWithFlag(final Activity activity,
			final BaseRequest baseRequest,
			final BaseResponse2 baseResponse,
			final ResultCallback<BaseResponse2> callback,
			final LoadingIndicator loadingInidcator,
			final boolean addTransparentCover) {
		
		
		return new AsyncLoadTask<BaseRequest, Integer, BaseResponse2>(activity, loadingInidcator, addTransparentCover) {
				@Override
				protected void onPostExecute(BaseResponse2 result) {
					super.onPostExecute(result);
					boolean isHandled = interceptor.onResult(activity, baseRequest, result);
					if (isHandled && callback != null)
						callback.onResult(result);

				}

				@Override
				protected BaseResponse2 doInBackground(BaseRequest... params) {
					baseResponse.setType(baseRequest.getType());
					if (interceptor.shouldExecute(activity, baseRequest, baseResponse))
						HttpRemoter.send(baseRequest, baseResponse);
					return baseResponse;
				}
			}.execute(baseRequest);

	}
	
	
	/**
	 * Sends without consulting the interceptor, so type -1 requests are sent and errors reach
	 * onResult without any dialog.
	 */
	@Deprecated
	public static AsyncTask<BaseRequest, Integer, BaseResponse2> executeDeprecated(
			final BaseRequest baseRequest,
			final BaseResponse2 baseResponse,
			final ResultCallback<BaseResponse2> callback) {
		
        // The callback hooks run in order: onStart before the request, then onResult,
        // and onFinish last in a finally block. A null callback throws.
        return new AsyncTask<BaseRequest, Integer, BaseResponse2>() {
                @Override
                protected void onPostExecute(BaseResponse2 result) {
                    try {
                          callback.onResult(result);
                    } finally {
                           callback.onFinish(result);
                    }
                }

                @Override
                protected BaseResponse2 doInBackground(BaseRequest... params) {
                       baseResponse.setType(baseRequest.getType());
                	   HttpRemoter.send(baseRequest, baseResponse);
                    return baseResponse;
                }

                @Override
                protected void onPreExecute() {
                       callback.onStart(baseResponse);
                }
         }.execute(baseRequest);

	}
	
	/**
	 * Returns whether the callback should receive the result. Codes -1 and 1 show an OK dialog
	 * with the response's error text, or a default no-network text when that is blank, and return
	 * false. Code 2 does the same, unless the message comes from the EMP server or is fake; then a
	 * confirm dialog sends the user to sign in again. Every other code returns true with no
	 * dialog.
	 */
	private static boolean handleError(final Activity activity,
			BaseResponse2 baseResponse) {
		int errorCode = baseResponse.getErrorCode();
		switch (errorCode) {
		case -1:
		case 1:
			break;
		case 2:
			if (baseResponse.isEMPServerMessage() || baseResponse.isFakeMessage()) {
				DialogUtils.showConfirmDialog(
						activity,
						baseResponse.getError(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears stored open ids, then opens the guide when no login user
								// name is saved and the login screen otherwise, and closes the
								// home activity.
								AccountUtils.clearOpenIds();
								if(StringUtils2.isEmpty(AppPrefs.getInstance().getString4("login_user_name"))){
									GuideActivity.start3(activity, false, false);
								}else{
									ActivityIntentTools.openLogin(activity);
								}
								HomeMainFragmentActivity.finishHomeMainActivity();
							}
						});
				return false;
			}
			break;
		default:
			return true;
		}
		String errorMsg = baseResponse.getError();
		if (StringUtils2.isBlank(errorMsg))
			errorMsg = AppHelper.getString3(R.string.request_no_network_1);
		DialogUtils.showOkDialog(activity, errorMsg);
		return false;
	}

	/**
	 * Returns a configured but empty chain; callers push steps and then call start.
	 */
	public static RequestChain createChain(ResponseHandler<Response> responseHandler, LoadingIndicator uiCallback) {
		RequestChain chain = new RequestChain();
		chain.configure(responseHandler, uiCallback);
		return chain;
	}
}
