package com.aldemex.vvsdk.model;

/**
 * Body of every meeting-server answer: the error code (ResultCodeEnum.SUCCESS when the call
 * succeeded) and the server's message.
 */
public class BaseModel {

    private int errCode;

    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
