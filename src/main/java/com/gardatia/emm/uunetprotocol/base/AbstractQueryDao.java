package com.gardatia.emm.uunetprotocol.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

/**
 * Base of the DAOs that answer a lookup (a URL, a network, a path) from a database file handed in
 * by the server: the file lives at destFile, is opened lazily into sqliteDatabase and queried with
 * sqlStatement. A domain is looked up by two hashes of it, c and j.
 */
public abstract class AbstractQueryDao implements MutableDao {

    /** The answer when a lookup cannot be made. */
    public static final BlockType DEFAULT_CONTROL = BlockType.None;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected File destFile;

    protected SQLiteDatabase sqliteDatabase;

    protected SQLiteStatement sqlStatement;

    public abstract BlockType getBlockType(Context context, Object object);

    /** Closes the statement and the database; the next lookup opens them again. */
    protected synchronized void releaseDbLock() {
        IOUtils.closeQuietly(sqlStatement);
        sqlStatement = null;
        IOUtils.closeQuietly(sqliteDatabase);
        sqliteDatabase = null;
    }

    @Override
    public boolean setDaoFile(File file) {
        if (file == null) {
            return clearDaoFile();
        }
        synchronized (this) {
            if (destFile == null) {
                return false;
            }
            releaseDbLock();
            return FileUtils.copyFile(file, destFile, true, false);
        }
    }

    @Override
    public boolean clearDaoFile() {
        synchronized (this) {
            releaseDbLock();
            return destFile == null || !destFile.exists() || destFile.delete();
        }
    }

    @Override
    public void setPath(String path) {
        synchronized (this) {
            releaseDbLock();
            destFile = path == null ? null : new File(path);
        }
    }

    /** The c hash of a domain: its CRC-32. */
    public static long hashC(String domain) {
        CRC32 crc = new CRC32();
        crc.update(domain.toLowerCase().getBytes(UTF8));
        return crc.getValue();
    }

    /** The j hash of a domain: 64-bit FNV-1a. */
    public static long hashJ(String domain) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : domain.toLowerCase().getBytes(UTF8)) {
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
