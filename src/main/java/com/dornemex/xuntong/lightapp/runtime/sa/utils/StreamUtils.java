package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.stream.ChunkedOutputStream;
import com.dornemex.xuntong.lightapp.runtime.sa.stream.CharsetUtils;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 流相关的工具类：静默关闭、复制、读取为字节数组或字符串以及写入字符串。
 */
@NBSInstrumented
public class StreamUtils {

    /**
     * The system line separator<br>
     * 行分隔符
     */
    public static final String LINE_SEPARATOR;

    static {
        // separatorChar is read but never used; only LINE_SEPARATOR below matters.
        final char separatorChar = File.separatorChar;
        // Printing an empty line through PrintWriter yields the platform line separator, which is
        // captured as the constant; 4 chars is ample capacity.
        final StringBuilderWriter buf = new StringBuilderWriter(4);
        final PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        // Closing after toString only releases the writer; the captured string is already fixed.
        out.close();
    }

    //-----------------------------------------Close-----------------------------------------------
    /**
     * Unconditionally close a <code>Closeable</code>.
     * <p>
     * Equivalent to {@link Closeable#close()}, except any exceptions will be ignored. This is typically used in finally blocks.
     * <p>
     * Example code:
     *
     * <pre>
     * Closeable closeable = null;
     * try {
     *     closeable = new FileReader(&quot;foo.txt&quot;);
     *     // process closeable
     *     closeable.close();
     * } catch (Exception e) {
     *     // error handling
     * } finally {
     * 	   StreamUtils.closeQuietly(closeable);
     * }
     * </pre>
     *
     * @param closeable the object to close, may be null or already closed
     */
    public static void closeQuietly(final Closeable closeable) {
        // Only IOException is swallowed; a RuntimeException from close still propagates to the
        // caller.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

    /**
     * Unconditionally close an <code>InputStream</code>.
     * <p>
     * Equivalent to {@link InputStream#close()}, except any exceptions will be ignored. This is typically used in finally blocks.
     * <p>
     * Example code:
     *
     * <pre>
     * byte[] data = new byte[1024];
     * InputStream in = null;
     * try {
     *     in = new FileInputStream(&quot;foo.txt&quot;);
     *     in.read(data);
     *     in.close(); //close errors are handled
     * } catch (Exception e) {
     *     // error handling
     * } finally {
     *     StreamUtils.closeInputStream(in);
     * }
     * </pre>
     *
     * @param input the InputStream to close, may be null or already closed
     */
    public static void closeInputStream(final InputStream input) {
        // Null input is accepted and ignored, as in closeQuietly.
        closeQuietly(input);
    }

    /**
     * Unconditionally close an <code>OutputStream</code>.
     * <p>
     * Equivalent to {@link OutputStream#close()}, except any exceptions will be ignored. This is typically used in finally blocks.
     * <p>
     * Example code:
     *
     * <pre>
     * byte[] data = &quot;Hello, World&quot;.getBytes();
     * OutputStream out = null;
     * try {
     *     out = new FileOutputStream(&quot;foo.txt&quot;);
     *     out.write(data);
     *     out.close(); //close errors are handled
     * } catch (IOException e) {
     *     // error handling
     * } finally {
     * 	   StreamUtils.closeOutputStream(out);
     * }
     * </pre>
     *
     * @param output the OutputStream to close, may be null or already closed
     */
    public static void closeOutputStream(final OutputStream output) {
        closeQuietly(output);
    }

    //-----------------------------------------copy----------------------------

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     *
     * 注意这个方法返回的是int类型。如果要处理大文件，使用StreamUtils.copyLarge(InputStream, OutputStream)
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if it is greater than Integer.MAX_VALUE
     * @throws IOException In case of an I/O problem
     */
    public static int copy(final InputStream input, final OutputStream output) throws IOException {
        // The full byte count is kept as a long so copies past 2 GB are counted before being
        // narrowed.
        final long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            // -1 signals overflow, but the bytes were still all copied; callers cannot tell how
            // many.
            return -1;
        }
        // Safe narrowing: count is known to be at most Integer.MAX_VALUE here.
        return (int) count;
    }

    /**
     * Copy chars from a <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedReader</code>.
     * <p>
     * Large streams, use <code>StreamUtils.copyLarge(Reader, Writer)</code>.
     *
     * @param reader the <code>Reader</code> to read from
     * @param writer the <code>Writer</code> to write to
     * @return the number of characters copied, or -1 if it is greater than Integer.MAX_VALUE
     * @throws IOException In case of an I/O problem
     */
    public static int copy(final Reader reader, final Writer writer) throws IOException {
        // Same overflow rule as the byte copy: the characters are copied in full even when -1 is
        // returned.
        final long count = copyLarge(reader, writer);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to chars on a <code>Writer</code> using the specified character encoding.
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>Writer</code> to write to
     * @param encoding the encoding to use
     * @throws IOException In case of an I/O problem
     */
    public static void copyToWriter(final InputStream input, final Writer output, final Charset encoding) throws IOException {
        // The reader is left open so the caller still owns and closes the input stream.
        final Reader in = new InputStreamReader(input, Charsets.toCharset(encoding));
        copy(in, output);
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally with a 4096 byte buffer, so there is no need to use a <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
        // A fresh 4096-byte buffer per call, so concurrent calls never share state.
        return copyLarge(input, output, new byte[1024 * 4]);
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses the provided buffer, so there is no need to use a {@code BufferedInputStream}.
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param buffer the buffer to use for the copy
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static long copyLarge(final InputStream input, final OutputStream output, final byte[] buffer) throws IOException {
        // Counted as long so streams over 2 GB do not overflow the total.
        long count = 0;
        int n = 0;
        // Loops until read returns -1; a read of 0 bytes just writes nothing and continues.
        // Neither stream is flushed or closed here.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copy chars from a large (over 2GB) <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * This method buffers the input internally with a 4096 char buffer, so there is no need to use a <code>BufferedReader</code>.
     *
     * @param input the <code>Reader</code> to read from
     * @param output the <code>Writer</code> to write to
     * @return the number of characters copied
     * @throws IOException In case of an I/O problem
     */
    public static long copyLarge(final Reader input, final Writer output) throws IOException {
        return copyLarge(input, output, new char[1024 * 4]);
    }

    /**
     * Copy chars from a large (over 2GB) <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * This method uses the provided buffer, so there is no need to use a <code>BufferedReader</code>.
     *
     * @param input the <code>Reader</code> to read from
     * @param output the <code>Writer</code> to write to
     * @param buffer the buffer to be used for the copy
     * @return the number of characters copied
     * @throws IOException In case of an I/O problem
     */
    public static long copyLarge(final Reader input, final Writer output, final char[] buffer) throws IOException {
        // Same loop as the byte version; the writer is not flushed, so buffered writers must be
        // flushed by the caller.
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Get the contents of an <code>InputStream</code> as a byte[].
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @return the requested byte array
     * @throws NullPointerException if the input is null
     * @throws IOException if an I/O error occurs
     */
    public static byte[] toByteArray(final InputStream input) throws IOException {
        // For input over Integer.MAX_VALUE bytes copy returns -1 and the result is discarded; the
        // array still holds whatever ChunkedOutputStream kept.
        final ChunkedOutputStream output = new ChunkedOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Get the contents of an <code>InputStream</code> as a String using the specified character encoding.
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @param encoding the encoding to use
     * @return the requested String
     * @throws NullPointerException if the input is null
     * @throws IOException if an I/O error occurs
     */
    public static String readToString(final InputStream input, final Charset encoding) throws IOException {
        // The input stream is not closed; the caller remains responsible for it.
        final StringBuilderWriter buf = new StringBuilderWriter();
        copyToWriter(input, buf, encoding);
        return buf.toString();
    }

    /**
     * A null string writes nothing and does not touch the stream; the stream is neither flushed
     * nor closed.
     */
    public static void writeString(String data, OutputStream output, Charset encoding) throws IOException {
        if (data != null) {
            byte[] bytes = CharsetUtils.getBytes(data, Charsets.toCharset(encoding));
            output.write(bytes);
        }
    }

}
