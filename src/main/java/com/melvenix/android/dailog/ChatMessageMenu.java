/*
 * Builds the long-press action menu for one chat message and shows it as a grid popup anchored to
 * a view. Callers first set the message, its list position and its group through the setters.
 * showMessageMenu then picks the actions that apply from the message's state, the group's ban and
 * manager flags and checks on the hosting activity, and gets each item from createMenuItem. Each
 * item pairs a string resource with an icon and a click listener. The listeners read the shared
 * fields, so they act on the message, group and position set at click time, not at build time.
 * showWorkPlanMenu and showDeleteMenu reuse the same list with one fixed item each.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import e.l.a.voice.VoicePlayer;
import app.dialog.factory.DialogFactory;
import app.chat.message.FavoriteHelper;
import app.message.translate.TranslationManager;
import app.chat.send.LinkTagParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatMessageMenu {

    /**
     * The message the menu acts on. Every show method returns without showing anything while it is
     * null, so setMessage must come first.
     */
    private RecMessageItem message;
    /**
     * Read only by the relay action, which passes it on to ActivityIntentTools.forwardMessage.
     */
    private int position;
    /**
     * May be null. showMessageMenu then drops the move, collection, more and online-file items,
     * and a null group never blocks withdraw.
     */
    private Group group;

    /**
     * Reused across shows. Each show method clears it before refilling, so the order in which
     * items are added is the order they appear in the grid.
     */
    protected List<ShareOtherDialog.ShareItem> menuItems = new ArrayList<ShareOtherDialog.ShareItem>();

    /**
     * Most listeners check that this is a ChatActivity before calling the chat screen's methods,
     * and skip the action otherwise.
     */
    private Activity activity;

    public ChatMessageMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Maps a menu string resource to an item. The same id serves as the label (textRes), as the
     * switch key that picks the icon and listener, and as the value sent to trackNavigationClick.
     * An id with no case here yields an item with only its label set.
     */
    private ShareOtherDialog.ShareItem createMenuItem(final int menuType) {
        ShareOtherDialog.ShareItem item = new ShareOtherDialog.ShareItem();
        item.textRes = menuType;
        // Voice playback is stopped whenever an item is built. The chat list is refreshed only
        // when stopIfPlaying returns true, so the adapter can redraw its playing state.
        if (VoicePlayer.stopIfPlaying()) {
            //assume activity is chat activity
            ((ChatActivity) activity).refreshAdapter();
        }
        switch (menuType) {
            case R.string.longclick_menu_delete://= "删除";
                item.iconRes = R.drawable.chat_msg_long_click_delete;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is delegated to the chat screen's deleteMessageRemote, and
                        // tracking is recorded after it.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).deleteMessageRemote(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_relay://= "转发";
                item.iconRes = R.drawable.chat_msg_long_click_forward;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // True only for a known group that is not an external group; a null group
                        // gives false.
                        boolean isForward = (group != null && !group
                                .isExtGroup()) ? true : false;
                        ActivityIntentTools.forwardMessage(activity,
                                message, position, group, isForward);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_hide_translate://"隐藏"
                item.iconRes = R.drawable.chat_msg_long_click_original;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            // Clears the translation stored under the message's groupId and msgId,
                            // the same key pair that the translate item uses.
                            TranslationManager.getInstance().clearTranslation(message.groupId, message.msgId);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_sharetostatus://= "分享到工作圈";
                item.iconRes = R.drawable.chat_msg_long_click_share;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The null check guards only the share call; tracking still runs.
                        if (message != null) {
                            ActivityIntentTools.shareRecMessage(activity, message, 0, group);
                        }
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_translate://= "翻译";
                item.iconRes = R.drawable.chat_msg_long_click_translate;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            // Uses the groupId/msgId pair that clearTranslation uses as well,
                            // together with the raw message content.
                            TranslationManager.getInstance().translate(message.groupId, message.msgId, message.content);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.voice_trans_text:
                item.iconRes = R.drawable.chat_msg_long_click_to_text;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The recognized text comes from a VoiceMsgEntity built around the
                        // message, and is passed to the voice-to-text screen with the msgId.
                        VoiceMsgEntity entity = new VoiceMsgEntity(message);
                        ActivityIntentTools.openVoiceChangeText(activity, message.msgId, entity.recognizedText);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_copy://= "复制";
                item.iconRes = R.drawable.chat_msg_long_click_copy;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            // The text source mirrors the condition that added this item in
                            // showMessageMenu: display content when msgType is 2, otherwise the
                            // recognized voice text when isVoiceCanCopy holds. If neither applies,
                            // showContent stays null.
                            String showContent = null;
                            if (message.msgType == 2) {
                                showContent = ChatMsgHelper.getMsgContentForShowing(message);
                            } else if (ChatMsgHelper.isVoiceCanCopy(message)) {
                                VoiceMsgEntity entity = new VoiceMsgEntity(message);
                                showContent = entity.recognizedText;
                            }
                            // Link tags are stripped so the clipboard gets plain text. Null or
                            // empty content skips the parser.
                            if (!TextUtils.isEmpty(showContent)) {
                                showContent = LinkTagParser.stripLinkTags(showContent);
                            }
                            ((ChatActivity) activity).copyToClipboard(showContent);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_shareto://= "分享给朋友";
                item.iconRes = R.drawable.chat_msg_long_click_share;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                };
                break;
            case R.string.longclick_menu_reply://= "回复";
                item.iconRes = R.drawable.chat_msg_long_click_reply;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).replyToMessage(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_relaytotask://= "转任务";
                item.iconRes = R.drawable.chat_msg_long_click_schedule;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The task is built from the message alone; group and position are not
                        // passed.
                        ActivityIntentTools.createTaskFromMessage(
                                activity, message);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_collection:
                item.iconRes = R.drawable.chat_msg_long_click_favor;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking is recorded before the favorite request. The chat screen shows
                        // its success notice only from onSuccess.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                        FavoriteHelper.favoriteMessage(activity, message, new FavoriteHelper.FavoriteCallback() {
                            @Override
                            public void onSuccess() {
                                if (activity instanceof ChatActivity) {
                                    ((ChatActivity) activity).showCollectionSuccess();
                                }
                            }

                        });
                    }
                };
                break;

            case R.string.longclick_menu_cloud_disk://= "网盘";
                item.iconRes = R.drawable.chat_msg_long_click_cloud_disk;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the file message's id, name and extension into a KdFileInfo. The
                        // size text is parsed as a long: "2048" gives a length of 2048, and empty
                        // text sets 0.
                        FileMsgEntity fileMsgEntity = new FileMsgEntity(message);
                        KdFileInfo info = new KdFileInfo();
                        info.setFileId(fileMsgEntity.fileId);
                        info.setFileName(fileMsgEntity.name);
                        info.setFileExt(fileMsgEntity.ext);
                        if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                            try {
                                info.setFileLength(Long.parseLong(fileMsgEntity.size));
                            } catch (Exception ex) {
                            }
                        } else {
                            info.setFileLength(0L);
                        }
                        FileShareUtil.saveToCloudDisk(info);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;

            case R.string.longclick_menu_move_file://= "移动";
            {
                item.iconRes = R.drawable.chat_msg_long_click_archive;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Move is handled by the chat screen's forwardMessage with only the
                        // message. Relay, by contrast, goes through ActivityIntentTools with
                        // position and group.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).forwardMessage(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_mark://= "标记";
                item.iconRes = R.drawable.chat_msg_long_click_later;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The bottom tag bar is shown before the message is marked.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).showBottomTag();
                        }
                        // A message without a groupId takes the current group's id before
                        // markMessage runs. With no group set, the groupId stays empty.
                        if (TextUtils.isEmpty(message.groupId) && group != null) {
                            message.groupId = group.groupId;
                        }
                        TagViewModel.markMessage(activity, message, false);
                        ((ChatActivity) activity).trackNavigationClick(menuType);
                    }
                };
                break;
            case R.string.longclick_menu_resend://= "重发";
                item.iconRes = R.drawable.chat_msg_long_click_reply;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).resendMessage(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_withdraw://= "撤回";
                item.iconRes = R.drawable.chat_msg_long_click_withdraw;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A left-shown message reaches this item only when the user manages the
                        // group (see showMessageMenu), so it gets a confirmation dialog with the
                        // manager tip first. A message that is not left-shown is withdrawn at once
                        // and tracked.
                        if (message.isLeftShow()) {
                            // Cancel has no listener, so it only closes the dialog. The second
                            // button, labelled with the withdraw string, calls withdrawMessage,
                            // and this path records no tracking.
                            DialogFactory.createTwoButtonDialog(
                                    activity,
                                    null,
                                    activity.getString(R.string.msg_withdraw_by_manager_tip),
                                    activity.getString(android.R.string.cancel),
                                    null,
                                    activity.getString(R.string.longclick_menu_withdraw),
                                    new MyDialogBase.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(View view) {
                                            if (activity instanceof ChatActivity) {
                                                ((ChatActivity) activity).withdrawMessage(message, false);
                                            }
                                        }
                                    });
                        } else {
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).withdrawMessage(message, false);
                                ((ChatActivity) activity).trackNavigationClick(menuType);
                            }
                        }
                    }
                };
                break;
            case R.string.longclick_close_sound_play://= "强制静音朗读";
            {
                item.iconRes = R.drawable.chat_msg_long_click_mute_play;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a KdFileInfo from the video message the same way the cloud-disk
                        // item does for files. It then starts CompleteVideoActivity muted, passing
                        // msgLen as a string and a download URL built from the file id with the
                        // W280 type.
                        VideoMsgEntity videoEntity = new VideoMsgEntity(message);
                        KdFileInfo info = new KdFileInfo();
                        info.setFileId(videoEntity.fileId);
                        info.setFileName(videoEntity.name);
                        info.setFileExt(videoEntity.ext);
                        if (!TextUtils.isEmpty(videoEntity.size)) {
                            try {
                                info.setFileLength(Long.parseLong(videoEntity.size));
                            } catch (Exception ex) {
                            }
                        } else {
                            info.setFileLength(0L);
                        }
                        CompleteVideoActivity.startWithMute(activity, info, videoEntity.msgLen + "",
                                videoEntity.size, YzjRemoteUrlAssembler.buildDocDownloadUrl(videoEntity.fileId, YzjRemoteUrlAssembler.DownloadType.W280), true);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_work_plan:
            {
                item.iconRes = R.drawable.chat_msg_long_click_schedule;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // group is dereferenced here, so a non-null group must be set before this
                        // item is clicked.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                            MessageToScheduleDialogFragment.newInstanceWithChatMessage(
                                    group.groupId, message.msgId)
                                    .show(((ChatActivity) activity).getSupportFragmentManager(), null);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_collect_emotion:
            {
                item.iconRes = R.drawable.chat_msg_long_click_sticker;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).retryMessage(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_more: {
                // The msg_more event is tracked when the item is built, that is, each time a menu
                // containing it is shown, not on click.
                SigninEventTracker.trackEvent("msg_more");
                item.iconRes = R.drawable.chat_msg_long_click_select;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).appendReceivedMessage(message);
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            }
            case R.string.longclick_menu_online_file: {
                item.iconRes = R.drawable.chat_msg_long_click_to_online_file;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fileLen stays 0 when the size text is empty or fails to parse (the
                        // failure is logged), so such files pass the limit check below.
                        FileMsgEntity fileMsgEntity = new FileMsgEntity(message);
                        long fileLen = 0;
                        if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                            try {
                                fileLen = Long.parseLong(fileMsgEntity.size);
                            } catch (Exception ex) {
                                Logger.error(ChatMessageMenu.class.getName(), ex.getMessage() + "");
                            }
                        }
                        // The limit is 10 * 1024 * 1024 = 10485760 bytes. The test is strictly
                        // greater-than, so a file of exactly 10485760 bytes opens, while one of
                        // 10485761 bytes gets the too-large toast and the method returns before
                        // opening anything.
                        final long maxFileSize = 10 * 1024 * 1024;// 10m
                        if (fileLen > maxFileSize) {
                            ToastUtils2.showShortToast(activity, R.string.online_file_trans_too_large);
                            return;
                        }
                        // The link is the endpoint, then the configured transfer path, then the
                        // file id. groupId and msgId are appended after it with '&' separators, so
                        // the configured path already starts the query string.
                        String link = AppConfig.openEndpoint + AppConfig.wpsTransferPath + fileMsgEntity.fileId;
                        link += "&groupId=" + message.groupId + "&msgId=" + message.msgId;
                        LightAppLauncher.openLightApp((ChatActivity) activity, AppConfig.wpsAppId, "", link);
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackNavigationClick(menuType);
                        }
                    }
                };
                break;
            }
        }
        return item;
    }

    /**
     * Sorts the given list in place by ascending sendTime using its compareTo, and returns the
     * same list object. Null or empty input returns null, not an empty list. Collections.sort is
     * stable, so entries with equal send times keep their input order.
     */
    public static List<SendMessageItem> sortBySendTime(List<SendMessageItem> data) {
        if (data == null || data.size() <= 0) {
            return null;
        }
        Collections.sort(data, new Comparator<SendMessageItem>() {
            @Override
            public int compare(SendMessageItem lhs,
                               SendMessageItem rhs) {
                return (lhs.sendTime.compareTo(rhs.sendTime));
            }
        });
        return data;
    }

    /**
     * Refuses a reply in two cases: the group is banned and the user isn't its manager, or the
     * sender id ends with AppConfig.extSuffix and the cache has no person with a non-empty name
     * for it. For example, a banned group the user manages passes the first test, but a suffixed
     * sender whose cached person has no name still fails. A null group or item skips its check.
     */
    private boolean isReplyAllowed(RecMessageItem item) {
        if (group != null && group.isGroupBanned() &&
                !group.isGroupManagerIsMe()) {
            return false;
        }
        if (item != null && !TextUtils.isEmpty(item.fromUserId) &&
                item.fromUserId.endsWith(AppConfig.extSuffix)) {
            PersonDetail personDetail = Cache.getPersonByAltId(item.fromUserId);
            if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * May be null; see the group field for what a null group removes from the menu.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Only the relay action reads this value.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be called before any show method. The listeners read the field when clicked, so setting
     * a different message afterwards changes what an open menu acts on.
     */
    public void setMessage(RecMessageItem recMsg) {
        message = recMsg;
    }

    /**
     * @param srcview =从哪个View滑出菜单
     **/
    public void showMessageMenu(View srcview) {
        // Without a message there is nothing to act on, so no popup is shown.
        if (message == null) {
            return;
        }
        // Clearing first stops items from an earlier show piling up, since the same instance and
        // list are reused.
        menuItems.clear();
        // 此状态下只出现'删除'菜单项
        if (message.direction == 1 && message.status == 5) {
            ShareOtherDialog.ShareItem item = createMenuItem(R.string.longclick_menu_delete);
            menuItems.add(item);
        } else {
            // These checks run in display order: mute play, voice-to-text, copy, sticker, reply,
            // mark, relay, move, withdraw, collection, share, delete, more, online file. In this
            // branch only delete is added unconditionally.
            if (message.isVideoMsg()) {
                ShareOtherDialog.ShareItem videoMuteItem = createMenuItem(R.string.longclick_close_sound_play);
                menuItems.add(videoMuteItem);
            }
            if (ChatMsgHelper.isShowVoiceTrans(message)) {
                ShareOtherDialog.ShareItem transmenu = createMenuItem(R.string.voice_trans_text);
                menuItems.add(transmenu);
            }
            // 复制
            if (message.msgType == 2 || ChatMsgHelper.isVoiceCanCopy(message)) {
                ShareOtherDialog.ShareItem copyItem = createMenuItem(R.string.longclick_menu_copy);
                menuItems.add(copyItem);
            }
            //表情添加到收藏中
            if (activity instanceof ChatActivity
                    && ((ChatActivity) activity).isNormalChat()
                    && ChatMsgHelper.isOriginalEmoji(message)) {
                // The sticker item is offered only when this emoji's file id is not already in the
                // saved emotion set.
                String fileId = new FileMsgEntity(message).fileId;
                EmotionEditModel model = new EmotionEditModel();
                if (!model.containsEmotion(fileId)) {
                    ShareOtherDialog.ShareItem item = createMenuItem(R.string.longclick_menu_collect_emotion);
                    menuItems.add(item);
                }
            }
            // Reply needs a normal ChatActivity chat, a message type that supports reply, a
            // left-shown message, and isReplyAllowed to pass.
            if (activity instanceof ChatActivity && ((ChatActivity) activity).isNormalChat() &&
                    ChatMsgHelper.isSupportReply(message) && message.isLeftShow() && isReplyAllowed(message)) {
                ShareOtherDialog.ShareItem replyItem = createMenuItem(R.string.longclick_menu_reply);
                menuItems.add(replyItem);
            }
            if (message.isLeftShow() && message.isShowCloudDisk()) {
            }
            // The message itself decides whether it can be marked; group and activity are not
            // consulted.
            if (message.ifCanMark()) {
                ShareOtherDialog.ShareItem mark = createMenuItem(R.string.longclick_menu_mark);
                menuItems.add(mark);
            }
            // Relay needs both the chat screen's share permission for this message and
            // ChatMsgHelper's relay check.
            if (activity instanceof ChatActivity && ((ChatActivity) activity).canShareMessage(message)
                    && ChatMsgHelper.ifCanRelay(message)) {
                ShareOtherDialog.ShareItem relayItem = createMenuItem(R.string.longclick_menu_relay);
                menuItems.add(relayItem);
            }
            if (!message.isLeftShow() && message.isShowCloudDisk()) {
            }

            // Move needs a group that is not a public account and a movable file. The user must
            // also manage the group or the message must not be left-shown.
            if (group != null && !group.isPublicAccount() &&
                    ChatMsgHelper.isCanMoveFile(message) && (group.isGroupManagerIsMe() || !message.isLeftShow())) {
                ShareOtherDialog.ShareItem move = createMenuItem(R.string.longclick_menu_move_file);
                menuItems.add(move);
            }
            // 撤回
            if (activity instanceof ChatActivity && ((ChatActivity) activity).isNormalChat()) {
                // && binds tighter than ||, so the first test reads !left || (group != null &&
                // manager). It must also pass ifMsgCanWithdraw with the configured sync interval
                // in minutes. For example, a left-shown message with a null group fails here.
                if ((!message.isLeftShow() || group != null && group.isGroupManagerIsMe()) && ChatMsgHelper.ifMsgCanWithdraw(message, AppConfig
                        .getSyncIntervalMinutes())) {
                    // In a banned group only a manager gets withdraw, while a null or unbanned
                    // group never blocks it. For example, a user's own message in a banned group
                    // they don't manage passes the test above but fails this one, so no item is
                    // added.
                    if (group == null || !group.isGroupBanned() || (group.isGroupBanned() && group.isGroupManagerIsMe())) {
                        ShareOtherDialog.ShareItem withdrawMenu = createMenuItem(R.string.longclick_menu_withdraw);
                        menuItems.add(withdrawMenu);
                    }
                }
            }
            // Collection is offered only when a group is set and the message type supports it.
            if (group != null && ChatMsgHelper.isCanCollection(message)) {
                ShareOtherDialog.ShareItem collection = createMenuItem(R.string.longclick_menu_collection);
                menuItems.add(collection);
            }
            // 根据具体情况确定Menu项
            if (activity instanceof ChatActivity && ((ChatActivity) activity).canShareUrl("")
                    && ChatMsgHelper.ifCanShare(message)) {
                // 将【分享到工作圈】排列在【删除】按钮之前
                ShareOtherDialog.ShareItem shareStatusItem = createMenuItem(R.string.longclick_menu_sharetostatus);
                menuItems.add(shareStatusItem);
            }
            // Delete is always present in this branch and always comes after share.
            ShareOtherDialog.ShareItem deleteItem = createMenuItem(R.string.longclick_menu_delete);
            menuItems.add(deleteItem);
            // More is added only with a group, a message mergeable for that group's type, and the
            // chat toolbar hidden.
            if (group != null && message.isCanMerge(group.groupType) && !((ChatActivity) activity).isToolbarVisible()) {
                ShareOtherDialog.ShareItem moreItem = createMenuItem(R.string.longclick_menu_more);
                menuItems.add(moreItem);
            }

            // Online conversion is offered only for office files that are not left-shown, and only
            // when a group is set.
            if (group != null && ChatMsgHelper.isOfficeFile(message) && !message.isLeftShow()) {
                ShareOtherDialog.ShareItem onlineItem = createMenuItem(R.string.longclick_menu_online_file);
                menuItems.add(onlineItem);
            }
        }
        // A fresh PopupWindowGrid is created for each show, anchored at srcview and given the
        // current list.
        new PopupWindowGrid(activity).show(srcview, menuItems);
    }

    /**
     * Shows only the work-plan item. Its listener dereferences group, so setGroup must have been
     * given a non-null group.
     */
    public void showWorkPlanMenu(View srcview) {
        if (message == null) {
            return;
        }
        menuItems.clear();
        menuItems.add(createMenuItem(R.string.longclick_menu_work_plan));
        new PopupWindowGrid(activity).show(srcview, menuItems);
    }

    /**
     * Shows only the delete item, whatever the message's state.
     */
    public void showDeleteMenu(View srcview) {
        if (message == null) {
            return;
        }
        menuItems.clear();
        ShareOtherDialog.ShareItem deleteItem = createMenuItem(R.string.longclick_menu_delete);
        menuItems.add(deleteItem);
        new PopupWindowGrid(activity).show(srcview, menuItems);
    }
}
