// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// an HTTP response that the client has read.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;

public class BasicHttpResponse extends AbstractHttpMessage implements HttpResponse {

    private final StatusLine statusLine;
    private HttpEntity entity;

    public BasicHttpResponse(StatusLine statusLine) {
        this.statusLine = statusLine;
    }

    @Override
    public StatusLine getStatusLine() {
        return statusLine;
    }

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }
}
