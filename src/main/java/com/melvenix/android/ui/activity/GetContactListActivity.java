package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.address.AddressbookBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colleagues from the address book: the recent ones at first, the matches of the typed
 * key once there is one. The checked colleagues go back as a list of User under "result".
 */
public class GetContactListActivity extends SwipeBackActivity {

    private static final int PAGE_SIZE = 50;

    private final List<AddressBook> books = new ArrayList<AddressBook>();
    private final ArrayList<User> checkedUsers = new ArrayList<User>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.search);
        root.addView(searchEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button okButton = new Button(this);
        okButton.setText(R.string.sure);
        root.addView(okButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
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
                load(s.toString().trim());
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChecked();
            }
        });
        load("");
    }

    /** An empty key loads the recent colleagues. Checks made so far are kept. */
    private void load(String key) {
        keepChecked();
        HttpClientKDCommonGetPacket packet = TextUtils.isEmpty(key)
                ? AddressbookBusinessPacket.getAddressbookRecently(1, PAGE_SIZE)
                : AddressbookBusinessPacket.getAddressbooksearchWithStatus(key, 1, PAGE_SIZE);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket p) {
                        List<AddressBook> list = new ArrayList<AddressBook>();
                        try {
                            if (p.mJsonArray != null) {
                                list = AddressBook.constructStatuses(p.mJsonArray.toString());
                            }
                        } catch (WeiboException e) {
                            e.printStackTrace();
                        }
                        showBooks(list);
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket p, AbsException exception) {
                        if (exception != null) {
                            Toast.makeText(GetContactListActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showBooks(List<AddressBook> list) {
        books.clear();
        books.addAll(list);
        adapter.clear();
        listView.clearChoices();
        for (int i = 0; i < books.size(); i++) {
            adapter.add(books.get(i).name);
            listView.setItemChecked(i, isChecked(books.get(i).userid));
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isChecked(String userId) {
        for (User user : checkedUsers) {
            if (user.id.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Moves the list's checks into checkedUsers; unchecking a shown colleague drops him. */
    private void keepChecked() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < books.size(); i++) {
            AddressBook book = books.get(i);
            boolean isOn = checked != null && checked.get(i);
            if (isOn && !isChecked(book.userid)) {
                User user = new User();
                user.id = book.userid;
                user.name = book.name;
                user.screenName = book.name;
                user.profileImageUrl = book.ProfileImageURL;
                checkedUsers.add(user);
            } else if (!isOn) {
                for (int j = checkedUsers.size() - 1; j >= 0; j--) {
                    if (checkedUsers.get(j).id.equals(book.userid)) {
                        checkedUsers.remove(j);
                    }
                }
            }
        }
    }

    private void returnChecked() {
        keepChecked();
        Intent data = new Intent();
        data.putExtra("result", checkedUsers);
        setResult(RESULT_OK, data);
        finish();
    }
}
