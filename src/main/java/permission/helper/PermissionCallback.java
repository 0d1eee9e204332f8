/*
 * Receives one permission request's outcome, keyed by its request code.
 */
package permission.helper;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
