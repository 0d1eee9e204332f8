package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches one chat's cached messages by a typed keyword, newest first. The adapter highlights
 * getKeyWord() in the results; tapping one returns its id to the chat.
 */
public class SearchConversationInputActivity extends SwipeBackActivity {

    private String groupId;
    private String keyWord = "";
    private XTMessageAdapter adapter;

    public static void actionSearch(int requestCode, Activity activity, String groupId, String publicId,
                                    String userId, String title) {
        Intent intent = new Intent(activity, SearchConversationInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("userId", userId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    public String getKeyWord() {
        return keyWord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.search);
        root.addView(searchEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new XTMessageAdapter(this, intent.getStringExtra("publicId"), groupId,
                intent.getStringExtra("userId"), new XTMessageAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(RecMessageItem recMsg) {
                SearchConversationActivity.returnMessage(SearchConversationInputActivity.this, recMsg);
            }
        });
        listView.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    /** An empty keyword clears the results. */
    private void search(String keyword) {
        keyWord = keyword;
        List<RecMessageItem> messages = null;
        if (!TextUtils.isEmpty(keyword)) {
            messages = MsgCacheItem.queryMsgByContentKey(keyword, groupId);
        }
        adapter.changeDataList(messages != null ? messages : new ArrayList<RecMessageItem>());
    }
}
