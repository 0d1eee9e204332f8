/*
 * NetworkException variant for a missing file; it keeps the base code 1000 and formats its message
 * from the file_not_found string with that code.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AppUtils;

import app.environment.StringResourceIds;

public class FileNotFoundException extends NetworkException {

    @Override
    public String getErrorMessage() {
        return String.format(AppUtils.getString2(StringResourceIds.file_not_found), getErrorCode());
    }

    @Override
    public int getErrorCode() {
        return 1000;
    }
}
