package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.Status;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

/**
 * The detail of one timeline status. Opened with the status itself ("TimelineStatus") from a
 * list, or with only its id ("TimelineStatusId", plus "InboxId") from a push or a mention, in
 * which case the status is loaded first. "TimelineFromType" and "TimelineCategory" tell where it
 * was opened from.
 */
public class TimeLineBodyFragmentActivity extends SwipeBackActivity {

    private TextView userView;
    private TextView timeView;
    private TextView textView;
    private Status status;
    private int fromType;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);
        userView = new TextView(this);
        timeView = new TextView(this);
        textView = new TextView(this);
        textView.setPadding(0, pad, 0, 0);
        body.addView(userView);
        body.addView(timeView);
        body.addView(textView);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        fromType = extras.getInt("TimelineFromType", 0);
        category = extras.getString("TimelineCategory");
        status = (Status) extras.getSerializable("TimelineStatus");
        if (status != null) {
            showStatus();
        } else {
            String id = extras.getString("TimelineStatusId", extras.getString("id"));
            if (id == null || id.length() == 0) {
                finish();
                return;
            }
            loadStatus(id);
        }
    }

    private void loadStatus(String id) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket("statuses/show/" + id + ".json");
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket result) {
                        try {
                            status = new Status(result.mJsonObject);
                            showStatus();
                        } catch (WeiboException e) {
                            onFail(id, result, null);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket result, AbsException e) {
                        if (!isFinishing()) {
                            ToastUtils.showMessage(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
    }

    private void showStatus() {
        if (isFinishing()) {
            return;
        }
        userView.setText(status.user == null ? "" : status.user.getScreenName());
        timeView.setText(status.getCreatedAt() == null ? ""
                : DateFormat.format("yyyy-MM-dd HH:mm", status.getCreatedAt()));
        textView.setText(status.getText());
    }
}
