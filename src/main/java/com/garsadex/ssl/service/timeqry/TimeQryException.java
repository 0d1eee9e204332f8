package com.garsadex.ssl.service.timeqry;

/**
 * A time query message was not valid or did not come in time.
 */
public class TimeQryException extends Exception {

    private static final long serialVersionUID = 1L;

    public TimeQryException(String message) {
        super(message);
    }
}
