/*
 * Gives the page the click-timing report stored for this activity. handleData loads the DataReport
 * from DataReportStore and stamps it with the app version name and the current network type. It
 * then sends five of its fields as a JSON success, or an error when nothing is stored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DataReport;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.galvonex.request.IProguardKeeper;


import org.json.JSONException;
import org.json.JSONObject;

public class ReportClickOperation extends JsBridgeOperation {

    @Override
    protected void handleData(IProguardKeeper params) {
        DataReport dataReport = DataReportStore.get(activity);
        if (dataReport != null) {
            // These two fields are written onto the stored DataReport object itself, not onto a
            // copy made here.
            dataReport.yzjVersion = AppUtils.getVersionName();
            dataReport.networkType = AppUtils.getNetworkType(activity);
            JSONObject data = new JSONObject();
            try {
                data.put("clickPoint", dataReport.clickPoint);
                data.put("requestPoint", dataReport.requestPoint);
                data.put("isHybrid", dataReport.isHybrid);
                data.put("networkType", dataReport.networkType);
                data.put("yzjVersion", dataReport.yzjVersion);
            } catch (JSONException e) {
                // A JSON error is only logged, and the partly filled object is still sent as a
                // success.
                e.printStackTrace();
            }
            sendSuccessData(data);
        } else {
            // If no report is stored for this activity, the page gets an error with an empty
            // message.
            sendError("");
        }
    }
}
