package com.gardatia.emm.uunetprotocol.base;

/**
 * The client configuration blob of the sandbox config row: getEntry wraps the stored bytes,
 * setEntry gives back the bytes to store.
 */
public class ClientCfg {

    private final byte[] data;

    public ClientCfg(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** The configuration stored as these bytes; null for none. */
    public static ClientCfg getEntry(byte[] stored) {
        return stored == null ? null : new ClientCfg(stored.clone());
    }

    /** The bytes to store for this configuration. */
    public static byte[] setEntry(ClientCfg cfg) {
        return cfg == null || cfg.data == null ? null : cfg.data.clone();
    }
}
