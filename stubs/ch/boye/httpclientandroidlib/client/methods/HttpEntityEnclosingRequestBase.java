// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a request that carries a body.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;

public abstract class HttpEntityEnclosingRequestBase extends HttpRequestBase {

    private HttpEntity entity;

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }
}
