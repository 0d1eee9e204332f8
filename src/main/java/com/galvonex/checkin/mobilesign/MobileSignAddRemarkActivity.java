/*
 * Screen for adding a remark, photos and a visit type to a mobile sign-in; it returns them, with
 * the location passed in, as an activity result. Photos come from the camera (request 1), pass
 * through a filter screen (request 5) and are appended on the main thread. Tapping a photo opens a
 * viewer (request 2), which may hand back a shorter list. Confirming uploads each photo that has
 * no file id, one at a time, chaining through the upload callback, and the screen finishes once
 * none remain. The visit list appears only for CRM VIP users: for new check-ins the intent extras
 * decide this, and otherwise the presenter asks the server.
 */
package com.galvonex.checkin.mobilesign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.adapter.VisitAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MobileSignAddRemarkActivity extends SwipeBackActivity implements MobileSignView {
    //添加图片文字显示
    private TextView sizeText;
    //地址显示
    private TextView addressText;
    //地理位置信息
    private TextView locationText;
    //备注输入内容
    private EditText remarkEdit;
    //添加图片布局
    private LinearLayout captureSignLayout;
    //附件的grid
    private AdapterGridLayout photoGrid;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Attachments in display order, handed to the grid adapter in initData. An entry with an empty
     * file id has not been uploaded yet and is picked up by uploadImagesAndFinish.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    //图片大小
    private LinearLayout sizeLayout;
    /**
     * Target file for the camera capture. It is saved in onSaveInstanceState and restored in
     * onRestoreInstanceState, so the request-1 result can still find the photo after the screen is
     * recreated.
     */
    private File photoOutputFile;
    //来访说明
    private ListView visitListView;
    private VisitAdapter visitAdapter;
    /**
     * Built in initIntentData with customer follow-up first and shop tour second. The click
     * listener keeps at most one of them checked.
     */
    private List<Visit> visits;
    private TextView addRemarkText;
    /**
     * These two flags decide in onResume whether visit-list visibility comes from the intent or
     * from a server request.
     */
    private boolean isNewCheckin = false,isCrmVip = false;

    private MobileSignPresenter presenter = null;
    //图片上传时的序号
    private int uploadIndex = 0;
    private double latitude = 0;
    private double longitude = 0;
    private String featureName = "";
    private String address = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void initViews() {
        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.add_remark_tv_location);
        remarkEdit = (EditText) findViewById(R.id.add_remark_et_remark);
        sizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        captureSignLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) findViewById(R.id.layout_addremark_size);
        photoGrid = new AdapterGridLayout(captureSignLayout);
        addRemarkText = (TextView) findViewById(R.id.tv_addremark);
        visitListView = (ListView) findViewById(R.id.lv_visit);
    }

    /**
     * Needs initViews for the views and initIntentData for visits; without them the adapters would
     * get null. The visit list and its heading start invisible until onResume or setVisitVisible
     * shows them.
     */
    private void initData() {
        featureName = getIntent().getStringExtra("mobile_sign_feature_name");
        address = getIntent().getStringExtra("mobile_sign_address");
        locationText.setText(featureName);
        addressText.setText(address);

        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdapter = new VisitAdapter(getApplicationContext(), visits);
        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setColumnCount(5);
        attachmentAdapter.setAttachments(attachments);
        photoGrid.setColumnCount(5);
        photoGrid.setColumnSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setRowSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter);
        visitListView.setAdapter(visitAdapter);

        addRemarkText.setVisibility(View.INVISIBLE);
        visitListView.setVisibility(View.INVISIBLE);

    }

    /**
     * 添加图片到图片列表中
     *
     * @param attachmentList
     */
    private void addAttachments(final ArrayList<StatusAttachment> attachmentList) {
        // The merge is posted to the main looper. In onActivityResult case 2, attachments.clear()
        // runs at once and this posted add runs afterward.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                attachments.addAll(attachmentList);
                // The add button is shown below five photos and hidden at five or more.
                if (!attachments.isEmpty()) {
                    if (attachments.size() < 5) {
                        attachmentAdapter.setHideAddButton(false);
                    } else {
                        attachmentAdapter.setHideAddButton(true);
                    }
                } else {
                    attachmentAdapter.setHideAddButton(false);
                }
                attachmentAdapter.notifyDataSetChanged();
                updatePicSizeText();
            }
        });

    }

    private void takePhoto() {
        // Request code 1 sends the camera result to onActivityResult, which reads photoOutputFile.
        photoOutputFile = ImageUtils.createCameraFile(MediaUtils
                .createImageFileName());
        MediaUtils.openCamera(this, 1,
                photoOutputFile);
    }

    /**
     * 打开相机同时给出提示
     *
     * @param tip 提示文字
     */
    private void takePhotoWithTip(String tip) {
        takePhoto();
        ToastUtils2.showPhotoTip(tip);
    }

    /**
     * 批量上传文件
     */
    private void uploadImagesAndFinish() {
        // Uploads one pending photo per call and calls itself again from the success callback
        // until none remain. Example: with three attachments where only the second has no file id,
        // the loop stops at index 1, so uploadIndex is 1 and only that path is sent. On success
        // its file id is set, and the next pass finds nothing pending and finishes.
        ArrayList<String> filePaths = new ArrayList<>();
        uploadIndex = 0;
        for (StatusAttachment attachemnt : attachments) {
            if (TextUtils.isEmpty(attachemnt.getFileId())) { // 上传图片
                filePaths.add(attachemnt.getThumbUrl());
                break;
            }
            uploadIndex++;
        }
        // With nothing left to upload, this dismisses the dialog, which onConfirmClick shows only
        // when there are attachments. It then returns location, remark, attachments and the
        // checked visit to the caller.
        if (filePaths.size() <= 0) {
            if (attachments.size() > 0) {
                LoadingDialogManager.getInstance().dismiss();
            }
            Intent data = new Intent();
            String remark = remarkEdit.getText().toString().trim();
            // A remark without text is sent as an empty string.
            if (!StringUtils2.hasText(remark)) {
                remark = "";
            }
            data.putExtra("mobile_sign_latitude", latitude);
            data.putExtra("mobile_sign_longitude", longitude);
            data.putExtra("mobile_sign_feature", featureName);
            data.putExtra("mobile_sign_featuredetail", address);
            data.putExtra("mobile_sign_statusment", attachments);
            data.putExtra("mobile_sign_remark", remark);
            data.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());

            setResult(RESULT_OK, data);
            finish();
            return;
        }

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback2<List<KdFileInfo>>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(MobileSignAddRemarkActivity.this, R.string.checkin_pic_upload_failed);
            }

            @Override
            protected void onSuccess(List<KdFileInfo> list) {
                // The first returned file id is stored on the attachment at uploadIndex, and the
                // next pass starts. An empty response, or an index past the end of the list, stops
                // the chain with a failure toast.
                if (list != null && list.size() > 0 && attachments != null
                        && attachments.size() > uploadIndex) {
                    attachments.get(uploadIndex).setFileId(list.get(0).getFileId());
                    uploadImagesAndFinish();
                } else {
                    ToastUtils2.showShortToast(MobileSignAddRemarkActivity.this, R.string.checkin_pic_upload_failed);
                }
            }
        });
        request.setFilePaths(filePaths);
        request.setTag(request.toString());
        request.setBizType("attendance");
        SyncLog.saveLogByType("checkin", "amendcheckin sendsharelocalfilerequest: filePath:" + filePaths);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void bindListeners() {
        photoGrid.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each grid cell carries its position as the view tag. An UNKNOWN item is the
                // add-photo cell. An IMAGE item opens the viewer at that position with request
                // code 2.
                int position = (int) v.getTag();

                final StatusAttachment attachemnt = (StatusAttachment) attachmentAdapter.getItem(position);
                if (attachemnt.getType() == StatusAttachment.AttachmentType.UNKNOWN) { // 添加图片
                    SigninEventTracker.trackSigninOutsideAddPhoto();
                    takePhotoWithTip(getString(R.string.checkin_sign_add_remark_camera_tip));
                    SigninEventTracker.trackEvent("signin_photo");
                } else if (attachemnt.getType() == StatusAttachment.AttachmentType.IMAGE) { // 查看大图
                    MediaUtils.startPhotoFilter(MobileSignAddRemarkActivity.this, attachments, 2, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        visitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Single selection: tapping a row toggles it and unchecks every other row, so
                // tapping the checked row leaves none checked. Example with row 0 checked: tapping
                // row 1 checks it and unchecks row 0. The toggled row's title is logged with the
                // chosen or cancel label.
                for (int i = 0; i < visits.size(); i++) {
                    Visit visit = visits.get(i);
                    if (position == i) {
                        visit.setIsCheck(!visit.isCheck());
                        HashMap<String, String> map = new HashMap<>();
                        map.put(visit.getTitle(), AppUtils.getString2(visit.isCheck() ? R.string.choose : R.string.cancel));
                        SigninEventTracker.logMap("sign_visit", map);
                    } else {
                        visit.setIsCheck(false);
                    }
                }
                visitAdapter.notifyDataSetChanged();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Sums the attachment sizes and shows 60 percent of the total as the estimate. For example,
     * two 500000-byte photos total 1000000, so the formatted value of 600000 is shown. An empty
     * list hides the size row.
     */
    private void updatePicSizeText() {
        if (attachments != null && !attachments.isEmpty()) {
            long size = 0;
            for (int i = 0; i < attachments.size(); i++) {
                size = size + attachments.get(i).getSize();
            }
            String sizeTrample = StringUtils2.formatFileSize((long) (size * 0.6));
            sizeText.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, sizeTrample));
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    private void onConfirmClick() {
        // Nothing starts without a network connection. The loading dialog is shown only when
        // attachments exist, which matches the condition under which uploadImagesAndFinish
        // dismisses it.
        if (!AppUtils.isNetworkAvailable(MelvenixApplication.getAppContext())) {
            ToastUtils2.showToastWithDuration(MobileSignAddRemarkActivity.this, R.string.checkin_pic_upload_failed_notnetwork, 1);
            return;
        }
        if (attachments.size() > 0) {
            LoadingDialogManager.getInstance().showLoadingDialog(
                    MobileSignAddRemarkActivity.this, MelvenixApplication.getAppContext()
                            .getString(R.string.checkin_pic_upload_solving)
            );
        }
        uploadImagesAndFinish();
    }

    private void openPhotoFilter(final String path) {
        // Opens the filter screen on the single captured image, with its EXIF rotation and the
        // current location text for the watermark. Its result arrives as request code 5, with the
        // attachment list under sl.
        ArrayList<ImageUrl> pics = new ArrayList<>();
        int rotate = ImageRotationUtil.getExifRotation(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(rotate);
        pics.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(MobileSignAddRemarkActivity.this, PhotoFilterActivity.class);
        intent.putExtra("sl", pics);
        intent.putExtra("from", "from_amend");
        intent.putExtra("fromwhere", "waterMark");
        intent.putExtra("waterMark_location", locationText.getText().toString());
        startActivityForResult(intent, 5);
    }

    private void initIntentData() {
        // Must run before initData, which passes visits to the visit adapter. Latitude and
        // longitude default to 0 when the caller omits them.
        visits = new ArrayList<>();
        Visit visit1 = new Visit();
        visit1.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        visit1.setType("LOOK_STORE");
        Visit visit2 = new Visit();
        visit2.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        visit2.setType("CUSTOMER_VISIT");
        visits.add(visit2);
        visits.add(visit1);

        latitude = getIntent().getDoubleExtra("mobile_sign_latitude", 0);
        longitude = getIntent().getDoubleExtra("mobile_sign_longitude", 0);
        // Only the presence of this extra sets isNewCheckin; its value is not read.
        if(getIntent().hasExtra("mobile_sign_newcheckin")){
            isNewCheckin = true;
        }
        if(getIntent().hasExtra("mobile_sign_newcheckin_crmvip")){
            isCrmVip = getIntent().getBooleanExtra("mobile_sign_newcheckin_crmvip",false);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.checkin_sign_add_remark_title);
        titleBar.setRightBtnText(AppUtils.getString2(R.string.act_mobile_sign_add_remark_btn_remark_confirm_text));
        titleBar.setRightBtnStatus(0);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onConfirmClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, including a cancelled camera.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera capture: the add icon is swapped, the photo is copied into the album and
                // the filter screen opens on the copy. The attachment is added only later, in case
                // 5.
                case 1:
                    if (photoOutputFile != null) {
                        if (attachmentAdapter != null) {
                            attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
                        }
                        String newPath = ImageUtils.saveToCameraAlbum(getApplicationContext(), photoOutputFile.getAbsolutePath());
                        openPhotoFilter(newPath);
                    } else {
                        ToastUtils2.showToast(this, getString(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;
                // Viewer return: the list is replaced only when the viewer reports a deletion
                // index or the list size changed; otherwise the current attachments stay.
                case 2:
                    Serializable serializableExtra = data
                            .getSerializableExtra("sl");
                    if (serializableExtra != null) {
                        ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) serializableExtra;
                        int deleteP = data.getIntExtra(
                                "mdp", -1);
                        if (deleteP >= 0 || attachments.size() != list.size()) {
                            attachments.clear();
                            addAttachments(list);
                        }
                    }
                    break;
                // Filter return: the filtered attachments are appended to the current ones.
                case 5:
                    Serializable listExtra = data
                            .getSerializableExtra("sl");
                    addAttachments((ArrayList<StatusAttachment>) listExtra);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup order matters: intent data, then views, then the adapters that need both, then
        // listeners. The presenter is created last, before onResume uses it.
        NBSTraceEngine.startTracing(MobileSignAddRemarkActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_add_remark);
        initActionBar(this);
        initIntentData();
        initViews();
        initData();
        bindListeners();
        presenter = new MobileSignPresenterImpl(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        photoGrid.release();
        photoGrid = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target so that a request-1 result arriving after recreation can
        // still find the file.
        Serializable mdp = savedInstanceState
                .getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (mdp != null) {
            photoOutputFile = (File) mdp;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignAddRemarkActivity.class.getName());
        super.onResume();
        // For check-ins that are not new, every resume sends a CRM VIP request, and the answer
        // arrives through setVisitVisible. For a new check-in, the flag passed in the intent
        // decides directly.
        if(!isNewCheckin){
            presenter.loadCrmVip();
        }else if(isCrmVip){
            visitListView.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (photoOutputFile != null) {
            outState.putSerializable(
                    "mobilecheckinaddremarkimgoutputkey", photoOutputFile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setVisitVisible(boolean isVisiable) {
        // Only a true result changes anything, so a later false answer does not hide a list that
        // is already shown.
        if(isVisiable){
        visitListView.setVisibility(View.VISIBLE);
        addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the ones below only add instrumentation hooks around the base
        // lifecycle calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignAddRemarkActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignAddRemarkActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignAddRemarkActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignAddRemarkActivity.class.getName());
        super.onStop();
    }
}
