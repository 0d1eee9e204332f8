package com.galvonex.networksdk.exception;

/**
 * The host could not be reached: unknown host or a refused connection.
 */
public class ConnectionException extends NetworkException {
    public ConnectionException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int getErrorCode() {
        return 1001;
    }
}
