package com.galvonex.networksdk.exception;

/**
 * The server's certificate was refused; the converter sets the code (expired or other).
 */
public class CertificateException extends NetworkException {
    private int mErrorCode = 1010;

    public CertificateException(Throwable throwable) {
        super(throwable);
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }
}
