package com.garsadex.ssl.service.line;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resolves the candidate VPN hosts on a background thread and reports their addresses: success when
 * at least one host resolved.
 */
public class DNSTask {
    private final Collection<String> hosts;
    private final DNSCallback callback;

    public interface DNSCallback {
        void doAfterDNSTask(boolean taskSuccess, List<String> addressList);
    }

    public DNSTask(Collection<String> hosts, DNSCallback callback) {
        this.hosts = hosts;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> addresses = new ArrayList<>();
                for (String host : hosts) {
                    try {
                        for (InetAddress address : InetAddress.getAllByName(host)) {
                            addresses.add(address.getHostAddress());
                        }
                    } catch (Exception e) {
                        // an unresolved host is left out
                    }
                }
                if (callback != null) {
                    callback.doAfterDNSTask(!addresses.isEmpty(), addresses);
                }
            }
        }, "DNSTask").start();
    }
}
