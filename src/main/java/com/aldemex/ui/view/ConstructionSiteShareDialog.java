/*
 * Shows a bottom share sheet with up to five share entries. For each tap it logs the choice to an
 * event tracker, reports it to the server, and then hands the content to a sharing path. Callers
 * pass data through setShareInfo and setShareModel before show(); onCreate then builds the views,
 * shows only the channels listed in shareChannels, and scales sizes to the screen width. onClick
 * ignores rapid repeat taps and closes the sheet. It then either sets shareModel.shareTarget and
 * calls SharedUtil.shareDefault, or writes the image to a file and uploads it in a background task
 * before forwarding it. When the upload yields no file info, the background task falls back to
 * shareDefault.
 */
package com.aldemex.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.Logger;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ParamEncoder;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.ConstructionSiteShareRequest;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.ScreenUtils;

import e.k.a.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 施工队管理应用分享视图
 * </pre>
 */
@NBSInstrumented
public class ConstructionSiteShareDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private LinearLayout llRoot;
    private LinearLayout llVv;
    private LinearLayout llWeixin;
    private LinearLayout llPengyouquan;
    private LinearLayout llTongshiquan;
    private LinearLayout llSaveLocal;
    private ImageView ivVv;
    private ImageView ivWeixin;
    private ImageView ivPengyouquan;
    private ImageView ivTongshiquan;
    private ImageView ivSaveLocal;
    private TextView tvVv;
    private TextView tvWeixin;
    private TextView tvPengyouquan;
    private TextView tvTongshiquan;
    private TextView tvSaveLocal;
    private String shareTitle;
    private String imageUrl;
    private String appId;
    private String shareContent;
    private ShareMediaMsg shareModel;
    /**
     * This is the design width in dp that all sizes are laid out against; scaleLayout, run once
     * from onCreate, converts it to pixels in place.
     */
    private float designWidth = 414;
    /**
     * Time in milliseconds of the last accepted tap; onClick drops any tap within 1500 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * The image written to the camera folder by shareImage or by the save entry; once it is set,
     * later vv shares reuse this file instead of writing a new one.
     */
    private File imageFile;
    /**
     * Holds the file name only, without a folder; shareToColleague passes it encoded as localIds.
     */
    private String imageFileName;
    private String appName;
    /**
     * Holds channel keys; a null or empty list shows every entry except save.
     */
    private List<String> shareChannels;

    public ConstructionSiteShareDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each size becomes its dp value times screenWidth / designWidth, both in pixels. Example at
     * density 3 on a 1080 px wide screen: designWidth becomes 1242 px, so the 140 dp (420 px) root
     * height becomes 420 / 1242 * 1080 ≈ 365 px.
     */
    private void scaleLayout() {
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);
        designWidth = MediaUtils.dpToPx(context, designWidth);

        // A zero screen size would make every scaled value 0, so in that case the XML sizes are
        // kept.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }

        LinearLayout.LayoutParams lpRoot = (LinearLayout.LayoutParams) llRoot.getLayoutParams();
        lpRoot.height = (int) (MediaUtils.dpToPx(context, 140) / designWidth * screenWidth);

        int padding = (int) (MediaUtils.dpToPx(context, 10) / designWidth * screenWidth);
        llRoot.setPadding(padding, 0, padding, 0);

        llRoot.setLayoutParams(lpRoot);

        // One LayoutParams instance is shared by all five icons, so each becomes the same scaled
        // 36 dp square.
        LinearLayout.LayoutParams lpWechat = (LinearLayout.LayoutParams) ivVv.getLayoutParams();
        lpWechat.width = (int) (MediaUtils.dpToPx(context, 36) / designWidth * screenWidth);
        lpWechat.height = (int) (MediaUtils.dpToPx(context, 36) / designWidth * screenWidth);

        ivVv.setLayoutParams(lpWechat);
        ivWeixin.setLayoutParams(lpWechat);
        ivPengyouquan.setLayoutParams(lpWechat);
        ivTongshiquan.setLayoutParams(lpWechat);
        ivSaveLocal.setLayoutParams(lpWechat);

        // The plain 12 is divided by the pixel designWidth, so with the numbers above this gives
        // 12 / 1242 * 1080 ≈ 10.4, which setTextSize applies in sp.
        float tvTextSize = 12 / designWidth * screenWidth;
        tvVv.setTextSize(tvTextSize);
        tvWeixin.setTextSize(tvTextSize);
        tvPengyouquan.setTextSize(tvTextSize);
        tvTongshiquan.setTextSize(tvTextSize);
        tvSaveLocal.setTextSize(tvTextSize);
    }

    /**
     * Opens the light app with the fixed id as given and the encoded file name; the context is
     * cast to Activity, so the dialog must be built from one.
     */
    private void shareToColleague() {
        String params = "source=" + "shareColleague" +
                "&localIds=" + ParamEncoder.encode(imageFileName);
        LightAppLauncher.openLightApp((Activity) context, "10171", null, params);
    }

    private void initViews() {
        llRoot = findViewById(R.id.ll_root);
        llVv = findViewById(R.id.ll_share_vv);
        llWeixin = findViewById(R.id.ll_share_weixin);
        llPengyouquan = findViewById(R.id.ll_share_pengyouquan);
        llTongshiquan = findViewById(R.id.ll_share_tongshiquan);
        llSaveLocal = findViewById(R.id.ll_share_baocundaobendi);

        ivVv = findViewById(R.id.iv_share_vv);
        ivWeixin = findViewById(R.id.iv_share_weixin);
        ivPengyouquan = findViewById(R.id.iv_share_pengyouquan);
        ivTongshiquan = findViewById(R.id.iv_share_tongshiquan);
        ivSaveLocal = findViewById(R.id.iv_share_baocundaobendi);

        tvVv = findViewById(R.id.tv_share_vv);
        tvWeixin = findViewById(R.id.tv_share_weixin);
        tvPengyouquan = findViewById(R.id.tv_share_pengyouquan);
        tvTongshiquan = findViewById(R.id.tv_share_tongshiquan);
        tvSaveLocal = findViewById(R.id.tv_share_baocundaobendi);

        // A non-empty list shows exactly the entries whose key it contains, so ["wx"] leaves only
        // that entry; with no list, every entry keeps its XML visibility except save, which is
        // hidden.
        if (shareChannels != null && shareChannels.size() > 0) {
            llVv.setVisibility(shareChannels.contains("vv") ? View.VISIBLE : View.GONE);
            llWeixin.setVisibility(shareChannels.contains("wx") ? View.VISIBLE : View.GONE);
            llPengyouquan.setVisibility(shareChannels.contains("wxCircle") ? View.VISIBLE : View.GONE);
            llTongshiquan.setVisibility(shareChannels.contains("vvCircle") ? View.VISIBLE : View.GONE);
            llSaveLocal.setVisibility(shareChannels.contains("photo") ? View.VISIBLE : View.GONE);
        } else {
            llSaveLocal.setVisibility(View.GONE);
        }

        llVv.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        llPengyouquan.setOnClickListener(this);
        llTongshiquan.setOnClickListener(this);
        llSaveLocal.setOnClickListener(this);
    }

    /**
     * Returns true once the share has been handed off and false only when the thumbnail could not
     * be written; onClick then falls back to shareDefault.
     */
    private boolean shareImage(int shareTarget) {
        // For target 1, the bitmap is saved as a PNG named after the current millisecond time, and
        // the light app is opened to pick it up.
        if (shareTarget == 1) {
            // 分享到同事圈
            imageFileName = System.currentTimeMillis() + ".png";
            String localFilePath = LocalFileUtils.localFilePath + imageFileName;
            BitmapUtils.saveBitmap(shareModel.bitmap, localFilePath, Bitmap.CompressFormat.PNG, true);
            shareToColleague();
            return true;
        }

        // Reuses a file from an earlier save or share so the same image is not written twice.
        if (imageFile != null) {
            shareLocalFile(shareTarget);
            return true;
        }

        String fileNameEncode = "gp_" + System.currentTimeMillis();
        String fileSavePath = Environment.getExternalStorageDirectory() + File.separator +
                "DCIM" + File.separator + "Camera" + File.separator + fileNameEncode + ".jpg";

        File file = new File(fileSavePath);
        // imageFile is set only after the write succeeds, so a failed write leaves it null and the
        // next attempt writes again.
        if (writeBytesToFile(shareModel.thumbData, fileSavePath)) {
            imageFile = file;
            shareLocalFile(shareTarget);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when appId is empty; appName fills both the name field and the trigger location
     * field.
     */
    private void trackShareClick(String type) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("分享类型", type);
        map.put("图片", imageUrl);
        map.put("分享内容", shareContent);
        map.put("应用ID", appId);
        map.put("应用名称", appName);
        map.put("触发位置", appName);
        SigninEventTracker.trackWithParams(context, "gpxgd_share", map);
    }

    /**
     * Runs the upload through TaskManager's background callback, and dismiss runs on both success
     * and error.
     */
    private void shareLocalFile(int shareTarget) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onSuccess(Object object) {
                dismiss();
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
                List<String> files = new ArrayList<>();
                files.add(imageFile.getAbsolutePath());
                request.setParam(files, false);

                // On success with at least one file info, the first entry is forwarded: target 1
                // goes to the colleague share and every other target goes to chat, and the method
                // returns.
                Response response = NetworkManager.getInstance().performRequest(request);
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    List<KdFileInfo> fileInfos = (List<KdFileInfo>) response.getResult();
                    if (fileInfos.size() > 0 && fileInfos.get(0) != null) {
                        KdFileInfo kdFileInfo = fileInfos.get(0);
                        if (shareTarget == 1) {
                            SharedUtil.shareImageToColleague((Activity) context, kdFileInfo);
                        } else {
                            ActivityIntentTools.forwardFileToChat((Activity) context, kdFileInfo, false, false);
                        }
                        return;
                    }
                }

                // Any other outcome, such as a failed request, an empty result or a null first
                // entry, falls back to shareDefault with target 5 for 1 and 6 otherwise.
                if (shareTarget == 1) {
                    shareModel.shareTarget = 5;
                } else {
                    shareModel.shareTarget = 6;
                }
                SharedUtil share = new SharedUtil(context);
                share.shareDefault(shareModel);
            }

            @Override
            public void onError(Object object, AbsException exception) {
                dismiss();
            }
        });
    }

    /**
     * Returns true only after the bytes are written, flushed and the stream is closed; an
     * exception from opening or writing gives false.
     */
    private boolean writeBytesToFile(byte[] bytes, String path) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }

        try {
            OutputStream outSteam = new FileOutputStream(path);
            outSteam.write(bytes);
            outSteam.flush();
            outSteam.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the channel key with the title and appId as a fire-and-forget report; both outcomes
     * are only logged, and nothing is sent when appId is empty.
     */
    public void sendShareRequest(String target) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        ConstructionSiteShareRequest shareRequest = new ConstructionSiteShareRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException exception) {
                Logger.info("ConstructionSiteShareRequest", "exception = " + exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(JSONObject object) {
                Logger.info("ConstructionSiteShareRequest", "success");
            }
        });
        shareRequest.setParam(target, shareTitle, appId);
        NetworkManager.getInstance().submitRequest(shareRequest);
    }

    /**
     * Must be called before show(), because initViews reads shareChannels during onCreate; appId
     * decides whether tracking and the server report happen.
     */
    public void setShareInfo(String title, String imageUrl, String shareContent, String appName, String appId, List<String> shareChannels) {
        this.shareTitle = title;
        this.imageUrl = imageUrl;
        this.shareContent = shareContent;
        this.appName = appName;
        this.appId = appId;
        this.shareChannels = shareChannels;
    }

    /**
     * The caller's object supplies bitmap and thumbData, and onClick and the upload fallback write
     * its shareTarget and isShareToFriendCircle fields.
     */
    public void setShareModel(ShareMediaMsg shareModel) {
        this.shareModel = shareModel;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Example: with lastClickTime 10000, a tap at 11500 is dropped and a tap at 11501 is
        // accepted; the first tap always passes because lastClickTime starts at 0.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime <= 1500) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        lastClickTime = curTime;
        // The sheet closes before the entry is handled, so every branch below runs with the dialog
        // already dismissed.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_share_vv:
                trackShareClick("微V");
                sendShareRequest("vv");
                // The uploaded file is forwarded to chat; target 6 and shareDefault are used only
                // when the thumbnail cannot be written.
                if (shareImage(0)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                shareModel.shareTarget = 6;
                break;
            case R.id.ll_share_weixin:
                trackShareClick("微信");
                // Both this entry and the next one only set the target and the
                // isShareToFriendCircle flag and then share through shareDefault below.
                shareModel.shareTarget = 2;
                shareModel.isShareToFriendCircle = false;
                sendShareRequest("weChat");
                break;
            case R.id.ll_share_pengyouquan:
                trackShareClick("朋友圈");
                shareModel.shareTarget = 7;
                shareModel.isShareToFriendCircle = true;
                sendShareRequest("friends");
                break;
            case R.id.ll_share_tongshiquan:
                trackShareClick("同事圈");
                sendShareRequest("colleague");
                // shareImage(1) saves the bitmap and opens the light app rather than uploading.
                if (shareImage(1)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                shareModel.shareTarget = 5;
                break;
            case R.id.ll_share_baocundaobendi:
                // Without mounted external storage, a toast is shown and neither tracking nor the
                // server report happens.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.gallery_view_1));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackShareClick("保存到本地");
                String fileNameEncode = "gp_" + System.currentTimeMillis();
                String fileSavePath = Environment.getExternalStorageDirectory() + File.separator +
                        "DCIM" + File.separator + "Camera" + File.separator + fileNameEncode + ".jpg";
                File file = new File(fileSavePath);
                // Uses the same naming and folder as shareImage; on success imageFile and
                // imageFileName are kept so a later vv share reuses this file.
                boolean res = writeBytesToFile(shareModel.thumbData, fileSavePath);
                if (res) {
                    imageFile = file;
                    imageFileName = fileNameEncode + ".jpg";
                    // The scan broadcast and MediaScannerConnection both ask the media scanner to
                    // index the new file; the completion callback does nothing.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(ru.truba.touchgallery.utils.FileUriUtils.getUriForFile(context, file));
                    context.sendBroadcast(intent);
                    MediaScannerConnection.scanFile(getContext().getApplicationContext(),
                            new String[]{file.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    ToastUtils2.showShortToast(context, "保存成功！");
                }
                // The server report is sent whether or not the write succeeded, and this entry
                // never reaches shareDefault.
                sendShareRequest("local");
                NBSActionInstrumentation.onClickEventExit();
                return;
        }
        // Reached by the wx and wxCircle entries, and by vv when its thumbnail write fails.
        SharedUtil share = new SharedUtil(context);
        share.shareDefault(shareModel);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the project name dialog, this sheet can be closed with the back key or a tap
        // outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_construction_site_share, null);
        setContentView(rootView);

        // The sheet sits at the bottom at full display width, with a transparent window
        // background.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams IpLayoutParams = window.getAttributes();
        IpLayoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(IpLayoutParams);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        // initViews must come first, because scaleLayout resizes the views it looks up.
        initViews();
        scaleLayout();
    }
}
