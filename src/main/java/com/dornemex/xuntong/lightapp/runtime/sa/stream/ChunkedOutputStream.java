package com.dornemex.xuntong.lightapp.runtime.sa.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 可分块输出流字节流
 * This class implements an output stream in which the data is
 * written into a list of byte arrays. The buffer automatically grows as data
 * is written to it.
 * The data can be retrieved using <code>toByteArray()</code> and
 * <code>toString()</code>.
 * Closing this stream has no effect. The methods in
 * this class can be called after the stream has been closed without
 * generating an <tt>IOException</tt>.
 *
 */

public class ChunkedOutputStream extends OutputStream {
    /**
     * Shared result for an empty stream, so callers must not write into the returned array.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * The chunk currently being written to.
     */
    private byte buf[];

    private final List<byte[]> buffers = new ArrayList<byte[]>();

    /**
     * Index in buffers of the current chunk; chunks kept are never freed.
     */
    private int bufferIndex;

    /**
     * Total size of all chunks before the current one, so count - flushedBytes is the write
     * position within buf.
     */
    private int flushedBytes;
    /**
     * The number of valid bytes in the stream.
     */
    private int count;

    /**
     * Creates a new chunked output stream. The buffer capacity is
     * initially 1024 bytes, though its size increases if necessary.
     */
    public ChunkedOutputStream() {
        this(1024);
    }

    /**
     * Ensure the byte array has at least the specified size.
     *
     * @param size minimum size
     */
    private void ensureCapacity(int size) {
        // A following chunk already exists, so move on to it.
        if (bufferIndex < buffers.size() - 1) {
            //We don't need to increase the size - can reuse existing buffer
            flushedBytes += buf.length;
            buf = buffers.get(++bufferIndex);
        } else {
            int newcap;
            if (buf == null) {
                flushedBytes = 0;
                newcap = size;
            } else {
                // Doubles the last chunk, or sizes it to cover the rest of size. Example: a 1024
                // chunk with size 1025 gives max(2048, 1) = 2048.
                newcap = Math.max(buf.length << 1, size - flushedBytes);
                flushedBytes += buf.length;
            }
            bufferIndex++;
            buf = new byte[newcap];
            buffers.add(buf);
        }
    }

    /**
     * Creates a new <code>ChunkedOutputStream</code>, with a buffer
     * capacity of the specified size, in bytes.
     *
     * @param size the initial size.
     * @throws IllegalArgumentException if size is negative.
     */
    public ChunkedOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + size);
        }
        // Locked so that buf and buffers are published under the same monitor that later writes
        // use.
        synchronized (this) {
            ensureCapacity(size);
        }
    }

    /**
     * Writes the specified byte to this output stream.
     *
     * @param b the byte to be written.
     */
    @Override
    public synchronized void write(int b) {
        // The current chunk is full when the offset equals its length, so start the next one.
        int inBufferPos = count - flushedBytes;
        if (inBufferPos == buf.length) {
            ensureCapacity(count + 1);
            inBufferPos = 0;
        }
        buf[inBufferPos] = (byte) b;
        count++;
    }

    public synchronized byte[] toByteArray() {
        if (count == 0) {
            return EMPTY_BYTES;
        }
        byte newbuf[] = new byte[count];
        int remaining = count;
        int pos = 0;
        for (byte[] buf : buffers) {
            // Every chunk before the last is full, so copying min(length, remaining) from each
            // rebuilds the bytes in order.
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newbuf;
    }

    /**
     * Converts the buffer's contents into a string decoding bytes using the
     * platform's default character set. The length of the new <tt>String</tt>
     * is a function of the character set, and hence may not be equal to the
     * size of the buffer.
     * <p/>
     * <p> This method always replaces malformed-input and unmappable-character
     * sequences with the default replacement string for the platform's
     * default character set. The {@linkplain java.nio.charset.CharsetDecoder}
     * class should be used when more control over the decoding process is
     * required.
     *
     * @return String decoded from the buffer's contents.
     */
    @Override
    public String toString() {
        // Decodes with the platform default charset, so the text differs between devices with
        // different defaults.
        return new String(toByteArray());
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this output stream.
     *
     * @param b   the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     */
    @Override
    public void write(byte b[], int off, int len) {
        // (off + len) < 0 catches int overflow when off + len wraps past Integer.MAX_VALUE.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            int newcount = count + len;
            int inBufferPos = count - flushedBytes;
            int remaining = len;
            int inputOffset = off;
            while (remaining > 0) {
                int part = Math.min(remaining, buf.length - inBufferPos);
                System.arraycopy(b, inputOffset, buf, inBufferPos, part);
                remaining -= part;
                inputOffset += part;
                if (remaining > 0) {
                    // Passing the total newcount lets a single new chunk hold all of the remaining
                    // input.
                    ensureCapacity(newcount);
                    inBufferPos = 0;
                }
            }
            count = newcount;
        }
    }

    /**
     * Closing this stream has no effect.
     */
    @Override
    public void close() throws IOException {
    }
}
