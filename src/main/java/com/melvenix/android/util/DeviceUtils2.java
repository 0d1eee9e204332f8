/*
 * Reports device details. The supported CPU ABIs come back as a bracketed string. The ROM family
 * is found by reading system properties through a getprop child process, and brand checks compare
 * Build.MANUFACTURER.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.logsdk.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceUtils2 {

    public static String getSupportedAbis() {
        Context context = MelvenixApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        ArrayList<String> abiList = new ArrayList<String>();
        try {
            if (packageManager != null) {
                ApplicationInfo info = null;
                // The package lookup only gates the ABI read; a NameNotFoundException is logged
                // and the result becomes "NULL".
                info = packageManager.getApplicationInfo(
                        context.getPackageName(), 0);
                if (info != null) {
                    // Lollipop and later expose the full SUPPORTED_ABIS list; older releases give
                    // at most two ABIs, and empty or "unknown" entries are skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String[] abis = Build.SUPPORTED_ABIS;
                        if (null != abis && abis.length > 0) {
                            abiList.addAll(Arrays.asList(abis));
                        }
                    } else {
                        String abi = Build.CPU_ABI;
                        String abi2 = Build.CPU_ABI2;
                        if (!TextUtils.isEmpty(abi) && !"UNKNOWN".equalsIgnoreCase(abi)) {
                            abiList.add(abi);
                        }
                        if (!TextUtils.isEmpty(abi2) && !"UNKNOWN".equalsIgnoreCase(abi2)) {
                            abiList.add(abi2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // Example: arm64-v8a and armeabi-v7a give "[arm64-v8a,armeabi-v7a]", a single x86 gives
        // "[x86]", and no ABIs give the literal "NULL".
        if (abiList.size() <= 0)
            return "NULL";
        else {
            StringBuilder sb = new StringBuilder();
            int len = abiList.size();
            for (int i = 0; i < len; i++) {
                if (0 == i)
                    sb.append("[");
                sb.append(abiList.get(i));
                sb.append(i == (len - 1) ? "]" : ",");
            }
            return sb.toString();
        }
    }

    //各种手机自定义系统
    public static String getRomName() {
        // The first match wins in this order: MIUI property, OPPO ROM property, then EMUI and
        // Flyme markers. Otherwise the upper-cased manufacturer is returned. Return values differ
        // in case, so the isX checks compare ignoring case.
        String romName = Build.MANUFACTURER.toUpperCase();
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        if (!TextFormatUtil.isEmpty(miuiVersionName)) {
            romName = "miui";
        } else {
            String opporomVersionCode = getSystemProperty("ro.build.version.opporom");
            if (!TextFormatUtil.isEmpty(opporomVersionCode)) {
                romName = "coloros";
            } else {
                String buildDisplayId = getSystemProperty("ro.build.display.id");
                // getSystemProperty yields null when the process writes no line, so null is
                // normalised before contains.
                if (buildDisplayId == null) buildDisplayId = "";
                if (buildDisplayId.contains("EMUI") || !TextFormatUtil.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                    romName = "EMUI";
                } else if (buildDisplayId.contains("Flyme")) {
                    romName = "Flyme";
                }
            }
        }
        return romName;
    }

    public static String getSystemProperty(String property) {
        String result = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs getprop as a child process and keeps only the first output line; on
            // IOException, "" is returned.
            process = Runtime.getRuntime().exec("getprop " + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Destroying the process in finally ends the child even when reading failed.
            if (process != null) process.destroy();
        }
        return result;
    }

    public static boolean isZte() {
        return "zte".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        // isEmui, isFlyme, isMiui and isFlymeMx call getRomName each time, so each call starts one
        // or more getprop processes.
        return "EMUI".equalsIgnoreCase(getRomName());
    }

    public static boolean isFlyme() {
        return "Flyme".equalsIgnoreCase(getRomName());
    }

    public static boolean isMiui() {
        return "miui".equalsIgnoreCase(getRomName());
    }

    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlymeMx() {
        // Matches device names containing "mx" in all lower or all upper case only.
        return isFlyme() && (Build.DEVICE.contains("mx") || Build.DEVICE.contains("MX"));
    }

    public static boolean isNubia() {
        return "nubia".equalsIgnoreCase(Build.MANUFACTURER);
    }


}
