// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// reads a body fully, as bytes or as text.
package ch.boye.httpclientandroidlib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.ParseException;

public final class EntityUtils {

    private EntityUtils() {
    }

    public static byte[] toByteArray(HttpEntity entity) throws IOException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(
                    entity.getContentLength() > 0 ? (int) entity.getContentLength() : 4096);
            byte[] tmp = new byte[4096];
            int l;
            while ((l = instream.read(tmp)) != -1) {
                buffer.write(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            instream.close();
        }
    }

    public static String getContentCharSet(HttpEntity entity) throws ParseException {
        Header contentType = entity.getContentType();
        if (contentType == null || contentType.getValue() == null) {
            return null;
        }
        for (String param : contentType.getValue().split(";")) {
            String p = param.trim();
            if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                return p.substring(8).replace("\"", "");
            }
        }
        return null;
    }

    public static String toString(HttpEntity entity, String defaultCharset) throws IOException, ParseException {
        byte[] bytes = toByteArray(entity);
        if (bytes == null) {
            return null;
        }
        String charset = getContentCharSet(entity);
        if (charset == null) {
            charset = defaultCharset != null ? defaultCharset : "ISO-8859-1";
        }
        return new String(bytes, charset);
    }

    public static String toString(HttpEntity entity) throws IOException, ParseException {
        return toString(entity, null);
    }

    /** Reads what is left of a streamed body and closes it. */
    public static void consume(HttpEntity entity) throws IOException {
        if (entity != null && entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }
}
