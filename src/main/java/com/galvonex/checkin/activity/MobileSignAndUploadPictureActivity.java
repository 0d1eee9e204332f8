/*
 * Lets the user take photos, review them, add a remark and submit a photo sign-in, then returns
 * the outcome to the caller. Photos come from the camera (request 8) and go through the filter
 * screen (request 5), which adds them to the shared attachments list. Tapping a thumbnail opens
 * the photo viewer (request 2), whose returned list may replace the local one. On submit, photos
 * are uploaded one at a time: each success stores a file id and starts the next upload, and when
 * every photo has an id, the comma-joined ids go to the coordinator. The coordinator's callbacks
 * then either finish with a PictureSignData result or dismiss the loading dialog and show an
 * error.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.model.SignInPersistenceModelVV;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.model.CheckinSignCoordinator;
import com.galvonex.checkin.homepage.model.CheckinSignPhotoModel;
import com.galvonex.checkin.request.CheckinCheckIsWifiClickInAvailableRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.SoundPlayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拍照打卡的界面
 */
@NBSInstrumented
public class MobileSignAndUploadPictureActivity extends SwipeBackActivity implements CheckinSignPhotoModel.SignPhotoCallback {

    /**
     * Target file for the camera capture. It is created before the camera opens and read back when
     * request 8 returns, so it is kept in the instance state in case the activity is recreated
     * meanwhile.
     */
    private File outputFile;

    /**
     * 图片整个容器
     */
    private LinearLayout captureSignLayout;

    /**
     * Lays out the attachment thumbnails inside captureSignLayout; it is released and cleared in
     * onDestroy.
     */
    private AdapterGridLayout photoGrid;

    private TextView picSignSizeText;

    /**
     * Holds the estimated upload size text; it is hidden whenever there are no attachments.
     */
    private LinearLayout picSignSizeLayout;

    /**
     * Photos for this sign-in, shared by the adapter, the upload chain and the result object; an
     * entry without a file id has not been uploaded yet.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();

    private AttachmentAdapter attachmentAdapter;

    private TextView typeText;

    /**
     * Sign type sent with the request: 2 by default, changed to 1 when the WiFi check replies with
     * a nonzero value.
     */
    private int signType = 2;

    private EditText remarkEditText;

    /**
     * Sends the sign request and reports back through this activity's SignPhotoCallback methods;
     * it is created in loadIntentData.
     */
    private CheckinSignCoordinator presenter = null;

    /**
     * Remark read from the edit box at submit time and passed to the coordinator.
     */
    private String remark="";

    private String feature="";

    /**
     * Position in attachments of the photo being uploaded. uploadPictures recomputes it on each
     * call, and the upload callback reads it to store the returned file id.
     */
    private int uploadIndex=0;

    /**
     * Time of the last attachment refresh, in milliseconds; submitSign rejects the photos once 10
     * minutes have passed since then.
     */
    private long lastPicTime;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileSignAndUploadPictureActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);


        initActionBar(this);

        // The views must exist before loadIntentData, because refreshAttachments there uses the
        // adapter and the size views.
        initViews();
        loadIntentData();


        // Runs after initViews, which sets signType to 2, so the asynchronous WiFi reply can still
        // change it to 1.
        checkWifiAvailable();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        photoGrid.release();
        photoGrid=null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Restores the camera target, so a capture result that arrives after recreation can still
        // find the photo file.
        Serializable file = savedInstanceState.getSerializable("mobilecheckinpicimgoutputkey");
        if (file != null) {
            outputFile = (File) file;
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outputFile != null) {
            outState.putSerializable("mobilecheckinpicimgoutputkey", outputFile);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignAndUploadPictureActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignAndUploadPictureActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignAndUploadPictureActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignAndUploadPictureActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignAndUploadPictureActivity.class.getName());
        super.onStop();
    }

    /**
     * 启动拍照打卡界面，传入requestCode时以startActivityForResult方式启动
     */
    public static void launch(Activity activity, @Nullable ArrayList<StatusAttachment> pictureList, String configId, @Nullable Integer requestCode) {
        // Any preselected pictures and the config id travel as extras.
        Intent intent = new Intent(activity, MobileSignAndUploadPictureActivity.class);
        if (pictureList != null) {
            intent.putExtra("pic_sign_listkey", pictureList);
        }
        intent.putExtra("mobile_checkin_configid", configId);
        // With a non-null requestCode the caller receives PictureSignData in its onActivityResult;
        // otherwise no result reaches it.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode.intValue());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 读取传入的图片列表并初始化
     */
    private void loadIntentData(){
        // Adds any pictures passed by launch to attachments, then refreshes. The refresh drops
        // photos whose files are gone and stamps lastPicTime. Finally it creates the coordinator
        // that will report sign results back through this activity.
        Bundle extras= getIntent().getExtras();
        ArrayList<StatusAttachment> pictureList=(ArrayList<StatusAttachment>) extras.getSerializable("pic_sign_listkey");
        if(pictureList!=null){
            attachments.addAll(pictureList);
        }
        refreshAttachments();
        presenter=new CheckinSignCoordinator(this);
        new SignInPersistenceModelVV(this);
        presenter.setPhotoListener(this);
    }

    private void initViews(){
        remarkEditText=(EditText)findViewById(R.id.et_mobilesign_takepicture);
        captureSignLayout=(LinearLayout)findViewById(R.id.capture_sign_layout);
        picSignSizeLayout=(LinearLayout)findViewById(R.id.layout_picsign_size);
        photoGrid=new AdapterGridLayout(captureSignLayout);

        typeText = findViewById(R.id.tv_type);
        picSignSizeText =findViewById(R.id.tv_picsign_size);


        attachmentAdapter = new AttachmentAdapter(getApplicationContext());
        attachmentAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
        // The column count matches the grid, which uses 5 columns below.
        attachmentAdapter.setColumnCount(5);
        // The adapter gets the same list instance, so later changes to attachments appear after
        // notifyDataSetChanged.
        attachmentAdapter.setAttachments(attachments);

        photoGrid.setColumnCount(5);
        photoGrid.setColumnSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        photoGrid.setRowSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        photoGrid.setAdapter(attachmentAdapter );
        photoGrid.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The grid tags each item view with its adapter position, which is used here to
                // look up the tapped attachment.
                int posTag = (Integer) view.getTag();

                StatusAttachment attachment = (StatusAttachment) attachmentAdapter.getItem(posTag);

                // An attachment of unknown type triggers a retake: the camera opens and a tip is
                // shown. An image attachment opens the viewer at the tapped position with request
                // code 2.
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    showErrorAndRetakePhoto(ResourceHelper.getString(R.string.mobilesign_locatefailed_opencamera_sign));
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {

                    MediaUtils.startPhotoFilter(MobileSignAndUploadPictureActivity.this, attachments,
                            2, posTag);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Resets the label and signType to the default photo-sign type; checkWifiAvailable may
        // change signType afterwards.
        this.typeText.setText(getString(R.string.checkin_sign_pic_dialog_item_2));
        this.signType=2;

    }

    /**
     * 显示错误提示并且启动相机应用程序
     */
    private void showErrorAndRetakePhoto(String msg) {
        launchCamera();
        ToastUtils2.showPhotoTip(msg);
    }

    /**
     * 启动系统相机进行拍照
     */
    private void launchCamera() {
        // A new target file is created for each capture and replaces any previous outputFile;
        // request code 8 routes the result back to onActivityResult.
        outputFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
        MediaUtils.openCamera(MobileSignAndUploadPictureActivity.this, 8, outputFile);
    }

    private void cancelLoading() {
        SoundPlayer.getInstance().playCalypso();
    }

    private void vibrate() {
        // Vibrates for 200 ms as success feedback, but only when the vibrator service is
        // available.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera, filter or viewer screen
        // leaves the list unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 拍照返回后打开图片编辑界面
                    case 8:
                        if (outputFile != null) {
                            // The capture is copied into the camera album. The album path, not
                            // outputFile, is what the filter screen and the attachment then use.
                            String outPath = outputFile.getAbsolutePath();
                            String saveToAlbumPath = ImageUtils.saveToCameraAlbum(getApplicationContext(), outPath);
                            openPhotoFilter(saveToAlbumPath);
                        } else {
                            ToastUtils2.showShortToast(this, ResourceHelper.getString(R.string.checkin_sign_add_remark_toast_1));
                        }
                        break;

                    case 5:
                        // The filter screen returns its edited photos under "sl". They are
                        // appended to the current list, so successive captures accumulate.
                        ArrayList<StatusAttachment> al2 = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
                        attachments.addAll(al2);
                        refreshAttachments();
                        break;
                    case 2:
                        if(data==null){
                            return;
                        }

                        Serializable serializable = data.getSerializableExtra("sl");
                        if (serializable != null) {
                            ArrayList<StatusAttachment> photoList = (ArrayList<StatusAttachment>) serializable;
                            // The viewer reports a deleted position under "mdp", or -1 when
                            // nothing was deleted.
                            int removeIndex = data.getIntExtra("mdp", -1);


                            // 如果存在删除图片的操作，或者是分享等操作导致图片源发生改变
                            if (removeIndex >= 0 || attachments.size() != photoList.size()) {
                                // The viewer's list replaces the local one outright. For example,
                                // 3 local photos and a returned list of 2 with mdp -1 still cause
                                // a replacement, because the sizes differ.
                                attachments.clear();
                                attachments.addAll(photoList);

                                refreshAttachments();
                            }
                        }
                        break;
                }
                break;
        }
    }

    private void refreshAttachments() {
        // Missing files are dropped first, so the add-button choice and the size estimate count
        // only photos that still exist.
        removeInvalidImages(attachments);
        if(attachments.isEmpty()){
            attachmentAdapter.setHideAddButton(false);
        }else{

            // The add button is un-hidden below 5 photos, which matches the grid's 5 columns. At 5
            // or more it is hidden.
            if(attachments.size()<5){
                attachmentAdapter.setHideAddButton(false);
            }else{
                attachmentAdapter.setHideAddButton(true);
            }
        }
        attachmentAdapter.notifyDataSetChanged();
        // Each refresh restarts the 10-minute window that submitSign checks.
        lastPicTime=System.currentTimeMillis();
        updatePictureSize();
    }




    /**
     * 主动移除无效(已被删除)的图片
     *
     * @param attachments
     */
    private void removeInvalidImages(List<StatusAttachment> attachments) {
        // A null list returns without a toast.
        if (attachments == null) {
            return;
        }

        boolean isInvalid = false;
        Iterator<StatusAttachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            StatusAttachment statusAttachment = iterator.next();
            // Checks the original path, not the thumbnail. One toast is shown however many photos
            // were removed.
            if (!LocalFileUtils.fileExists(statusAttachment.getOriginalUrl())) {
                iterator.remove();
                isInvalid = true;
            }
        }

        if (isInvalid) {
            ToastUtils2.showShortToast(this, R.string.checkin_image_process_fail);
        }
    }

    /**
     * 打开图片编辑界面
     */
    private void openPhotoFilter(String saveToAlbumPath) {
        ArrayList<StatusAttachment> sl = new ArrayList<StatusAttachment>();
        // The EXIF rotation of the album copy is stored on the single new attachment, whose
        // thumbnail is that same path.
        int rotation = ImageRotationUtil.getExifRotation(saveToAlbumPath);
        StatusAttachment sa = new ImageUrl(saveToAlbumPath);
        sa.setThumbUrl(saveToAlbumPath);
        sa.setRotateDegree(rotation);
        sl.add(sa);

        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        // The filter screen's result comes back with request code 5, where the edited photos are
        // appended.
        intent.putExtra("sl", sl);
        intent.putExtra("from", "from_not_network");
        intent.putExtra("fromwhere", "waterMark");
        startActivityForResult(intent, 5);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        mTitleBar.setLeftBtnText(getString(R.string.checkin_sign_pic_title_left));
        mTitleBar.setRightBtnText(getString(R.string.checkin_sign_pic_title_right));
        mTitleBar.setTopTitle(R.string.checkin_sign_pic_title);

        // The right title button is the submit action.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitSign();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    private void submitSign(){

        // The checks run in order: at least one photo, photos refreshed under 10 minutes ago, then
        // a non-empty remark. The first failing check shows a toast and stops.
        if(attachments==null||attachments.isEmpty()){
            ToastUtils2.showShortToast(this,getString(R.string.checkin_sign_pic_toast_least_one_photo));
            return;
        }

        //距离拍照超过10分钟则清空现有照片
        if(System.currentTimeMillis()-lastPicTime>=10*60*1000){
            // The limit is 10*60*1000 = 600000 ms; for example, a list refreshed 601000 ms ago is
            // cleared. lastPicTime is not reset here, and the next submit fails the
            // at-least-one-photo check until a photo is added.
            attachments.clear();
            attachmentAdapter.setHideAddButton(false);
            attachmentAdapter.notifyDataSetChanged();
            com.dornemex.eas.eclite.ui.utils.ToastUtils2.showToastText(this,getString(R.string.checkin_sign_pic_toast_timeout));
            return;
        }

        remark=remarkEditText.getText().toString();
        if(StringUtils2.isEmpty(remark)){
            ToastUtils2.showShortToast(this,getString(R.string.checkin_sign_pic_toast_remark_location));
            return;
        }
        // The loading dialog stays up through the whole upload chain; the upload, failure and
        // token callbacks dismiss it.
        if(attachments.size()>0){
            LoadingDialogManager.getInstance().showLoadingDialog(this, MelvenixApplication.getAppContext().getString(R.string.checkin_pic_upload_solving));
        }

        uploadPictures();
    }

    private void updatePictureSize() {
        if (attachments == null || attachments.isEmpty()) {
            picSignSizeLayout.setVisibility(View.GONE);
        } else {
            long size = 0;
            // Adds up the byte size reported by each attachment.
            for(int index=0;index<attachments.size();index++){
                size+=attachments.get(index).getSize();
            }
            // 按70%估算上传后的大小
            String sizeText = StringUtils2.formatFileSize((long) (size * 0.7));
            // For example, photos of 1,000,000 and 500,000 bytes total 1,500,000, so the formatted
            // size of 1,050,000 bytes is shown.
            picSignSizeText.setText(ResourceHelper.formatString(R.string.checkin_sign_add_remark_add_pic_size, sizeText));
            picSignSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传图片到服务器，每次上传一张，成功后继续上传下一张
     */
    private void uploadPictures() {
        // Finds the first attachment without a file id and queues only that photo's thumbnail
        // path; uploadIndex ends at its position. For example, with ids on photos 0 and 1 and none
        // on photo 2, uploadIndex becomes 2 and one path is sent.
        ArrayList<String> localPaths = new ArrayList<String>();
        uploadIndex=0;

        for (StatusAttachment att : attachments) {
            if(TextUtils.isEmpty(att.getFileId())){
                localPaths.add(att.getThumbUrl());
                break;
            }
            uploadIndex++;
        }

        if (localPaths.size() > 0) {
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                    new Response.Callback2<List<KdFileInfo>>() {

                        @Override
                        protected void onSuccess(List<KdFileInfo> list) {
                            // On success, the first returned file id is stored on the photo at
                            // uploadIndex, and the method calls itself to find the next photo
                            // without an id. An empty reply, or a list no longer covering
                            // uploadIndex, ends the chain with the failure toast.
                            if (list != null && list.size() > 0 && attachments != null && attachments.size() > uploadIndex) {
                                attachments.get(uploadIndex).setFileId(list.get(0).getFileId());
                                uploadPictures();
                            } else {
                                showUploadFailed();
                            }
                        }

                        @Override
                        protected void onError(NetworkException error) {
                            showUploadFailed();

                        }
                    });

            // Each request carries one path and the "attendance" business type.
            request.setFilePaths(localPaths);
            request.setTag(request.toString());
            request.setBizType("attendance");
            NetworkManager.getInstance().submitRequest(request);

            return;
        }

        // Reached only when every attachment has a file id. The dialog is dismissed before the
        // sign request goes to the coordinator.
        if(attachments.size()>0) {
            LoadingDialogManager.getInstance().dismiss();
        }
        submitSignRequest();
    }

    private void showUploadFailed() {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils2.showShortToast(this, R.string.checkin_pic_upload_failed);
    }

    private void submitSignRequest(){
        // Joins the file ids with a trailing comma; for example, ids a and b give "a,b,".
        StringBuilder photoIds = new StringBuilder();
        for (StatusAttachment att : attachments) {
            photoIds.append(att.getFileId() + ",");
        }

        // The sign time is taken after all uploads have finished, not when the photos were taken.
        long signTime = System.currentTimeMillis();
        presenter.uploadPhoto(photoIds.toString(),signType, remark, feature, signTime);
    }

    /**
     * 检查是否可用wifi打卡，可用时修改签到类型
     */
    private void checkWifiAvailable(){

        // Runs once, at creation. A nonzero reply changes signType to 1, which affects only
        // submits made after the reply arrives.
        NetworkManager.getInstance().submitRequest(new CheckinCheckIsWifiClickInAvailableRequest(new Response.Callback2<Integer>() {
            @Override
            protected void onSuccess(Integer bindAttendance) {
                LoadingDialogManager.getInstance().dismiss();
                if(bindAttendance!=0) {
                    signType = 1;
                }
            }

            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
            }
        }));
    }

    @Override
    public void onSuccess(CheckinSignPhotoModel.SignPhotoResult result) {
        // Builds the result from the current attachments and the server reply. The reply's token
        // is stored as the photo ids, and a clockInType of 1 maps to type 5, any other value to 6.
        PictureSignData signData = new PictureSignData(attachments);
        signData.setPhotoIds(result.token);
        signData.setFeature(result.feature);
        if(result.clockInType==1) {
            signData.setType(5);
        }else{
           signData.setType(6);
        }
        signData.setTime(result.time);
        signData.setSuccess(true);

        // Vibration and sound give feedback before the result is set and the screen closes.
        vibrate();
        cancelLoading();
        Intent intent = new Intent();
        intent.putExtra("pic_forresultkey", signData);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onFailure(CheckinSignPhotoModel.SignPhotoResult result) {
        // File ids already stored stay on the attachments, so a retried submit uploads only the
        // photos still missing an id.
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils2.showShortToast(this, R.string.checkin_pic_upload_failed);
    }

    @Override
    public void onTokenInvalid() {
        LoadingDialogManager.getInstance().dismiss();
        // An invalid token shows the unauthorised dialog instead of the failure toast.
        CheckinSignHelper.showUnauthDialog(MobileSignAndUploadPictureActivity.this);
    }


    /**
     * 返回结果给调用者使用
     */
    public static class PictureSignData implements Serializable {

        /**
         * Travels back to the caller in the result intent under "pic_forresultkey", so it and its
         * attachment list must be serializable.
         */
        private static final long serialVersionUID = 3632897128560691587L;
        /**
         * 签到特征值
         */
        public String mFeature;

        /**
         * 图片附件列表
         */
        public ArrayList<StatusAttachment> mAttachmentList;

        /**
         * 凭证
         */
        public String mToken;

        /**
         * 签到类型
         */
        public int mType = 0;

        /**
         * 签到时间
         */
        public long mTime = 0;

        /**
         * 是否签到成功
         */
        public boolean mSuccess = true;

        /**
         * 图片id
         */
        public String mPhotoIds;

        /**
         * 签到配置id
         */
        public String mConfigId;

        /**
         * Keeps the given list reference as it is; no copy is made.
         */
        public PictureSignData(ArrayList<StatusAttachment> attachmentList) {
            this.mAttachmentList = attachmentList;
        }

        public void setToken(String mToken) {
            this.mToken = mToken;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        public void setTime(long mTime) {
            this.mTime = mTime;
        }

        public void setSuccess(boolean mSuccess) {
            this.mSuccess = mSuccess;
        }

        public void setPhotoIds(String mPhotoIds) {
            this.mPhotoIds = mPhotoIds;
        }

        public void setConfigId(String mConfigId) {
            this.mConfigId = mConfigId;
        }

        public void setFeature(String mFeature) {
            this.mFeature = mFeature;
        }

    }

}
