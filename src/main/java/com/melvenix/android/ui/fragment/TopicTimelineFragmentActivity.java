package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The statuses of one topic ("Topic", optionally within the group "GroupId"), shown by
 * UserInfoTimelineFragment in its topic mode.
 */
public class TopicTimelineFragmentActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        String topic = getIntent().getStringExtra(UserInfoTimelineFragment.BUNDLE_TOPIC);
        setTitle(topic == null ? "" : "#" + topic + "#");
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(UserInfoTimelineFragment.BUNDLE_TYPE, UserInfoTimelineFragment.USER_TIMELINE_TYPE_TOPIC);
            args.putString(UserInfoTimelineFragment.BUNDLE_TOPIC, topic);
            args.putString(UserInfoTimelineFragment.BUNDLE_GROUPID,
                    getIntent().getStringExtra(UserInfoTimelineFragment.BUNDLE_GROUPID));
            UserInfoTimelineFragment fragment = new UserInfoTimelineFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
