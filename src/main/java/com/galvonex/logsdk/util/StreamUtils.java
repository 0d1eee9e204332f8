package com.galvonex.logsdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    /**
     * 复制 Reader 到 Writer
     *
     * @param reader     Reader
     * @param writer     Writer
     * @param bufferSize 缓冲区大小
     * @throws IOException 异常
     */
    public static final void copy(Reader reader, Writer writer,
                                  int bufferSize) throws IOException {
        // bufferSize must be positive; a zero-length buffer would make read return 0 forever.
        char data[] = new char[bufferSize];
        int count;
        while ((count = reader.read(data)) != -1) {
            writer.write(data, 0, count);
        }
    }

    /**
     * 将 InputStream 转为 String
     *
     * @param stream InputStream
     * @return String
     * @throws IOException 异常
     */
    public static final String readToString(InputStream stream) throws IOException {
        StringWriter writer = null;
        try {
            // available() is only a size hint and may be zero, so the size is raised to 16 to give
            // the writer a usable starting capacity.
            int size = stream.available();
            if (size <= 0) {
                size = 0x10;
            }
            writer = new StringWriter(size);
            // Decodes with the platform default charset in 1024-char chunks; the input stream
            // itself is left open for the caller.
            StreamUtils.copy(new InputStreamReader(stream), writer, 1024);
            return writer.toString();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
