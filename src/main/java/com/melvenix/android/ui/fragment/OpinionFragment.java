package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;

/**
 * The feedback screen. A caller may prefill the text with "VIDEO_OPTIONS" (for example when
 * video recording failed to start); the feedback is sent with an optional contact.
 */
public class OpinionFragment extends SwipeBackActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        contentEdit = new EditText(this);
        contentEdit.setMinLines(5);
        String preset = getIntent().getStringExtra("VIDEO_OPTIONS");
        if (preset != null) {
            contentEdit.setText(preset);
        }
        root.addView(contentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contactEdit = new EditText(this);
        root.addView(contactEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });
        root.addView(send);
        setContentView(root);
        TrackUtil.traceEvent(this, TrackUtil.FEEDBACK_OPEN);
    }

    private void submit(final View button) {
        String content = contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        button.setEnabled(false);
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.feedback("意见反馈", content,
                contactEdit.getText().toString().trim());
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket result) {
                        TrackUtil.traceEvent(OpinionFragment.this, TrackUtil.FEEDBACK_SUBMIT);
                        ToastUtils.showMessage(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT);
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket result, AbsException e) {
                        button.setEnabled(true);
                        ToastUtils.showMessage(getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT);
                    }
                });
    }
}
