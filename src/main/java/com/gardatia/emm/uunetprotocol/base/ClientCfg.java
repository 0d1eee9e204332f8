package com.gardatia.emm.uunetprotocol.base;

public class ClientCfg {
    private byte[] entry;

    public byte[] getEntry() {
        return entry;
    }

    public void setEntry(byte[] entry) {
        this.entry = entry;
    }
}
