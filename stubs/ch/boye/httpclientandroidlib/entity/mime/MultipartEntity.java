// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a multipart/form-data body made of named parts.
package ch.boye.httpclientandroidlib.entity.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;
import ch.boye.httpclientandroidlib.message.BasicHeader;

public class MultipartEntity implements HttpEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final HttpMultipartMode mode;
    private final String boundary;
    private final Charset charset;
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        this.mode = mode == null ? HttpMultipartMode.STRICT : mode;
        this.boundary = boundary != null ? boundary : generateBoundary();
        this.charset = charset != null ? charset : Charset.forName("US-ASCII");
    }

    public MultipartEntity(HttpMultipartMode mode) {
        this(mode, null, null);
    }

    public MultipartEntity() {
        this(HttpMultipartMode.STRICT, null, null);
    }

    private static String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buffer.toString();
    }

    public void addPart(String name, ContentBody contentBody) {
        names.add(name);
        bodies.add(contentBody);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /** The length of the whole body, or -1 when a part's length is unknown. */
    @Override
    public long getContentLength() {
        long length = 0;
        for (ContentBody body : bodies) {
            long l = body.getContentLength();
            if (l < 0) {
                return -1;
            }
            length += l;
        }
        return length + framing().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary
                + (mode == HttpMultipartMode.STRICT ? "" : "; charset=" + charset.name()));
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writeParts(out, true);
        out.flush();
    }

    /** The bytes written around the parts' contents. */
    private byte[] framing() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeParts(out, false);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void writeParts(OutputStream out, boolean withContent) throws IOException {
        Charset headerCharset = mode == HttpMultipartMode.STRICT ? Charset.forName("US-ASCII") : charset;
        for (int i = 0; i < bodies.size(); i++) {
            ContentBody body = bodies.get(i);
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (body.getFilename() != null) {
                head.append("; filename=\"").append(body.getFilename()).append('"');
            }
            head.append("\r\n");
            head.append("Content-Type: ").append(body.getMimeType());
            if (body.getCharset() != null) {
                head.append("; charset=").append(body.getCharset());
            }
            head.append("\r\n");
            if (mode == HttpMultipartMode.STRICT) {
                head.append("Content-Transfer-Encoding: ").append(body.getFilename() != null ? "binary" : "8bit").append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(headerCharset.name()));
            if (withContent) {
                body.writeTo(out);
            }
            out.write("\r\n".getBytes(headerCharset.name()));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(headerCharset.name()));
    }
}
