package com.gardatia.emm.uunetprotocol.base;

import android.database.DatabaseUtils;

import java.io.File;
import java.util.Set;

/**
 * SQL helpers: IN lists, and moving or deleting a database with its journal
 * files.
 */
public final class SqlUtils {

    private static final String[] SUFFIXES = {"", "-journal", "-wal", "-shm"};

    private SqlUtils() {
    }

    /** "?,?,...,?" with count marks. */
    public static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Appends the values as a comma-separated list of quoted SQL literals, for an IN list in a
     * statement whose "?" marks are bound to other values.
     */
    public static void appendPlaceholders(StringBuilder sb, Set<String> values) {
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(sb, value);
            first = false;
        }
    }

    /** Deletes the database file and its journals; true when none is left. */
    public static boolean deleteDatabase(File file) {
        boolean ok = true;
        for (String suffix : SUFFIXES) {
            File f = new File(file.getPath() + suffix);
            if (f.exists() && !f.delete()) {
                ok = false;
            }
        }
        return ok;
    }

    /** Moves the database file and its journals to dst. */
    public static boolean moveDatabase(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        for (String suffix : SUFFIXES) {
            File from = new File(src.getPath() + suffix);
            if (from.exists() && !from.renameTo(new File(dst.getPath() + suffix))) {
                return false;
            }
        }
        return true;
    }
}
