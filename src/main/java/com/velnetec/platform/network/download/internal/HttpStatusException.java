package com.velnetec.platform.network.download.internal;

/**
 * An exception indicating that a HTTP status was not Ok.
 */
public class HttpStatusException extends Exception {
    private final int errorCode;

    HttpStatusException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    HttpStatusException(int errorCode, String message, Throwable cause) {
        this(errorCode, message);
        // Works only because super(message) leaves the cause unset; a second initCause would
        // throw.
        initCause(cause);
    }

    /**
     * The message comes from the cause and may be null.
     */
    HttpStatusException(int errorCode, Throwable cause) {
        this(errorCode, cause.getMessage());
        initCause(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Always throws an HttpStatusException for the given unhandled status: client and server
     * errors keep their status, redirects map to {@code 493} and anything else to {@code 494}.
     *
     * @throws HttpStatusException always
     */
    public static void throwIfError(final int status, final String msg) throws HttpStatusException {
        final String message = "Unhandled HTTP response: " + status + " " + msg;
        // 4xx and 5xx keep their own code. Any other status, even 200, still throws, as 494.
        if (status >= 400 && status < 600)
            throw new HttpStatusException(status, message);
        else if (status >= 300 && status < 400)
            throw new HttpStatusException(493, message);
        else
            throw new HttpStatusException(494, message);
    }
}
