/*
 * Installs a udb bundle from a zip. The zip is extracted into a timestamped sibling of
 * update/engine/udb, skipping entries that resolve outside it. The result is copied over the udb
 * directory and the temporary directory is then deleted. Returns the extraction code, or -99 when
 * the copy fails.
 */
package com.gardatia.sandbox.controller.update;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.io.IOException;

public class UdbUpdater {
    private final static String logTag = "a";

    public static int installFromZip(String zipFile) {
        int nRet = 0;
        String targetDir = getUdbDir();
        String newEnginePath = targetDir + "_bk_" + System.currentTimeMillis();
        File newUdb = new File(newEnginePath);
        FileUtils.delete(newUdb);
        FileUtils.mkdirs(newUdb, true);
        FileUtils.setRights(newUdb);

        nRet = extractZipTo(zipFile, newEnginePath);
        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.e(logTag, "updateFromZip: " + nRet);
        }

        if (0 != nRet) {
            return nRet;
        }

        // The copy is judged only by its boolean result, and the temporary directory is removed
        // only after a successful copy.
        if (!FileUtils.copyDirectory(newUdb, new File(getUdbDir()), true)) {
            return -99;
        }

        FileUtils.delete(newUdb);

        return nRet;
    }

    private static int extractZipTo(String zipFile, String targetDir) {
        final String baseDir = targetDir;
        int ret = ZipExtracter.extract(zipFile, targetDir, new ZipExtracter.IZipExtracter() {
            @Override
            public void onError(int code, Throwable error) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.e(logTag, error);
                }
            }

            @Override
            public void onExtractEnd(String entryName, File file, long modifiedTime) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.i(logTag, "onExtractEnd: " + file.getAbsolutePath());
                }
                file.setReadable(true, false);
                file.setExecutable(true, false);

                if (UUSandboxLog.DEBUG){
                    // Debug builds also make each extracted file writable by everyone.
                    file.setWritable(true, false);
                }

            }

            @Override
            public String onExtractStart(String entryName) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.i(logTag, "onExtractStart: " + entryName);
                }
                // Canonical-path check: names such as "../x" that resolve outside baseDir are
                // skipped.
                if (!isInsideDir(baseDir, entryName)) {
                    return null;
                }
                return entryName;
            }
        });

        return ret;
    }

    private static boolean isInsideDir(String baseDir, String entryName) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = new File(baseDir, entryName).getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getUdbDir() {
        return AppEnv.getUUFilesDir() + File.separator + "update/engine/udb";
    }
}
