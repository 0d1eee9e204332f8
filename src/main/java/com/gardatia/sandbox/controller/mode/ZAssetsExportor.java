/*
 * Unpacks a bundled asset set into the controller's assets folder and reads the masked files
 * inside it back as strings. export copies the assets into a temp folder named with a timestamp
 * and extracts the zip inside it. Under a file lock it swaps that folder into place and asks
 * EngineManager to reload. It then stamps the folder with the APK's modification time, so a later
 * call with the same APK returns early. The path getters resolve names under that same folder, and
 * the getJson methods decode those files through doCipher, so they rely on export having filled
 * mPath first.
 */
package com.gardatia.sandbox.controller.mode;

import android.content.Context;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.update.EngineManager;
import com.gardatia.sandbox.controller.update.ZipExtracter;
import com.gardatia.sandbox.controller.util.AssetsUtil;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.util.ZFileLock;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

public class ZAssetsExportor {

    /**
     * Assets folder path, read once at construction; export and every getter resolve against it.
     */
    private final String mPath;

    public ZAssetsExportor() {
        mPath = AppEnv.getSelfControlAssetsPath();
    }

    /**
     * Reads the whole file and XORs every byte with one key byte derived from the file length,
     * then decodes the result as UTF-8. The cast keeps only the low 8 bits of the sum, so the key
     * depends on the length modulo 256. Returns null when the file can't be read or decoding
     * throws.
     */
    private String doCipher(String fileName) {
        byte[] datas = FileUtils.readBytes(new File(fileName));
        if (datas == null) {
            return null;
        }

        try {
            byte cipher = (byte) (0x20130916 + datas.length);
            for (int i = 0; i < datas.length; i++) {
                datas[i] = (byte) (datas[i] ^ cipher);
            }

            return new String(datas, "UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Extracts the zip that was copied into the folder into that same folder, keeping each entry's
     * relative path, then deletes the zip whether or not extraction worked. Success means extract
     * returned 0.
     */
    private boolean exportSubFiles(File folder) {
        File zip = new File(folder, "libuusafe.u.zip");
        int ret = ZipExtracter.extract(
                zip.getAbsolutePath(),
                folder.getAbsolutePath(),
                new ZipExtracter.IZipExtracter() {
                    @Override
                    public String onExtractStart(String relativePathName) {
                        return relativePathName;
                    }

                    @Override
                    public void onExtractEnd(String relativePathName, File extractFile, long extractCost) {
                    }

                    @Override
                    public void onError(int errcode, Throwable t) {
                        t.printStackTrace();
                    }
                }
        );
        zip.delete();
        return ret == 0;
    }

    public void export(Context context, String lastApk) {
        File xTmp1 = null;
        File xTmp2 = null;
        ZFileLock xCfgHolder = null;

        try {
            File xLastApk = new File(lastApk);
            long xLastModified = xLastApk.lastModified();
            File xAssetsFolder = new File(mPath);
            // Checked once without the lock to skip the common case cheaply, and again after
            // locking, because another process may have finished the same export while this one
            // waited.
            if (xLastModified == xAssetsFolder.lastModified()) {
                return;
            }

            xCfgHolder = new ZFileLock(AppEnv.getSelfControlPath());
            xCfgHolder.lock();

            if (xLastModified == xAssetsFolder.lastModified()) {
                return;
            }

            String xAssetsParent = xAssetsFolder.getParent();
            long xCurrentTime = System.currentTimeMillis();
            // Both temp names share one timestamp and the assets folder's parent, so each rename
            // stays within one directory.
            xTmp1 = new File(xAssetsParent, String.format("%d_tmp1", xCurrentTime));

            if (!AssetsUtil.exportFiles(context, "libuusafe", xTmp1)) {
                return;
            }

            if (!exportSubFiles(xTmp1)) {
                return;
            }

            // The old folder is moved aside rather than deleted, which frees its name for the
            // rename below; the finally block removes the moved-aside copy.
            if (xAssetsFolder.exists()) {
                xTmp2 = new File(xAssetsParent, String.format("%d_tmp2", xCurrentTime));
                xAssetsFolder.renameTo(xTmp2);
            }

            // On success xTmp1 no longer exists under its temp name, so the delete in finally
            // finds nothing to remove.
            xTmp1.renameTo(xAssetsFolder);

            // A nonzero result is thrown only to reach the catch. The timestamp is then left
            // unmatched, so the next call repeats the export.
            int xRet = EngineManager.updateFromAssets();
            if (xRet != 0) {
                throw new RuntimeException("export engine fail: " + xRet);
            }

            // This stamp marks the current APK as exported; it is the value both early-return
            // checks compare against.
            xAssetsFolder.setLastModified(xLastModified);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs on every early return too: the lock is released first, then both temp folders
            // are deleted.
            if (xCfgHolder != null) {
                xCfgHolder.unlock();
            }

            if (xTmp1 != null) {
                FileUtils.delete(xTmp1);
            }

            if (xTmp2 != null) {
                FileUtils.delete(xTmp2);
            }
        }
    }

    /**
     * Prefers a per-package variant named name-<hashCode hex><length hex>. For example, a package
     * of 11 characters with hashCode 0x1a2b gives name-1a2bb. When that file is absent, it falls
     * back to the plain name by truncating the buffer at the saved position.
     */
    public String getFileUdb(String name, String packageName) {
        StringBuilder xStrBuf = new StringBuilder();
        xStrBuf.append(mPath);
        xStrBuf.append(File.separator);
        xStrBuf.append(name);
        int xFileNameBufPos = xStrBuf.length();
        xStrBuf.append('-');
        xStrBuf.append(String.format("%x", packageName.hashCode()));
        xStrBuf.append(String.format("%x", packageName.length()));
        String xDbFileName = xStrBuf.toString();
        if (!new File(xDbFileName).exists()) {
            xStrBuf.setLength(xFileNameBufPos);
            xDbFileName = xStrBuf.toString();
        }

        return xDbFileName;
    }

    public String getFileUdbServer() {
        return mPath + File.separator + "libuusafe.s.udb";
    }

    public String getFileApkCore() {
        return mPath + File.separator + "libuusafe.c.apk";
    }

    public String getFileProtectConfig() {
        return mPath + File.separator + "libuusafe.pc.udb";
    }

    public String getJsonProtectConfig() {
        return doCipher(getFileProtectConfig());
    }

    /**
     * Replaces every uu-pkg-uu placeholder with the caller's package name; an empty or unreadable
     * file yields null.
     */
    public String getJsonUdbDefPermit(String packageName) {
        String udb = doCipher(getFileUdb("libuusafe.p.def.udb", packageName));
        if (!TextUtils.isEmpty(udb)) {
            return udb.replace("uu-pkg-uu", packageName);
        }

        return null;
    }

    public String getJsonUdbPermit(String packageName) {
        String udb = doCipher(getFileUdb("libuusafe.p.udb", packageName));
        if (!TextUtils.isEmpty(udb)) {
            return udb.replace("uu-pkg-uu", packageName);
        }

        return null;
    }

    /**
     * Returned as decoded, with no placeholder substitution.
     */
    public String getJsonUdbCompatiblePermit(String packageName) {
        return doCipher(getFileUdb("libuusafe.cp.udb", packageName));
    }

    public String getJsonUdbServer() {
        return doCipher(getFileUdbServer());
    }

    public String getJsonUdbLogin(String packageName) {
        return doCipher(getFileUdb("libuusafe.a.udb", packageName));
    }

}
