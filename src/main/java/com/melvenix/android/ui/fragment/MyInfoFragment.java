package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.SwipeBackActivity;


/**
 * A user's lists, opened from the profile and settings counters with "position": 0 the people
 * the user follows, 1 the followers, 2 the statuses, 3 the topics, 4 the favourites. The user is
 * "user_weibo_bundle", or the signed-in user when absent. Statuses, topics and favourites are
 * shown by UserInfoTimelineFragment, the two people lists by UserInfoRelationshipFragment.
 */
public class MyInfoFragment extends SwipeBackActivity {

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
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Bundle args = new Bundle();
        args.putString("userId", user.id);
        args.putString("showWhatUsers", followers ? UserInfoRelationshipFragment.IS_SHOW_FOLLOWERS
                : UserInfoRelationshipFragment.IS_SHOW_FOCUS);
        UserInfoRelationshipFragment fragment = new UserInfoRelationshipFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }
}
