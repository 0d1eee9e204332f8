package com.almetix.iapprevision_iwebrevision;

/**
 * Plain stand-in for the handwriting-signature engine's server client: no signature server is here,
 * so every request answers "error" and getErrorMessage says why.
 */
public class RequestExecutor {
    private static final String NO_SERVER = "no signature server";
    private String errorMessage;

    /** Sends the command (e.g. SAVEDOC, DOCLIST) with the values in RevisionConfig; answers the reply. */
    public String request(RequestExecutor executor, String command) throws Exception {
        errorMessage = NO_SERVER;
        return "error";
    }

    public String executeRequest(RequestExecutor executor, String command) throws Exception {
        return request(executor, command);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
