// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a body read once from a stream, as a response's.
package ch.boye.httpclientandroidlib.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamEntity extends AbstractHttpEntity {

    private final InputStream content;
    private final long length;

    public InputStreamEntity(InputStream instream, long length) {
        this.content = instream;
        this.length = length;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public long getContentLength() {
        return length;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        byte[] buffer = new byte[4096];
        int l;
        while ((l = content.read(buffer)) != -1) {
            outstream.write(buffer, 0, l);
        }
        content.close();
    }
}
