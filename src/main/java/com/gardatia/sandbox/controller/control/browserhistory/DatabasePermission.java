package com.gardatia.sandbox.controller.control.browserhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.uunetprotocol.base.SqlUtils;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.app.PermissionQuery;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

/**
 * A per-type database placed in the export directory. After an import or clear, the permission of
 * this type is queried again with the predicate.
 */
public abstract class DatabasePermission {
    /**
     * Build fingerprints whose imported database and folder are also made world-writable.
     */
    private static final String[] knownFingerprints = new String[]{"Coolpad/7269/7269:4.2.1/JOP40D/4.2.041.P3.140507.7269:user/release-keys"};
    private String fileName;
    private PermissionBase.IPredicate predicate;
    private PermissionType type;

    public static boolean isSupported() {
        boolean result = false;
        try {
            // every call runs, whatever the earlier ones returned
            boolean forbidden = InputForbiddenPolicy.isForbidden();
            boolean bookmarksCleared = BookmarkPermission.clearBookmarks() && forbidden;
            if (SsoPermissionStore.isActive() && bookmarksCleared) {
                result = true;
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * filePath is relative to the export directory, not absolute.
     */
    DatabasePermission(String filePath, PermissionType type, PermissionBase.IPredicate predicate) {
        this.fileName = filePath;
        this.type = type;
        this.predicate = predicate;
    }

    String getFilePath() {
        SandboxManager manager = SandboxManager.instance();
        File exportDir = manager.getExportDir();
        if (exportDir == null) {
            return null;
        }
        return new File(exportDir, this.fileName).getAbsolutePath();
    }

    /**
     * Returns true when there is no file to delete. Returns false only when there is no export
     * directory or the deletion fails.
     */
    boolean clearStore() {
        String bookmarkPath = getFilePath();
        if (bookmarkPath == null) {
            return false;
        }
        File dbFile = new File(bookmarkPath);
        if (!dbFile.isFile()) {
            return true;
        }
        if (!SqlUtils.deleteDatabase(dbFile)) {
            return false;
        }
        PermissionQuery.query(AppEnv.getContext(), this.type, this.predicate);
        return true;
    }

    /**
     * The folder must be world-readable and executable so that other processes can open the moved
     * database.
     */
    @SuppressLint({"SetWorldReadable"})
    boolean importFile(Context context, String dbFilePath) {
        File sourceFile = new File(dbFilePath);
        if (!sourceFile.isFile()) {
            return false;
        }
        String dstDbFilePath = getFilePath();
        if (TextUtils.isEmpty(dstDbFilePath)) {
            return false;
        }
        File dstDbFile = new File(dstDbFilePath);
        File dbDir = dstDbFile.getParentFile();
        if (!dbDir.isDirectory() && !dbDir.mkdirs()) {
            return false;
        }
        if (!dbDir.setExecutable(true, false) || !dbDir.setReadable(true, false)) {
            return false;
        }
        if (dstDbFile.isFile() && !SqlUtils.deleteDatabase(dstDbFile)) {
            return false;
        }
        // The source is moved, not copied, so it no longer exists at dbFilePath after success.
        if (!SqlUtils.moveDatabase(sourceFile, dstDbFile)) {
            return false;
        }
        for (String deviceFixed : knownFingerprints) {
            if (deviceFixed.equals(Build.FINGERPRINT)) {
                dstDbFile.setWritable(true, false);
                dstDbFile.getParentFile().setWritable(true, false);
            }
        }
        SandboxManager.instance().getPermissionManager();
        PermissionQuery.query(context, this.type, this.predicate);
        return true;
    }
}
