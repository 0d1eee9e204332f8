package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;

/**
 * The web revision as the Ex callers name it: the same save, with its arguments in their order.
 */
public class iAppRevision_iWebRevisionEx extends iAppRevision_iWebRevision {
    public static boolean isSignatureOrderASC = false;

    public boolean saveRevision(String iWebPath, String recordId, String userName, String fieldName, Bitmap bitmap,
            String reserved, String density) {
        return saveRevision(recordId, iWebPath, bitmap, fieldName, userName, null, false);
    }
}
