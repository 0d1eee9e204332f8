package com.galvonex.im.chat.ui;

import android.content.Intent;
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
import com.melvenix.android.util.TrackUtil;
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
}
