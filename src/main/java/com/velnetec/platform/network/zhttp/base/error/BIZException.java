/*
 * Checked exception for a business error code and message. It can also carry the raw response
 * body.
 */
package com.velnetec.platform.network.zhttp.base.error;

public class BIZException extends Exception {
    private static String messageFormat = "%d --> %s";
    private int errorCode;
    private String errorMessage;
    private String response;

    public BIZException(int code, String errorMsg) {
        // For code 1001 and "bad token", the message reads "1001 --> bad token".
        super(String.format(messageFormat, code, errorMsg));
        this.errorCode = code;
        this.errorMessage = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Returns this, so it can be chained onto the constructor in a throw statement.
     */
    public BIZException setResponse(String response) {
        this.response = response;
        return this;
    }
}
