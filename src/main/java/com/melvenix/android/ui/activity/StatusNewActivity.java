package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvenix.android.domain.Draft;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientStatusesUpdatePacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;

import java.io.File;

/**
 * Writes a new status and posts it. The text can start from a draft ("drag"), from a check-in
 * share ("cfs" with "content") or be empty; a status opened from a group ("groupid") is posted
 * into that group. A posted status closes the screen with RESULT_OK.
 */
public class StatusNewActivity extends SwipeBackActivity {

    private EditText contentEdit;
    private String groupId;
    private ProgressDialog progressDialog;

    /**
     * Opens the camera for a picture written to file; the caller gets it back on requestCode.
     */
    public static void openCameraCapture(Activity activity, int requestCode, File file) {
        MediaUtils.openCamera(activity, requestCode, file);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentEdit = new EditText(this);
        contentEdit.setMinLines(5);
        root.addView(contentEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button sendButton = new Button(this);
        sendButton.setText(R.string.send);
        root.addView(sendButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        readIntent(getIntent());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatus();
            }
        });
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        groupId = intent.getStringExtra("groupid");
        Draft draft = (Draft) intent.getSerializableExtra("drag");
        String text = null;
        if (draft != null) {
            text = draft.getContent();
            if (TextUtils.isEmpty(groupId)) {
                groupId = draft.getGroupID();
            }
        } else if (intent.getBooleanExtra("cfs", false)) {
            text = intent.getStringExtra("content");
        }
        if (!TextUtils.isEmpty(text)) {
            contentEdit.setText(text);
            contentEdit.setSelection(text.length());
        }
    }

    /**
     * Empty text sends nothing. While the post runs a loading dialog is shown.
     */
    private void sendStatus() {
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HttpClientStatusesUpdatePacket packet = new HttpClientStatusesUpdatePacket();
        packet.mText = text;
        if (!TextUtils.isEmpty(groupId)) {
            packet.mHttpParameters.put("group_id", groupId, true);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg_loading));
        progressDialog.show();
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientStatusesUpdatePacket p) {
                        dismissProgress();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientStatusesUpdatePacket p, AbsException exception) {
                        dismissProgress();
                        Toast.makeText(StatusNewActivity.this,
                                exception == null ? null : exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
