package cn.norvavio.moffice.demo.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.util.SchemeOutUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Office engine helpers: whether the enterprise office app is installed, which files it opens,
 * which files may be opened at all, and the offer to download the app from the configured address.
 */
public class Util {

    /** The extensions the office app opens (as ActivityIntentTools.IsWPSFile lists them). */
    private static final List<String> OFFICE_EXTENSIONS = Arrays.asList(
            "doc", "docx", "wps", "dot", "wpt", "xls", "xlsx", "et", "ppt", "pptx", "dps", "txt", "pdf");

    public static boolean isInstallEnterpriseWps() {
        try {
            MelvenixApplication.getContext().getPackageManager().getPackageInfo(SchemeOutUtil.WPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the office app opens the file (by its extension). */
    public static boolean IsWPSFile(File file) {
        return file != null && OFFICE_EXTENSIONS.contains(extensionOf(file.getName()));
    }

    /**
     * Whether the file's extension is in the configured list of extensions that may be downloaded
     * (separated by commas, semicolons, bars or spaces; a leading dot is allowed).
     */
    public static boolean IsSupportFile(String fileName) {
        String allowed = ShellContextParamsModule.getInstance().getAppAllowedDownloadFileExt();
        String ext = extensionOf(fileName);
        if (TextUtils.isEmpty(allowed) || TextUtils.isEmpty(ext)) {
            return false;
        }
        for (String item : allowed.split("[,;| ]+")) {
            if (ext.equals(item.trim().replaceFirst("^\\.", "").toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public static void downloadWps(Activity activity) {
        downloadWps(activity, null);
    }

    /**
     * Offers to download the office app from the configured address (opened in the browser);
     * cancelling tells the callback.
     */
    public static void downloadWps(final Activity activity, final DownloadAttachmentActivity.DialogCancel cancel) {
        final String url = ShellSPConfigModule.getInstance().getWpsApkUrl();
        new AlertDialog.Builder(activity)
                .setMessage("您打开的文件需要WPS专业版，是否下载？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancel != null) {
                            cancel.cancel();
                        }
                    }
                })
                .show();
    }

    private static String extensionOf(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
