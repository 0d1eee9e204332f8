package com.dornemex.eas.eclite.support.net;

/**
 * A server answer that could not be decoded.
 */
public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }
}
