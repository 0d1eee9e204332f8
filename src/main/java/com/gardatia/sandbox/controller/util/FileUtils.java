package com.gardatia.sandbox.controller.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the sandbox. They report failure by their result (false or null) rather than by
 * exceptions.
 */
public final class FileUtils {

    private static final int BUFFER = 8192;

    private FileUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the directory and its parents; with rights, opens them to all users. */
    public static boolean mkdirs(File dir, boolean rights) {
        boolean ok = dir.isDirectory() || dir.mkdirs();
        if (ok && rights) {
            setRights(dir);
        }
        return ok;
    }

    /** Read and execute for everyone, write for the owner. */
    public static void setRights(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
        file.setWritable(true, true);
    }

    /** Read, write and execute for everyone. */
    public static void setAllFileRights(File file) {
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    public static byte[] readBytes(String path) {
        return path == null ? null : readBytes(new File(path));
    }

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static byte[] readFileData(File file) {
        return readBytes(file);
    }

    public static String readFile(String path) {
        return path == null ? null : readFile(new File(path));
    }

    public static String readFile(File file) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        return data != null && writeBytes(path, data, 0, data.length);
    }

    public static boolean writeBytes(File file, byte[] data) {
        return data != null && writeBytes(file, data, 0, data.length);
    }

    public static boolean writeBytes(String path, byte[] data, int offset, int length) {
        return writeBytes(new File(path), data, offset, length);
    }

    private static boolean writeBytes(File file, byte[] data, int offset, int length) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data, offset, length);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeToFile(File file, byte[] data) {
        return writeBytes(file, data);
    }

    public static boolean writeToFile(File file, String content) {
        return writeFile(file, content);
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(new File(path), content);
    }

    public static boolean writeFile(File file, String content) {
        try {
            return writeBytes(file, content == null ? new byte[0] : content.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(File src, File dst) {
        return copyFile(src, dst, false, false);
    }

    /**
     * Copies src to dst; with overwrite an existing dst is replaced, with keepTime dst gets src's
     * modification time.
     */
    public static boolean copyFile(File src, File dst, boolean overwrite, boolean keepTime) {
        if (src == null || !src.isFile()) {
            return false;
        }
        if (dst.exists() && !overwrite) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (keepTime) {
            dst.setLastModified(src.lastModified());
        }
        return true;
    }

    public static boolean copyFile(FileInputStream in, FileOutputStream out) {
        try {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the directory's tree into dst; with overwrite, existing files are replaced. */
    public static boolean copyDirectory(File src, File dst, boolean overwrite) {
        if (src == null || !src.isDirectory()) {
            return false;
        }
        if (!dst.isDirectory() && !dst.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File target = new File(dst, child.getName());
            boolean ok = child.isDirectory() ? copyDirectory(child, target, overwrite)
                    : copyFile(child, target, overwrite, true);
            if (!ok && (child.isDirectory() || overwrite || !target.exists())) {
                return false;
            }
        }
        return true;
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.isDirectory() ? deleteDirectory(file) : file.delete();
    }

    /** Deletes what the directory holds, keeping the directory. */
    public static boolean cleanDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return ok;
    }

    public static boolean deleteDirectory(File dir) {
        return cleanDirectory(dir) & dir.delete();
    }

    /** Deletes the file even where it cannot be written: it is first opened to its owner. */
    public static boolean deleteFileHard(File file) {
        if (!file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.setWritable(true, true);
        }
        file.setWritable(true, true);
        return file.delete();
    }

    /** Deletes the directory tree even where parts of it cannot be written. */
    public static boolean deleteDirectoryHard(File dir) {
        dir.setWritable(true, true);
        dir.setExecutable(true, true);
        File[] children = dir.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= child.isDirectory() ? deleteDirectoryHard(child) : deleteFileHard(child);
            }
        }
        return ok & deleteFileHard(dir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
