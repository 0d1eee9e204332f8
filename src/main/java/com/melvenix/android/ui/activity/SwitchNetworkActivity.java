package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.domain.Network;

import java.util.List;

/**
 * Switches to the network named by its sub domain ("NETWORK"). The switch itself is
 * SwitchCompanyActivity's, which takes the network id; the id is looked up among the cached
 * networks. An unknown sub domain leaves the id empty, and the switch then ends at once.
 */
public class SwitchNetworkActivity extends SwitchCompanyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && !intent.hasExtra("networkid")) {
            intent.putExtra("networkid", findNetworkId(intent.getStringExtra("NETWORK")));
        }
        super.onCreate(savedInstanceState);
    }

    private static String findNetworkId(String subDomainName) {
        if (subDomainName == null) {
            return null;
        }
        for (List<Network> networks : Network.CACHE.values()) {
            if (networks == null) {
                continue;
            }
            for (Network network : networks) {
                if (network != null && subDomainName.equals(network.sub_domain_name)) {
                    return network.id;
                }
            }
        }
        return null;
    }
}
