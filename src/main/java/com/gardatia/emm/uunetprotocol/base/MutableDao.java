package com.gardatia.emm.uunetprotocol.base;

import java.io.File;

/**
 * A DAO backed by a file that can be replaced, cleared or moved.
 */
public interface MutableDao {

    /** Takes the file's content as the DAO's data; null clears it. */
    boolean setDaoFile(File file);

    boolean clearDaoFile();

    void setPath(String path);
}
