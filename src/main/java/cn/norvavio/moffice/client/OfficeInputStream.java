package cn.norvavio.moffice.client;

/**
 * Plain stand-in for the office engine's stream that a saved file's bytes are read from: the engine
 * hands it in.
 */
public interface OfficeInputStream {

    /** Reads into the buffer; answers the count read, or -1 at the end. */
    int read(byte[] buffer);
}
