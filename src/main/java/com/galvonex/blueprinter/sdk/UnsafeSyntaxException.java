package com.galvonex.blueprinter.sdk;

/**
 * The receipt text's tags do not match up (a tag opened and not closed, or closed unopened).
 */
public class UnsafeSyntaxException extends Exception {
    public UnsafeSyntaxException(String message) {
        super(message);
    }
}
