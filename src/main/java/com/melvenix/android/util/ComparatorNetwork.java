package com.melvenix.android.util;

import com.melvenix.android.domain.Network;

import java.util.Comparator;

/** Orders networks: companies first, then teams, then communities; by name within a kind. */
public class ComparatorNetwork implements Comparator<Network> {

    private static int rank(Network network) {
        if (network == null || network.type == null) {
            return 3;
        }
        if (Network.COMPANY.equalsIgnoreCase(network.type)) {
            return 0;
        }
        if (Network.TEAM.equalsIgnoreCase(network.type)) {
            return 1;
        }
        if (Network.COMMUNITY.equalsIgnoreCase(network.type)) {
            return 2;
        }
        return 3;
    }

    @Override
    public int compare(Network a, Network b) {
        int byKind = rank(a) - rank(b);
        if (byKind != 0) {
            return byKind;
        }
        String na = a == null || a.name == null ? "" : a.name;
        String nb = b == null || b.name == null ? "" : b.name;
        return na.compareToIgnoreCase(nb);
    }
}
