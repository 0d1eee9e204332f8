/*
 * Wraps file and data commands for an app inside the sandbox. Most methods build an ActionFile
 * with a command type and up to two paths, run it through ActionChannel for that package, and map
 * the ProtocolResult to a boolean, raw bytes or an IOException. Error code 0 means success, and a
 * null result counts as failure. Erasing works differently: it starts a session and reports its
 * outcome through a progress broadcast.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.Intent;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionErase;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionFile;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolResult;
import com.gardatia.sandbox.controller.channel.ActionChannel;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.IOException;

public class SandboxFileOps {

    private static ProtocolResult execFileCommand(String pkgName, ActionFile.FileCommandType type) {
        return execFileCommand(pkgName, type, null, null);
    }

    private static ProtocolResult execFileCommand(String pkgName, ActionFile.FileCommandType type, String src) {
        return execFileCommand(pkgName, type, src, null);
    }

    /**
     * Unused paths are passed as null; the two shorter overloads fill them in this way.
     */
    private static ProtocolResult execFileCommand(String pkgName, ActionFile.FileCommandType type, String src, String des) {
        ActionFile action = new ActionFile(pkgName);
        action.setType(type);
        action.setSrc(src);
        action.setDes(des);

        return ActionChannel.execute(pkgName, action);
    }

    /**
     * 判断沙盒内是否存在该App
     */
    public static boolean hasAppInfo(String pkgName) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_GetAppInfo);
        return null != result && result.getErrorCode() == 0;
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFile(String pkgName, String oldPath, String newPath) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_Copy, oldPath, newPath);
        return null != result && result.getErrorCode() == 0;
    }

    /**
     * 数据清理
     */
    public static boolean eraseApp(String pkgName, boolean allClean) {
        try {
            int flag;
            // 23 is 7 with the 16 bit added; ActionErase receives the flag unchanged.
            if (allClean)
                flag = 23;
            else {
                flag = 7;
            }

            ActionErase erase = new ActionErase(pkgName, flag);
            // true only means the session was started without throwing. The erase outcome arrives
            // later as a "clear" progress broadcast: 100 when the data is true, otherwise -1.
            ActionSessionManager.startSession(new SessionActionTask<Boolean>(pkgName, erase) {

                @Override
                public void onResult(boolean isSuccess, Boolean data) {
                    sendProgressBroadcast(pkgName, "clear", data ? 100 : -1);
                }
            });
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static byte[] statFile(String pkgName, String path) throws IOException {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_Stat, path);
        // A null result becomes code -1 with a fixed message, so every failure surfaces as an
        // IOException, carrying the channel's error message when there is one.
        int errcode = result == null ? -1 : result.getErrorCode();
        String errStr = result == null ? "error when IO" : result.getErrorMessage();

        if (0 == errcode) {
            return result.getParcelData();
        } else {
            throw new IOException(errStr);
        }
    }

    /**
     * Receivers tell operations apart by the event extra and packages by pkg_name. Progress is 100
     * or -1 when sent from eraseApp.
     */
    private static void sendProgressBroadcast(String pkgName, String action, int progress) {
        Intent i = new Intent();
        i.setAction("com.gardatia.minisdk.action.file.operation");
        i.putExtra("event", action);
        i.putExtra("pkg_name", pkgName);
        i.putExtra("progress", progress);
        AppEnv.getContext().sendBroadcast(i);
    }

    public static boolean isAppInSandbox(String pkgName) {
        return AppControl.quitSelf(AppEnv.getContext(), pkgName);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean accessFile(String pkgName, String path) throws IOException {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_Access, path);
        int errcode = result == null ? -1 : result.getErrorCode();
        String errStr = result == null ? "error when IO" : result.getErrorMessage();

        if (0 == errcode) {
            return true;
        } else if (result != null && -1 == errcode) {
            return false;
        } else {
            throw new IOException(errStr);
        }
    }

    /**
     * 移动文件
     */
    public static boolean moveFile(String pkgName, String oldPath, String newPath) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_Move, oldPath, newPath);
        return null != result && result.getErrorCode() == 0;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String pkgName, String path) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_Del, path);
        return null != result && result.getErrorCode() == 0;
    }

    /**
     * Uses the same success rule as the other boolean wrappers: a non-null result with error code
     * 0.
     */
    public static boolean backupData(String pkgName, String path) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_BackupData, path);
        return null != result && result.getErrorCode() == 0;
    }

    public static boolean restoreData(String pkgName, String path) {
        ProtocolResult result = execFileCommand(pkgName, ActionFile.FileCommandType.EFile_RestoreData, path);
        return null != result && result.getErrorCode() == 0;
    }
}
