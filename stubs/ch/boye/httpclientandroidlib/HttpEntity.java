// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the body of a request or a response.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {

    boolean isRepeatable();

    boolean isStreaming();

    long getContentLength();

    Header getContentType();

    Header getContentEncoding();

    InputStream getContent() throws IOException;

    void writeTo(OutputStream outstream) throws IOException;
}
