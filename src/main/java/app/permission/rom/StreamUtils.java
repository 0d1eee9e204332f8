/*
 * Stream helpers that copy characters from a Reader to a Writer in fixed-size chunks and read a
 * whole InputStream into a String. Neither method closes the source, so the caller keeps ownership
 * of it.
 */
package app.permission.rom;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
    /**
     * Loops until read returns -1, writing only the count actually read each time; the writer is
     * neither flushed nor closed here.
     */
    public final static void copyReader(Reader reader, Writer writer, int buffer)
            throws IOException {
        char[] data = new char[buffer];
        int cnt = 0;
        while ((cnt = reader.read(data)) != -1) {
            writer.write(data, 0, cnt);
        }
    }

    public final static String readStreamToString(InputStream inStream)
            throws IOException {
        StringWriter strWriter = null;
        try {
            int bufferLen = 16;
            // available() serves only as the StringWriter's starting capacity, with 16 when it
            // reports zero; the real copy uses a 1024-char buffer and reads to end of stream.
            int availableLen = inStream.available();
            if (availableLen > 0) {
                bufferLen = availableLen;
            }
            strWriter = new StringWriter(bufferLen);
            // The InputStreamReader decodes with the platform default charset.
            copyReader(new InputStreamReader(inStream), strWriter, 1024);
            return strWriter.toString();
        } finally {
            if (strWriter != null) {
                try {
                    strWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
