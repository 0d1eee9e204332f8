/*
 * Deletes one key from hybrid storage, in either the shared "LocalStorage" group or the
 * provider-supplied group. It reports success with no data, or failure with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.text.TextUtils;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.aldemex.melvenix.client.R;

public class StorageRemoveOperation extends BaseCallbackOperation<StorageData, ValueProvider> {

	@Override
	protected void run(StorageData data, ValueProvider valueProvider) {
		// The key check runs first and then the provider check. Each one sends its own string
		// resource and stops.
		if (data == null || TextUtils.isEmpty(data.key)) {
			sendError(AppUtils.getString2(R.string.js_bridge_2));
			return;
		}

		if (valueProvider == null) {
			sendError(AppUtils.getString2(R.string.js_bridge_9));
			return;
		}

		String groupId = data.shared ? "LocalStorage" : valueProvider.getValue();
		if (new HybridStorageDataHelper(activity).removeValue(groupId, data.key)) {
			sendSuccessData(null);
		} else {
			sendError("");
		}
	}

}
