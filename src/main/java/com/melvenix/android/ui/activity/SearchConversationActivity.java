package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the image or the file messages of one chat from the local message cache. Tapping a
 * message returns its id under ChatActivity.RESULT_EXTRA_MSGID, so the chat can jump to it.
 */
public class SearchConversationActivity extends SwipeBackActivity {

    private static final String EXTRA_GROUP_ID = "groupId";
    private static final String EXTRA_PUBLIC_ID = "publicId";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MSG_TYPES = "msgTypes";
    private static final String EXTRA_SCROLLED_ID = "scrolledMsgId";

    /** Images are type 4 and image files of type 8; files are the other type-8 messages. */
    private static final String[] IMAGE_TYPES = {"4", "8"};
    private static final String[] FILE_TYPES = {"8"};

    private final Map<String, SoftReference<XTMessageAdapter.XTViewHolder>> imgViewMapping =
            new HashMap<String, SoftReference<XTMessageAdapter.XTViewHolder>>();

    public static void actionSearchImage(int requestCode, Activity activity, String groupId, String publicId,
                                         String userId, String title, String scrolledMsgId) {
        start(requestCode, activity, groupId, publicId, userId, title, IMAGE_TYPES, scrolledMsgId);
    }

    public static void actionSearchFile(int requestCode, Activity activity, String groupId, String publicId,
                                        String userId, String title, String scrolledMsgId) {
        start(requestCode, activity, groupId, publicId, userId, title, FILE_TYPES, scrolledMsgId);
    }

    private static void start(int requestCode, Activity activity, String groupId, String publicId, String userId,
                              String title, String[] msgTypes, String scrolledMsgId) {
        Intent intent = new Intent(activity, SearchConversationActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_PUBLIC_ID, publicId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MSG_TYPES, msgTypes);
        intent.putExtra(EXTRA_SCROLLED_ID, scrolledMsgId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String groupId = intent.getStringExtra(EXTRA_GROUP_ID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        ListView listView = new ListView(this);
        setContentView(listView);

        XTMessageAdapter adapter = new XTMessageAdapter(this, intent.getStringExtra(EXTRA_PUBLIC_ID), groupId,
                intent.getStringExtra(EXTRA_USER_ID), new XTMessageAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(RecMessageItem recMsg) {
                returnMessage(SearchConversationActivity.this, recMsg);
            }
        });
        listView.setAdapter(adapter);

        List<RecMessageItem> messages = MsgCacheItem.loadMsgFromCacheByMsgType(
                intent.getStringArrayExtra(EXTRA_MSG_TYPES), groupId);
        if (messages == null) {
            return;
        }
        adapter.changeDataList(messages);
        // Opens at the message the chat was showing, when it is in the list.
        String scrolledId = intent.getStringExtra(EXTRA_SCROLLED_ID);
        for (int i = 0; scrolledId != null && i < messages.size(); i++) {
            if (scrolledId.equals(messages.get(i).msgId)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    static void returnMessage(Activity activity, RecMessageItem recMsg) {
        if (recMsg == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(ChatActivity.RESULT_EXTRA_MSGID, recMsg.msgId);
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    public void putViewHolderIntoMapper(XTMessageAdapter.XTViewHolder viewHolder, String url) {
        imgViewMapping.put(url, new SoftReference<XTMessageAdapter.XTViewHolder>(viewHolder));
    }

    /**
     * The holder now showing url, or null when it was collected or shows another image.
     */
    public XTMessageAdapter.XTViewHolder getHolderFromMapper(String url) {
        SoftReference<XTMessageAdapter.XTViewHolder> ref = imgViewMapping.get(url);
        XTMessageAdapter.XTViewHolder holder = ref == null ? null : ref.get();
        Object tag = holder == null ? null : holder.contentImage.getTag();
        if (holder == null || tag == null || !url.equals(tag.toString())) {
            holder = null;
        }
        return holder;
    }
}
