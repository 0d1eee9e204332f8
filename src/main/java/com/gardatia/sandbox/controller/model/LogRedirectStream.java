/*
 * Replaces System.out and System.err with streams that collect printed text and pass it in pieces
 * to NativeCall.zl, tagged "System.out" or "System.err". Each print override turns its argument
 * into a string and appends it to a per-stream buffer. The buffer is handed on when a newline
 * arrives, when it would pass 768 characters, or when a println finishes. redirectStreams installs
 * both streams and keeps the previous ones, so a later call with false can put them back.
 */
package com.gardatia.sandbox.controller.model;

import com.gardatia.sandbox.controller.ntv.NativeCall;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 重定向 System.out、System.err 到原生日志接口.
 *
 */
public class LogRedirectStream extends PrintStream {

    /**
     * Chooses the level number and tag passed to NativeCall.zl.
     */
    private final boolean isErr;
    /**
     * Holds text since the last flush; it is guarded by the stream's own monitor.
     */
    private final StringBuilder buffer = new StringBuilder();

    private static PrintStream originalErr;
    private static PrintStream originalOut;

    private LogRedirectStream(final FileDescriptor fd, final boolean isError) {
        // The print and println overrides below do not write to this file stream; it is only
        // needed to build the PrintStream.
        super(new FileOutputStream(fd), false);
        isErr = isError;
    }

    private void flushBuffer() {
        synchronized (this) {
            final String msg = buffer.toString();
            // Clearing before the native call means the next text starts a fresh message.
            buffer.setLength(0);

            NativeCall.zl(isErr ? 6 : 4, isErr ? "System.err" : "System.out", msg);
        }
    }

    private void writeString(final String str) {
        synchronized (this) {
            // 当字符串超过768个字符时 强制输出
            if (256 * 3 < (buffer.length() + str.length())) {
                flushBuffer();
            }
            buffer.append(str);
            // 当字符串中包含换行时输出缓存的字符串
            if (str.indexOf('\n') >= 0) {
                flushBuffer();
            }
        }
    }

    private void writeChars(final char[] chars) {
        synchronized (this) {
            // 当字符超过768个字符时 强制输出
            if (256 * 3 < (buffer.length() + chars.length)) {
                flushBuffer();
            }
            // add to buffer
            buffer.append(chars);

            for (final char c : chars) {
                if (c == '\n') {
                    flushBuffer();
                }
            }
        }
    }

    public static void redirectStreams(final boolean isEnable) {
        if (isEnable) {
            // Returning early keeps the first saved originals; a second enable would otherwise
            // save the redirect streams themselves as the originals.
            if (originalOut != null || originalErr != null) return;

            originalOut = System.out;
            originalErr = System.err;

            System.setOut(new LogRedirectStream(FileDescriptor.out, false));
            System.setErr(new LogRedirectStream(FileDescriptor.err, true));
        } else {
            // Each original is restored only if it was saved, and then cleared so the pair can be
            // enabled again.
            if (originalOut != null) {
                System.setOut(originalOut);
                originalOut = null;
            }
            if (originalErr != null) {
                System.setErr(originalErr);
                originalErr = null;
            }
        }
    }

    @Override
    public void print(final char ch) {
        writeString(String.valueOf(ch));
    }

    @Override
    public void print(final double dnum) {
        writeString(String.valueOf(dnum));
    }

    @Override
    public void print(final float fnum) {
        writeString(String.valueOf(fnum));
    }

    @Override
    public void print(final int inum) {
        writeString(String.valueOf(inum));
    }

    @Override
    public void print(final long lnum) {
        writeString(String.valueOf(lnum));
    }

    @Override
    public void print(final Object obj) {
        writeString(String.valueOf(obj));
    }

    @Override
    public void print(final String str) {
        writeString((str == null ? "null" : str));
    }

    @Override
    public void print(final boolean bool) {
        writeString(bool ? "true" : "false");
    }

    @Override
    public void print(final char[] charArray) {
        writeChars(charArray);
    }

    @Override
    public void println() {
        flushBuffer();
    }

    @Override
    public void println(final char ch) {
        // Holding the lock across print and flush keeps another thread's output from landing
        // between them; the monitor is reentrant, so the nested synchronized blocks in writeString
        // and flushBuffer do not block.
        synchronized (this) {
            print(ch);
            flushBuffer();
        }
    }

    @Override
    public void println(final double dnum) {
        synchronized (this) {
            print(dnum);
            flushBuffer();
        }
    }

    @Override
    public void println(final float fnum) {
        synchronized (this) {
            print(fnum);
            flushBuffer();
        }
    }

    @Override
    public void println(final int inum) {
        synchronized (this) {
            print(inum);
            flushBuffer();
        }
    }

    @Override
    public void println(final long lnum) {
        synchronized (this) {
            print(lnum);
            flushBuffer();
        }
    }

    @Override
    public void println(final Object obj) {
        // String.valueOf runs before the lock is taken, so the object's toString is not called
        // while other writers wait.
        final String msg = String.valueOf(obj);
        synchronized (this) {
            print(msg);
            flushBuffer();
        }
    }

    @Override
    public void println(final String str) {
        synchronized (this) {
            print(str);
            flushBuffer();
        }
    }

    @Override
    public void println(final boolean bool) {
        synchronized (this) {
            print(bool);
            flushBuffer();
        }
    }

    @Override
    public void println(final char[] charArray) {
        synchronized (this) {
            print(charArray);
            flushBuffer();
        }
    }
}
