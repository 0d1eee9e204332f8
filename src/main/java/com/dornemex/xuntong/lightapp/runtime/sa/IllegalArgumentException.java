package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * Thrown when a bridge call's parameters can't be read; the bridge reports it to the page
 * instead of running the operation.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {
    public IllegalArgumentException(String message) {
        super(message);
    }
}
