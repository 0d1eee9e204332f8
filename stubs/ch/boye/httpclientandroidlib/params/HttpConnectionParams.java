// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the connection and read time-outs kept in a client's settings.
package ch.boye.httpclientandroidlib.params;

public final class HttpConnectionParams {

    public static final String CONNECTION_TIMEOUT = "http.connection.timeout";
    public static final String SO_TIMEOUT = "http.socket.timeout";

    private HttpConnectionParams() {
    }

    public static void setConnectionTimeout(HttpParams params, int timeout) {
        params.setIntParameter(CONNECTION_TIMEOUT, timeout);
    }

    public static int getConnectionTimeout(HttpParams params) {
        return params.getIntParameter(CONNECTION_TIMEOUT, 0);
    }

    public static void setSoTimeout(HttpParams params, int timeout) {
        params.setIntParameter(SO_TIMEOUT, timeout);
    }

    public static int getSoTimeout(HttpParams params) {
        return params.getIntParameter(SO_TIMEOUT, 0);
    }
}
