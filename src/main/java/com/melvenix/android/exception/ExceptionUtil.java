/*
 * Turns an AbsException into a code and a message, checking ExceptionCodeMessage first and the
 * server's detail text second, and can show that message as a short toast.
 */
package com.melvenix.android.exception;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

/**
 * 异常底层处理
 * 
 * 
 */
public class ExceptionUtil {

	public static void commonWeiboExceptionProcess(Context context, AbsException e) {

		ToastUtils2.showShortToast(context, getWeiboExceptionMsg(e));

	}

	public static int getWeiboExceptionCode(AbsException e) {
		// -1 stands for any exception that is not a WeiboException and matches WeiboException's
		// own default code.
		int code = -1;
		if (e instanceof WeiboException) {
			code = ((WeiboException) e).code;
		}
		return code;
	}

	public static String getWeiboExceptionMsg(AbsException e) {
		String errMsg;
		if (e instanceof WeiboException) {
			WeiboException weboE = (WeiboException) e;
			String msg = ExceptionCodeMessage.getCodeMsg(weboE.code);
			// Example: code 40001 has a table entry, so its text is used; 40013 has none, so the
			// server's detail_error is returned.
			if (StringUtils2.isBlank(msg)) {
				errMsg = weboE.detail_error;
			} else {
				errMsg = msg;
			}
		} else {
			// Any other AbsException gets the same generic string, whatever it contains.
			errMsg = AppHelper.getString3(R.string.ext_52);
		}
		return errMsg;
	}

}
