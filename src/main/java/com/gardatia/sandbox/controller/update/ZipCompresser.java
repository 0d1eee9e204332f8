/*
 * Writes a file or a directory tree into one zip archive. zip opens the output and doZip walks the
 * tree, passing files to doZipFile and empty directories to doZipDir. All entries share one
 * 8192-byte buffer. On any error the stream is closed, the partial zip is deleted and false is
 * returned.
 */
package com.gardatia.sandbox.controller.update;

import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipCompresser {

    private static void doZip(File srcFile, ZipOutputStream out, byte[] cache, int basePathLen) throws Throwable {
        if (srcFile.isFile()) {
            // The entry name is the absolute path with the source prefix cut off. For a source of
            // /d/src, the file /d/src/a/b.txt becomes "/a/b.txt", keeping the leading separator.
            String zipPath = srcFile.getAbsolutePath().substring(basePathLen);

            doZipFile(srcFile, zipPath, out, cache);
        } else {
            // A directory that cannot be listed gets the same empty-directory entry as one with no
            // children.
            String[] fileList = srcFile.list();
            if (null != fileList && fileList.length > 0) {
                for (String fileName : fileList) {
                    doZip(new File(srcFile, fileName), out, cache, basePathLen);
                }
            } else {
                String zipPath = srcFile.getAbsolutePath().substring(basePathLen);
                doZipDir(zipPath, out);
            }
        }
    }

    private static void doZipDir(String path, ZipOutputStream out) throws Throwable {
        try {
            // The trailing separator makes the zip entry a directory entry; ZipEntry.isDirectory
            // checks for a trailing '/', which is File.separator on Android.
            ZipEntry entry = new ZipEntry(path + File.separator);
            out.putNextEntry(entry);
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing in finally keeps the stream ready for the next entry, even after
            // putNextEntry fails.
            out.closeEntry();
        }
    }

    private static void doZipFile(File absFile, String zipPath, ZipOutputStream out, byte[] cache) throws Throwable {
        FileInputStream in = null;
        try {
            in = new FileInputStream(absFile);
            ZipEntry entry = new ZipEntry(zipPath);
            out.putNextEntry(entry);
            int len;
            while ((len = in.read(cache)) != -1) {
                out.write(cache, 0, len);
            }
        } catch (Throwable e) {
            // A read failure here is logged and rethrown so that zip reports failure.
            e.printStackTrace();
            throw e;
        } finally {
            FileUtils.closeQuietly(in);
            out.closeEntry();
        }
    }

    public static boolean zip(final String srcPath, final String zipPath) {
        return zip(new File(srcPath), new File(zipPath));
    }

    /**
     * The zip file is created or truncated before the walk starts. Entry-name lengths are measured
     * against srcFile's absolute path.
     */
    public static boolean zip(final File srcFile, final File zipFile) {
        ZipOutputStream out = null;
        try {
            byte[] cache = new byte[8192];
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            String srcPath = srcFile.getAbsolutePath();
            doZip(srcFile, out, cache, srcPath.length());
            // finish writes the zip central directory. Without it the archive would not list its
            // entries.
            out.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            FileUtils.closeQuietly(out);
            zipFile.delete();
            return false;
        }
        FileUtils.closeQuietly(out);

        return true;
    }
}
