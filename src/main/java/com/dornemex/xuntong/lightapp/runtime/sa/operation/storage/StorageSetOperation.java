/*
 * Stores one key-value pair in hybrid storage after checking the size limits in order: non-empty
 * key and value, key length, value length, provider present, then the group's total quota. The
 * first failed check sends its own message and stops.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.text.TextUtils;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.aldemex.melvenix.client.R;

public class StorageSetOperation extends BaseCallbackOperation<StorageData, ValueProvider> {

	@Override
	protected void run(StorageData data, ValueProvider valueProvider) {

		// An empty value is rejected here, so storing "" is impossible, and the null guards in the
		// next two checks can never be false.
		if (data == null || TextUtils.isEmpty(data.key) || TextUtils.isEmpty(data.value)) {
			sendError(AppUtils.getString2(R.string.js_bridge_2));
			return;
		}

		//限制 key-value 大小
		if (data.key != null && data.key.length() > 1024.0) {
			sendError(AppUtils.getString2(R.string.js_bridge_17));
			return;
		}

		// Values up to 1,572,864 characters (1.5 × 1024 × 1024) pass, and one character more gets
		// js_bridge_18.
		if (data.value != null && data.value.length() > 1572864.0) {
			sendError(AppUtils.getString2(R.string.js_bridge_18));
			return;
		}

		if (valueProvider == null) {
			sendError(AppUtils.getString2(R.string.js_bridge_9));
			return;
		}

		String groupId = data.shared ? "LocalStorage" : valueProvider.getValue();
		HybridStorageDataHelper helper = new HybridStorageDataHelper(activity);
		//检查存储上限
		long size = helper.getStorageSize(groupId);
		// The group quota is 104,857,600 (100 × 1024 × 1024), compared against the helper's
		// reported size plus the new value's char length. For example, a group at 104,857,000
		// cannot take a 601-character value. The size of any value already stored under this key
		// is not subtracted.
		if (size + data.value.length() > 104857600.0) {
			sendError(AppUtils.getString2(R.string.js_bridge_19));
			return;
		}

		if (helper.putValue(groupId, data.key, data.value)) {
			sendSuccessData(null);
		} else {
			sendError("");
		}
	}

}
