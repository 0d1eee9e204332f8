package com.galvonex.networksdk.exception;

/**
 * The server did not answer in time.
 */
public class TimeoutException extends NetworkException {
    public TimeoutException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1002;
    }
}
