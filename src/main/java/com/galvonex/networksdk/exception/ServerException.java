/*
 * Carries a code, message and data JSON supplied by the caller rather than fixed values. They are
 * kept only in these fields, so Throwable.getMessage stays null.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AppUtils;

import app.environment.StringResourceIds;

public class ServerException extends NetworkException {
    private int mErrorCode;
    private String mErrorMessage;
    private String mDataJson;

    public ServerException(int errorCode, String errorMessage, String json) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mDataJson = json;

    }

    @Override
    public String getDataJson() {
        return mDataJson;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        // A null message falls back to the ext_271 string.
        return mErrorMessage != null ? mErrorMessage : AppUtils.getString2(StringResourceIds.ext_271);
    }

    public ServerException(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        // The two-argument form stores an empty string, so getDataJson returns null only when the
        // three-argument form was given null.
        mDataJson = "";
    }
}
