package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.meeting.live.busi.ing.bean.ConnectRequestStore;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the live meeting's members to invite on the mic, up to the free places (the maximum less
 * those on it or invited, who are shown taken). The picks go to the ConnectRequestStore and the
 * live screen reads them on REQUEST_CODE_INVITE.
 */
public class InviteConnectActivity extends MelveNixFragmentActivity {

    /**
     * The lists handed over by start(); members are no Parcelables, so they pass through here.
     */
    private static List<MicRequest> pendingPersons;
    private static Set<String> pendingTaken;
    private static int pendingFree;

    private final List<MicRequest> persons = new ArrayList<>();
    private final Set<String> taken = new HashSet<>();
    private final Set<String> selected = new HashSet<>();
    private int free;

    public static void start(Activity activity, int maxCount, List<MicRequest> connected, List<MicRequest> inviting,
                             List<MicRequest> persons) {
        Set<String> taken = new HashSet<>();
        for (MicRequest request : connected) {
            taken.add(request.getUserId());
        }
        for (MicRequest request : inviting) {
            taken.add(request.getUserId());
        }
        pendingPersons = new ArrayList<>(persons);
        pendingTaken = taken;
        pendingFree = Math.max(0, maxCount - taken.size());
        activity.startActivityForResult(new Intent(activity, InviteConnectActivity.class), LiveViewModelImpl.REQUEST_CODE_INVITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingPersons == null) {
            finish();
            return;
        }
        persons.addAll(pendingPersons);
        taken.addAll(pendingTaken);
        free = pendingFree;

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final ListView listView = new ListView(this);
        final PersonAdapter adapter = new PersonAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = persons.get(position).getUserId();
                if (taken.contains(uid)) {
                    return;
                }
                if (selected.contains(uid)) {
                    selected.remove(uid);
                } else if (selected.size() < free) {
                    selected.add(uid);
                } else {
                    ToastUtils.show(InviteConnectActivity.this, R.string.meeting_tip_out_of_connect);
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView sureView = new TextView(this);
        sureView.setText(R.string.meeting_dialog_sure);
        sureView.setGravity(Gravity.CENTER);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MicRequest> picks = ConnectRequestStore.getInstance().getSelectedRequests();
                for (MicRequest person : persons) {
                    if (selected.contains(person.getUserId())) {
                        picks.add(person);
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        content.addView(sureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            pendingPersons = null;
            pendingTaken = null;
        }
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A row per member: name and a mark (picked, not picked, taken).
     */
    private class PersonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public MicRequest getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(InviteConnectActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), 0, dp(16), 0);
                row.setMinimumHeight(dp(56));
                row.addView(new ImageView(InviteConnectActivity.this), new LinearLayout.LayoutParams(dp(24), dp(24)));
                TextView nameView = new TextView(InviteConnectActivity.this);
                nameView.setPadding(dp(12), 0, 0, 0);
                row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            MicRequest person = getItem(position);
            String uid = person.getUserId();
            ((ImageView) row.getChildAt(0)).setImageResource(taken.contains(uid) ? R.mipmap.meeting_selected_over
                    : selected.contains(uid) ? R.mipmap.meeting_selected : R.mipmap.meeting_selected_normal);
            ((TextView) row.getChildAt(1)).setText(person.getPersonDetail() == null ? uid : person.getPersonDetail().name);
            return row;
        }
    }
}
