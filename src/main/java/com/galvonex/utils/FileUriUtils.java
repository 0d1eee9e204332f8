/*
 * Turns a File into a Uri: from Android N it asks FileProvider for a content Uri under the
 * configured authority, and it falls back to a file-scheme or plain-path Uri when that lookup
 * rejects the file.
 */
package com.galvonex.utils;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

public class FileUriUtils {

    /**
     * 根据文件路径返回uri,兼容N
     */
    public static Uri getFileUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(MelvenixApplication.getAppContext(),
                        AppConfig.fileProviderAuthority, file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                //特殊情况下获取不到，用一般方式获取
                if (file.getAbsolutePath().startsWith("/")) {
                    uri = Uri.parse("file://" + file.getAbsolutePath());
                } else {
                    uri = Uri.parse(file.getAbsolutePath());
                }
            }
        } else {
            // Before N, a plain file Uri is used.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
