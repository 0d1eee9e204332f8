package com.galvonex.im.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.request.AddScheduleRequest;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;

import app.chat.send.MessageItemFactory;

import org.json.JSONException;
import org.json.JSONObject;
import com.aldemex.melvenix.client.R;

/**
 * The chat screen as the IM code names it: the eclite chat screen with the calls its message
 * holders, handlers and dialogs make on it.
 */
public class ChatActivity extends com.dornemex.eas.eclite.ui.ChatActivity {

    private XTMessageAdapter messageAdapter() {
        ListView listView = (ListView) findViewById(R.id.listview);
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof XTMessageAdapter ? (XTMessageAdapter) adapter : null;
    }

    public void refreshAdapter() {
        XTMessageAdapter adapter = messageAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Sends the item into this chat and shows it in the list. */
    public void sendAndRefresh(SendMessageItem msg) {
        if (msg != null) {
            reSend(msg.changeToRec(null));
        }
    }

    /** The server has deleted the message: it goes from this chat too. */
    public void deleteMessageRemote(RecMessageItem entity) {
        deleteMessage(entity);
    }

    public void openImagePreview(String msgId) {
        gotoPicViewerActivity(msgId);
    }

    public void openLightApp(XtMenu app, RecMessageItem msg, int index, Group group) {
        gotoNewsWebViewActivity(app, "", msg, group);
    }

    public void openGroupSetting(String groupId, String userId, String groupName, boolean isSetName) {
        gotoChatSettingActivity(groupId, userId, isSetName);
    }

    public void openGroupSettingToSaveImportant(String groupId, String groupName, boolean isSetName, String msgId) {
        gotoChatSettingActivity(groupId, "", isSetName);
    }

    public void showUnreadTip(int count) {
        showNewUnReadView(count);
    }

    /** A chat with no group yet opens with a greeting instead of a meeting. */
    public void sendGreeting() {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = getString(R.string.chat_greeting);
        sendAndRefresh(item);
    }

    public void updateAnnouncementButton() {
        invalidateOptionsMenu();
    }

    public void showAddScheduleSuccess(AddScheduleRequest.AddScheduleResult result) {
        Toast.makeText(this, R.string.add_schedule_success, Toast.LENGTH_SHORT).show();
    }

    public void trackVoiceConferenceClick(int position) {
        TrackUtil.traceEvent(this, "session_voice_conference", String.valueOf(position));
    }

    public void trackWelcome() {
        TrackUtil.traceEvent(this, "session_welcome");
    }

    public void trackRecallEdit() {
        TrackUtil.traceEvent(this, "msg_recall_edit");
    }

    /** Removes the message from the list and from the local store. */
    public void deleteMessage(RecMessageItem message) {
        XTMessageAdapter adapter = messageAdapter();
        if (adapter == null || message == null) {
            return;
        }
        adapter.deleteItem(adapter.findItem(message.msgId));
        Cache.deleteMessage(getIntent().getStringExtra("publicId"), message);
    }

    /** Scrolls the list to the message with this id when it is loaded. */
    public void jumpToMessage(String msgId) {
        ListView listView = (ListView) findViewById(R.id.listview);
        XTMessageAdapter adapter = messageAdapter();
        if (listView == null || adapter == null || msgId == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (msgId.equals(((RecMessageItem) adapter.getItem(i)).msgId)) {
                listView.setSelection(i + listView.getHeaderViewsCount());
                return;
            }
        }
    }

    public void openWebPage(String url, String title) {
        Intent intent = new Intent(this, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("titleName", title);
        startActivity(intent);
    }

    /** Opens the text in the full-screen editor of this chat. */
    public void showFullScreenText(String text) {
        startActivity(FullScreenInputActivity.createIntent(this, getIntent().getStringExtra("groupId"),
                0, "", text));
    }

    /** Records which long-press menu item was used, with its title as the label. */
    public void trackNavigationClick(int menuType) {
        TrackUtil.traceEvent(this, "msg_longclick_menu", getString(menuType));
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        TrackUtil.traceEvent(this, "msg_copy");
    }

    /** Replies to the sender of the message: "@name " goes into the input, which takes the focus. */
    public void replyToMessage(RecMessageItem message) {
        EditText input = (EditText) findViewById(com.melvenix.client.R.id.chat_bottom_edit_input);
        String name = message == null ? null : MessageItemFactory.createReplyItem(message, null).replyPersonName;
        if (input == null || TextUtils.isEmpty(name)) {
            return;
        }
        input.getText().insert(Math.max(input.getSelectionStart(), 0), "@" + name + " ");
        input.requestFocus();
    }

    /** The message is collected: its row is drawn again with that state. */
    public void showCollectionSuccess() {
        refreshAdapter();
    }

    /** Files the file of the message into a directory of the group's files. */
    public void forwardMessage(RecMessageItem message) {
        FileMsgEntity file = new FileMsgEntity(message);
        ChooseDirectoryActivity.startChooseDirectoryForFiles(this, new String[]{file.fileId},
                message.groupId, new String[]{message.msgId}, false, 101);
    }

    /** The message is being marked: its row is drawn again with the mark. */
    public void showBottomTag() {
        refreshAdapter();
    }

    public void resendMessage(RecMessageItem message) {
        reSend(message);
    }

    /**
     * Recalls the message: a type-9 "withdrawMsg" event naming it is sent into this chat (on
     * success MessageSyncHelper stores the withdraw event).
     */
    public void withdrawMessage(RecMessageItem message, boolean replace) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 9;
        try {
            JSONObject param = new JSONObject();
            param.put("type", "withdrawMsg");
            param.put("withdrawMsgId", message.msgId);
            if (replace) {
                param.put("withdrawMsgType", "replace");
            }
            item.param = param.toString();
        } catch (JSONException e) {
            return;
        }
        sendAndRefresh(item);
    }

    /** Adds the emoji of the message to the user's stickers. */
    public void retryMessage(RecMessageItem message) {
        FileMsgEntity emoji = new FileMsgEntity(message);
        CustomEmotionModel.getInstance().addEmotion(emoji.name, emoji.fileId);
    }

    public void appendReceivedMessage(RecMessageItem message) {
        XTMessageAdapter adapter = messageAdapter();
        if (adapter != null && message != null) {
            adapter.append(message);
        }
    }

    /** A chat with a person or a group; a public account's chat is not one. */
    public boolean isNormalChat() {
        return TextUtils.isEmpty(getIntent().getStringExtra("publicId"));
    }

    public boolean canShareMessage(RecMessageItem message) {
        return ifCanRelayOrShare();
    }

    public boolean canShareUrl(String url) {
        return ifCanRelayOrShare();
    }

    /** This screen has no multi-select toolbar. */
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Request 18 (FixVoiceMsgActivity): the voice message is replaced by a copy carrying the
     * corrected text: the old one is withdrawn (type "replace") and the copy sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18) {
            if (resultCode == RESULT_OK && data != null) {
                RecMessageItem message = (RecMessageItem) data.getSerializableExtra(FixVoiceMsgActivity.EXTRA_MSG);
                String text = data.getStringExtra(FixVoiceMsgActivity.EXTRA_RECOGNIZED_TEXT);
                SendMessageItem copy = message == null ? null : MessageItemFactory.copyWithRecognizedText(message, text);
                if (copy != null) {
                    withdrawMessage(message, true);
                    sendAndRefresh(copy);
                    trackRecallEdit();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
