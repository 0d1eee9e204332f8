/*
 * Fills in the footer strip under a chat message and, for files shared from a group folder, lets
 * the user jump to that folder. bind hides all four footer views, then switches some back on by
 * message type: type 15 gets the lock logo and preview-only label, type 8 with a folder id gets a
 * clickable folder name, and an image entity with an app name shows that name. A tap on the folder
 * name runs checkGroupFolder, which calls openFolder only for an enabled group. openFolder asks
 * the server where the file is now, then either opens that folder or first shows a dialog offering
 * to go there.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.dialog.factory.DialogFactory;

import org.json.JSONObject;

public class FileMsgFooterHolder {

    public View footerView;

    public TextView footerTextView;

    public ImageView footerLogo;

    public TextView extraTextView;

    private Activity activity;

    public FileMsgFooterHolder(Activity activity, View baseView) {
        this.activity = activity;
        footerView = baseView.findViewById(R.id.chatting_msg_item_footer);
        footerTextView = baseView.findViewById(R.id.chatting_msg_item_footer_text);
        footerLogo = baseView.findViewById(R.id.chatting_msg_item_footer_logo);
        extraTextView = baseView.findViewById(R.id.extra_text);
    }

    /**
     * Shows a loading indicator, then asks the server for the folder that now holds this file,
     * keyed by group id, file id and message id. Both callbacks dismiss the indicator first.
     * data.group is read without a null check, so this relies on checkGroupFolder having confirmed
     * the group.
     */
    private void openFolder(final FileMsgEntity entity, final ConversationData data) {
        LoadingDialogManager.getInstance().showLoadingById(this.activity, R.string.ext_256);
        final FileInFolderRequest request = new FileInFolderRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                LoadingDialogManager.getInstance().dismiss();
                String fileId = response.optString("fileId");

                // A folder id of "0" is the group's root, which gets the local root-folder label
                // instead of the name from the response.
                String fileName = "0".equals(fileId) ? AppHelper.getString3(R.string.root_foler) : response.optString("fileName");

                // A match with the id the message recorded means the file has not moved, so the
                // folder opens at once. A missing fileId comes back from optString as an empty
                // string, which cannot match, because bind only wires the click when folderId is
                // not empty.
                if (fileId.equals(entity.folderId)) {
                    ChatDirectoryDetailActivity.start(activity, fileId, data.group.isGroupManagerIsMe(), fileName, data.group.groupId, -1);
                } else {
                    //提示消息
                    DialogFactory.createTwoButtonDialog(activity,
                            null,
                            String.format(activity.getString(R.string.file_has_moved), entity.name, fileName),
                            AppHelper.getString3(R.string.ext_580), null,
                            activity.getString(R.string.go_immediately), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    // For the root folder, the go button opens the group's file
                                    // list in a new task at tab 1, carrying the group id and admin
                                    // flag, rather than a folder detail screen.
                                    if ("0".equals(fileId)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_groupid", data.groupId);
                                        bundle.putSerializable("extra_group_isadmin", data.group.isGroupManagerIsMe());
                                        bundle.putInt("tab_position", 1);
                                        ActivityIntentTools.startActivityFinishNewTask(activity, ChatFilesActivity.class, bundle);
                                    } else {
                                        ChatDirectoryDetailActivity.start(activity, fileId, data.group.isGroupManagerIsMe(), fileName, data.group.groupId, -1);
                                    }
                                }
                            });
                }


            }

            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.ext_495));
            }
        });
        // Params must be set before submitRequest hands the request to the shared NetworkManager.
        request.setParams(data.groupId, entity.fileId, entity.msgId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Logs the tap, then opens the folder only when the conversation has a group that is enabled.
     * A missing or disabled group gets a one-button notice instead, which also keeps openFolder
     * from meeting a null group.
     */
    private void checkGroupFolder(final FileMsgEntity entity, final ConversationData data) {
        SigninEventTracker.logPair("", "groupfile_sysmessage_folder");

        Group group = data.group;
        if (null != group && group.isEnable()) {
            openFolder(entity, data);
        } else {
            DialogFactory.createSimpleDialog(activity,
                    "",
                    activity.getResources().getString(R.string.not_in_group_tips),
                    activity.getResources().getString(R.string.confirm),
                    null);
        }
    }

    public void bind(RecMessageItem item, final ConversationData data) {
        // Every view starts hidden on each bind so nothing from a previous message stays visible;
        // the branches below only switch views on.
        footerView.setVisibility(View.GONE);
        footerLogo.setVisibility(View.GONE);
        footerTextView.setVisibility(View.GONE);
        extraTextView.setVisibility(View.GONE);
        //关键业务仅供预览，公司敏感数据加密
        if (item.msgType == 4
                || item.msgType == 8
                || item.msgType == 15) {

            // The logo is shown only here. The folder branch below explicitly hides it, and type
            // 15 and type 8 never meet.
            if (15 == item.msgType) {
                footerView.setVisibility(View.VISIBLE);
                footerLogo.setVisibility(View.VISIBLE);
                footerLogo.setImageResource(R.drawable.fag_chatfile_jiami);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(R.string.only_preview);
                footerTextView.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc5));
            } else if ("38887".equals(item.fromClientId)
                    && item.isLeftShow()
                    && !ChatMsgHelper.isEmojiOriginal(item)) {
                footerView.setVisibility(View.GONE);

            }

            // The click listener captures this entity, so a tap uses the folder id and name from
            // this bind.
            final FileMsgEntity fileEntity = new FileMsgEntity(item);

            // Folder info appears only for type 8 messages that carry a folder id. For types 4 and
            // 15 the folder fields are ignored.
            if (!TextUtils.isEmpty(fileEntity.folderId) && 8 == item.msgType) {
                footerView.setVisibility(View.VISIBLE);
                footerLogo.setVisibility(View.GONE);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc2));
                footerTextView.setText(R.string.come_from_foler);

                /*
                 *增加文件夹名称显示
                 */
                extraTextView.setVisibility(View.VISIBLE);

                // A null or empty folder name shows as an empty label, which still stays
                // clickable.
                String folderName = TextUtils.isEmpty(fileEntity.folderName) ? "" : fileEntity.folderName;

                extraTextView.setText(folderName);
                extraTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        checkGroupFolder(fileEntity, data);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            // Runs after the other branches, so a non-empty app name replaces footer text set
            // above. For example, a type 8 "come from folder" label becomes the app name while the
            // folder name label stays.
            if (item instanceof ImageMsgEntity) {
                ImageMsgEntity imageEntity = new ImageMsgEntity(item);
                if (!TextUtils.isEmpty(imageEntity.appName)) {
                    footerView.setVisibility(View.VISIBLE);
                    footerTextView.setVisibility(View.VISIBLE);
                    footerTextView.setText(imageEntity.appName);
                }
            }
        }
    }

}
