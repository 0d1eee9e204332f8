package com.gardatia.sandbox.controller.dexoptimizer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.mode.ZApiFixer;
import com.gardatia.sandbox.controller.update.ZipExtracter;
import com.gardatia.sandbox.controller.util.CipherUtils;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.util.ZReflect;
import com.gardatia.sandbox.controller.utility.AppEnv;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Unpacks a plugin package, decrypts its payload into a backup directory, preloads its dex and
 * swaps the result into the plugin's directory under the roo root.
 */
public class ArtDexOptimizer {
    private static final String TAG = "ArtDexOptimizer";

    private static final String sBaseApk = "/base.apk";
    private static final String sOriPlugin = "/assets/plugin.udb";
    private static final String sOriManifest = "/assets/manifest.udb";

    private static final String sManifest = "/manifest.udb";
    private static final String sPackageInfo = "/packageInfo.udb";

    private static String sCurrentInstructionSet;

    protected static boolean sLoadFixApi;

    public static void clearCache(String f_id) {
        try {
            String root = getRooPath() + File.separator + f_id;
            File temp = new File(root);
            FileUtils.cleanDirectory(temp);
        } catch (Throwable t) {
            UUSandboxLog.e(TAG, t);
        }

    }

    /**
     * Returns a code and either the package name (erroType negative) or erroType. Codes: 0 ok,
     * -101 unreadable archive, -102 wrong package prefix, -99 decrypt/copy failure, -103 dex load
     * failure, -100 final rename failure, -104 unexpected exception; other values come from
     * unZipApk.
     */
    public static Pair<Integer, Object> execute(String plugApk, int erroType) {
        File bkDir = null;
        File bkOldDir = null;
        String packageName = null;
        int code;
        try {

            ///拷贝插件包
            PackageManager pm = AppEnv.getContext().getPackageManager();
            PackageInfo p_info = pm.getPackageArchiveInfo(plugApk, 0);
            if (p_info == null) return getResult(-101, erroType, packageName);
            packageName = p_info.packageName;
            // Only packages whose name contains "uu.roo." are accepted; anything else stops before
            // any file is touched.
            if (!packageName.contains("uu.roo.")) {
                return getResult(-102, erroType, packageName);
            }

            String actualPath = getTempPath(packageName, "_temp_");
            File actualDir = new File(actualPath);
            // The temp directory is wiped first so leftovers from an earlier run cannot mix with
            // this extraction.
            FileUtils.delete(actualDir);
            code = unZipApk(plugApk, actualPath);
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.e(TAG, "getOriApkPath: " + code);
            }

            if (code != 0) return getResult(code, erroType, packageName);
            String bkPath = getTempPath(packageName, "_bk_");
            String bkOldPath = getTempPath(packageName, "_bk_old_");
            bkDir = new File(bkPath);
            bkOldDir = new File(bkOldPath);
            // Both staging directories are cleared before use; the finally block clears them again
            // on every exit path.
            FileUtils.delete(bkDir);
            FileUtils.delete(bkOldDir);
            FileUtils.mkdirs(bkDir, true);
            FileUtils.setRights(bkDir);
            File plug = new File(actualPath + sOriPlugin);
            File dPlug = new File(bkPath + sBaseApk);
            //解密
            File manifest_src = new File(actualPath + sOriManifest);
            File manifest_dest = new File(bkPath + sManifest);
            try {
                CipherUtils.doCipherByte(plug, dPlug);
                FileUtils.copyFile(manifest_src, manifest_dest, true, true);
                // The extracted archive is deleted only after both the decrypted plugin and the
                // manifest exist in the backup directory.
                FileUtils.delete(actualDir);
            } catch (Throwable e) {
                e.printStackTrace();
                return getResult(-99, erroType, packageName);
            }

            // Stays -103 unless loadDex returns a DexFile, so a thrown error and a null result
            // report the same code.
            code = -103;
            try {


                // The optimized output goes to base.dex inside the backup directory, so it moves
                // together with base.apk on the rename below.
                DexFile dexfile = DexFile.loadDex(bkPath + sBaseApk, getODexFile(bkPath).getPath(), 0);
                if (dexfile != null) {
                    code = 0;
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }


            if (code == 0) {
                ///获取packageInfo
                PackageInfo info = pm.getPackageArchiveInfo(bkPath + sBaseApk, 205);
                if (info != null) {
                    File packFile = new File(bkPath + sPackageInfo);
                    Parcel parcel = Parcel.obtain();
                    info.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    FileUtils.writeBytes(packFile, parcel.marshall());
                    packFile.setReadable(true, false);
                    packFile.setExecutable(true, false);
                    packFile.setLastModified(System.currentTimeMillis());
                    if (UUSandboxLog.DEBUG) {
                        packFile.setWritable(true, false);
                    }
                }

                String root = getRooPath() + File.separator + packageName;
                File old = new File(root);
                // The current directory is moved aside first; its return value is ignored because
                // on a first install there is nothing to move.
                old.renameTo(bkOldDir);

                // If this rename fails the old directory has already been moved into _bk_old_,
                // which the finally block then deletes.
                if (!bkDir.renameTo(old)) {
                    return getResult(-100, erroType, packageName);
                } else {
                    FileUtils.setAllFileRights(old);
                }


            }
            return getResult(code, erroType, packageName);

        } catch (Throwable t) {
            UUSandboxLog.e(TAG, t);
        } finally {
            if (bkDir != null) {
                FileUtils.delete(bkDir);
            }
            if (bkOldDir != null) {
                FileUtils.delete(bkOldDir);
            }
        }
        return getResult(-104, erroType, packageName);
    }

    /**
     * Looks up the ART instruction set once through VMRuntime and caches it; returns null if
     * reflection fails, and retries on the next call.
     */
    private static String getCurrentInstructionSet() {
        try {
            if (TextUtils.isEmpty(sCurrentInstructionSet)) {
                // The API fix runs before the reflective call, at most once per process, since
                // hidden VMRuntime methods may otherwise be blocked.
                if (!sLoadFixApi) {
                    ZApiFixer.fixApi();
                    sLoadFixApi = true;
                }
                sCurrentInstructionSet = (String) ZReflect.getDeclaredMethod(Class.forName("dalvik.system.VMRuntime"), "getCurrentInstructionSet", new Class[0]).invoke(null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sCurrentInstructionSet;
    }


    private static File getODexFile(String root) {

        return new File(root, "base.dex");
    }

    private static Pair<Integer, Object> getResult(int code, int erroType, String p_pkg) {
        Pair<Integer, Object> result;
        if (erroType < 0) {
            result = new Pair<Integer, Object>(code, p_pkg);
        } else {
            result = new Pair<Integer, Object>(code, erroType);
        }

        return result;
    }

    public static String getRooPath() {
        return AppEnv.getUUFilesDir() + File.separator + "update/roo";
    }


    private static String getTempPath(String packageName, String append) {
        return getRooPath() + File.separator + packageName + append;
    }


    /**
     * Runs dex2oat as a child process and throws IOException on a nonzero exit or interruption, so
     * a normal return is always 0.
     */
    private static int interpretDex2Oat(String inputF, String outputF) throws IOException {
        File oF = new File(outputF);
        if (!oF.exists()) {
            oF.getParentFile().mkdirs();
        }
        List<String> command = new ArrayList<String>();
        command.add("dex2oat");


        // From API 24 the classpath is passed explicitly as "&", the marker for an empty
        // shared-library classpath.
        if (Build.VERSION.SDK_INT >= 24) {
            command.add("--runtime-arg");
            command.add("-classpath");
            command.add("--runtime-arg");
            command.add("&");
        }

        command.add("--dex-file=" + inputF);
        command.add("--oat-file=" + outputF);
        command.add("--instruction-set=" + getCurrentInstructionSet());
        // The filter name interpret-only was renamed to quicken after API 25, so each release
        // needs its own spelling.
        if (Build.VERSION.SDK_INT > 25) {
            command.add("--compiler-filter=quicken");
        } else {
            command.add("--compiler-filter=interpret-only");
        }
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectErrorStream(true);
        Process dex2oatProcess = pb.start();

        // Output must be drained or dex2oat can block on a full pipe; with merged streams the
        // error stream is already empty.
        StreamConsumer.consumeInputStream(dex2oatProcess.getInputStream());
        StreamConsumer.consumeInputStream(dex2oatProcess.getErrorStream());
        try {
            int ret = dex2oatProcess.waitFor();
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.d(TAG, "ss ret:" + ret);
            }
            if (ret != 0) {
                throw new IOException("dex2oat works unsuccessfully, exit code: " + ret);
            }
            return ret;
        } catch (InterruptedException e) {
            throw new IOException("dex2oat is interrupted, msg: " + e.getMessage(), e);
        }
    }


    private static class StreamConsumer {
        /**
         * One thread serves every drain task, so a second stream is only read after the first
         * reaches end of stream.
         */
        static final Executor STREAM_CONSUMER = Executors.newSingleThreadExecutor();

        /**
         * Consumes the input stream of a process and discards the contents.
         */
        static void consumeInputStream(final InputStream is) {
            STREAM_CONSUMER.execute(new Runnable() {
                @Override
                public void run() {
                    if (is == null) {
                        return;
                    }
                    final byte[] buffer = new byte[256];
                    try {
                        while (is.read(buffer) > 0) {
                            // Do nothing.
                        }
                    } catch (IOException ignored) {
                    } finally {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
    }


    private static int unZipApk(String apkName, String target) {

        return ZipExtracter.extract(apkName, target, new ZipExtracter.IZipExtracter() {

            @Override
            public String onExtractStart(String name) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.i(TAG, "onExtractStart: " + name);
                }
                // Only the plugin and manifest entries are extracted; returning null skips every
                // other entry.
                if (name.endsWith("plugin.udb") || name.endsWith("/manifest.udb")) {
                    return name;
                }

                return null;
            }

            @Override
            public void onExtractEnd(String name, File out, long size) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.i(TAG, "onExtractEnd: " + out.getAbsolutePath());
                }
                out.setReadable(true, false);
                out.setExecutable(true, false);
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.e(TAG, e);
                }
            }
        });

    }


}
