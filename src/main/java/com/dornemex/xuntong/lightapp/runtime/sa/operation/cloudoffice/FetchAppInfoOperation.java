/*
 * Asks WebAppManager to fetch a remote web app package for a fixed string literal identifier, and
 * ignores any JS params. Only two listener events reach the page: an error is sent as an error
 * message, and a download from the network is sent as success with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.galvonex.request.IProguardKeeper;

/**
 * 拉取应用基本信息
 */

public class FetchAppInfoOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper params) {
        // The identifier is fixed in code, so every call fetches the same package whatever the
        // page requests.
        WebAppManager.getInstance().fetchRemote("101091520", new SetupListener() {
            @Override
            public void onStart(String text) {

            }

            @Override
            public void onError(int progress, String errorMsg, AppItem item) {
                sendError(errorMsg);
            }

            @Override
            public void onFromNet(String downloadFilePath, H5PackageInfo info) {
                sendSuccessData(null);
            }

            @Override
            public void onAvailable(AppItem item) {

            }
        });
    }
}
