package com.galvonex.location;

/**
 * Why a location request failed.
 */
public enum LocationErrorType {
    NO_PERMISSION(1),
    PROVIDER_DISABLED(2),
    NO_RESULT(3);

    private final int code;

    LocationErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
