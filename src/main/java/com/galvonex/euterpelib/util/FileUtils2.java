/*
 * File helpers that build and check paths from a directory plus a name: createFile prepares the
 * directory and then reuses or creates the file, while the lookups return null or false when
 * nothing is there.
 */
package com.galvonex.euterpelib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils2 {

    /**
     * Returns true if the directory already exists or mkdirs made it; an existing plain file at
     * the path also counts as present here.
     */
    private static boolean ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判读指定的文件是否存在，且不为空文件
     */
    public static boolean fileExists(String path, String name) {
        File file = FileUtils2.findFile(path, name);
        return file != null && file.exists() && file.length() > 0;
    }

    private static boolean prepareDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File file = new File(dirPath);

        // 确保文件夹存在
        if (!ensureDir(file)) {
            return false;
        }

        // 文件夹是文件的话，先删除它
        if (!file.isDirectory() && !file.delete()) {
            return false;
        }
        if (!ensureDir(file)) {
            return false;
        }
        return true;
    }

    public static void deleteFile(String path, String name) {
        File file = FileUtils2.findFile(path, name);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /*
    * 把音频文件字节数转换为音频播放时间
    * */
    public static String getAudioDuration(String  path) {
        File file=new File(path);
        if(!file.exists())
            return "0.0";

        long fileSize = file.length();
        //256000 代表比特率
        float duration = fileSize * 8 / 256000F * 10;
        // The duration is bytes times 8, over 256000, times 10; for example 32000 bytes gives
        // 10.0, and 1600 bytes gives 0.5, which this pattern prints as .5 since it asks for no
        // integer digit.
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        return decimalFormat.format(duration);
    }

    /**
     * 如果要创建的文件存在，则返回文件，不删除已有的文件。
     * 如果文件不存在，则创建新的文件并返回
     */
    public static File createFile(String fileDir, String fileName) {
        if (!prepareDir(fileDir)) {
            return null;
        }

        File newFile = new File(fileDir, fileName);
        if (newFile.exists()) {
            return newFile;
        }

        // 尝试创建文件
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return newFile;
    }

    public static File getExistingFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    public static File findFile(String path, String name) {
        File file = new File(path, name);
        if (!file.exists()) { // 文件不存在
            return null;
        }

        return file;
    }
}
