/*
 * Declares what a chat screen's presenter must offer: sending files, chat app items, locations and
 * sign-in data, moving and deleting messages, and opening group app menus. Setters hand it the
 * context, group, user ids and ChatView it works against. The lifecycle calls come from
 * ListLifecycleCallbacks.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.message.translate.model.TranslationGroupHolder;
import app.message.translate.model.TranslationState;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.appsort.ChatView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

public interface ChatMessageView extends ListLifecycleCallbacks {

    void onSignInfo(double latitude, double longitude, String s, String detailAddress
            , Intent data);

    void moveFile(RecMessageItem messageItem, Activity baseActivity, String groupId);

    /**
     * The list of items, the id, the context and the owner id all arrive in one call, so an
     * implementation needs no earlier setter to delete.
     */
    void deleteMessages(List<RecMessageItem> moreMessageItems, String id,
                        Context context, String ownerId);

    void onMessageItem(RecMessageItem messageItem);

    void sendFileList(List<KdFileInfo> kdFileInfos);

    /**
     * Takes the raw result Intent, while sendFileList takes KdFileInfo objects that are already
     * resolved.
     */
    void sendFilesFromIntent(Intent data);

    void setContext(Context context);

    void setGroup(Group group);

    void setGroupAndUser(String openId, String openUserId);

    void openAppMenu(GroupAppInfo appInfo, String groupId, String openId, int startX, int startY);

    void sendLightAppClick(String url, String appName, String s, Activity activity);

    void sendAppItem(GroupAppInfo appInfo);

    boolean isSendable(List<GroupAppInfo> groupAppInfos);

    void updateExtend(String groupId, String openId);

    void setView(ChatView view);

    void sendChatAppMessage(TranslationState translationState);

    int mapIndex(int position);

    void setChatAppListener(TranslationGroupHolder holder);

    void shareLocation(double latitude, double longitude, String address, String name, String itemId);
}
