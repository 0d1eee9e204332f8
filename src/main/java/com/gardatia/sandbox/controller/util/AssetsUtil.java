/*
 * Copies bundled Android assets to files on disk and reads asset or stream contents into memory.
 * copyAsset and exportFiles both hand an opened asset stream to the private copyFile, which owns
 * and closes that stream along with its output; exportFiles also passes each asset through
 * ZipCipherStream.open before copying. readAssets reads a whole asset using the context from
 * AppEnv, and readStream drains any stream into a UTF-8 string. Failures are caught and reported
 * as a false or null return, never thrown.
 */
package com.gardatia.sandbox.controller.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {

    public static boolean copyAsset(Context context, String assetsFile, File destFile) {
        try {
            // copyFile closes the asset stream in every case, so nothing is closed here; an asset
            // that cannot be opened ends in the catch and yields false.
            return copyFile(context.getAssets().open(assetsFile), destFile, new byte[8192]);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Missing parent directories and the file are created first, and an existing file is
     * overwritten from the start rather than appended to. The caller supplies the buffer so
     * exportFiles can reuse one array for every file. The result is true only once the whole
     * stream has been written and flushed.
     */
    private static boolean copyFile(InputStream in,
                            File destFile, byte[] buffer) {

        FileOutputStream out = null;
        try {
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
            }
            out = new FileOutputStream(destFile);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether the copy succeeded or not, so callers must not use
            // the input stream afterwards.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }

        return false;
    }

    public static boolean exportFiles(Context context, String assetsDir, File destDir) {
        try {
            AssetManager assetManager = context.getAssets();
            String[] fileNames = assetManager.list(assetsDir);
            if (fileNames == null) {
                return false;
            }
            byte[] buf = new byte[8192];
            // A failing entry is logged and skipped, and copyFile's own result is not checked, so
            // true here only means the directory could be listed.
            for (String fileName : fileNames) {
                try {
                    InputStream in = ZipCipherStream.open(assetManager.open(assetsDir + File.separator + fileName));
                    copyFile(in, new File(destDir, fileName), buf);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static byte[] readAssets(String path) {
        InputStream is = null;
        try {
            is = AppEnv.getContext().getAssets().open(path);
            // The array is sized from available(), and the bytes are returned only when a single
            // read fills it exactly; otherwise, including for an empty asset, the result is null.
            int size = is.available();
            if (size > 0) {
                byte[] b = new byte[size];
                int length = is.read(b);
                if (length == size) {
                    return b;
                }
            }
        } catch (Throwable e) {
        } finally {
            FileUtils.closeQuietly(is);
        }
        return null;
    }

    public static String readStream(InputStream is) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Zero-length reads are skipped and the loop ends only at end of stream; the input
            // stream is left open, so the caller still owns it.
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                if (bytesRead > 0) {
                    bos.write(buffer, 0, bytesRead);
                }
            }
            byte[] bytes = bos.toByteArray();
            return new String(bytes, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
        }
        return null;
    }

}
