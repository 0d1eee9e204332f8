/*
 * Runs the sign-out screen: it shows the position passed in by the caller, lets the user attach up
 * to five photos, pick one visit type and type a remark, and then sends the sign-out. Intent
 * extras fill the location, record and option fields in onCreate. The title bar's confirm button
 * calls submitSign, which either sends at once or first uploads each photo in turn and then sends
 * the joined file ids. The coordinator reports back through onSuccess, onFailure or
 * onTokenInvalid2. The outcome goes back to the caller as a result code with a state extra.
 */
package com.galvonex.checkin.mobilesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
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
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.model.SignInPersistenceModelVV;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.model.CheckinSignCoordinator;
import com.galvonex.checkin.homepage.model.CheckinSignOutModel;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves both as the view for the coordinator and as its sign-out callback, so every network
 * outcome of a submission comes back through this activity's own methods.
 */
@NBSInstrumented
public class CheckinSignOutActivity extends SwipeBackActivity implements MobileSignView, CheckinSignOutModel.SignOutCallback {

    /**
     * Two fixed visit choices built in initVisitList; at most one has its check flag set at a
     * time.
     */
    private List<Visit> visitList = null;

    private VisitAdapter visitAdapter;

    private ListView visitListView;

    private TextView locationText;

    private TextView addressText;

    private ImageView relocateIcon;

    /**
     * Photos in the order shown in the grid; each gets a file id once uploaded, and the sign-out
     * sends those ids in this same order.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();

    private TextView addRemarkText;

    private TextView remarkSizeText;

    /**
     * When set by the caller, onResume shows the visit list and its label on every resume.
     */
    private boolean crmVip = false;

    private TextView captureTipsText;

    private EditText remarkEdit;

    private LinearLayout captureLayout;

    private LinearLayout remarkSizeLayout;

    private AdapterGridLayout photoHelper;

    private AttachmentAdapter attachmentAdapter;

    private Handler mainHandler;
    /**
     * Target file for the pending camera capture; onSaveInstanceState and onRestoreInstanceState
     * keep it so the camera result can still find it after the activity is recreated.
     */
    private File outputImageFile;

    private final static int MAX_IMAGE_COUNT = 5;

    /**
     * Request codes for onActivityResult: camera capture, re-editing the existing list, and
     * watermarking a new shot.
     */
    private final static int REQ_GET_PIC_FROM_CAMERA = 1;

    private final static int REQ_GET_PIC_FROM_PHOTOFILTER = 2;

    private final static int REQ_GET_PIC_FROM_PHOTOFILTER_WATERMARK = 5;

    /**
     * Position in attachments of the photo now being uploaded, recomputed on each
     * uploadAttachments pass.
     */
    private int uploadIndex = 0;

    private String remark = "";

    /**
     * Values copied from the launching intent in initData; recordId identifies the record being
     * signed out, and a lastLocationTime of 0 turns off the staleness check in submitSign.
     */
    private String recordId;
    private boolean openExtraPicture;
    private int extraRange;
    private long lastLocationTime;

    private com.galvonex.checkin.homepage.model.CheckinSignCoordinator presenter = null;

    /**
     * Upload failures counted across one whole submission; submitSign resets it, and the second
     * failure ends the upload.
     */
    private int retryCount = 0;

    /**
     * Coordinates from the intent, defaulting to 0 when the caller leaves them out; relocating
     * does not change them, only the feature name and detail.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String featureName = "";
    private String featureDetail = "";
    private String configId = "";

    /**
     * Dialog shown while relocating; the location callbacks dismiss it only if it still exists and
     * is showing.
     */
    private V9LoadingDialog loadingDialog;

    public CheckinSignOutActivity() {
        // Created at construction so addAttachments can post to the main thread from any result
        // callback.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setVisitVisible(boolean isVisible) {
        if (isVisible) {
            visitListView.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener relocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            onRelocateClick();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Sums the sizes of all attachments and shows 60 percent of the total. For example, three
     * photos of 1,000,000 bytes sum to 3,000,000, which shows as the formatted size of 1,800,000.
     * An empty list hides the size row instead.
     */
    private void refreshAttachmentSize() {
        if (attachments == null || attachments.isEmpty()) {
            remarkSizeLayout.setVisibility(View.GONE);
        } else {
            long totalSize = 0;
            for (int i = 0; i < attachments.size(); i++) {
                StatusAttachment attachment = attachments.get(i);
                totalSize += attachment.getSize();
            }
            // The cast truncates the scaled total toward zero.
            totalSize = (long) (totalSize * 0.6);
            String sizeStr = TextFormatUtil.formatFileSize(totalSize);
            remarkSizeText.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, sizeStr));
            remarkSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before initViews and setupViews, because setupViews reads featureName,
     * featureDetail, visitList and the option flags set here.
     */
    private void initData() {
        initVisitList();
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("mobile_sign_latitude", 0);
        longitude = intent.getDoubleExtra("mobile_sign_longitude", 0);
        // getStringExtra gives null for a missing extra, which replaces the empty-string defaults
        // of these fields.
        featureName = intent.getStringExtra("mobile_sign_feature");
        featureDetail = intent.getStringExtra("mobile_sign_featuredetail");
        configId = intent.getStringExtra("mobile_sign_newcheckin_configid");
        crmVip = intent.getBooleanExtra("mobile_sign_newcheckin_crmvip", false);
        recordId = intent.getStringExtra("mobile_remove_record_id");
        openExtraPicture = intent.getBooleanExtra("mobile_sign_open_extra_picture", false);
        extraRange = intent.getIntExtra("mobile_sign_extra_range", 0);
        lastLocationTime = intent.getLongExtra("mobile_sign_lastlocationtime", 0);

        presenter = new CheckinSignCoordinator(this);
        new SignInPersistenceModelVV(this);
        // Registers this activity so the sign-out outcome arrives in onSuccess, onFailure and
        // onTokenInvalid2.
        presenter.setSignOutListener(this);
    }

    /**
     * Resolves every view this activity uses; setupViews and bindListeners dereference these
     * fields, so this must come first.
     */
    private void initViews() {
        addressText = (TextView) findViewById(R.id.tv_add_remark_address);
        locationText = (TextView) findViewById(R.id.tv_add_remark_location);
        relocateIcon = (ImageView) findViewById(R.id.iv_sign_relocation);
        captureTipsText = (TextView) findViewById(R.id.tv_capture_sign_tips);
        remarkEdit = (EditText) findViewById(R.id.add_remark_et_remark);
        remarkSizeText = (TextView) findViewById(R.id.tv_add_remark_size);
        captureLayout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        remarkSizeLayout = (LinearLayout) findViewById(R.id.layout_addremark_size);
        // The grid helper lays out the attachment cells inside the capture layout, five per row as
        // set in setupViews.
        photoHelper = new AdapterGridLayout(captureLayout);
        addRemarkText = (TextView) findViewById(R.id.tv_addremark);
        visitListView = (ListView) findViewById(R.id.lv_visit);

        relocateIcon.setOnClickListener(relocateClickListener);
    }

    private void setupViews() {
        locationText.setText(featureName);
        addressText.setText(featureDetail);
        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdapter = new VisitAdapter(getApplicationContext(), visitList);

        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setColumnCount(5);
        attachmentAdapter.setAttachments(attachments);

        photoHelper.setColumnCount(5);
        photoHelper.setColumnSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoHelper.setRowSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoHelper.setAdapter(attachmentAdapter);

        visitListView.setAdapter(visitAdapter);

        // INVISIBLE keeps the space reserved; setVisitVisible or onResume with crmVip later shows
        // these views.
        addRemarkText.setVisibility(View.INVISIBLE);
        visitListView.setVisibility(View.INVISIBLE);

        captureTipsText.setVisibility(openExtraPicture ? View.VISIBLE : View.GONE);
        // The relocate button is offered only when the caller passed an extra range of 0 or left
        // it out.
        relocateIcon.setVisibility(extraRange == 0 ? View.VISIBLE : View.GONE);


    }

    /**
     * Adds the customer follow-up entry first, so it sits at position 0 and the store tour at
     * position 1.
     */
    private void initVisitList() {
        visitList = new ArrayList<>();
        Visit visit1 = new Visit();
        visit1.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        visit1.setType("LOOK_STORE");

        Visit visit2 = new Visit();
        visit2.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        visit2.setType("CUSTOMER_VISIT");
        visitList.add(visit2);
        visitList.add(visit1);
    }

    /**
     * Appends to the current list on the main thread, then updates the add button, redraws the
     * grid and refreshes the size line. Callers that want to replace the list clear it first,
     * synchronously, before the posted append runs.
     */
    private void addAttachments(final ArrayList<StatusAttachment> attachments) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CheckinSignOutActivity.this.attachments.addAll(attachments);
                if (CheckinSignOutActivity.this.attachments.isEmpty()) {
                    attachmentAdapter.setHideAddButton(false);
                } else {
                    // The add button is shown while fewer than MAX_IMAGE_COUNT (5) photos are
                    // attached and hidden at MAX_IMAGE_COUNT or more.
                    if (CheckinSignOutActivity.this.attachments.size() < MAX_IMAGE_COUNT)
                        attachmentAdapter.setHideAddButton(false);
                    else
                        attachmentAdapter.setHideAddButton(true);
                }
                attachmentAdapter.notifyDataSetChanged();
                refreshAttachmentSize();
            }
        });
    }

    private void bindListeners() {
        // Each grid cell carries its position as its tag. An attachment of UNKNOWN type starts the
        // camera; an IMAGE opens the photo filter over the whole list at that position, and the
        // edited list comes back under REQ_GET_PIC_FROM_PHOTOFILTER.
        photoHelper.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int position = (Integer) v.getTag();
                StatusAttachment attachment = (StatusAttachment) attachmentAdapter.getItem(position);
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    SigninEventTracker.trackSigninOutsideAddPhoto();
                    launchCameraWithTip(getString(R.string.checkin_sign_add_remark_camera_tip));
                    SigninEventTracker.trackEvent("signin_photo");
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    MediaUtils.startPhotoFilter(CheckinSignOutActivity.this, attachments, REQ_GET_PIC_FROM_PHOTOFILTER, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Single-choice toggle: tapping the checked row unchecks it, tapping another row checks it
        // and clears every other row. Each toggle logs the row title mapped to the choose or
        // cancel text.
        visitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                for (int i = 0; i < visitList.size(); i++) {
                    Visit visit = visitList.get(i);

                    if (position == i) {
                        visit.setIsCheck(!visit.isCheck());

                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put(visit.getTitle(), AppUtils.getString2(visit.isCheck() ? R.string.choose : R.string.cancel));
                        SigninEventTracker.logMap("sign_visit", paramsMap);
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
     * Sets up the title bar and makes its right button the only trigger for submitSign.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_sign_add_remark_title);
        titleBar.setRightBtnText(AppUtils
                .getString2(R.string.act_mobile_sign_add_remark_btn_remark_confirm_text));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitSign();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 判断图片是否上传完成, 如果上传图片成功提交签到记录
     */
    private void submitSign() {
        // Checks run in order: a stale fix, then no network, then the photo rules. A fix older
        // than 300,000 ms sends the caller back to relocate. For example, a fix taken 360,000 ms
        // ago is stale.
        if (lastLocationTime != 0
                && System.currentTimeMillis() - lastLocationTime > 5 * 60 * 1000) {
            ToastUtils2.showToastText(MelvenixApplication.getAppContext(),
                    AppHelper.getString3(R.string.mobilesign_relocate));
            finishWithRelocate();
        } else if (!NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
            ToastUtils2.showToastWithDuration(CheckinSignOutActivity.this, R.string.checkin_pic_upload_failed_notnetwork, Toast.LENGTH_SHORT);
        } else if (openExtraPicture) {
            if (attachments.size() == 0) {
                ToastUtils2.showToastWithDuration(CheckinSignOutActivity.this, R.string.checkout_take_photo_tip, Toast.LENGTH_SHORT);
            } else {
                LoadingDialogManager.getInstance().showLoadingDialog(
                        this,
                        MelvenixApplication.getAppContext()
                                .getString(R.string.checkin_pic_upload_solving));
                // Resets the shared failure count so each submission gets one retry.
                retryCount = 0;
                uploadAttachments();
            }
        } else {
            if (attachments.size() > 0) {
                LoadingDialogManager.getInstance().showLoadingDialog(
                        this,
                        MelvenixApplication.getAppContext()
                                .getString(R.string.checkin_pic_upload_solving));
                retryCount = 0;
                uploadAttachments();
            } else {
                // Text that TextFormatUtil rejects is sent as an empty remark.
                String temp = remarkEdit.getText().toString().trim();
                if (!TextFormatUtil.isValidText(temp)) {
                    temp = "";
                }
                remark = temp;
                // This path sends no photo ids and passes the configId from the intent.
                presenter.doSignOut(recordId, latitude, longitude, "", featureName,
                        featureDetail, remark, configId);
            }
        }
    }

    /**
     * Ends an upload attempt by closing the loading dialog and telling the user it failed; nothing
     * is sent.
     */
    private void showUploadFailed() {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils2.showToast(CheckinSignOutActivity.this,
                R.string.checkin_pic_upload_failed);
    }

    /**
     * 签退成功之后设置的值
     */
    @Override
    public void onSuccess(CheckinSignOutNetBean netBean) {
        finishWithSignResult(netBean);
    }

    @Override
    public void onFailure(double latitude, double longitude, String featureName,
                          String featureDetail, String remark, String photoIds, String configId,
                          String token, long checkout, int error) {
        // Error code 1006 gets a time-error message. Any other error shows the no-network text if
        // the device is offline, otherwise the generic sign-out failure text.
        if (1006 == error) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), R.string.mobilesign_time_wrong);
        } else if (!NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
            ToastUtils2.showToastText(MelvenixApplication.getAppContext(),
                    AppHelper.getString3(R.string.mobilesign_hasnot_network));
        } else {
            ToastUtils2.showToastText(MelvenixApplication.getAppContext(),
                    AppHelper.getString3(R.string.mobile_signout_failed));
        }
    }

    @Override
    public void onTokenInvalid2() {
        CheckinSignHelper.showUnauthDialog(this);
    }

    /**
     * Returns state 1 together with the server bean and whatever visit the adapter reports as
     * checked.
     */
    private void finishWithSignResult(CheckinSignOutNetBean netBean) {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 1);
        intent.putExtra("mobile_newcheckin_sign_bean", netBean);
        intent.putExtra("mobile_sign_visit", visitAdapter.getCheckedVisit());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithRelocate() {
        Intent intent = new Intent();
        intent.putExtra("mobile_newcheckin_sign_state", 3); // 需要重新定位
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Called once every attachment has a file id. It joins the ids with a comma after each one, so
     * ids a and b give "a,b,". This path passes an empty string where the no-photo path passes
     * configId.
     */
    private void submitWithFileIds() {
        String temp = remarkEdit.getText().toString().trim();
        if (!TextFormatUtil.isValidText(temp)) {
            temp = "";
        }
        this.remark = temp;
        StringBuilder imgarr = new StringBuilder();
        Iterator<StatusAttachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            StatusAttachment attachment = iterator.next();
            imgarr.append(attachment.getFileId() + ",");
        }
        presenter.doSignOut(recordId, latitude, longitude, imgarr.toString(), featureName,
                featureDetail, remark, "");
    }

    /**
     * Wraps the single new photo, with the rotation read from its EXIF data, in a one-item list
     * for the filter screen. The current location label goes along as the watermark text, and the
     * result returns under REQ_GET_PIC_FROM_PHOTOFILTER_WATERMARK.
     */
    private void openPhotoFilter(String photoPath) {
        ArrayList<StatusAttachment> toFilter = new ArrayList<>();
        int degree = ImageRotationUtil.getExifRotation(photoPath);
        StatusAttachment img = new ImageUrl(photoPath);
        img.setThumbUrl(photoPath);
        img.setRotateDegree(degree);
        toFilter.add(img);
        Intent it = new Intent();
        it.setClass(CheckinSignOutActivity.this, PhotoFilterActivity.class);
        it.putExtra("sl", toFilter);
        it.putExtra("from", "from_amend");
        it.putExtra("fromwhere", "waterMark");
        it.putExtra("waterMark_location", locationText.getText().toString());
        startActivityForResult(it, REQ_GET_PIC_FROM_PHOTOFILTER_WATERMARK);
    }

    private void launchCameraWithTip(String tip) {
        launchCamera();
        ToastUtils2.showPhotoTip(tip);
    }

    /**
     * Keeps the created file in outputImageFile, because the camera writes there and the result
     * handler reads it back.
     */
    private void launchCamera() {
        String fileName = MediaUtils.createImageFileName();
        outputImageFile = ImageUtils.createCameraFile(fileName);
        MediaUtils.openCamera(CheckinSignOutActivity.this, REQ_GET_PIC_FROM_CAMERA,
                outputImageFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_GET_PIC_FROM_CAMERA: {
                    if (outputImageFile != null) {
                        // Once a photo has been taken, the grid's add cell switches to a second
                        // icon.
                        if (attachmentAdapter != null)
                            attachmentAdapter
                                    .setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
                        String absolutePath = outputImageFile.getAbsolutePath();
                        // The shot is copied into the camera album, and the path returned from
                        // that copy is what goes on to the filter.
                        String filePath = ImageUtils.saveToCameraAlbum(getApplicationContext(), absolutePath);
                        openPhotoFilter(filePath);

                    } else {
                        ToastUtils2.showToastText(CheckinSignOutActivity.this,
                                getString(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;
                }
                case REQ_GET_PIC_FROM_PHOTOFILTER_WATERMARK: {
                    ArrayList<StatusAttachment> al = (ArrayList<StatusAttachment>) data
                            .getSerializableExtra("sl");
                    addAttachments(al);
                    break;
                }
                // The filter returns the whole edited list. It replaces the current one when an
                // mdp value of 0 or more comes back, or when the count differs; for example, three
                // photos returning as two after a delete. Otherwise the list stays as it is.
                case REQ_GET_PIC_FROM_PHOTOFILTER: {
                    ArrayList<StatusAttachment> sl = (ArrayList<StatusAttachment>) data
                            .getSerializableExtra("sl");
                    if (sl != null) {
                        ArrayList<StatusAttachment> attachmentArrayList = (ArrayList<StatusAttachment>) sl;
                        int mdp = data.getIntExtra("mdp", -1);
                        if (mdp >= 0 || attachments.size() != attachmentArrayList.size()) {
                            attachments.clear();
                            addAttachments(attachmentArrayList);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * A location result updates featureName and featureDetail, which the next submission sends.
     * The on-screen labels are updated with them. Callbacks that arrive after the activity started
     * finishing are ignored.
     */
    private void startLocating() {
        LocationManager2.getInstance(this).startLocation(new LocationResultAdapter() {
            @Override
            public void onLocationError(@NonNull LocationType locationtype, int locationErrorCode, @NonNull LocationErrorType locationErrorType, @Nullable String locationErrStr) {
                // Results that arrive after the activity has started finishing must not touch its
                // views or dialog.
                if (ActivityUtils.isActivityFinishing(CheckinSignOutActivity.this)) {
                    return;
                }

                // On error the dialog closes and the previous featureName and featureDetail stay
                // in place.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onLocationResult(@NonNull LocationType locationtype, @NonNull KDLocation location) {
                if (ActivityUtils.isActivityFinishing(CheckinSignOutActivity.this)) {
                    return;
                }

                Logger.saveLogByType("CheckinSignOutActivity", location.toString());
                if (location != null) {
                    featureName = location.getFeatureName();
                    featureDetail = location.getAddress();
                    locationText.setText(featureName);
                    addressText.setText(featureDetail);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured; the init steps
        // then run in their required order.
        NBSTraceEngine.startTracing(CheckinSignOutActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_signout);
        initActionBar(this);
        initData();
        initViews();
        setupViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Releases the grid helper and stops any location request that onRelocateClick may have
        // left running.
        photoHelper.release();
        photoHelper = null;

        super.onDestroy();
        LocationManager2.getInstance(this).stopLocation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the pending camera file saved under this key in onSaveInstanceState.
        Serializable outputfile = savedInstanceState
                .getSerializable("mobilecheckinaddremarkimgoutputkey");
        if (outputfile != null)
            outputImageFile = (File) outputfile;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinSignOutActivity.class.getName());
        super.onResume();
        // Re-applies the visit list visibility on every resume while crmVip is set.
        if (crmVip) {
            visitListView.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinSignOutActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinSignOutActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera file only when a capture has been started.
        if (outputImageFile != null) {
            outState.putSerializable("mobilecheckinaddremarkimgoutputkey",
                    outputImageFile);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Offline, this only shows a toast. Otherwise it shows a loading dialog that outside taps
     * cannot close and starts a new location request.
     */
    public void onRelocateClick() {
        if (!AppHelper.DeviceUtils2.isNetworkConnected()) {
            ToastUtils2.showToastText(this, getString(R.string.ext_159));
            return;
        }

        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(getString(R.string.ext_160));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Cancelling only closes the dialog; the location request keeps running, and a later
        // result still updates the labels.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        startLocating();
    }

    /**
     * Uploads one photo per pass. It looks for the first attachment with no file id, and
     * uploadIndex counts the uploaded ones before it. For example, with ids on the first two of
     * three photos, uploadIndex becomes 2 and the third photo's thumb path is sent. When none are
     * left, it closes the dialog and sends the sign-out.
     */
    private void uploadAttachments() {
        ArrayList<String> paths = new ArrayList<>();
        uploadIndex = 0;
        for (StatusAttachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getFileId())) {
                paths.add(attachment.getThumbUrl());
                // Stopping at the first attachment without an id keeps uploadIndex pointing at
                // that attachment.
                break;
            } else {
                uploadIndex++;
            }
        }

        if (paths.size() <= 0) {
            if (attachments.size() > 0) {
                LoadingDialogManager.getInstance().dismiss();
            }
            submitWithFileIds();
            return;
        }

        // Both an error and an empty or unusable reply count as a failure. The first failure
        // retries the same photo, and a second failure anywhere in the submission gives up. A good
        // reply stores the first returned file id on the photo at uploadIndex and moves on to the
        // next pass.
        Response.Callback2<List<KdFileInfo>> callback = new Response.Callback2<List<KdFileInfo>>() {
            @Override
            protected void onError(NetworkException error) {
                retryCount++;
                if (retryCount > 1) {
                    showUploadFailed();
                } else {
                    uploadAttachments();
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> fileInfos) {
                if (fileInfos == null || fileInfos.size() <= 0 || attachments == null || attachments.size() <=
                        uploadIndex) {
                    retryCount++;
                    if (retryCount > 1) {
                        showUploadFailed();
                    } else {
                        uploadAttachments();
                    }
                } else {
                    StatusAttachment attachment = attachments.get(uploadIndex);
                    attachment.setFileId(fileInfos.get(0).getFileId());
                    uploadAttachments();
                }
            }
        };

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(callback);
        request.setFilePaths(paths);
        // Tags the request with its own string form and sets the business type to "attendance"
        // before submitting it.
        request.setTag(request.toString());
        request.setBizType("attendance");
        Logger.saveLogByType("checkin", "amendcheckin sendsharelocalfilerequest: filePath:" + paths);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void onStart() {
        // Reports the start and stop of this activity to the instrumentation's application-state
        // monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinSignOutActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinSignOutActivity.class.getName());
        super.onStop();
    }
}
