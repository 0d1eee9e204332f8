package com.gardatia.emm.sandboxprotocol.protocol;

/**
 * The engine's answer to a command: an error code (0 for success), its message, and the data
 * returned.
 */
public class ProtocolResult {

    private final int errorCode;

    private final String errorMessage;

    private final byte[] parcelData;

    public ProtocolResult(int errorCode, String errorMessage, byte[] parcelData) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.parcelData = parcelData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public byte[] getParcelData() {
        return parcelData;
    }
}
