// Stand-in for the packer-ng channel helper (com.mcxiaoke.packer.helper): reads the market (channel)
// name that packing wrote into the installed APK, as the APK file's zip comment; an APK packed with
// no market (or not found) gives null.
package com.mcxiaoke.packer.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public class PackerNg {

    public static String getMarket(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
