/*
 * Locates, reads and writes the encrypted eas.cfg file through EncryptedConfigFile, with keys
 * produced by ZNativeCall.runTransform. A package's own file lives at <cache dir for
 * package>/config/eas.cfg, and the sandbox default lives at <sandbox dir>/config/gardatia/eas.cfg.
 */
package com.ixvitro.engine.app.sdk.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ConfigFile {

    private static File buildConfigFile(String pkgName, boolean sandbox) {
        StringBuilder sb = new StringBuilder();
        String eas;

        if (sandbox) {
            sb.append(AppEnv2.getSandboxDir());
            sb.append(File.separatorChar);
            sb.append("config");
            sb.append(File.separatorChar);
            sb.append("gardatia");
        } else {
            sb.append(AppEnv2.getCacheDirFor(pkgName));
            sb.append(File.separator);
            sb.append("config");
        }

        eas = "eas.cfg";

        sb.append(File.separator);
        sb.append(eas);

        return new File(sb.toString());
    }

    private static File getConfigFile(String pkgName) {
        return buildConfigFile(pkgName, false);
    }

    /**
     * Every requested name is pre-set to null so the result has an entry for each one, filled only
     * where the file has a value. A null return means the key was null or the file could not be
     * read.
     */
    public static Map<String, String> loadConfig(String pkgName, String[] names) {
        File file;
        Map<String, String> properties;
        byte[] key;

        file = getConfigFile(pkgName);

        properties = new HashMap<String, String>();

        for (String name : names) {
            properties.put(name, null);
        }

        // The key comes from the native call, given the file's directory and pkgName.
        key = ZNativeCall.runTransform(file.getParent(), pkgName);

        if (EncryptedConfigFile.readConfig(file, properties, key)) {
            return properties;
        }

        return null;
    }

    public static Map<String, String> loadDefaultConfig(String[] names) {
        File file;
        Map<String, String> properties;
        byte[] key;

        file = buildConfigFile(null, true);

        properties = new HashMap<String, String>();

        for (String name : names) {
            properties.put(name, null);
        }

        key = ZNativeCall.runTransform(AppEnv2.getSandboxDir(), AppEnv2.getSandboxPackage());

        if (EncryptedConfigFile.readConfig(file, properties, key)) {
            return properties;
        }

        return null;
    }

    /**
     * The result of the device check is discarded.
     */
    public static void checkDevice() {
        ZNativeCall.verifyDevice();
    }

    public static boolean hasConfig(String pkgName) {
        File file;

        file = getConfigFile(pkgName);

        // A file of 10 bytes or less counts as having no config.
        return file.exists() && 10 < file.length();
    }

    /**
     * Always writes the own package's file, merging properties into the existing entries; null
     * values remove entries.
     */
    public static boolean saveConfig(Map<String, String> properties) {
        File file;
        byte[] key;

        file = getConfigFile(null);

        key = ZNativeCall.runTransform(file.getParent(), AppEnv2.getPackageName());

        return EncryptedConfigFile.writeConfig(file, properties, key);
    }

    public static boolean deleteConfig() {
        File file;

        file = getConfigFile(null);

        return file.delete();
    }

}
