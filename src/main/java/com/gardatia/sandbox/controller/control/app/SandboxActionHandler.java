/*
 * Runs file, app-data and key-file actions that another app requests through Bundles, after three
 * checks on the calling package. handleAction runs the checks in a fixed order:
 * AppEnv.checkPackage on the uid and package pair, then membership in ALLOWED_PACKAGES, then the
 * SHA1 of the package's first signing certificate against ALLOWED_SIGNATURES. Only after all three
 * pass does it read "bundle_key_action" and route to one private helper. Each helper returns -100
 * when a required input string is empty or anything throws; otherwise it writes a boolean under
 * "bundle_key_result" and returns 0. The class holds no mutable state, and the sandbox work itself
 * is done by SandboxFileOps, NativeCall, FileUtils and SandboxManager.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.ntv.NativeCall;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

public class SandboxActionHandler {

    // SHA1 fingerprints (upper-case hex) of the certificates allowed to call in
    private static final String ALLOWED_SIGNATURES[] = {
            "6459CE12C3CA523052113252E20D938DBF1FF024",
            "7D5D6015614DC1FB69287BFC15A7F33F86B68E29",
            "461B561801981659A8F2FCA474828EC39C094757",
            "D33E324933C42BA9C37676CC65C13012B012A008",
            "41791C9B8FAF15E1ACD5AAF59210FD42467D8277"
    };

    /**
     * Matched against pkg_name by exact, case-sensitive equality in checkPackage.
     */
    private static final String ALLOWED_PACKAGES[] = {
            "com.gardatia.remotecontrol.remoteclient",
            "com.gardatia.cloudphone",
            "com.gardatia.ztools"
    };

    /**
     * Negative returns mean the request was refused or failed. The value 0 means the action ran,
     * and its own outcome is then in output under "bundle_key_result".
     */
    public static int handleAction(Context context, int caller_uid, String pkg_name, Bundle input, Bundle output) {

        try {

            // The checks run cheapest first, and each returns at once, so a package failing an
            // earlier check never has its signature read.
            if (!AppEnv.checkPackage(caller_uid, pkg_name)) {
                // -21 comes from AppEnv.checkPackage. -22 means the package is not on the list,
                // and -23 means the signature does not match.
                return -21;
            }

            //check pkg
            if (!checkPackage(pkg_name)) {

                return -22;
            }

            //check signature
            if (!checkSignature(context, pkg_name)) {

                return -23;
            }

            // A missing key and an empty value both become "" here and are rejected together just
            // below.
            String action = input.getString("bundle_key_action", "");
            if (TextUtils.isEmpty(action)) {

                return -100;
            }

            // An unknown action matches no branch and falls through to the shared -100 at the end.
            if ("action_restore_key_file".equals(action)) {

                return restoreKeyFile(input, output);

            } else if ("action_clear_app_data".equals(action)) {

                return clearAppData(input, output);

            } else if ("action_get_vsa_applist".equals(action)) {

                return getVsaAppList(output);

            } else if ("action_del_file".equals(action)) {

                return deleteFile(input, output);

            } else if ("action_copy_file".equals(action)) {

                return copyFile(input, output);

            } else if ("action_backup_app_data".equals(action)) {

                return backupAppData(input, output);

            } else if ("action_restore_app_data".equals(action)) {

                return restoreAppData(input, output);

            } else if ("action_backup_key_file".equals(action)) {

                return backupKeyFile(input, output);

            } else if ("action_quit_app".equals(action)) {

                return quitApp(input, output);

            } else if ("action_get_vsa_appinfo".equals(action)) {

                return getAppInfo(input, output);

            }

        } catch (Throwable tr) {

            // Errors are only printed. The caller gets the same -100 as for a bad action, so the
            // two cannot be told apart.
            tr.printStackTrace();

        }

        return -100;

    }

    private static int getVsaAppList(Bundle output) {

        try {

            // The returned list comes from AppControl, matched against the app configs held by the
            // SandboxManager singleton.
            ArrayList<String> vsalist = AppControl.getSandboxablePackagesMatching(SandboxManager.instance().getConfigManager().getAppConfigs());
            output.putStringArrayList("bundle_key_vsa_list", vsalist);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int deleteFile(Bundle input, Bundle output) {

        try {

            String pkg = input.getString("bundle_key_pkg_name", "");
            String target = input.getString("bundle_key_src_file_path", "");

            // Both the package and the path are required. An empty one gives -100 before any file
            // operation is tried.
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(target)) {

                return -100;
            }

            boolean result = SandboxFileOps.deleteFile(pkg, target);
            // A false result still returns 0, because the code only reports that the operation was
            // attempted.
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static boolean checkSignature(Context context, String pkg) {

        String sig_sha1 = getSignatureSha1(context, pkg);

        boolean result = false;
        // The loop stops at the first match. An empty fingerprint from getSignatureSha1 equals
        // none of the listed 40-character entries, so the check fails.
        for (String SIG : ALLOWED_SIGNATURES) {

            if (TextUtils.equals(SIG, sig_sha1)) {

                result = true;
                break;

            }

        }

        return result;

    }

    private static boolean checkPackage(String pkg) {

        boolean result = false;
        for (String PKG : ALLOWED_PACKAGES) {

            if (TextUtils.equals(PKG, pkg)) {

                result = true;
                break;

            }

        }

        return result;

    }

    private static int copyFile(Bundle input, Bundle output) {

        try {

            // copyFile needs all three strings non-empty. The paths are passed to SandboxFileOps
            // exactly as received.
            String pkg = input.getString("bundle_key_pkg_name", "");
            String from = input.getString("bundle_key_src_file_path", "");
            String to = input.getString("bundle_key_dest_file_path", "");

            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {

                return -100;

            }

            boolean result = SandboxFileOps.copyFile(pkg, from, to);
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static String getSignatureSha1(Context ctx, String pkgname) {

        try {

            // Only signatures[0] is hashed. Any further certificates in the array are ignored.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // The encoded certificate bytes are hashed, and the digest is 20 bytes, so the result
            // is 40 hex characters.
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            byte[] digestBytes = messageDigest.digest();
            StringBuilder hexString = new StringBuilder(2 * digestBytes.length);

            for (int i = 0; i < digestBytes.length; ++i) {

                // Masking with 0xFF turns a signed byte into the range 0 to 255. For example, byte
                // -1 becomes 255 and is written as "ff".
                String str = Integer.toString(digestBytes[i] & 0xFF, 16);
                // Integer.toString drops leading zeros, so byte 10 gives "a". It is padded to "0a"
                // to keep every byte at two characters.
                if (str.length() == 1) {

                    str = "0" + str;

                }

                hexString.append(str);

            }

            // Upper case matches the form of the entries in ALLOWED_SIGNATURES. TextUtils.equals
            // compares case-sensitively.
            return hexString.toString().toUpperCase();

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        // Any failure, such as the package not being found, gives an empty string instead of an
        // exception.
        return "";

    }

    private static int backupAppData(Bundle input, Bundle output) {

        try {

            String pkg = input.getString("bundle_key_pkg_name", "");
            String dest = input.getString("bundle_key_dest_file_path", "");

            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(dest)) {

                return -100;

            }

            boolean result = SandboxFileOps.backupData(pkg, dest);
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int restoreAppData(Bundle input, Bundle output) {

        try {

            String pkg = input.getString("bundle_key_pkg_name", "");
            // The source archive path is read from the key "bundle_key_dest_file_path", the same
            // key that backupAppData uses for its destination.
            String src = input.getString("bundle_key_dest_file_path", "");

            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(src)) {

                return -100;

            }

            boolean result = SandboxFileOps.restoreData(pkg, src);
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int backupKeyFile(Bundle input, Bundle output) {

        try {

            // The copy's destination path comes in under "bundle_key_dest_file_path".
            final String src = input.getString("bundle_key_dest_file_path", "");
            if (TextUtils.isEmpty(src)) {

                return -100;

            }

            boolean result = false;
            // The key path from the storage manager is passed to NativeCall.y. Copying is
            // attempted only if it returns a non-empty string, which is used as the source file.
            final String backup = NativeCall.y(SandboxManager.instance().getStorageManager().getKeyPath());
            if (!TextUtils.isEmpty(backup)) {

                try {

                    // A failed copy is caught here, so the outer method still returns 0 and
                    // reports false.
                    FileUtils.copyFile(new File(backup), new File(src));
                    result = true;

                } catch (Throwable tr) {

                    tr.printStackTrace();

                }

            }

            output.putBoolean("bundle_key_result", result);
            return 0;


        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int restoreKeyFile(Bundle input, Bundle output) {

        try {

            final String key = input.getString("bundle_key_dest_file_path", "");
            if (TextUtils.isEmpty(key)) {

                return -100;

            }

            // Success requires NativeCall.z to return exactly 0. Any other value gives false.
            boolean result = NativeCall.z(SandboxManager.instance().getStorageManager().getKeyPath(), key) == 0;
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int clearAppData(Bundle input, Bundle output) {

        try {

            final String pkg = input.getString("bundle_key_pkg_name", "");
            if (TextUtils.isEmpty(pkg)) {

                return -100;

            }

            // The second argument is passed as true. Its meaning lies in SandboxFileOps.eraseApp.
            boolean result = SandboxFileOps.eraseApp(pkg, true);
            output.putBoolean("bundle_key_result", result);
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int quitApp(Bundle input, Bundle output) {

        try {

            final String pkg = input.getString("bundle_key_pkg_name", "");
            if (TextUtils.isEmpty(pkg)) {

                return -100;

            }

            // The result reported is whatever SandboxFileOps.isAppInSandbox returns for the
            // package.
            output.putBoolean("bundle_key_result", SandboxFileOps.isAppInSandbox(pkg));
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        return -100;

    }

    private static int getAppInfo(Bundle input, Bundle output) {

        try {

            final String pkg = input.getString("bundle_key_pkg_name", "");
            if (TextUtils.isEmpty(pkg)) {

                return -100;

            }

            // The result reported is whatever SandboxFileOps.hasAppInfo returns for the package.
            output.putBoolean("bundle_key_result", SandboxFileOps.hasAppInfo(pkg));
            return 0;

        } catch (Throwable tr) {

            tr.printStackTrace();

        }

        // This is reached only when a call inside the try throws.
        return -100;

    }

}
