package com.huawei.sharedrive.sdk.android.exception;

/**
 * 客户端异常类
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = -1273277342163495270L;

    /**
     * Server-side error code. It stays null unless a constructor or setCode sets it.
     */
    private String code;

    /**
     * HTTP status of the failed response. It stays 0 when a constructor without statusCode is
     * used, so 0 means "no status known".
     */
    private int statusCode;

    /**
     * 构造
     * 
     * @param message 异常消息
     */
    public ClientException(String message) {
        super(message);
    }

    /**
     * 构造
     * 
     * @param throwable 异常堆栈
     */
    public ClientException(Throwable throwable) {
        super(throwable);
    }

    /**
     * consturct
     * 
     * @param code exception code
     * @param message exception message
     */
    public ClientException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * constructor
     * 
     * @param statusCode body http code
     */
    public ClientException(int statusCode) {
        // No message or cause is given here, so getMessage() returns null.
        super();
        this.statusCode = statusCode;
    }

    /**
     * constructor
     * 
     * @param statusCode body http code
     * @param message exception message
     */
    public ClientException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * constructor
     * 
     * @param statusCode body http code
     * @param throwable exception stack
     */
    public ClientException(int statusCode, Throwable throwable) {
        super(throwable);
        this.statusCode = statusCode;
    }

    /**
     * constructor
     * 
     * @param statusCode body http code
     * @param code error code
     * @param message exception message
     */
    public ClientException(int statusCode, String code, String message) {
        super(message);
        this.statusCode = statusCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The setters allow code and statusCode to be filled in after construction, for example once
     * the response body has been parsed.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Only statusCode and code are shown. The message and cause are left out, so log them
        // separately if they are needed.
        return "ClientException [statusCode=" + statusCode + ", code=" + code + " ]";
    }

}
