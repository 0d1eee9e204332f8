package com.garsadex.ssl.service.https;

/**
 * An HTTPS request of the VPN client failed.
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
