// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a text part of a multipart body.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

    private final byte[] content;
    private final String mimeType;
    private final Charset charset;

    public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.charset = charset == null ? Charset.forName("US-ASCII") : charset;
        this.mimeType = mimeType == null ? "text/plain" : mimeType;
        this.content = text.getBytes(this.charset.name());
    }

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        this(text, "text/plain", charset);
    }

    public StringBody(String text) throws UnsupportedEncodingException {
        this(text, "text/plain", null);
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getCharset() {
        return charset.name();
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
