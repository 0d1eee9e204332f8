package com.garsadex.ssl;

/**
 * An SSL VPN client call was made in a way it cannot work (a listener missing, a bad value).
 */
public class SFException extends Exception {

    private static final long serialVersionUID = 1L;

    public SFException(String message) {
        super(message);
    }

    public SFException(String message, Throwable cause) {
        super(message, cause);
    }

    public SFException(Throwable cause) {
        super(cause);
    }
}
