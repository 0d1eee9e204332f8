package com.garsadex.ssl.service.netmonitor;

import android.app.Application;
import android.content.Context;
import com.garsadex.ssl.NetworkChangeManager;
import android.net.NetworkInfo;

import java.util.Set;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /** Hears network changes; isChanged tells whether the network differs from before. */
    public interface NetworkListener {
        void onNetworkChanged(NetworkInfo networkInfo, boolean isChanged);
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public Set<String> getCandidateHost() {
        return null;
    }

    public Object registerNetworkMonitor(NetworkChangeManager arg0) {
        return null;
    }

    public Object startMonitor(Context arg0) {
        return null;
    }

    public Object stopMonitor(Application arg0) {
        return null;
    }
}
