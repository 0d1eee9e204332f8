package cn.norvavio.moffice.client;

/**
 * Plain stand-in for the office engine's stream that a file's bytes are written to when it opens a
 * file: the engine hands it in.
 */
public interface OfficeOutputStream {

    /** Writes count bytes of the buffer from offset; answers the count written, or a negative error. */
    int write(byte[] buffer, int offset, int count);
}
