/*
 * Reads or writes the system clipboard for a web page's JS bridge request, chosen by the request's
 * "type" parameter. All work runs in a posted runnable while the response is marked pending, and
 * the runnable always calls finish. Text that is read is returned URL-encoded.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.net.URLEncoder;

import org.json.JSONObject;

// 剪切板
public class ClipboardOperation extends BaseJsOperation {
	public ClipboardOperation(Activity activity) {
        super(activity);
    }

	@Override
	public void execute(final JsRequest2 jsRequest, final JsResponse jsResponse) throws Exception {
		// Pending keeps the response open until the posted runnable calls finish.
		jsResponse.setPending(true);
		post(new Runnable() {
			@Override
			public void run() {
				JSONObject params = jsRequest.getParamJson();
				// Without a parameter object there is no type to act on, so the call fails at
				// once.
				if (params == null) {
					jsResponse.setSuccess(false);
					jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
					jsResponse.finish();
					return;
				}
				
				JSONObject resObj = new JSONObject();
				
				String type = params.optString("type");
				String str = params.optString("string", "");
				if ("getString".equals(type)) {// 获取剪切板中的字符串
					try {
						String ret = AppUtils.getClipboardText(activity);
						if (!TextUtils.isEmpty(ret)) {
							// URLEncoder uses form encoding, so "a b&c" comes back as "a+b%26c";
							// empty or null text is stored as it is.
							ret = URLEncoder.encode(ret, "UTF-8");
						}
						resObj.put("string", ret);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("setString".equals(type)) {// 将str写入剪贴板中
					// Writes the "string" parameter, or "" when it is absent.
					AppUtils.copyToClipboard(activity, str);	
				} else {
					jsResponse.setSuccess(false);
					jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
					jsResponse.finish();
					return;
				}
				
				jsResponse.setData(resObj);
				jsResponse.finish();
			}
		});
	}
}
