// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a request with its method, URI and headers.
package ch.boye.httpclientandroidlib.client.methods;

import java.net.HttpURLConnection;
import java.net.URI;

import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

public abstract class HttpRequestBase extends AbstractHttpMessage implements HttpUriRequest {

    private URI uri;
    private volatile boolean aborted;
    private volatile HttpURLConnection connection;

    @Override
    public abstract String getMethod();

    @Override
    public URI getURI() {
        return uri;
    }

    public void setURI(URI uri) {
        this.uri = uri;
    }

    /** The client hands in the connection it opens, so that abort() can close it. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (aborted && connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void abort() {
        aborted = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    @Override
    public String toString() {
        return getMethod() + " " + uri;
    }
}
