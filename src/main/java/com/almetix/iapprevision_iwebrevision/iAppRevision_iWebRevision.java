package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The web revision: saves a signature image for a record's field on the revision server.
 */
public class iAppRevision_iWebRevision extends iAppRevision {

    /**
     * Saves the signature bitmap (as PNG) for the field of the record under the user's name; true when
     * the server accepts it. A null bitmap fails with ERROR_CODE_BITMAP_NULL.
     */
    public boolean saveRevision(String recordId, String iWebPath, Bitmap bitmap, String fieldName, String userName,
            Object extra, boolean append) {
        if (bitmap == null) {
            ERROR_CODE = ERROR_CODE_BITMAP_NULL;
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        RevisionConfig.docId = recordId;
        RevisionConfig.userName = userName;
        RevisionConfig.reservedText = fieldName;
        RevisionConfig.fileBytes = out.toByteArray();
        RequestExecutor executor = new RequestExecutor();
        String reply;
        try {
            reply = executor.request(executor, "SAVESIGNATURE");
        } catch (Exception e) {
            reply = "saveRevision error:" + e.toString();
        }
        isSaved = isSuccessAndSetErrorCode(reply);
        return isSaved;
    }
}
