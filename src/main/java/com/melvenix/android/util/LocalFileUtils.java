package com.melvenix.android.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;

import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.aldemex.syvato.vvFile.KdDocInfos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.StoragePaths;

/**
 * The app's local folders (under the storage root) and the file operations done on them.
 * Every folder path ends with a separator.
 */
public class LocalFileUtils {

    public static String localFilePath;
    public static String voicesPath;
    public static String videosPath;
    public static String imagesPath;
    public static String IMAGE_DIR;
    public static String IMAGES_PATH;
    public static String IMAGE_SAVE_URI;
    public static String LOCAL_FILE_DIR;
    private static String attachmentPath;
    private static String downloadPath;

    static {
        refreshStoragePaths();
    }

    /** Recomputes the folders from the current storage root, creating those that are missing. */
    public static void refreshStoragePaths() {
        String root = StoragePaths.rootDir;
        localFilePath = mkdirs(root + "localfile" + File.separator);
        voicesPath = mkdirs(root + "voices" + File.separator);
        videosPath = mkdirs(root + "videos" + File.separator);
        imagesPath = mkdirs(root + "images" + File.separator);
        IMAGE_DIR = mkdirs(root + "image" + File.separator);
        IMAGES_PATH = imagesPath;
        IMAGE_SAVE_URI = mkdirs(root + "imagesave" + File.separator);
        LOCAL_FILE_DIR = localFilePath;
        attachmentPath = mkdirs(root + "attachment" + File.separator);
        downloadPath = mkdirs(root + "downfile" + File.separator);
    }

    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getLocalFilePath() {
        return localFilePath;
    }

    public static String getAttachmentPath() {
        return attachmentPath;
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** The extension of a file name or URL without the dot, "" when it has none. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** The MD5 of the text as 32 lower-case hex digits. */
    public static String getMd5Token(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** True when the file exists and its MD5 is the given one (case ignored). */
    public static boolean isFileMd5Equal(File file, String md5) {
        if (file == null || !file.isFile() || md5 == null) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return md5.equalsIgnoreCase(toHex(md.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Copies the file; an existing target is replaced only when overwrite is set. */
    public static boolean copyFile(String sourcePath, String targetPath, boolean overwrite) {
        File target = new File(targetPath);
        if (target.exists() && !overwrite) {
            return false;
        }
        return copyFile(new File(sourcePath), target);
    }

    public static boolean copyFileWithOverwrite(String sourcePath, String targetPath, boolean overwrite) {
        return copyFile(sourcePath, targetPath, overwrite);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deletes the file at the path if it is one; never throws. */
    public static boolean deleteFileSafely(String path) {
        try {
            return path != null && new File(path).delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteRegularFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The length of the media file in milliseconds, as text; "0" when it can't be read. */
    public static String getVideoDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getVideoDurationText(String path) {
        long ms;
        try {
            ms = Long.parseLong(getVideoDurationMs(path));
        } catch (NumberFormatException e) {
            ms = 0;
        }
        return formatDuration(Math.round(ms / 1000.0));
    }

    /** The prepared player's duration as "mm:ss"; the file's when the player has none. */
    public static String getAudioDurationText(MediaPlayer player, String path) {
        int ms = player != null ? player.getDuration() : -1;
        return ms > 0 ? formatDuration(ms / 1000) : getVideoDurationText(path);
    }

    /** 0 gives "0 B", then KB, MB and GB with up to two decimals. */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + " MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    private static long dirsSize(String... paths) {
        long size = 0;
        for (String path : paths) {
            if (path != null) {
                size += dirSize(new File(path));
            }
        }
        return size;
    }

    public static String getDirsSizeText(String path1, String path2, String path3, String path4) {
        return formatFileSize(dirsSize(path1, path2, path3, path4));
    }

    public static String getFourDirsSizeText(String path1, String path2, String path3, String path4) {
        return formatFileSize(dirsSize(path1, path2, path3, path4));
    }

    /** The free bytes of external storage (or of internal storage when there is none). */
    public static long getAvailableStorageSize() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearDir(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Empties the cache folders (images, voices, videos, attachments, local files, messages);
     * 0 on success, -1 when something failed.
     */
    public static int clearAllCaches() {
        try {
            String[] dirs = {imagesPath, IMAGE_DIR, voicesPath, videosPath, attachmentPath, localFilePath,
                    StoragePaths.msgDir, StoragePaths.headersDir};
            for (String dir : dirs) {
                if (dir != null) {
                    clearDir(new File(dir));
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The files under the folder (and its sub-folders) whose names contain the key. */
    public static List<KdDirOrFile> searchLocalFiles(String dirPath, String key) {
        List<KdDirOrFile> result = new ArrayList<KdDirOrFile>();
        if (dirPath == null) {
            return result;
        }
        collect(new File(dirPath), key == null ? "" : key.toLowerCase(Locale.getDefault()), result);
        return result;
    }

    private static void collect(File dir, String key, List<KdDirOrFile> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, key, result);
            } else if (child.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                KdDocInfos info = new KdDocInfos();
                info.fileName = child.getName();
                info.fileExt = getFileExtension(child.getName());
                info.length = child.length();
                info.uploadDate = format.format(new Date(child.lastModified()));
                info.time = String.valueOf(child.lastModified());
                info.fileID = child.getAbsolutePath();
                info.isLocalFile = true;
                result.add(new KdDirOrFile(null, info));
            }
        }
    }

    private LocalFileUtils() {
    }
}
