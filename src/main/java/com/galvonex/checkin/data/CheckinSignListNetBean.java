/*
 * Envelope for a list-style check-in response, wrapping a CkDataBean with a success flag and an
 * error code; it is Serializable, so the whole tree, including data, can be written out together.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

public class CheckinSignListNetBean implements Serializable {

    private CkDataBean data;
    private int errorCode;
    /**
     * Typed Object, so any value set is kept as it is; check its type before using it as text.
     */
    private Object errorMessage;
    private boolean success;

    public CkDataBean getData() {
        return data;
    }

    public void setData(CkDataBean data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
