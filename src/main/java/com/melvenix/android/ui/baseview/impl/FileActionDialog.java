/*
 * Shows a dialog listing file actions and runs the one tapped: rename, forward, move or delete.
 * Actions are recognized by comparing the tapped label with localized strings, so the items array
 * must hold those exact resource strings. After each tap the choice is reported with its section
 * and group unless reporting is disabled by section -1.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileActionDialog {
    public static void showFileActions(final Context context, final int section, final String[] items, final KdFileInfo info, final String groupId, final String folderId, final FileActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The label is compared with each resource string in order; a label matching none
                // of them does nothing but is still reported.
                String action = items[which];
                if (action.equals(context.getResources().getString(R.string.rename))) {
                    // Rename and delete return before reporting when no listener is set.
                    if (listener == null) {
                        return;
                    }
                    listener.onRename(info.getFileId());
                } else if (action.equals(context.getResources().getString(R.string.ext_498))) {
                    List<KdFileInfo> fileInfos = new ArrayList<KdFileInfo>();
                    fileInfos.add(info);
                    ActivityIntentTools.forwardFiles(context, fileInfos, false, true);
                } else if (action.equals(context.getResources().getString(R.string.move))) {
                    // context is cast to Activity, and the result arrives in that activity's
                    // onActivityResult under request code 101.
                    ChooseDirectoryActivity.startChooseDirectory((Activity) context, info.getFileId(), groupId, folderId, info.getMsgId(), false, 101);
                } else if (action.equals(context.getResources().getString(R.string.delete))) {
                    if (listener == null) {
                        return;
                    }
                    listener.onDelete(info);
                }

                reportFileOpen(context, section, groupId, action);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Passes section -1, which turns off reporting.
     */
    public static void showFileActionsDefault(final Context context, final String[] items, final KdFileInfo info, final String groupId, final String folderId, final FileActionListener listener) {
        showFileActions(context, -1, items, info, groupId, folderId, listener);
    }

    /**
     * Reports only for single and multi-person groups found in the cache; section 0, 1 and 2 map
     * to three labels and any other value to a fourth. Example: section 2 in a single group
     * reports the third section label with the single-chat label.
     */
    private static void reportFileOpen(Context context, int section, String groupId, String action) {
        if (section == -1) {
            return;
        }
        Group group = Cache.getGroupById(groupId);

        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("所属会话", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            params.put("所属板块", section == 0 ? "全部" : section == 1 ? "文档" : section == 2 ? "图片" : "其他");
            params.put("气泡名称", action);

            SigninEventTracker.trackWithParams(context, "msg_grpfile_openble", params);
        }
    }

    public interface FileActionListener {
        void onRename(String fileId);

        void onDelete(KdFileInfo info);
    }
}
