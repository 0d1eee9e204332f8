/*
 * Runs a one-time engine startup in the sandbox controller process and lets other threads wait for
 * it. checkSandboxProcess flags loading and returns a bit mask, and load passes that mask to
 * loadEngine. Load then always releases waiters through notifyLoaded, and on a nonzero result
 * shows a toast and exits the process.
 */
package com.gardatia.sandbox.controller.engine;

import android.content.Context;
import android.widget.Toast;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.update.EngineManager;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.R;

public class EngineLoader {
    private static final String logTag = "b";
    /**
     * Volatile so waitForLoad can check it without the lock; set by checkSandboxProcess and
     * cleared under the lock by notifyLoaded.
     */
    private static volatile boolean loading = false;
    private static final Object lock = new Object();

    /**
     * Returns 0 outside the controller process or on any error, 2 once loading is flagged, and 3
     * when EngineManager.tsSync also returns true.
     */
    public static int checkSandboxProcess() {
        int delay = 0;

        try {
            if (AppEnv.isSandboxCtrlProcess()) {
                loading = true;
                delay = 2;

                if (EngineManager.tsSync()) {
                    delay = 3;
                }
            }
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return delay;
    }

    private static int loadEngine(int delay) throws Exception {
        // Bit 0 is set only by the value 3; the old version and soft-quit support are read before
        // the key manager init.
        boolean curd = (delay & 1) != 0;

        int oldVer = 0;
        boolean supportSoftQuit = false;

        if (curd) {
            oldVer = EngineManager.getLocalVerInt();
            supportSoftQuit = EngineManager.supportSoftQuit();
            UUSandboxLog.i(logTag, "EngineManager::export oldVer: " + oldVer + ";supportSoftQuit:" + supportSoftQuit);
        }

        int ret = SandboxKeyManager.getInstance().init();
        UUSandboxLog.i(logTag, "Load-ing: " + ret);
        // A failed init returns before any app or shortcut is touched.
        if (ret != 0) {
            return ret;
        }

        if (curd) {
            if (supportSoftQuit) {
                UUSandboxLog.i(logTag, "Load-ing: stopAllAppSoft ");
                AppControl.quitOtherAppsSelf(AppEnv.getContext());
                AppControl.createAllShortcuts(AppEnv.getContext());
            } else {
                UUSandboxLog.i(logTag, "Load-ing: killAllApp ");
                AppControl.killOtherApps(AppEnv.getContext());
                AppControl.removeAllShortcuts(AppEnv.getContext());
            }
        }

        return ret;
    }

    public static void load(Context context, int delay) {
        int ret;

        try {
            ret = loadEngine(delay);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ret = -9;
        }

        // Runs before the failure path so waiters are released even though the process is about to
        // exit.
        notifyLoaded();

        if (ret != 0) {
            showLoadFailure(context, ret);
        }
    }

    public static void waitForLoad() {
        if (!loading) {
            return;
        }

        synchronized (lock) {
            try {
                if (loading) {
                    // One timed wait of 10,000 ms; the recheck under the lock avoids waiting after
                    // notifyLoaded has already run.
                    lock.wait(10 * 1000);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private static void showLoadFailure(Context context, int ret) {
        try {
            ToastUtil.showToast(context, String.format(context.getResources().getString(R.string.loading_fail_quit), ret), Toast.LENGTH_SHORT);
        } catch (Throwable throwable) {
            try {
                throwable.printStackTrace();
            } finally {
                // Exits with status 0 even if the toast or the stack trace print throws.
                System.exit(0);
            }
        }

        System.exit(0);
    }

    private static void notifyLoaded() {
        synchronized (lock) {
            try {
                loading = false;
                lock.notifyAll();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
