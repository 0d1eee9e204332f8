/*
 * Collects photos for a picture check-in and returns them to the caller with a remark and a sign
 * type. Photos arrive from three places: the launch extra, the camera (request 8) whose file then
 * passes through the watermark filter screen (request 5), and edits made in the photo filter
 * viewer (request 2). Each path changes the shared attachments list and then calls
 * refreshAttachments. That method drops entries whose file is missing, shows or hides the add
 * button, restarts the timeout clock and updates the size line. The title bar's right button runs
 * submitAttachments, which returns PictureSignData only after its checks pass. cameraImageFile is
 * kept in the saved-state bundle so the camera result can still find its file after the activity
 * is recreated.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.ImageUrl;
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
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.request.CheckinCheckIsWifiClickInAvailableRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.util2.ClickThrottle;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手机拍照签到
 */
@NBSInstrumented
public class MobileSignPictureActivity extends SwipeBackActivity {

    /**
     * Host layout that AdapterGridLayout is built on in initViews; the grid lays the photo cells
     * out inside it.
     */
    private LinearLayout captureLayout;

    private TextView typeText;

    /**
     * Remark text; submitAttachments will not return a result while it is empty.
     */
    private EditText remarkEdit;

    //图片集合
    private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();

    //选照片的适配器
    private AttachmentAdapter mAdapter;

    /**
     * Set to null in onDestroy after release.
     */
    private AdapterGridLayout mGridView;

    /**
     * Shown only while at least one photo is present; see updateSizeInfo.
     */
    private LinearLayout sizeLayout;

    private TextView sizeText;

    //拍照生成的图片文件
    private File cameraImageFile;

    /**
     * Time of the last refreshAttachments call in milliseconds. submitAttachments compares against
     * it: at 600000 ms or more since the last refresh, the photos are dropped.
     */
    private long startTime;

    /**
     * Starts at 2 and is set to 2 again in initViews. The wifi check changes it to 1 on a non-zero
     * answer. It is returned as PictureSignData.mInCompany.
     */
    private int signType = 2;

    /**
     * 图片签到数据
     */
    public static class PictureSignData implements Serializable {
        private static final long serialVersionUID = 3632897128560691587L;
        /**
         * The constructor stores the list reference it is given; returnResult passes the
         * activity's own attachments list.
         */
        public ArrayList<StatusAttachment> mAttachmentList;
        public String mRemark;
        public int mInCompany;
        /**
         * returnResult always passes an empty string here.
         */
        public String mManagerOId;

        public PictureSignData(ArrayList<StatusAttachment> attachmentList,
                               String remark, int inCompany, String mManagerOId) {
            this.mAttachmentList = attachmentList;
            this.mRemark = remark;
            this.mInCompany = inCompany;
            this.mManagerOId = mManagerOId;
        }
    }

    /**
     * A non-null list is stored as a Serializable extra under "pic_sign_listkey", which
     * loadInitialAttachments reads back. With a null requestCode the screen is started without a
     * result, so its PictureSignData reaches no one.
     */
    public static void launch(Activity activity, @Nullable ArrayList data, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, MobileSignPictureActivity.class);
        if (null != data) {
            intent.putExtra("pic_sign_listkey", data);
        }

        if (null != requestCode) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 创建界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadInitialAttachments, because refreshAttachments uses
        // mAdapter, sizeText and sizeLayout. The wifi check comes after initViews, which resets
        // signType to 2; an earlier answer would be overwritten.
        NBSTraceEngine.startTracing(MobileSignPictureActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_tackpicture);
        bindTitleBar(this);

        //初始化控件
        initViews();

        loadInitialAttachments();

        //判断是否可以在wifi位置打卡
        checkWifiClickInAvailable();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 设置状态栏显示内容
     */
    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        titleBar.setSystemStatusBg(this);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        titleBar.setLeftBtnText(getString(R.string.checkin_sign_pic_title_left));
        titleBar.setRightBtnText(getString(R.string.checkin_sign_pic_title_right));
        titleBar.setTopTitle(R.string.checkin_sign_pic_title);
        // The right title button is the only path to submitAttachments and hence to returning a
        // result.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitAttachments();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 1、图片签到
        remarkEdit = (EditText) this.findViewById(R.id.et_mobilesign_takepicture);
        captureLayout = (LinearLayout) this.findViewById(R.id.capture_sign_layout);
        sizeLayout = (LinearLayout) this.findViewById(R.id.layout_picsign_size);

        // The grid draws its cells into captureLayout, so the layout lookup must come first.
        mGridView = new AdapterGridLayout(captureLayout);

        //2、类型
        typeText = (TextView) this.findViewById(R.id.tv_type);

        //3、大小
        sizeText = (TextView) this.findViewById(R.id.tv_picsign_size);

        mAdapter = new AttachmentAdapter(getApplicationContext());
        mAdapter.setAddIconRes(R.drawable.login_btn_photo_normal_checkin_add);
        // The adapter's column count matches the grid, which is fixed at 5 columns.
        mAdapter.setColumnCount(5);
        mAdapter.setAttachments(attachments);
        mGridView.setColumnCount(5);
        mGridView.setColumnSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        mGridView.setRowSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));

        mGridView.setAdapter(mAdapter);
        mGridView.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // ClickThrottle drops rapid repeat taps. The view tag holds the cell position. An
                // UNKNOWN-type item opens the camera with a toast. An IMAGE item opens the photo
                // filter viewer with request code 2, handled in case 2 of onActivityResult.
                if (!ClickThrottle.isWithinThrottle()) {
                    int pos = (Integer) v.getTag();
                    StatusAttachment statusAttachment = (StatusAttachment) mAdapter.getItem(pos);

                    if (statusAttachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                        showToastAndTakePhoto(AppHelper.getString(R.string.mobilesign_locatefailed_opencamera_sign));
                    } else if (statusAttachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                        MediaUtils.startPhotoFilter(MobileSignPictureActivity.this, attachments, 2, pos);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The label and signType start at type 2 until the wifi check answers.
        typeText.setText(getString(R.string.checkin_sign_pic_dialog_item_2));
        signType = 2;
    }

    /**
     * 判断是否可以在wifi位置打卡
     */
    private void checkWifiClickInAvailable() {
        // The request is asynchronous. A non-zero answer switches signType to 1; zero or an error
        // leaves it at 2. Both paths dismiss the loading dialog.
        NetworkManager.getInstance().submitRequest(new CheckinCheckIsWifiClickInAvailableRequest(new Response.Callback2<Integer>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            protected void onSuccess(Integer isWifiClickInAvailable) {
                LoadingDialogManager.getInstance().dismiss();

                if (isWifiClickInAvailable != 0) {
                    signType = 1;
                }
            }
        }));
    }

    /**
     * 判断图片文件是否存在，若不存在则从列表中删除，有删除时给出提示.
     */
    private void removeInvalidAttachments(List<StatusAttachment> datalist) {
        // A null list is ignored.
        if (datalist == null) {
            return;
        }

        boolean deleted = false;

        // Removing through the iterator lets entries be deleted while walking the list. For
        // example, 3 photos with 2 missing files leave 1 photo and give a single toast.
        Iterator<StatusAttachment> it = datalist.iterator();
        while (it.hasNext()) {
            StatusAttachment sa = it.next();
            if (!LocalFileUtils.fileExists(sa.getOriginalUrl())) {
                it.remove();
                deleted = true;
            }
        }

        if (deleted) {
            ToastUtils2.showShortToast(this, R.string.checkin_image_process_fail);
        }
    }

    /**
     * 打开水印设置界面
     */
    private void openWatermarkFilter(final String file) {
        // Wraps the one captured file in a one-element list, with its EXIF rotation and the same
        // path as the thumbnail. The screen is opened with request code 5; case 5 appends whatever
        // list comes back.
        ArrayList<StatusAttachment> data = new ArrayList<StatusAttachment>();
        int rotateDegree = ImageRotationUtil.getExifRotation(file);
        StatusAttachment sa = new ImageUrl(file);
        sa.setThumbUrl(file);
        sa.setRotateDegree(rotateDegree);
        data.add(sa);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", data);
        intent.putExtra("from", "from_not_network");
        intent.putExtra("fromwhere", "waterMark"); // 来自哪里
        startActivityForResult(intent, 5);
    }

    private void updateSizeInfo() {
        // 显示大小
        if (attachments != null && !attachments.isEmpty()) {
            // The displayed size is 70% of the byte total, truncated to long. For example, photos
            // of 400000 and 600000 bytes sum to 1000000, and 700000 is formatted.
            long size = 0;
            for (int i = 0; i < attachments.size(); i++) {
                size += attachments.get(i).getSize();
            }
            String sizeInMb = StringUtils2.formatFileSize((long) (size * 0.7));
            sizeText.setText(AppHelper.getFormattedString(R.string.checkin_sign_add_remark_add_pic_size, sizeInMb));
            sizeLayout.setVisibility(View.VISIBLE);
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新照片列表
     */
    private void refreshAttachments() {
        // Missing files are removed before counting, so the add button reflects what remains. For
        // example, 5 photos with one missing file leave 4, and the button is shown again.
        removeInvalidAttachments(attachments);

        if (attachments != null && !attachments.isEmpty()) {
            // The add button is shown below five photos and hidden at five or more.
            if (attachments.size() < 5) {
                mAdapter.setHideAddButton(false);
            } else {
                mAdapter.setHideAddButton(true);
            }
        } else {
            mAdapter.setHideAddButton(false);
        }
        mAdapter.notifyDataSetChanged();
        // The clock restarts on every refresh, including the first load, so the timeout counts
        // from the last change to the list.
        startTime = System.currentTimeMillis();

        // 显示大小
        updateSizeInfo();
    }

    /**
     * 传递数据并退回
     */
    private void returnResult() {
        // The remark is sent as typed, with no trimming; signType travels as the in-company value.
        PictureSignData pictureSignData = new PictureSignData(attachments, remarkEdit.getText().toString(),
                signType, "");
        Intent result = new Intent();
        result.putExtra("pic_forresultkey", pictureSignData);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * 开启拍照并给出提示
     */
    private void showToastAndTakePhoto(String toastShow) {
        // The camera is launched first, then the tip toast is shown over it.
        takePhoto();
        ToastUtils2.showPhotoTip(toastShow);
    }

    /**
     * 开启拍照功能
     */
    private void takePhoto() {
        // A new file is created for each shot. Its path is kept in a field because the camera
        // result (request 8) only says the shot succeeded.
        cameraImageFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());

        MediaUtils.openCamera(MobileSignPictureActivity.this, 8, cameraImageFile);
    }

    /**
     * 重启时调用
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same key that onSaveInstanceState writes, so the camera target survives
        // recreation.
        Serializable file = savedInstanceState.getSerializable("mobilecheckinpicimgoutputkey");
        if (file != null) {
            cameraImageFile = (File) file;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (cameraImageFile != null) {
            outState.putSerializable("mobilecheckinpicimgoutputkey", cameraImageFile);
        }
        super.onSaveInstanceState(outState);
    }

    /*
     * @see
     * android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored for every request code, including a cancelled camera.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2: {
                if (data == null) {
                    return;
                }
                Serializable obj = data.getSerializableExtra("sl");
                if (obj != null) {
                    ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) obj;
                    // "mdp" defaults to -1 when absent. For example, with 3 photos, a return of 3
                    // and no "mdp" changes nothing, while a return of 2 replaces the list.
                    int deleteIndex = data.getIntExtra("mdp", -1);

                    // 没有删除且数量未变时不刷新
                    if (deleteIndex < 0 && attachments.size() == list.size()) {
                        break;
                    }

                    attachments.clear();
                    attachments.addAll(list);
                    refreshAttachments();
                }
                break;
            }
            case 5: // 带水印的图片回退
                // The watermarked image list is appended to the existing photos, not substituted
                // for them.
                ArrayList<StatusAttachment> pictureAttachments = (ArrayList<StatusAttachment>) data
                        .getSerializableExtra("sl");
                attachments.addAll(pictureAttachments);
                refreshAttachments();
                break;
            case 8: // 拍照返回
                // The shot is copied into the camera album, and the returned path is what the
                // watermark screen edits. If the file field is null, only a toast is shown.
                if (cameraImageFile != null) {
                    CharSequence text = cameraImageFile.getAbsolutePath();
                    String newFile = ImageUtils.saveToCameraAlbum(getApplicationContext(), text.toString());
                    openWatermarkFilter(newFile);
                } else {
                    ToastUtils2.showShortToast(this, AppHelper.getString(R.string.checkin_sign_add_remark_toast_1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The grid is released before super.onDestroy.
        mGridView.release();
        mGridView = null;
        super.onDestroy();
    }

    /**
     * 点击提交
     */
    private void submitAttachments() {
        // The checks run in order: there must be at least one photo, the timeout must not have
        // passed, and the remark must not be empty. Only then is the result returned.
        if (attachments == null || attachments.isEmpty()) {
            ToastUtils2.showShortToast(MobileSignPictureActivity.this, getString(R.string.checkin_sign_pic_toast_least_one_photo));
        } else {
            // For example, with startTime at T, a tap at T+600000 ms clears every photo and shows
            // the add button again.
            if ((System.currentTimeMillis() - startTime) >= 600000) { // 照片选择的时间大于10分钟，清除所有照片
                attachments.clear();
                mAdapter.setHideAddButton(false);
                mAdapter.notifyDataSetChanged();
                ToastHelper.showToast(MobileSignPictureActivity.this, getString(R.string.checkin_sign_pic_toast_timeout));
            } else {
                if (StringUtils2.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtils2.showShortToast(MobileSignPictureActivity.this, getString(R.string.checkin_sign_pic_toast_remark_location));
                } else {
                    returnResult();
                }
            }
        }
    }

    /**
     * Each lifecycle override below only wraps the super call with the monitoring agent's start
     * and end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignPictureActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignPictureActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignPictureActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignPictureActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignPictureActivity.class.getName());
        super.onStop();
    }

    /**
     * 加载初次进入时的已经带入的照片
     */
    private void loadInitialAttachments() {
        // refreshAttachments runs even without an extra, so the add button, the clock and the size
        // line are always set up.
        ArrayList<StatusAttachment> temp = (ArrayList<StatusAttachment>) getIntent().getSerializableExtra("pic_sign_listkey");
        if (temp != null) {
            attachments.addAll(temp);
        }
        refreshAttachments();
    }
}
