/*
 * Downloads an image from a URL sent by a JS request and copies it into the public DCIM/Camera
 * folder, then reports success or failure. execute validates the params and passes the URL to
 * downloadAndSave. That method checks the storage state, builds a cache file name with
 * imageChooser, and runs an AsyncTask. The background step downloads through Glide when the cached
 * file is missing, and onPostExecute, on the main thread, calls saveToGallery. Results go through
 * the inherited response field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CacheDirUtils;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SaveImageOperation extends BaseJsOperation {
    /**
     * Set in the constructor to a DefaultFileNameGenerator and used to turn the URL into the cache
     * file name.
     */
    public FileNameGenerator imageChooser;

    public SaveImageOperation(Activity activity, Object... extras) {
        super(activity, extras);
        imageChooser = new DefaultFileNameGenerator();
    }

    private void ensureParentDir(String fileUri) {
        // The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream that
        // follows fails with an IOException, which copyFile catches.
        new File(fileUri).getParentFile().mkdirs();
    }

    private void reportSaveFailed() {
        response.error(AppHelper.getString3(R.string.js_save_failed));
    }

    private void reportSaveSuccess() {
        response.success(null);

    }

    /**
     * Copies src to the path dstul in 1024-byte chunks and returns true only after a flush. It
     * returns false for a null src or any IOException. Both streams are closed in finally, the
     * writer first.
     */
    private boolean copyFile(String dstul, File src) {

        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
            if (src == null) {
                return false;
            }
            ensureParentDir(dstul);
            writer = new FileOutputStream(dstul);
            byte[] buffer = new byte[1024];
            int len;
            reader = new FileInputStream(src);
            while ((len = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }

        return false;
    }

    public String saveToGallery(Context context, File src) {
        // The target is the external storage root plus DCIM/Camera/ plus the source name plus
        // ".jpg", so a source file named abc becomes DCIM/Camera/abc.jpg.
        final String MEDIA_STORE_IMAGE_ROOT = "DCIM";
        final String album = "Camera";
        final String path = Environment.getExternalStorageDirectory() + File.separator + MEDIA_STORE_IMAGE_ROOT
                + File.separator + album + File.separator;

        String fileName = src.getName();
        fileName = fileName + ".jpg";
        File destFile = new File(path, fileName);
        // An existing target is returned as a success without copying or rescanning.
        if (destFile.exists()) {
            return destFile.getAbsolutePath();
        }

        if (!copyFile(destFile.getAbsolutePath(), src)) {
            // An empty string is the failure signal that onPostExecute checks.
            return "";
        }

        // Both a scanner broadcast and MediaScannerConnection.scanFile announce the new file. The
        // scan-completed callback does nothing.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = FileUriUtils.getFileUri(destFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
        MediaScannerConnection.scanFile(MelvenixApplication.getAppContext().getApplicationContext(), new String[]{destFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });

        return destFile.getAbsolutePath();
    }

    public void downloadAndSave(final String url) {
        File yzjCacheDir = CacheDirUtils.getCacheDir(activity);
        // This is null when CacheDirUtils returns no directory.
        final String dirPath = yzjCacheDir != null ? yzjCacheDir.getAbsolutePath() : null;
        String status = Environment.getExternalStorageState();
        // Fails early unless external storage is mounted, because both the cache and the gallery
        // target are read from or written to storage.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            reportSaveFailed();
            return;
        }
        if (url == null) {
            reportSaveFailed();
            return;
        }

        final String fileName = imageChooser.generate(url);

        // An empty generated name is reported as a failure before any task starts.
        if (TextUtils.isEmpty(fileName)) {
            reportSaveFailed();
            return;
        }

        new AsyncTask() {
            File file;
            String path;

            {
                // The instance initializer sets the expected cache file before the task runs, so a
                // file from an earlier download of the same URL is reused.
                path = dirPath + fileName;
                file = new File(path);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    if (file == null || !file.exists()) {
                        // get() blocks until Glide has the original-size file, which is why this
                        // runs in doInBackground. Glide returns its own cache file, so the gallery
                        // name then comes from that file, not from fileName. OutOfMemoryError and
                        // other exceptions leave file unchanged.
                        file = Glide.with(activity).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    }

                } catch (OutOfMemoryError e2) {
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

                String s = null;

                // Runs on the main thread, so the copy into the gallery happens there.
                if (file != null && file.exists()) {
                    s = saveToGallery(activity, file);
                }

                if (!TextUtils.isEmpty(s)) {
                    reportSaveSuccess();
                } else {
                    reportSaveFailed();
                }
                super.onPostExecute(o);
            }

        }.execute();

    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        // Uses the response field throughout, not the jsResponse parameter.
        response.setKeepCallback(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.error(AppHelper.getString3(R.string.js_bridge_2));
            return;
        }

        // optString returns an empty string for a missing url, so the empty check covers both a
        // missing and a blank value.
        String downloadUrl = params.optString("url");
        if (TextUtils.isEmpty(downloadUrl)) {
            response.error(AppHelper.getString3(R.string.js_bridge_2));
            return;
        }

        downloadAndSave(downloadUrl);
    }

}
