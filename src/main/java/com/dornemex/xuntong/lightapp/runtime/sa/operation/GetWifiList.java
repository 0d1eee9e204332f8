/*
 * Answers a JS request with whether the device is on Wi-Fi and, when Wi-Fi is enabled, a one-entry
 * list describing the connected network. execute marks the response async and posts the work. The
 * posted code fills a JSONObject and always sends it at the end, with a success flag that is true
 * only when the list was built.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melvenix.android.util.NetworkUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.galvonex.checkin.geo.CheckinSignHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回当前连接的 Wi-Fi 信息
 */
public class GetWifiList extends BaseJsOperation {
    private WifiManager wifiManager = null;
    private List<ScanResult> scanResults;

    public GetWifiList(Activity context, Object... params) {
        super(context, params);

    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONObject wifiObject;

                boolean successed = false;
                try {
                    // isWifi is stored as the strings true or false, not as JSON booleans.
                    if (NetworkUtils.isWifiNetConnect(activity.getApplicationContext())) {
                        jsonObject.put("isWifi", "true");
                    } else {
                        jsonObject.put("isWifi", "false");
                    }

                    wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {  //判断wifi是否处于可用状态
                        // In org.json, putting null removes the key, so a disabled radio yields an
                        // object with only isWifi and a failed response.
                        jsonObject.put("list", null);
                    } else {
                        //开始扫描可用wifi
                        wifiManager.startScan();
                        scanResults = wifiManager.getScanResults();
                        wifiManager.getConfiguredNetworks();
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        JSONArray jsonArray = new JSONArray();
                        wifiObject = new JSONObject();
                        String ssid = wifiInfo.getSSID();
                        // Strips the first and last characters, so a quoted "Office" becomes
                        // Office. Values shorter than three characters are left as they are.
                        if (!TextUtils.isEmpty(ssid) && ssid.length() >= 3) {
                            ssid = ssid.substring(1, ssid.length());
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }

                        // bssid comes from CheckinSignHelper rather than from wifiInfo.
                        String bssid = CheckinSignHelper.getWifiBssid();
                        wifiObject.put("ssid", ssid);
                        wifiObject.put("bssid", bssid);
                        wifiObject.put("isLink", "true");
                        jsonArray.put(wifiObject);
                        jsonObject.put("list", jsonArray);

                        successed = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached on every path, including after a JSONException, so the JS side always
                // gets a reply.
                GetWifiList.this.response.setSuccess(successed);
                GetWifiList.this.response.setData(jsonObject);
                GetWifiList.this.response.send();
            }
        });
    }
}
