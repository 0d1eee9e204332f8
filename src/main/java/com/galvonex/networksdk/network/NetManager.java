package com.galvonex.networksdk.network;

/**
 * The older name of {@link NetworkManager}: hands out the same single instance.
 */
public final class NetManager {

    private NetManager() {
    }

    public static NetworkManager getInstance() {
        return NetworkManager.getInstance();
    }
}
