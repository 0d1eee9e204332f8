package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's lists, opened from the profile and settings counters with "position": 0 the people
 * the user follows, 1 the followers, 2 the statuses, 3 the topics, 4 the favourites. The user is
 * "user_weibo_bundle", or the signed-in user when absent. Statuses, topics and favourites are
 * shown by UserInfoTimelineFragment; the two people lists open a profile on a tap.
 */
public class MyInfoFragment extends SwipeBackActivity {

    private static final int PAGE_COUNT = 50;

    private final List<User> users = new ArrayList<User>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra("user_weibo_bundle");
        if (user == null) {
            user = RuntimeConfig.getUser();
        }
        int position = getIntent().getIntExtra("position", 2);
        if (user == null) {
            finish();
            return;
        }
        if (position == 0 || position == 1) {
            showPeople(user, position == 1);
        } else {
            showTimeline(user, position);
        }
    }

    private void showTimeline(User user, int position) {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Bundle args = new Bundle();
        int type = position == 4 ? UserInfoTimelineFragment.USER_TIMELINE_TYPE_FAVOR
                : position == 3 ? UserInfoTimelineFragment.USER_TIMELINE_TYPE_TOPIC
                : UserInfoTimelineFragment.USER_TIMELINE_TYPE_INFO;
        args.putInt(UserInfoTimelineFragment.BUNDLE_TYPE, type);
        args.putSerializable(UserInfoTimelineFragment.BUNDLE_USER, user);
        UserInfoTimelineFragment fragment = new UserInfoTimelineFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    private void showPeople(User user, boolean followers) {
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.gotoUserInfoActivity(MyInfoFragment.this, users.get(position));
            }
        });
        setContentView(list);
        HttpClientKDCommonGetPacket packet = followers
                ? AccountBusinessPacket.getFollowersStatuses(user.id, PAGE_COUNT, -1)
                : AccountBusinessPacket.getFriendsStatuses(user.id, PAGE_COUNT, -1);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket result) {
                        String json = result.mJsonArray != null ? result.mJsonArray.toString()
                                : result.mJsonObject != null ? result.mJsonObject.toString() : null;
                        try {
                            List<User> loaded = User.constructUser(json);
                            users.clear();
                            users.addAll(loaded);
                            names.clear();
                            for (User u : loaded) {
                                names.add(u.getScreenName());
                            }
                            adapter.notifyDataSetChanged();
                        } catch (WeiboException e) {
                            users.clear();
                        }
                    }
                });
    }
}
