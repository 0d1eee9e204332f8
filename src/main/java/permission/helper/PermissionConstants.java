package permission.helper;

import android.Manifest;

/** Permission sets asked for together. */
public final class PermissionConstants {
    /** Reading and writing shared storage (pictures, downloads). */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionConstants() {
    }
}
