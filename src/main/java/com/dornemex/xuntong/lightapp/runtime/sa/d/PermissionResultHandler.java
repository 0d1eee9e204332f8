/*
 * Base for permission result handling whose subclasses in this package supply the granted and
 * denied callbacks; the result hook here does nothing unless overridden.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class PermissionResultHandler {
    abstract void onPermissionsGranted(int requestCode, List<String> list);

    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
    }

    abstract void onPermissionsDenied(int requestCode, List<String> rationaleList);
}
