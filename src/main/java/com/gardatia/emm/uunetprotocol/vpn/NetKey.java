/*
 * Identifies the active network by whether it is Wi-Fi and a lower-cased key: the BSSID for Wi-Fi,
 * or the network's extra info for any other type. equals and hashCode use both fields, which lets
 * NetStrategy use it as a HashMap key.
 */
package com.gardatia.emm.uunetprotocol.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class NetKey {
    private static final String TAG = "NetKey";
    public final boolean isWifi;
    public final String key;

    public NetKey(boolean wifi, String key) {
        this.isWifi = wifi;
        // A null or empty key becomes "", so key is never null; lower-casing lets "AA:BB:..." and
        // "aa:bb:..." match.
        if (TextUtils.isEmpty(key)) {
            this.key = "";
        } else {
            this.key = key.toLowerCase();
        }
    }

    /**
     * Returns null with no connectivity service, no active network or no connection. Every
     * non-Wi-Fi type is stored with isWifi false.
     */
    public static NetKey create(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            String ssid = getBssid(context);
            return new NetKey(true, ssid);
        }
        String key = info.getExtraInfo();
        return new NetKey(false, key);
    }

    /**
     * The BSSID of the current Wi-Fi connection; a null result becomes the key "" in the
     * constructor.
     */
    private static String getBssid(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo.getBSSID();
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NetKey)) return false;
        NetKey other = (NetKey) o;
        // Networks of different types are never equal, even when their keys match.
        return this.isWifi != other.isWifi ? false : TextUtils.equals(this.key, other.key);
    }

    public int hashCode() {
        int result = 17;
        result = result * 31 + ((this.isWifi ? 1 : 0));
        return result * 31 + (this.key == null ? 0 : this.key.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{').append(this.isWifi).append('\t').append(this.key).append('}');
        return sb.toString();
    }
}
