/*
 * Checks whether a package is present on the device and, if it is, opens the system uninstall
 * screen for it. uninstallPackage calls isPackageInstalled first, so the delete intent goes out
 * only for a package the package manager can resolve, and it returns false otherwise.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUninstaller {
    public static String portalPackage = "com.gardatia.portal";

    /**
     * 检测一个安装包是否存在
     */
    public static boolean isPackageInstalled(Activity act, final String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        try {
            // The returned info is discarded; the package counts as present exactly when this
            // lookup does not throw NameNotFoundException.
            act.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean uninstallPackage(Activity act, final String packageName) {
        if (isPackageInstalled(act, packageName)) {
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
            uninstallIntent.setData(packageUri);
            act.startActivity(uninstallIntent);
            return true;
        } else {
            return false;
        }
    }
}
