package com.gardatia.sandbox.controller.control.browserhistory;

import android.content.Context;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBookmark;

/**
 * The bookmark database, "bookmark.db", backed by one lazily created instance.
 */
public class BookmarkPermission extends DatabasePermission {

    /**
     * The holder class delays construction until first use, and the JVM class-initialization rules
     * make that thread-safe.
     */
    private static final class InstanceHolder {
        static DatabasePermission instance = new BookmarkPermission();
    }

    BookmarkPermission() {
        super("bookmark.db", PermissionType.Bookmark, new PermissionBase.IPredicate() {
            public boolean isActiveBookmark(PermissionBookmark permissionBookmark) {
                return permissionBookmark.isActiveList();
            }

            @Override
            public boolean apply(PermissionBase permissionBase) {
                return isActiveBookmark((PermissionBookmark) permissionBase);
            }
        });
    }

    public static boolean importBookmarks(Context context, String dbFilePath) {
        return InstanceHolder.instance.importFile(context, dbFilePath);
    }

    public static boolean clearBookmarks() {
        return InstanceHolder.instance.clearStore();
    }

    public static String getBookmarkPath() {
        return InstanceHolder.instance.getFilePath();
    }
}
