/*
 * Edits and saves a custom work status made of free text and an emoji. onCreate binds the views
 * and fills them from the StatusInfo passed as intent_statusinfo, falling back to a default sun
 * emoji and empty text. The save button validates the input, then runs two server requests in
 * order on a background task. Only when both succeed does it store the new status in Me and
 * through StatusManager. On success it returns RESULT_OK with an Intent and closes; on failure it
 * shows the error and stays open.
 */
package com.galvonex.contact.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.UpdateStatusRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;

import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class StatusEditActivity extends SwipeBackActivity {

    private EditText statusInput;
    private ImageView emojiIcon;
    private ImageView clearButton;
    /**
     * Emoji string to submit. It starts as the sun emoji and changes with the passed status or the
     * picker, even when no icon resource matches.
     */
    private String selectedEmoji;
    /**
     * Status passed by the caller, or null when the editor was opened blank.
     */
    private StatusInfo editingStatus;


    /**
     * Builds the StatusInfo stored after a successful save and writes the same JSON into Me. The
     * JSON holds the status text, the emoji, type custom and Me's ids; the setters below fill the
     * object's own fields.
     */
    private StatusInfo buildCustomStatus(String status, String emoji) {
        StatusInfo newStatus = new StatusInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("eid", Me.get().open_eid);
            json.put("personId", Me.get().id);
            json.put("status", status);
            json.put("emoji", emoji);
            json.put("type", "custom");
            newStatus.setJsonObject(NBSJSONObjectInstrumentation.toString(json));
        } catch (Exception e) {
        }
        // Me takes the same JSON string as the new status, so the two match.
        Me.get().setWorkStatusJson(NBSJSONObjectInstrumentation.toString(json));

        newStatus.setEid(Me.get().open_eid);
        newStatus.setPersonId(Me.get().id);
        newStatus.setEmoji(emoji);
        newStatus.setType("custom");

        return newStatus;
    }

    private void bindViews() {
        statusInput = findViewById(R.id.contact_status_edit_input);
        emojiIcon = findViewById(R.id.contact_status_edit_icon);
        clearButton = findViewById(R.id.contact_status_clear_iv);
    }

    /**
     * Sets the defaults before reading the passed status. A blank editor, or a status without text
     * or emoji, therefore still shows the sun icon, the hint and a hidden clear button.
     */
    private void initContent() {

        editingStatus = (StatusInfo) getIntent().getSerializableExtra("intent_statusinfo");

        emojiIcon.setImageResource(R.drawable.smile_taiyang);
        statusInput.setHint(R.string.contact_status_error_tip3);
        clearButton.setVisibility(View.GONE);
        selectedEmoji = AppUtils.getString2(R.string.emj_86_taiyang);


        if (editingStatus != null) {
            // The placeholder text from contact_status_custom is not copied into the box, so
            // choosing the placeholder opens an empty input. The cursor goes to the end of any
            // copied text.
            if (!TextUtils.isEmpty(editingStatus.getStatus()) && !editingStatus.getStatus().equals(AppUtils.getString2(R.string.contact_status_custom))) {
                statusInput.setText(editingStatus.getStatus() + "");
                statusInput.setSelection(editingStatus.getStatus().length());
                clearButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(editingStatus.getEmoji())) {
                selectedEmoji = editingStatus.getEmoji();
                // An emoji with no entry in the map, or with a negative id, keeps the default icon
                // while selectedEmoji still takes the passed emoji.
                Integer iconId = EmojiSpanUtil.emojiResMapOrdered.get(editingStatus.getEmoji());
                if (iconId != null && iconId >= 0) {
                    emojiIcon.setImageResource(iconId);
                }
            }
        }

        statusInput.addTextChangedListener(new TextWatcher() {

            // Shows the clear button whenever the box holds any character, spaces included. The
            // clear button's setText also triggers this, which hides the button.
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                final String statusText = statusInput.getText().toString();
                if (statusText != null && statusText.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                statusInput.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EmojiPicker picker = new EmojiPicker(StatusEditActivity.this);
                picker.setListener(new EmojiPicker.EmojiSelectListener() {

                    @Override
                    public void onEmojiSelected(String unicode, int resId) {
                        // A negative resId updates the emoji to submit but leaves the previous
                        // icon in place.
                        selectedEmoji = unicode;
                        if (resId >= 0)
                            emojiIcon.setImageResource(resId);
                    }
                });
                picker.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Shows a loading dialog, then calls the server synchronously from a background task. Both
     * callbacks dismiss the dialog first, so it does not outlive the task whichever way it ends.
     */
    private void submitCustomStatus(final String status, final String emoji) {
        LoadingDialogManager.getInstance().showLoadingDialog(StatusEditActivity.this, "");
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onSuccess(Object parameter) {
                LoadingDialogManager.getInstance().dismiss();
                // The toast and result are skipped when the screen is already closing.
                if (MessageTextUtils.isActivityFinishing(StatusEditActivity.this)) {
                    return;
                }

                ToastUtils2.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_save_success));
                Intent data = new Intent();
                // A non-null Intent with RESULT_OK is what makes PersonalWorkStatusActivity close
                // too.
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(Object parameter, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(StatusEditActivity.this, e.getMessage());
            }

            @Override
            public void doInBackground(Object parameter) throws AbsException {
                // The update must succeed before the change is sent; if it fails, the change
                // request is never built.
                UpdateStatusRequest updateStatusRequest = new UpdateStatusRequest(null);
                updateStatusRequest.setEmoji(emoji);
                updateStatusRequest.setStatus(status);

                Response response = NetworkManager.getInstance().performRequest(updateStatusRequest);
                if (response.isSuccess()) {
                    ChangeStatusRequest request = new ChangeStatusRequest(null);
                    request.setStatusType("custom");
                    request.setStatus(status);
                    request.setEmoji(emoji);
                    Response response1 = NetworkManager.getInstance().performRequest(request);

                    if (response1.isSuccess()) {
                        // Local state is written only after both requests succeed, so a failure
                        // leaves Me and StatusManager unchanged.
                        StatusInfo newStatus = buildCustomStatus(status, emoji);
                        List<StatusInfo> list = new ArrayList<StatusInfo>();
                        list.add(newStatus);
                        StatusManager.getInstance().saveStatusList(list);
                    } else {
                        // A failed request throws, so onError shows its message and the screen
                        // stays open.
                        throw new AbsException(response1.getError().getErrorMessage());
                    }
                } else {
                    // An update failure throws before the change request exists, and onError shows
                    // the server's message.
                    throw new AbsException(response.getError().getErrorMessage());
                }

            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        TitleBarUtils.setTopTitle(R.string.contact_status_edit_title);
        TitleBarUtils.setRightBtnText(AppUtils.getString2(R.string.contact_edit_namecard_save));
        TitleBarUtils.setRightBtnStatus(View.VISIBLE);
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TextUtils.isEmpty(selectedEmoji)) {
                    ToastUtils2.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip1));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (TextUtils.isEmpty(statusInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip2));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Example: 20 CJK characters give 40 and pass, 21 give 42 and fail, and 40 ASCII
                // letters give 40 and pass.
                if (getStatusTextWidth(statusInput.getText().toString().trim()) > 40) {
                    ToastUtils2.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip3));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("工作状态", statusInput.getText().toString());
                SigninEventTracker.trackWithParams(StatusEditActivity.this, "set_customaddwork_done", params);
                submitCustomStatus(statusInput.getText().toString(), selectedEmoji);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(StatusEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_status_edit);
        initActionBar(this);
        bindViews();
        initContent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // Wide characters count as two units, Latin-1 characters as one, others as none
    public int getStatusTextWidth(String content) {
        int result = 0;
        char[] ch = content.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] >= 0x0391 && ch[i] <= 0xFFE5) {
                result += 2;
            } else if (ch[i] >= 0 && ch[i] <= 255) {
                result += 1;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StatusEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StatusEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StatusEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(StatusEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StatusEditActivity.class.getName());
        super.onStop();
    }



}
