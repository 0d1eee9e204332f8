/*
 * Holds the outcome of a call: a success flag, an error code and message for failures, and a
 * payload of the type parameter. Despite its name, the payload can be any type, as
 * GroupMessageResult shows by extending this class raw. The fields stay false, null and 0 until a
 * setter fills them.
 */
package app.result;

public class BaseResult<TList> {

    private boolean success;
    private String errorMessage;
    private int errorCode;
    private TList data;

    public TList getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(TList data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
