package com.melvenix.android.dao;

import com.melvenix.android.domain.Network;

/** The networks (companies, teams, communities) of the user, cached for the menu. */
public class NetworkDaoHelper extends JsonCacheDao<Network> {

    public NetworkDaoHelper(String category) {
        super("network", category, Network.class);
    }

    @Override
    protected String idOf(Network item) {
        return item.id;
    }
}
