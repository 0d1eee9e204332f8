/*
 * Base checked exception for the network layer. Subclasses override getErrorCode, getErrorMessage
 * and getDataJson; here the code is 1000, the message formats the ext_269 string with that code,
 * and no data JSON is carried.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AppUtils;

import app.environment.StringResourceIds;

import java.io.Serializable;

public class NetworkException extends Exception implements Serializable {
    public NetworkException() {
    }

    public String getErrorMessage() {
        return String.format(AppUtils.getString2(StringResourceIds.ext_269), getErrorCode());
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public String getDataJson() {
        return null;
    }

    public int getErrorCode() {
        return 1000;
    }
}
