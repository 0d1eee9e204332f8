/*
 * Wraps a cause that failed to parse and reports code 1003, with a fixed string resource that,
 * unlike the base message, does not include the code.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AppUtils;

import app.environment.StringResourceIds;

public class ParseException extends NetworkException {
    public ParseException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getErrorMessage() {
        return AppUtils.getString2(StringResourceIds.ext_270);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }

}
