/*
 * Runs Request/Response exchanges with HttpRemoter on Android AsyncTasks and hands the filled
 * Response to a callback on the UI thread. doHttpRemote passes each exchange through one
 * process-wide MessageInterceptor. Its before() runs on the background thread and decides whether
 * the remote call is made. Its after() runs on the UI thread and decides whether the callback
 * runs. The default interceptor skips type -1 requests and turns error codes into alert dialogs
 * through handleCommonError, while doSimpleHttpRemoter uses neither the interceptor nor loading
 * handling.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingAsyncTask;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

public class NetInterface {

	/**
	 * Shared by every doHttpRemote call; this initializer runs before the static block, which then
	 * replaces it with the default interceptor.
	 */
	private static MessageInterceptor commonMessageInterceptor = MessageInterceptor.EMPTRY;

	static {
		commonMessageInterceptor = new MessageInterceptor() {

			@Override
			public boolean before(Activity ctx, Request req, Response resp) {
				// type -1 requests are not sent; they only wait
				if (req.getType() == -1) {
					try {
						// This runs on the AsyncTask worker thread, so the pause does not block
						// the UI, and returning false means resp is never filled by HttpRemoter.
						Thread.sleep(2000l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return false;
				}

				return true;
			}

			@Override
			public boolean after(Activity ctx, Request req, Response resp) {
				// Its result gates the caller's callback: false means an error was already shown
				// to the user.
				return handleCommonError(ctx, resp);
			}
		};
	}

	/**
	 * Replaces the interceptor for all later doHttpRemote calls; doSimpleHttpRemoter never
	 * consults it.
	 */
	public static void setupMessageInterceptor(MessageInterceptor interceptor) {
		commonMessageInterceptor = interceptor;
	}

	public static Chain makeChain(ChainAsynCallbak<Response> callback, LoadingCallback loadingCallback) {
		return new Chain().prepare(callback, loadingCallback);
	}

	/**
	 * callback must be non-null, since onStart runs before execution; onFinish runs after callback
	 * even if callback throws.
	 */
	public static AsyncTask<Request, Integer, Response> doSimpleHttpRemoter(
			final Request req, final Response resp, final AsynCallback<Response> callback) {
		return new AsyncTask<Request, Integer, Response>() {

			@Override
			protected void onPreExecute() {
				callback.onStart(resp);
			}

			@Override
			protected void onPostExecute(Response result) {
				try {
					callback.callback(result);
				} finally {
					callback.onFinish(result);
				}
			}

			@Override
			protected Response doInBackground(Request... params) {
				resp.setType(req.getType());
				HttpRemoter.doRemote(req, resp);
				return resp;
			}

		}.execute(req);
	}

	public static AsyncTask<Request, Integer, Response> doHttpRemote(
			Activity ctx, final Request req, final Response resp,
			final AsynCallback<Response> callback) {
		return doHttpRemote(ctx, req, resp, callback, null);
	}

	public static AsyncTask<Request, Integer, Response> doHttpRemote(
			Activity ctx, final Request req, final Response resp,
			final AsynCallback<Response> callback, LoadingCallback loadCallback) {
		return new LoadingAsyncTask<Request, Integer, Response>(ctx, loadCallback) {

			// When the request allows a missing server endpoint and none is configured, the reply
			// is only logged, and neither after() nor the callback runs.
			@Override
			protected void onPostExecute(Response resp) {
				super.onPostExecute(resp);
				if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
					LogUtil.i("HttpRemoter", resp.getClass().getSimpleName()
							+ "服务地址不存在");
					return;
				}
				// callback may be null here, in which case only the interceptor's side effects,
				// such as dialogs, happen.
				if (commonMessageInterceptor.after(this.ctx, req, resp) && callback != null)
					callback.callback(resp);
			}

			@Override
			protected Response doInBackground(Request... params) {
				resp.setType(req.getType());

				if (commonMessageInterceptor.before(this.ctx, req, resp)) {
					HttpRemoter.doRemote(req, resp);
				}
				return resp;
			}
		}.execute(req);
	}

	/**
	 * Returns true only for error codes other than -1, 1 and 2; for example, code 1 with an empty
	 * error text shows the default failure message and returns false, so the callback is skipped.
	 */
	private static boolean handleCommonError(final Activity ctx, Response resp) {
		String content;
		switch (resp.getErrorCode()) {
		case -1:
		case 1:
			break;
		case 2:
			// Code 2 that is neither an EMP server message nor a fake message falls through to the
			// generic alert below.
			if (!resp.isEMPServerMessage() && !resp.isFakeMessage()) {
				break;
			}

			ShellDialogUtils.alert(ctx, resp.getError(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Pressing the dialog button clears enterprise data and then opens
					// registration if no login_user_name is stored, or the login screen otherwise,
					// before finishing the home activity.
					ECUtils.clreanEnterprise();
					AppSPConfigModule sp = AppSPConfigModule.getInstance();
					String userName = sp.fetchString("login_user_name");
					if (StringUtils.isBlank(userName)) {
						ActivityIntentTools.gotoActivityNotFinish(ctx, ECRegisterActivity.class);
					} else {
						ShellUtils.gotoXTLoginActivity(ctx);
					}
					HomeMainFragmentActivity.finishSelf();	
				}
			});
			return false;
		default:
			return true;
		}
		content = resp.getError();
		if (StringUtils.isStickBlank(content)) {
			content = "网络请求失败";
		}
		ShellDialogUtils.alert(ctx, content);
		return false;
	}

}
