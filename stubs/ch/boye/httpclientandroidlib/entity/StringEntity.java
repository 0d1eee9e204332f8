// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a text body, "text/plain" unless a content type is set.
package ch.boye.httpclientandroidlib.entity;

import java.io.UnsupportedEncodingException;

public class StringEntity extends ByteArrayEntity {

    public StringEntity(String string, String charset) throws UnsupportedEncodingException {
        super(string.getBytes(charset == null ? "ISO-8859-1" : charset));
        setContentType("text/plain; charset=" + (charset == null ? "ISO-8859-1" : charset));
    }

    public StringEntity(String string) throws UnsupportedEncodingException {
        this(string, null);
    }
}
