package com.taldador.signpost.exception;

/**
 * Signing a message failed.
 */
public class OAuthMessageSignerException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthMessageSignerException(String message) {
        super(message);
    }

    public OAuthMessageSignerException(Exception cause) {
        super(cause);
    }
}
