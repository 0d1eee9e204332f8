package app.util2;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File helpers of the crash log: removing old log files, names without extension, and
 * whether shared storage can be written.
 */
public class SyncLog {

    /** Deletes the files in dir that the filter accepts. */
    public static void deleteFiles(String dir, FilenameFilter filter) {
        File[] files = new File(dir).listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** The file name without its last extension. */
    public static String stripExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
