// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a body with its content type and encoding.
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.message.BasicHeader;

public abstract class AbstractHttpEntity implements HttpEntity {

    protected Header contentType;
    protected Header contentEncoding;

    @Override
    public Header getContentType() {
        return contentType;
    }

    @Override
    public Header getContentEncoding() {
        return contentEncoding;
    }

    public void setContentType(String ctString) {
        contentType = ctString == null ? null : new BasicHeader("Content-Type", ctString);
    }

    public void setContentType(Header contentType) {
        this.contentType = contentType;
    }

    public void setContentEncoding(String ceString) {
        contentEncoding = ceString == null ? null : new BasicHeader("Content-Encoding", ceString);
    }

    public void setContentEncoding(Header contentEncoding) {
        this.contentEncoding = contentEncoding;
    }
}
