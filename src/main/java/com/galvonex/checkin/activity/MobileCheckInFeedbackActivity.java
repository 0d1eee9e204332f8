/*
 * Collects check-in feedback, made of a text reason, optional tag shortcuts and photo attachments,
 * and posts it for the check-in id that start passes in. Photos travel from the camera (request
 * 10) through the photo filter (request 5) into the attachment grid; tapping an image reopens the
 * filter (request 2) to edit or delete it. On submit, attachments are uploaded first and their
 * returned file ids are sent with the feedback; without attachments the feedback is sent directly.
 * A successful response sets RESULT_OK and finishes the activity, and requestId lets onDestroy
 * cancel whichever request was submitted last.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.request.CheckinFeedbackRequest;
import com.galvonex.checkin.widget.CheckinFeedbackTagsView;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class MobileCheckInFeedbackActivity extends SwipeBackActivity {

    /**
     * Given to the adapter in initViews; each change here is followed by notifyDataSetChanged.
     * submit uploads the thumb URLs of these items.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
    private AttachmentAdapter attachmentAdapter;
    private AdapterGridLayout gridLayout;
    private EditText feedbackEdit;
    private CheckinFeedbackTagsView tagsView;
    /**
     * Id of the most recently submitted request. The feedback request overwrites the upload's id,
     * and onDestroy cancels whatever id is held here.
     */
    private long requestId = 0;
    /**
     * Camera target created by takePhoto and read when request code 10 returns.
     */
    private File photoFile;
    /**
     * Replaced in onCreate by the "type" extra, which may be null. It is sent with the feedback
     * and passed to the photo filter.
     */
    private String type = "";

    /**
     * Appends the returned attachments and keeps the add button shown while fewer than 3 exist. A
     * null list throws inside the try and shows the image failure toast. At 3 or more the button
     * is hidden.
     */
    private void addAttachments(ArrayList<StatusAttachment> slList) {
        try {
            attachments.addAll(slList);
            if (attachments.isEmpty()) {
                attachmentAdapter.setHideAddButton(false);
            } else if (attachments.size() < 3) {
                attachmentAdapter.setHideAddButton(false);
            } else {
                attachmentAdapter.setHideAddButton(true);
            }
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error("MobileCheckInFeedbackActivity", e.getMessage());
            ToastUtils2.showToastWithDuration(MelvenixApplication.getAppContext(),
                    R.string.image_processing_failed, 1);
        }
    }

    /**
     * Each shot creates a new file that replaces any earlier one; the result returns under request
     * code 10.
     */
    private void takePhoto() {
        photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
        MediaUtils.openCamera(MobileCheckInFeedbackActivity.this, 10, photoFile);
    }

    private void initViews() {
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin);
        // The column count matches the grid, which uses 5 columns.
        attachmentAdapter.setColumnCount(5);
        attachmentAdapter.setAttachments(attachments);
        feedbackEdit = (EditText) findViewById(R.id.et_feedback);
        tagsView = (CheckinFeedbackTagsView) findViewById(R.id.tags_view);
        // The tag list comes from the "tags" extra that start puts into the intent.
        tagsView.setTags((List) getIntent().getSerializableExtra("tags"));
        tagsView.setOnTagChangeListener(new CheckinFeedbackTagsView.OnTagChangeListener() {
            @Override
            public void onTagChanged(CheckinFeedbackTagsView view, String tag, boolean isChecked) {
                // Any tag change, whether checked or unchecked, replaces the whole text with that
                // tag and moves the cursor to its end.
                feedbackEdit.setText(tag);
                feedbackEdit.setSelection(feedbackEdit.getText().toString().length());
            }
        });

        gridLayout = new AdapterGridLayout((LinearLayout) findViewById(R.id.capture_sign_layout));
        gridLayout.setColumnCount(5);
        gridLayout.setColumnSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        gridLayout.setRowSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        gridLayout.setAdapter(attachmentAdapter);
        gridLayout.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each grid cell carries its adapter position as its tag. An UNKNOWN item starts
                // the camera. An IMAGE item opens the photo filter over all attachments at that
                // position, with request code 2.
                int position = (Integer) v.getTag();
                StatusAttachment attachment = (StatusAttachment) attachmentAdapter.getItem(position);
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    takePhoto();
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    MediaUtils.startPhotoFilter(MobileCheckInFeedbackActivity.this, attachments, 2, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Launches the activity for a result. onCreate, submitFeedback and initViews read back the
     * "type", "checkin_id" and "tags" extras.
     */
    public static void start(Activity activity, String checkinid, String type, ArrayList<String> tags, int requestCode) {
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("checkin_id", checkinid);
        intent.putExtra("tags", tags);
        activity.startActivityForResult(intent, requestCode);
    }

    private void submit(String feedbackContent) {
        // Rejects null or empty text before any loading dialog appears. The caller passes trimmed
        // text, so whitespace-only input is rejected as well.
        if (feedbackContent == null || feedbackContent.isEmpty()) {
            ToastUtils2.showShortToast(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }
        LoadingDialogManager.getInstance().showLoadingById(MobileCheckInFeedbackActivity.this, R.string.checkin_feedback_submitting);

        // With no attachments, the feedback is sent with null file ids. Otherwise the files are
        // uploaded first, and the feedback is sent from the upload callback.
        if (attachments.isEmpty()) {
            submitFeedback(feedbackContent, null);
        } else {
            Response.Callback2<List<KdFileInfo>> callback = new Response.Callback2<List<KdFileInfo>>() {

                @Override
                protected boolean isCanceled() {
                    // Callbacks are skipped once the activity is finishing.
                    return MessageTextUtils.isActivityFinishing(MobileCheckInFeedbackActivity.this);
                }

                @Override
                protected void onFail(NetworkException e) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                            R.string.checkin_feedback_submit_fail);
                    // A failed upload ends here: the dialog closes and no feedback request is
                    // sent.
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                protected void onSuccess(List<KdFileInfo> list) {
                    ArrayList<String> fileIds = new ArrayList<>();
                    for (KdFileInfo kdFileInfo : list) {
                        fileIds.add(kdFileInfo.getFileId());
                    }
                    // Reads the edit field again, trimmed, when the upload completes, instead of
                    // reusing the text that submit checked.
                    submitFeedback(feedbackEdit.getText().toString().trim(), joinFileIds(fileIds));
                }

                // Appends a comma after every id, so ["a", "b"] becomes "a,b,", and an empty list
                // gives an empty string.
                private String joinFileIds(ArrayList<String> fileIds) {
                    if (fileIds == null) return "";
                    StringBuilder joinFiledIds = new StringBuilder();
                    for (String fileId : fileIds) {
                        joinFiledIds.append(fileId).append(",");
                    }
                    return joinFiledIds.toString();
                }
            };
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(callback);
            ArrayList<String> filePaths = new ArrayList<>();
            for (StatusAttachment statusAttachment : attachments) {
                // Uploads each attachment's thumb URL as a local file path, in list order.
                filePaths.add(statusAttachment.getThumbUrl());
            }
            request.setFilePaths(filePaths);
            request.setBizType("attendance");
            requestId = NetworkManager.getInstance().submitRequest(request);
        }
    }

    private void submitFeedback(@NonNull String feedbackContent, @Nullable String fileIds) {
        CheckinFeedbackRequest request = new CheckinFeedbackRequest(new Response.Callback2<JSONObject>() {

            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityFinishing(MobileCheckInFeedbackActivity.this);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                        R.string.checkin_feedback_submit_fail);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            protected void onSuccess(JSONObject json) {
                // The dialog is dismissed before parsing, so it closes on every outcome of this
                // callback.
                LoadingDialogManager.getInstance().dismiss();
                try {
                    // Only a body whose "success" is true counts as success; false or a null body
                    // shows the failure toast. A body without a boolean "success" throws, and the
                    // error is only logged, with no toast.
                    if (json != null && json.getBoolean("success")) {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                                R.string.checkin_feedback_submit_success);
                        MobileCheckInFeedbackActivity.this.setResult(Activity.RESULT_OK);
                        MobileCheckInFeedbackActivity.this.finish();
                    } else {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                                R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                    Logger.error("MobileCheckInFeedbackActivity", e.getMessage());
                }
            }
        });
        // The check-in id comes from the "checkin_id" extra set by start. After submission,
        // requestId refers to this request.
        final String checkinId = getIntent().getStringExtra("checkin_id");
        request.setParams(type, feedbackContent, checkinId, fileIds);
        requestId = NetworkManager.getInstance().submitRequest(request);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_feedback_title);
        titleBar.setRightBtnText(R.string.sign_feedback_commit);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 5:
                // Request 5 returns the filtered photo list under "sl", which is appended to the
                // current attachments.
                ArrayList<StatusAttachment> slList = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
                addAttachments(slList);
                break;
            case 2:
                Serializable sl = data.getSerializableExtra("sl");
                if (sl != null) {
                    slList = (ArrayList<StatusAttachment>) sl;
                    // The list is replaced only when an index was deleted ("mdp" at 0 or above) or
                    // the count changed. For example, 3 items in and 3 out with no deletion keep
                    // the current list.
                    int delPos = data.getIntExtra("mdp", -1);
                    if (delPos >= 0 || attachments.size() != slList.size()) {
                        attachments.clear();
                        addAttachments(slList);
                    }
                }
                break;
            case 10:// 拍照

                // After a shot, the add cell switches to the add icon. The photo goes through
                // ImageUtils.saveToCameraAlbum, and that result is sent to the photo filter with
                // request code 5, tagged "from_feedback" along with the type.
                if (photoFile != null) {
                    if (attachmentAdapter != null) {
                        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
                    }
                    PhotoFilterActivity.launchWithLocation(MobileCheckInFeedbackActivity.this,
                            ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), photoFile.getAbsolutePath()), 5, "from_feedback", type);

                } else {
                    ToastUtils2.showShortToastText(MelvenixApplication.getAppContext(),
                            this.getString(R.string.toast_87));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileCheckInFeedbackActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);

        // Views are built before the submit listener is set, because that listener reads
        // feedbackEdit.
        initViews();
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit(feedbackEdit.getText().toString().trim());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // type is read here, before the user can tap submit, so submitFeedback sends the extra's
        // value.
        type = getIntent().getStringExtra("type");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Releases the grid, cancels the request whose id is held in requestId and dismisses any
        // loading dialog before the superclass teardown.
        gridLayout.release();
        gridLayout = null;
        NetworkManager.getInstance().cancelRequest(requestId);
        LoadingDialogManager.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileCheckInFeedbackActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileCheckInFeedbackActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileCheckInFeedbackActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileCheckInFeedbackActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileCheckInFeedbackActivity.class.getName());
        super.onStop();
    }
}
