package com.velnetec.platform.network;

/**
 * The answer to an upload: the status code, its message, and the response text.
 */
public class HttpResponse {

    private final int code;

    private final String message;

    private final String response;

    public HttpResponse(int code, String message, String response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String getResponse() {
        return response;
    }
}
