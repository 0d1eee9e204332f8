/*
 * copyStream moves every char from a Reader to a Writer through one buffer. readStreamToString
 * uses it to turn an InputStream into a String.
 */
package app.navigator.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    /**
     * Writes only the count that each read returns and stops at -1. It neither flushes nor closes
     * either side, and bufferSize must be positive.
     */
    public static final void copyStream(Reader reader, Writer writer, int bufferSize) throws IOException {
        char[] chars = new char[bufferSize];
        while(true) {
            int length = reader.read(chars);
            if (length == -1) {
                break;
            }
            writer.write(chars, 0, length);
        }
    }

    public static final String readStreamToString(InputStream inputStream) throws IOException {
        // available() only sizes the writer, defaulting to 16 when it reports nothing. Decoding
        // uses the default charset, and the input stream is left open for the caller.
        int available = inputStream.available();
        if (available <= 0) {
            available = 16;
        }
        StringWriter writer = null;
        try {
            writer = new StringWriter(available);
            copyStream(new InputStreamReader(inputStream), writer, 1024);
            return writer.toString();
        } finally {
            if (writer != null) {
                try{
                    writer.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
