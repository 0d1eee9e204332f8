// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a body held in memory.
package ch.boye.httpclientandroidlib.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayEntity extends AbstractHttpEntity {

    protected final byte[] content;

    public ByteArrayEntity(byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("Source byte array may not be null");
        }
        this.content = content;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(content);
        outstream.flush();
    }
}
