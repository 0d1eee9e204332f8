/*
 * Asks HybridStorageDataHelper to clear a whole storage group and reports the boolean outcome to
 * the page. Shared requests use the fixed "LocalStorage" group, and all others use the group id
 * from the value provider.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.aldemex.melvenix.client.R;

public class StorageExistsOperation extends BaseCallbackOperation<StorageData, ValueProvider> {

	@Override
	protected void run(StorageData data, ValueProvider valueProvider) {
		// The provider is required even for shared requests, because this check runs before
		// data.shared is read.
		if (valueProvider == null) {
			sendError(AppUtils.getString2(R.string.js_bridge_9));
			return;
		}

		String groupId = data.shared ? "LocalStorage" : valueProvider.getValue();
		if (new HybridStorageDataHelper(activity).clearApp(groupId)) {
			sendSuccessData(null);
		} else {
			// A failed clear is reported with an empty message.
			sendError("");
		}
	}

}
