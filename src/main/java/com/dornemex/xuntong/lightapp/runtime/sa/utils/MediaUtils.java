/*
 * Asks the system media scanner to index a file so media providers can list it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.galvonex.utils.FileUriUtils;

import java.io.File;

public class MediaUtils {

    /**
     * From KitKat on, it scans the path with MediaScannerConnection, letting the scanner infer the
     * type. When the scan completes it also broadcasts MEDIA_SCANNER_SCAN_FILE with the Uri the
     * scanner returned. Earlier versions broadcast MEDIA_MOUNTED with a file Uri of the path
     * instead.
     */
    public static void scanMediaFile(final Context context, final String path)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = { path };

            // null lets the scanner infer the MIME type from the file extension.
            String[] mimeTypes = null;
            MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
            });
        }
        else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", FileUriUtils.getFileUri(new File(path))));
        }
    }


}
