/*
 * Prepares the sandbox key environment and supplies the encryption key used when permissions are
 * written for sandboxed apps. init resolves the external storage path, starts the authorisation
 * check, and then calls initNative. initNative passes a fixed string, device build fields, the
 * files directory and that path to NativeCall.h exactly once per process. The shared SandboxGlobal
 * object picks its key at call time, either a native key derived from the KMS app key or the key
 * from the config manager. ActionDispatcher fetches it through getSandboxGlobal when it answers
 * launch requests.
 */
package com.gardatia.sandbox.controller.engine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxGlobal;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.client.usercase.KmsUserCase;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.model.AuthManager;
import com.gardatia.sandbox.controller.ntv.NativeCall;
import com.gardatia.sandbox.controller.utility.AppEnv;

public class SandboxKeyManager {
    @SuppressLint("StaticFieldLeak")
    public static SandboxKeyManager instance;
    private static boolean initialized = false; // 保证只调用一次
    private static String sdcardPath = null;
    private static final String logTag = "a";

    /**
     * Lazily creates one shared instance, with a second null check inside the class lock so that
     * two racing callers do not both construct it.
     */
    public static SandboxKeyManager getInstance() {
        if (instance == null) {
            synchronized (SandboxKeyManager.class) {
                if (instance == null) {
                    instance = new SandboxKeyManager();
                }
            }
        }

        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static int initNative() {
        if (initialized) {
            return 0;
        }

        try {
            final String filesDir = AppEnv.getUUFilesDir();
            // The array order is what NativeCall.h receives. sdcardPath may still be null here
            // when storage was not mounted.
            final String[] key = new String[] {
                    "NATIVE_KEY_PLACEHOLDER",
                    Build.SERIAL,
                    Build.PRODUCT,
                    Build.DEVICE,
                    Build.BOARD,
                    Build.MANUFACTURER,
                    Build.BRAND,
                    Build.MODEL,
                    filesDir,
                    sdcardPath
            };

            initialized = true;

            return NativeCall.h(key);
        } catch (Throwable throwable) {
            NativeCall.a(throwable);
            return -9;
        }
    }

    /**
     * getSdcardPath must run before initNative because initNative reads the cached static
     * sdcardPath, not the getter's return value.
     */
    public int init() {
        getSdcardPath();
        AuthManager.startCheck();
        final int keyEnv = initNative();

        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.d(logTag, "mSdcardPath: " + sdcardPath);
            UUSandboxLog.d(logTag, "keyEnv: " + keyEnv);
        }

        return keyEnv;
    }

    /**
     * Caches only a successful result. While storage is not mounted the field stays null, so each
     * call checks the storage state again.
     */
    public String getSdcardPath() {
        if (sdcardPath != null) {
            return sdcardPath;
        }

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Throwable throwable) {
            NativeCall.a(throwable);
        }

        return sdcardPath;
    }

    /**
     * Anonymous subclass whose key is chosen at each call, so a change of control mode or a KMS
     * key that appears later takes effect without rebuilding the object.
     */
    private SandboxGlobal sandboxGlobal = new SandboxGlobal(1) {
        @Override
        public byte[] getEncryptKey() {
            /** 兼容自研的kms加密方式 */
            if (AppEnv.isModeSelfControl()) {
                // When self-control mode is on but no KMS app key is available, this falls through
                // to the config manager key below.
                byte[] KmsAppKey = KmsUserCase.getAppKey();
                if (KmsAppKey != null) {
                    /** 用jni生成一个key */
                    return NativeCall.n(KmsAppKey);
                }
            }

            return SandboxManager.instance().getConfigManager().getEncryptKey();
        }
    };

    public SandboxGlobal getSandboxGlobal() {
        return sandboxGlobal;
    }
}
