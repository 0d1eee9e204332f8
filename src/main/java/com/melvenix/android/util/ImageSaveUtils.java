/*
 * Saves bitmaps as PNG files, copies them into the camera album folder on external storage, and
 * asks the media scanner to index them. saveImageAsync checks storage and the cache directory on
 * the caller's thread. It then starts a new background thread that writes the bitmap into the
 * cache directory with saveBitmap, copies it with copyToCameraAlbum, and shows a success or
 * failure toast. scanMediaFile asks the scanner to index a path that already exists.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveUtils {
    /**
     * Creates every missing directory above the path; the path itself is not created.
     */
    private static void ensureParentDir(String path) {
        File f = new File(path);
        f.getParentFile().mkdirs();
    }

    /**
     * Returns the album path on success, or an empty string when copying fails. If a file of the
     * same name is already in DCIM/Camera, it is left untouched and its path is returned as
     * success, without a new scan.
     */
    private static String copyToCameraAlbum(Context context, File file, String saveName) {
        File destPathFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator,
                saveName);
        if (destPathFile.exists()) {
            return destPathFile.getAbsolutePath();
        }
        if (!copyFile(destPathFile.getAbsolutePath(), file)) {
            return "";
        }
        // Both the scan broadcast and MediaScannerConnection are used to register the new file;
        // the completion callback does nothing.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(UriUtils.getFileUri(destPathFile));
        context.sendBroadcast(intent);
        MediaScannerConnection.scanFile(context.getApplicationContext(), new
                        String[]{destPathFile.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return destPathFile.getAbsolutePath();
    }

    /**
     * 保存bitmap to sd卡中
     */
    public static File saveBitmap(Bitmap bm, String cacheImgDir, String picName) {
        File imgFile = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            // The whole PNG is encoded in memory first, so nothing is written if compression
            // throws.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 生成文件名的方式
            imgFile = new File(cacheImgDir, picName);
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdir();
            }

            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            // write the bytes in file
            fos = new FileOutputStream(imgFile);
            baos.writeTo(fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.flush();
                baos.close();
                // The bitmap is recycled on every path, including failure, so callers must not
                // draw it afterwards.
                if (bm != null) {
                    bm.recycle();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgFile;
    }

    /**
     * 保存图片到本地
     */
    public static void saveImageAsync(final Context context, final Bitmap bitmap, final String saveName) {
        // Fails fast with a toast when external storage is not mounted, since the album copy needs
        // it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.gallery_view_1));
            return;
        }
        final String picturesDir = com.galvonex.common.util.CacheDirUtils.getCacheDir(context).getAbsolutePath();
        if (TextUtils.isEmpty(picturesDir)) {
            ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.gallery_view_3));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // saveBitmap returns null on failure; copyFile then returns false, so
                // copyToCameraAlbum yields an empty path and the failure toast is shown.
                File file = saveBitmap(bitmap, picturesDir, saveName);
                String destFilePath = copyToCameraAlbum(context, file, saveName);
                if (!TextUtils.isEmpty(destFilePath)) {
                    ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.gallery_view_2));
                } else {
                    ToastUtils2.showShortToast(context, AppUtils.getString2(R.string.gallery_view_3));
                }
            }
        }).start();
    }

    /**
     * Uses the same scan steps as copyToCameraAlbum, but with application contexts, so it takes
     * only a path.
     */
    public static void scanMediaFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = UriUtils.getFileUri(new File(filePath));
        intent.setData(uri);
        EContactApplication.getInstance().sendBroadcast(intent);

        MediaScannerConnection.scanFile(MelvenixApplication.getAppContext().getApplicationContext(), new
                        String[]{filePath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Copies in 1024-byte chunks. Returns false for a null source or any IOException, after
     * closing both streams.
     */
    private static boolean copyFile(String to, File file) {
        if (file == null) return false;

        java.io.FileOutputStream out = null;
        java.io.FileInputStream in = null;
        try {
            ensureParentDir(to);
            out = new java.io.FileOutputStream(to);
            in = new java.io.FileInputStream(file);

            byte[] buffer = new byte[1024];
            int numBytesRead;

            while ((numBytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numBytesRead);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        return true;
    }
}
