// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the headers of a request or a response, in the order they were added.
package ch.boye.httpclientandroidlib.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ch.boye.httpclientandroidlib.Header;

public abstract class AbstractHttpMessage {

    protected final List<Header> headers = new ArrayList<Header>();

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    /** Replaces the first header of that name, or adds it. */
    public void setHeader(String name, String value) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                headers.set(i, new BasicHeader(name, value));
                return;
            }
        }
        addHeader(name, value);
    }

    public void removeHeaders(String name) {
        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            if (it.next().getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public boolean containsHeader(String name) {
        return getFirstHeader(name) != null;
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found.toArray(new Header[0]);
    }

    public Header[] getAllHeaders() {
        return headers.toArray(new Header[0]);
    }
}
