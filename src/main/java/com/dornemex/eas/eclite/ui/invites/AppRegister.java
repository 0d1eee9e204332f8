/*
 * On each broadcast it receives, creates a WeChat OpenSDK API handle for the given context and
 * registers the app id on it, without reading the intent.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi= WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("YOUR_WEIXIN_APP_ID");
	}
}
