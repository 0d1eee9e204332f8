/*
 * Runs debug commands identified by a type and argument in a Bundle, returning a status code and
 * putting any text output under "dbg-ret" in the reply. Calls from the shell uid 2000 are
 * dispatched directly, but only in debug builds. Other callers are identified by the MD5 hashes of
 * their package signatures, and NativeCall.v decides which command type, if any, they may run.
 * Command 256 sets the log level, 257 runs a settings command and 258 reports the local engine
 * version.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.client.usercase.SettingsUseCase;
import com.gardatia.sandbox.controller.ntv.NativeCall;
import com.gardatia.sandbox.controller.update.EngineManager;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.MD5Util;

import java.io.File;

public class DebugCommandHandler {

    /**
     * Returns 0 on success, -10 when the settings command throws, and -9 for an unknown type.
     */
    private static int dispatchDebugCommand(int type, Bundle bundle, Bundle reply) {
        switch (type) {
            case 256:
                // The highest flag set between 0x02 and 0x40 picks the level. Example: dbg-flg
                // 0x24 has both 0x20 and 0x04 set, and 0x20 is tested first, so the level is
                // ERROR.
                int pri = bundle.getInt("dbg-flg", 0);
                // no flag set: a level above every log priority
                int level = 10;
                if ((pri & 0x40) != 0) {
                    level = Log.ASSERT;
                } else if ((pri & 0x20) != 0) {
                    level = Log.ERROR;
                } else if ((pri & 0x10) != 0) {
                    level = Log.WARN;
                } else if ((pri & 0x08) != 0) {
                    level = Log.INFO;
                } else if ((pri & 0x04) != 0) {
                    level = Log.DEBUG;
                } else if ((pri & 0x02) != 0) {
                    level = Log.VERBOSE;
                }

                try {
                    // The level is broadcast only to this package, and the marker file is created
                    // or its modification time refreshed. Any failure is ignored so the local
                    // level change below still happens.
                    Intent intent = new Intent(AppEnv.getPackageName() + ".platform.ACTION_LOGGER");
                    intent.setPackage(AppEnv.getPackageName());
                    intent.putExtra("level", level);
                    File dir = AppEnv.getContext().getDir("gardatia", Context.MODE_PRIVATE);
                    File f = new File(dir, "logrcv.f");
                    if (f.exists()) {
                        f.setLastModified(System.currentTimeMillis());
                    } else {
                        f.createNewFile();
                    }
                    AppEnv.getContext().sendBroadcast(intent);
                } catch (Throwable ignored) {
                }

                UUSandboxLog.init(level, UUSandboxLog.FLAVOR);
                return 0;
            case 257:
                try {
                    String mode = SettingsUseCase.execute(bundle.getString("dbg-arg"));
                    reply.putString("dbg-ret", mode);
                    return 0;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return -10;
            case 258:
                reply.putString("dbg-ret", EngineManager.getLocalVer());
                return 0;
        }
        return -9;
    }

    public static int handleDebugCall(int uid, String pkgName, Bundle bundle, Bundle reply) {
        // The shell uid skips the signature check but is refused outside debug builds.
        if (2000 == uid) {
            if (UUSandboxLog.DEBUG) {
                return dispatchDebugCommand(getDebugType(bundle), bundle, reply);
            } else {
                reply.putString("dbg-ret", "Permission deny");
                return -9;
            }
        }
        // A package that is not found, belongs to another uid, or has no readable signatures
        // yields a null or empty hash and the result -10.
        String sign = getSignatureHash(uid, pkgName);
        if (TextUtils.isEmpty(sign)) {
            return -10;
        }

        try {
            // The native call receives the signature hash, the requested type and the argument. It
            // returns the type to run, or null to refuse with -4.
            Integer typ = (Integer) NativeCall.v(15, new Object[]{sign, getDebugType(bundle), bundle.getString("dbg-arg")});
            if (typ != null) {
                return dispatchDebugCommand(typ, bundle, reply);
            }
            reply.putString("dbg-ret", "Permission deny");
            return -4;
        } catch (Throwable throwable) {
            NativeCall.a(throwable);
        }
        return -9;
    }

    /**
     * A missing key, or a value whose string form is not an integer, yields 0. No command matches
     * 0, so dispatch returns -9. Example: the String "257" and the Integer 257 both give 257.
     */
    private static int getDebugType(Bundle bundle) {
        try {
            Object value = bundle.get("dbg-typ");
            return Integer.valueOf(value.toString());
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * The uid check means a hash is computed only when pkgName belongs to the given uid. With
     * several signatures, their hashes are concatenated in the order the package manager returns
     * them.
     */
    private static String getSignatureHash(int uid, String pkgName) {
        if (uid <= 0 || TextUtils.isEmpty(pkgName)) {
            return null;
        }

        try {
            PackageInfo packageInfo = AppEnv.getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo.applicationInfo.uid != uid) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Signature signature : packageInfo.signatures) {
                sb.append(MD5Util.md5WithByte(signature.toByteArray()));
            }
            return sb.toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

}
