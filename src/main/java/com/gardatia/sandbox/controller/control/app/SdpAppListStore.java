/*
 * Keeps a set of package names in the file sdp.list as one comma-terminated string such as "a,b,".
 * getAppList splits that string into a list; setAppSdpPerm adds or removes one name, then rewrites
 * the file or deletes it once nothing remains.
 */
package com.gardatia.sandbox.controller.control.app;

import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取SDP应用列表功能
 */
public class SdpAppListStore {

    public static ArrayList<String> getAppList() {
        ArrayList<String> result = new ArrayList<>();
        File file = getAppListFile();
        if (!file.exists()) {
            return result;
        }
        String content = FileUtils.readFile(file);
        if (content == null) {
            return result;
        }
        // String.split drops trailing empty strings, so "a,b," yields two names, and content of
        // only commas yields an empty array.
        String[] pkgList = content.split(",");
        if (pkgList.length == 0) {
            return result;
        }
        Collections.addAll(result, pkgList);
        UUSandboxLog.d("SdpAppListManager", "getAppList: " + result);
        return result;
    }

    public static void setAppSdpPerm(String pkgName, boolean grant) {
        File file = getAppListFile();
        String content = FileUtils.readFile(file);
        if (content == null) {
            content = "";
        }
        String newContent;
        if (grant) {
            // The leading comma lets each stored name be matched as ",name,", so "a" is not found
            // inside "ba,".
            if (("," + content).contains("," + pkgName + ",")) {
                return;
            }
            newContent = content + pkgName + ",";
        } else {
            // With content "a,b," and pkgName "a", ",a,b," becomes ",b," and substring(1) leaves
            // "b,".
            newContent = ("," + content).replace("," + pkgName + ",", ",").substring(1);
        }
        UUSandboxLog.d("SdpAppListManager", "onAppSdpPermChange: " + pkgName + ", " + newContent);
        if (TextUtils.isEmpty(newContent)) {
            FileUtils.delete(file);
        } else {
            FileUtils.writeFile(file, newContent);
        }
    }

    private static File getAppListFile() {
        return new File(AppEnv.getUUFilesDir(), "sdp.list");
    }
}
