// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// one part of a multipart body.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

    String getFilename();

    String getMimeType();

    String getCharset();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}
