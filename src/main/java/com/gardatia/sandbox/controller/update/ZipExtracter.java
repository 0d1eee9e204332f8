package com.gardatia.sandbox.controller.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a directory; an observer picks the entries and their names, and hears
 * each file written and each failure.
 */
public final class ZipExtracter {

    /** Chooses and follows the extraction. */
    public interface IZipExtracter {
        /** The path (relative to the target directory) to write the entry to; null skips it. */
        String onExtractStart(String entryName);

        void onExtractEnd(String entryName, File file, long modifiedTime);

        void onError(int code, Throwable error);
    }

    private ZipExtracter() {
    }

    /** 0 when every chosen entry was written, -1 when the zip cannot be read, -2 when an entry fails. */
    public static int extract(String zipPath, String targetDir, IZipExtracter observer) {
        ZipFile zip;
        try {
            zip = new ZipFile(zipPath);
        } catch (IOException e) {
            observer.onError(-1, e);
            return -1;
        }
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[16 * 1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = observer.onExtractStart(entry.getName());
                if (name == null) {
                    continue;
                }
                File out = new File(targetDir, name);
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
                if (entry.getTime() > 0) {
                    out.setLastModified(entry.getTime());
                }
                observer.onExtractEnd(entry.getName(), out, entry.getTime());
            }
            return 0;
        } catch (IOException e) {
            observer.onError(-2, e);
            return -2;
        } finally {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }
}
