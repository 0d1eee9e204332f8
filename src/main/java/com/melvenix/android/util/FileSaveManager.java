package com.melvenix.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps a serializable object in a private file of the app. */
public final class FileSaveManager {

    private FileSaveManager() {
    }

    /** The object stored under fileName, or null when there is none or it can't be read. */
    public static Object getInfosFromFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // closing only
                }
            }
        }
    }

    /** Stores the object (it must be Serializable, elements included); false on failure. */
    public static boolean saveInfosToFile(Context context, String fileName, Object data) {
        if (context == null || fileName == null || !(data instanceof Serializable)) {
            return false;
        }
        File file = new File(context.getFilesDir(), fileName);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(data);
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // closing only
                }
            }
        }
    }
}
