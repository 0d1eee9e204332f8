// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the status line of an HTTP response.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.StatusLine;

public class BasicStatusLine implements StatusLine {

    private final int statusCode;
    private final String reasonPhrase;

    public BasicStatusLine(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public String toString() {
        return "HTTP/1.1 " + statusCode + (reasonPhrase == null ? "" : " " + reasonPhrase);
    }
}
