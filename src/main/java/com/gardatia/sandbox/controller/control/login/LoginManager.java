/*
 * Tracks the current token, username and per-token user directory under this object's lock, and
 * tells a SandboxLoginListener and the action registry when a session starts or ends. restore
 * reads the token and username from files at startup and only prepares the directory. login binds
 * the session, calls the listener and fires a LoginAction with true, while logout clears the state
 * and fires it with false. After each change, the marker files are created or deleted to match
 * isLoggedIn. requestSync runs a full sync in the background at most once per second.
 */
package com.gardatia.sandbox.controller.control.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.PathHelper;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.SandboxSync;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.LoginAction;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.FileTextReader;

import java.io.File;

public class LoginManager {

    /**
     * Used only as a one-second throttle for requestSync: message 1 is never handled and simply
     * stays queued until its delay passes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final LoginListener listener;
    private File userDir;
    private String token;
    private String username;
    private ActionRegistry dispatcher;
    /**
     * Set only by login and cleared by logout. restore leaves it false, so the first login after a
     * restore runs in full even when the token is the same.
     */
    private boolean bound;

	public LoginManager(Context context, ActionRegistry dispatcher) {
		this.context = context;
		listener = new SandboxLoginListener(context);
        this.dispatcher = dispatcher;
	}

    /**
     * Always returns 1; the username is null when its file is missing.
     */
    public static int putUsername(Context context, Bundle request) {
        request.putString("username", readUsername(context));
        return 1;
    }
	
    private File getUserDir(Context context, String token) {
		// Each token gets its own directory named through toFileName, so switching tokens switches
		// directories.
		return new File(PathHelper.getRootUserDir(context), toFileName(token));
	}

    private static String readUsername(Context context) {
        File file = PathHelper.getUserNameFile(context);
        if (!file.exists()) {
            return null;
        }
        return FileUtils.readFile(file);
    }

    public static String toFileName(String src) {
        // The fixed prefix is added before encoding, so the directory name is not the encoding of
        // the bare token.
        String preHashMd5 = "_gardatia_" + src;
        return FileTextReader.encode(preHashMd5);
    }

    private void updateLoginFlags() {
        try {
            Context context = AppEnv.getContext();
            File file = new File(PathHelper.getRootDir(context), "uusandbox_sdk_login.flag");
            File fileSd = new File(AppEnv.getSdcardCachePath("uusandbox_sdk_login.flag"));
            // Marker files exist only while a token is held: one in the root dir and one in the
            // sdcard cache path, both readable by all users. Any error is ignored.
            if (isLoggedIn()) {
                if (!file.exists() && file.createNewFile()) {
                    file.setReadable(true, false);
                }
                // The cache directory may not exist yet, so it is created before the file.
                File fileSdDir = fileSd.getParentFile();
                if (!fileSdDir.exists()) {
                    fileSdDir.mkdirs();
                }
                if (!fileSd.exists() && fileSd.createNewFile()) {
                    fileSd.setReadable(true, false);
                }
            } else {
                file.delete();
                fileSd.delete();
            }
        } catch (Throwable e) {
        }
    }

    private String readToken() {
        File tokenFile = PathHelper.getTokenFile(context);
        if (!tokenFile.exists()) {
            UUSandboxLog.e("LoginManager", "tokenFile exists:true");
            return null;
        }
        return FileUtils.readFile(tokenFile);
    }

	public synchronized void restore() {
        token = readToken();
        username = readUsername(context);
        // A stored token only prepares the directory; neither the listener's onLogin nor the login
        // action runs here.
        if (!TextUtils.isEmpty(token)) {
            userDir = getUserDir(context, token);
            listener.prepareDir(userDir);
        }
        updateLoginFlags();
	}

    public void login(LoginInfo info) {
        if (!info.isValid()) {
            UUSandboxLog.e("LoginManager", "setLogin:" + info);
            return;
        }
        // One lock covers the compare, the logout and the assignment, so two logins can't
        // interleave. Logging in again with the same token does nothing once the session is bound. A different token logs
        // the old session out first, firing the logout action before the login action.
        synchronized (this) {
            if (bound && TextUtils.equals(info.token, token)) {
                return;
            }
            if (!TextUtils.isEmpty(token) && !TextUtils.equals(info.token, token)) {
                // logout synchronizes on this same object, which this thread already holds, so the
                // reentrant lock lets it run inside the block.
                logout();
            }
            token = info.token;
            username = info.username;
            userDir = getUserDir(context, token);
            // The listener runs before bound is set and before the action fires, so action
            // observers run after the listener's setup for the new directory.
            listener.onLogin(info, userDir);
            bound = true;
            LoginAction.LoginArgs args = (LoginAction.LoginArgs) dispatcher.createAction(LoginAction.class, true);
            args.fire();
            updateLoginFlags();
        }
    }

    public synchronized void logout() {
        // State is cleared before the listener and the action run, so calls back into this manager
        // from them already see a logged-out session.
        bound = false;
        userDir = null;
        token = null;
        username = null;
        listener.logout();
        LoginAction.LoginArgs args = (LoginAction.LoginArgs) dispatcher.createAction(LoginAction.class, false);
        args.fire();
        updateLoginFlags();
    }

    public synchronized boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }


	public synchronized String getToken() {
		return token;
	}

    public synchronized String getUsername() {
        return username;
    }

    public synchronized File getUserDir() {
        return userDir;
    }

    /** The user's storage is on while a user is logged in. */
    public synchronized boolean isEnabled() {
        return isLoggedIn() && userDir != null;
    }

    /** Path of the logged-in user's storage key, in the user's directory; null when logged out. */
    public synchronized String getKeyPath() {
        return userDir == null ? null : new File(userDir, "key").getAbsolutePath();
    }

    public void requestSync() {
        // Example: calls at 0 ms and 400 ms start one sync, and a call at 1100 ms starts another.
        if (handler.hasMessages(1)) {
            return;
        }
        Scheduler.getDefault().dispatchTask(new Runnable() {
            @Override
            public void run() {
                SandboxSync.syncAll(context);
            }
        });
        // Queued after the dispatch so that any call within the next second finds it pending.
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
