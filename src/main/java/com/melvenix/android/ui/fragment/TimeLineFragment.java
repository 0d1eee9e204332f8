package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.ui.KDBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of statuses: one category of the community timeline (public, follows, discussion,
 * bulletin) or the timeline of one group. A row opens the status in TimeLineBodyFragmentActivity;
 * choosing the tab again scrolls to the top and reloads.
 */
public class TimeLineFragment extends KDBaseFragment {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_GROUP_ID = "group_id";
    private static final String ARG_REFRESH = "need_refresh";
    private static final int COUNT = 20;

    private final List<Status> statuses = new ArrayList<Status>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public static TimeLineFragment newInstance(StatusCategory category, boolean needRefresh) {
        TimeLineFragment f = new TimeLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category.name());
        args.putBoolean(ARG_REFRESH, needRefresh);
        f.setArguments(args);
        return f;
    }

    public static TimeLineFragment newInstance(String groupId, boolean needRefresh) {
        TimeLineFragment f = new TimeLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putBoolean(ARG_REFRESH, needRefresh);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TimeLineBodyFragmentActivity.class);
                intent.putExtra("TimelineStatus", statuses.get(position));
                intent.putExtra("TimelineFromType", 0);
                String category = getArguments() == null ? null : getArguments().getString(ARG_CATEGORY);
                if (category != null) {
                    intent.putExtra("TimelineCategory", category);
                }
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    @Override
    public void scrollToTopAndRefresh(Activity activity) {
        if (listView != null) {
            listView.setSelection(0);
            load();
        }
    }

    private HttpClientKDCommonGetPacket buildPacket() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String groupId = args.getString(ARG_GROUP_ID);
        HttpClientKDCommonGetPacket packet;
        if (groupId != null) {
            packet = new HttpClientKDCommonGetPacket("statuses/group_timeline.json");
            packet.mHttpParameters.put("group_id", groupId, true);
        } else {
            StatusCategory category = StatusCategory.valueOf(args.getString(ARG_CATEGORY,
                    StatusCategory.publicTimeline.name()));
            String path;
            switch (category) {
                case friendsTimeline:
                    path = "statuses/friends_timeline.json";
                    break;
                case hotsTimeline:
                    path = "statuses/hot_timeline.json";
                    break;
                case bulletinTimeline:
                    path = "statuses/bulletin_timeline.json";
                    break;
                default:
                    path = "statuses/public_timeline.json";
            }
            packet = new HttpClientKDCommonGetPacket(path);
        }
        packet.mHttpParameters.put("count", String.valueOf(COUNT), true);
        return packet;
    }

    private void load() {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(buildPacket(),
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket packet) {
                        List<Status> list = packet.mJsonArray == null ? null : Status.listFromJson(packet.mJsonArray);
                        if (list == null || adapter == null || !isAdded()) {
                            return;
                        }
                        statuses.clear();
                        statuses.addAll(list);
                        rows.clear();
                        for (Status status : list) {
                            String name = status.user == null ? "" : status.user.getScreenName();
                            rows.add(name + ": " + status.getText());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
