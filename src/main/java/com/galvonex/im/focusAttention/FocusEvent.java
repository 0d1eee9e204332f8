/*
 * Carries the result of a focus read or write as a bus event, and businessType 1 makes
 * isCommitUpdate true. Each of the three constructors fills a different subset: the (int, boolean,
 * String) form leaves the focus flag false, and the (int, boolean, boolean) form leaves the error
 * message null. Fields have no setters, so an event never changes after it is built.
 */
package com.galvonex.im.focusAttention;

import com.galvonex.request.IProguardKeeper;

public class FocusEvent implements IProguardKeeper{
    private int businessType;
    private boolean success;
    private boolean isFocus;
    private String errorMsg;

    //businessType定义：1-更新并提交服务器，0-只更新

    public int getBusinessType() {
        return businessType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isCommitUpdate() {
        return businessType == 1;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public boolean isSuccess() {
        return success;
    }

    public FocusEvent(int businessType, boolean success, boolean isFocus) {
        this.success = success;
        this.businessType = businessType;
        this.isFocus = isFocus;
    }
    public FocusEvent(int businessType, boolean success, boolean isFocus, String errorMsg) {
        this.success = success;
        this.isFocus = isFocus;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }

    public FocusEvent(int businessType, boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.businessType = businessType;
    }
}
