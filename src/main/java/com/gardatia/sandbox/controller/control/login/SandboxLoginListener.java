/*
 * Carries out login and logout for the sandbox. On login it creates the user directory if needed,
 * marks its ancestors executable for all users, binds it as the user directory and passes the
 * token to NativeCall.i. When startSync is set, it also regenerates shortcuts for the sandboxable
 * packages in the background. On logout it unbinds the directory and quits the other sandboxed
 * apps.
 */
package com.gardatia.sandbox.controller.control.login;

import android.content.Context;

import com.gardatia.emm.uunetprotocol.base.PathHelper;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.SandboxSync;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.user.dir.UserDirBinder;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.ntv.NativeCall;

import java.io.File;
import java.util.ArrayList;

/**
 * SandboxController登录事件处理器
 */
public class SandboxLoginListener implements LoginListener {

    private final Context context;

    SandboxLoginListener(Context context) {
        this.context = context;
    }

    private void refreshAppList() {
        // 生成沙箱化应用列表
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = AppControl.getSandboxablePackages();
                SandboxSync.syncShortcuts(context, list.toArray(new String[list.size()]));
            }

        };
        Scheduler.getDefault().dispatchTask(task);
    }

    private void grantExecutable(File dir) {
        // Marks each directory from dir up to, but not including, the root dir's parent as
        // executable by all users. dir must lie below that parent, since the walk stops only on
        // reaching it.
        File rootParent = PathHelper.getRootDir(context).getParentFile();
        while (!dir.equals(rootParent)) {
            dir.setExecutable(true, false);
            dir = dir.getParentFile();
        }
    }

    @Override
    public void logout() {
        // 绑定用户目录
        UserDirBinder.bindUserDir(context, null);
        // 退出别的沙箱, 停止别的沙箱
        AppControl.quitOtherApps(context);
    }

    @Override
    public void onLogin(LoginInfo info, File dir) {
        try {
            // Permissions are set only when this call finds the directory missing.
            if (!dir.exists()) {
                dir.mkdirs();
                grantExecutable(dir);
            }
            // 绑定用户目录
            UserDirBinder.bindUserDir(context, dir);
            // 设置用户token
            NativeCall.i(info.token);
            if (info.startSync) {
                // 刷新应用列表
                refreshAppList();
            }
        } catch (Throwable e) {
            UUSandboxLog.e("LoginListener", e);
        }
    }

    @Override
    public void prepareDir(File dir) {
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                grantExecutable(dir);
            }
        }
    }
}
