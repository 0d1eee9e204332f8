/*
 * Reads one value from hybrid storage and returns it as {"value": ...}. The key must be non-empty
 * and a value provider must be present. The group is "LocalStorage" for shared requests, or the
 * provider's value otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.text.TextUtils;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageGetOperation extends BaseCallbackOperation<StorageData, ValueProvider> {

	@Override
	protected void run(StorageData data, ValueProvider valueProvider) {
		// The key is checked before the provider, so a request missing both reports the
		// js_bridge_2 message rather than js_bridge_9.
		if (data == null || TextUtils.isEmpty(data.key)) {
			sendError(AppUtils.getString2(R.string.js_bridge_2));
			return;
		}

		if (valueProvider == null) {
			sendError(AppUtils.getString2(R.string.js_bridge_9));
			return;
		}

		String groupId = data.shared ? "LocalStorage" : valueProvider.getValue();
		String value = new HybridStorageDataHelper(activity).getValue(groupId, data.key);
		JSONObject jsonData = new JSONObject();
		try {
			// If getValue returns null, JSONObject.put removes the name, and the page then
			// receives an object without "value".
			jsonData.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
			sendError(e.getMessage());
			return;
		}

		sendSuccessData(jsonData);
	}

}
