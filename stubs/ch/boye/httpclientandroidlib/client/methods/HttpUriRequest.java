// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a request to a URI.
package ch.boye.httpclientandroidlib.client.methods;

import java.net.URI;

import ch.boye.httpclientandroidlib.Header;

public interface HttpUriRequest {

    String getMethod();

    URI getURI();

    void abort();

    boolean isAborted();

    Header[] getAllHeaders();
}
