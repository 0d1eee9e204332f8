/*
 * Encrypts through FileRemover in whole blocks: write cuts the caller's bytes into chunks and
 * queues each chunk. Every complete block in the queue is encrypted and sent to the wrapped
 * stream, and leftover bytes wait for the next write. Only close encrypts that tail, writes it and
 * closes the wrapped stream. firstBlock stays true until the first encrypt call. A failed or empty
 * encryption result surfaces as an IOException.
 */
package com.gardatia.sandboxsdk.publish;

import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.utility.FileRemover;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UUCipherOutputStream extends FilterOutputStream {
    private UUByteDequeQueue queue;
    // fallback block size when none is reported
    private int blockSize = 32;
    private boolean firstBlock = true;
    private int chunkSize;

    public UUCipherOutputStream(OutputStream out, int bufSize) {
        super(out);
        initBuffers(bufSize, true);
    }

    public UUCipherOutputStream(OutputStream out, int bufSize, boolean firstBlock) {
        super(out);
        initBuffers(bufSize, firstBlock);
    }

    private void initBuffers(int bufSize, boolean firstBlock) {
        int blockSize = FileRemover.getBlockSize();
        if (blockSize > 0) {
            this.blockSize = blockSize;
        }

        // Usable queue space is bufSize + blockSize: up to blockSize - 1 leftover bytes plus one
        // chunk of at most bufSize, so addBuffer never overflows. With bufSize 100 and blockSize
        // 32 the capacity is 133.
        queue = new UUByteDequeQueue(bufSize + this.blockSize + 1);
        this.firstBlock = firstBlock;
        // Largest slice handed to the queue at once, so a single write never overflows it.
        chunkSize = Math.max(bufSize, 1);
    }

    private byte[] encryptBlocks(byte[] addBuf, int offset, int length) {
        queue.addBuffer(addBuf, offset, length);

        int bufSize = queue.size();
        // With blockSize 32, 70 queued bytes give remainder 6, so 64 are encrypted and 6 stay
        // queued. With 20 queued bytes nothing is encrypted, and the empty array tells write there
        // is nothing to send.
        int remainder = bufSize % blockSize;
        if (bufSize >= blockSize) {
            byte[] removeBuf = queue.removeBuffer(bufSize - remainder);
            byte[] encBuf = FileRemover.encrypt(removeBuf, firstBlock);
            firstBlock = false;

            return encBuf == null || encBuf.length == 0 ? null : encBuf;
        } else {
            return new byte[0];
        }
    }

    /**
     * Drains the queue: whole blocks are encrypted first, then any shorter tail is encrypted on
     * its own and appended, so a final piece under blockSize is still encrypted. Returns an empty
     * array when nothing is queued and null when an encrypt call fails.
     */
    private byte[] encryptRemaining(byte[] addBuf, int offset, int length) {
        if (length > 0) {
            queue.addBuffer(addBuf, offset, length);
        }
        int bufSize = queue.size();
        if (bufSize == 0) {
            return new byte[0];
        }
        byte[] output = null;
        if (bufSize >= blockSize) {
            byte[] removeBuf = queue.removeBuffer(bufSize - bufSize % blockSize);
            byte[] encBuf = FileRemover.encrypt(removeBuf, firstBlock);
            if (encBuf == null || encBuf.length == 0) {
                return null;
            }

            firstBlock = false;
            int remainder = bufSize % blockSize;
            if (remainder == 0) {
                return encBuf;
            } else {
                removeBuf = queue.removeBuffer(remainder);
                byte[] enc = FileRemover.encrypt(removeBuf, firstBlock);
                if (enc != null && enc.length > 0) {
                    output = new byte[encBuf.length + enc.length];
                    System.arraycopy(encBuf, 0, output, 0, encBuf.length);
                    System.arraycopy(enc, 0, output, encBuf.length, enc.length);
                }
                return output;
            }
        } else {
            byte[] removeBuf = queue.removeBuffer(bufSize);
            byte[] encBuf = FileRemover.encrypt(removeBuf, firstBlock);
            firstBlock = false;

            return encBuf == null || encBuf.length == 0 ? null : encBuf;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            byte[] output = encryptRemaining(null, 0, 0);
            if (output != null && output.length != 0) {
                out.write(output, 0, output.length);
                out.flush();
            } else if (output == null) {
                throw new IOException("encrypt error");
            }
        } finally {
            // The wrapped stream is closed even when encryption throws, so a failed close still
            // releases it.
            IOUtils.closeQuietly(out);
        }
    }

    @Override
    public void flush() throws IOException {
        // A partial block still sitting in the queue is not written here; it reaches the stream
        // only at close.
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        byte[] buf = new byte[1];

        buf[0] = (byte)(b & 0xff);

        write(buf, 0, 1);
    }

    @Override
    public void write(byte[] buf, int offset, int length) throws IOException {
        if (length == 0) {
            return;
        }

        if (offset + length > buf.length) {
            throw new IOException("buffer too large");
        }
        int end = offset + length;
        // Each slice is at most chunkSize bytes so it fits beside the queued leftovers; chunkSize
        // 100 turns a 250-byte write into slices of 100, 100 and 50.
        while (offset < end) {
            int n = Math.min(chunkSize, end - offset);
            byte[] output = encryptBlocks(buf, offset, n);
            offset += n;
            if (output == null) {
                throw new IOException("encrypt error");
            }
            if (output.length != 0) {
                out.write(output, 0, output.length);
            }
        }
    }
}
