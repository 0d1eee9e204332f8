package com.melvenix.android.util;

import android.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The attachment, image and voice folders of {@link LocalFileUtils} under their older names, and
 * file helpers of the status and video screens.
 */
public class FileUtils {

    public static final String ATTACHMENT_PATH = LocalFileUtils.getAttachmentPath();
    public static final String IMAGE_PATH = LocalFileUtils.imagesPath;
    public static final String SDCARD_VOICE_STORE_DIR = LocalFileUtils.voicesPath;

    public static boolean isAttachmentFileExist(String fileName) {
        return new File(ATTACHMENT_PATH, fileName).exists();
    }

    public static boolean deleteGeneratedFile(String path) {
        return LocalFileUtils.deleteFileSafely(path);
    }

    public static String getMD5Hash(String text) {
        return LocalFileUtils.getMd5Token(text == null ? "" : text);
    }

    /** The size of the file as text, e.g. "1.5 MB". */
    public static String getFileSize(String path) {
        return LocalFileUtils.formatFileSize(LocalFileUtils.getFileSize(path));
    }

    /** The whole file; an empty array when it can't be read. */
    public static byte[] readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The video's length as "mm:ss", from the prepared player or else from the file. */
    public static String getVideoFileTime(MediaPlayer player, String path) {
        return LocalFileUtils.getAudioDurationText(player, path);
    }

    private FileUtils() {
    }
}
