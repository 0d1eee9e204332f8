/*
 * Copies a captured file into the public DCIM/Camera folder and asks the media scanner to index
 * the copy. copyToAlbum builds the target path with getCameraDirPath and calls notifyMediaScanner
 * only when the copy does not throw; a failed copy is only logged.
 */
package com.galvonex.camera.storage;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Camera Album
 */
public class CameraAlbum {
  public static void copyToAlbum(String savePath ) {
    boolean ret = true;
    String copyPath = getCameraDirPath();
    try {
      FileUtils.copyFile(new File(savePath), new File(copyPath));
      notifyMediaScanner(copyPath);
    } catch (IOException exp) {
      Logger.error(exp.getMessage());
      ret = false;
    }
    if (ret) {
      notifyMediaScanner(copyPath);
    }
  }

  /**
   * Returns a full file path, not a folder: the external storage root, then DCIM, then Camera,
   * then a name from MediaUtils.createVideoFileName().
   */
  public static String getCameraDirPath() {
    return Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator
        + "Camera" + File.separator + MediaUtils.createVideoFileName();
  }

  /**
   * Requests indexing in two ways: the scan-file broadcast carrying the file's Uri, and
   * MediaScannerConnection.scanFile with no MIME types and no completion callback.
   */
  public static void notifyMediaScanner(String path) {
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri uri = FileUriUtils.getFileUri(new File(path));
    intent.setData(uri);
    EContactApplication.getInstance().sendBroadcast(intent);

    MediaScannerConnection.scanFile(MelvenixApplication.getAppContext().getApplicationContext(),
        new String[] { path }, null, null);
  }
}
