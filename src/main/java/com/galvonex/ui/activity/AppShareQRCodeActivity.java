/*
 * Shows the details of one app passed in the intent as a serialized model, fetches a shareable
 * link for that app and renders it as a QR code in the preview, and lets the user save the share
 * card as an image in the camera folder. Startup runs the view lookup, then binds the model, then
 * sends the link request. The link kept in appUrl is shared between QR generation and the save
 * step, and saving does nothing until the link has arrived. Saving draws the card view into a
 * bitmap on the UI thread, writes it in a background task, asks the media scanner to index the
 * file and reports the outcome with a toast. The lifecycle and key overrides also notify the
 * instrumentation agent around the superclass calls.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.appcenter.requests.CombineAppUrl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;

import java.io.File;

import e.k.a.task.TaskManager;

/**
 * 分享应用二维码
 */
@NBSInstrumented
public class AppShareQRCodeActivity extends SwipeBackActivity implements View.OnClickListener {

    private PortalModel portalModel;
    /**
     * Empty until the link request succeeds; saveQrCodeImage checks it so that a card without a QR
     * code is not saved, and it is also the input for the saved file's name.
     */
    private String appUrl = "";
    /**
     * Turns appUrl into the file name, so the saved name depends on the link.
     */
    private FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();

    private View extraLayout;
    private TextView payText;
    private TextView officialText;
    private TextView authText;
    private View authTypeView;
    private TextView developerText;
    private View boutView;

    private ImageView previewImage;
    private View saveView;
    private View saveImageButton;

    private ImageView appIcon;
    private TextView titleText;
    private TextView versionText;
    private LinearLayout tagLayout;

    /**
     * A null bitmap leaves the image empty and shows the placeholder drawable as the background
     * instead.
     */
    private void setPreviewBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        } else {
            previewImage.setBackgroundResource(R.drawable.common_img_place_pic);
        }
    }

    //请求应用链接并生成二维码
    private void loadAppUrl() {
        // Only onSuccess acts. After a failed request appUrl stays empty, the preview keeps its
        // layout default and the save button has no effect.
        CombineAppUrl appUrlRequest = new CombineAppUrl(new Response.Callback2<CombineAppUrl.AppUrlResult>() {
            @Override
            protected void onSuccess(CombineAppUrl.AppUrlResult appUrlResult) {
                appUrl = appUrlResult.url;
                // Asks for a 176dp square code for appUrl, converted to pixels for this screen's
                // density; the observer below receives the image.
                QrScanFactory.createGenerator(AppShareQRCodeActivity.this, MediaUtils.dpToPx(AppShareQRCodeActivity.this, 176.0F), MediaUtils.dpToPx(AppShareQRCodeActivity.this, 176.0F), appUrl, null)
                        .setObserver(new ScanObserver() {
                            @Override
                            public void onResult(int type, Object result) {
                                // The generator's result object is cast to Bitmap here; onError
                                // and onCancel leave the preview unchanged.
                                Bitmap bitmap = (Bitmap) result;
                                setPreviewBitmap(bitmap);
                            }

                            @Override
                            public void onError(String msg) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            protected void onError(NetworkException exception) {

            }
        });
        // portalModel is non-null here because loadPortalModel calls this method only after its
        // null check.
        appUrlRequest.setParams(portalModel.getAppId());
        NetworkManager.getInstance().submitRequest(appUrlRequest);

    }

    //设置标题
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_257);
    }

    private void initViews() {
        previewImage = findViewById(R.id.im_qrcode_preview);
        saveView = findViewById(R.id.ll_save_view);
        saveImageButton = findViewById(R.id.tv_qrcode_saveimage);
        saveImageButton.setOnClickListener(this);

        appIcon = findViewById(R.id.detail_app_img);
        titleText = findViewById(R.id.portal_app_title_txt);
        versionText = findViewById(R.id.portal_ver_txt);
        extraLayout = findViewById(R.id.layout_app_extra);
        // The bout view is looked up inside the extra layout only, not in the whole window.
        boutView = extraLayout.findViewById(R.id.tv_bout);
        officialText = findViewById(R.id.tv_official);
        authText = findViewById(R.id.tv_auth);
        payText = findViewById(R.id.tv_pay);

        developerText = findViewById(R.id.head_tv_developer);
        authTypeView = findViewById(R.id.include_auth_type);
        tagLayout = findViewById(R.id.app_center_list_item_label);
    }

    private void loadPortalModel() {
        // Without this extra the screen keeps its unbound layout and no link is requested.
        portalModel = (PortalModel) getIntent().getSerializableExtra("extra_portal_model");
        if (portalModel == null) {
            return;
        }
        // Binding writes into the views, so initViews must already have run, which onCreate
        // ensures.
        bindAppInfo(portalModel);
        bindPortalFlags(portalModel);
        loadAppUrl();
    }

    private void saveQrCodeImage(View view) {
        // Skipped when no view is given and until the link request has filled appUrl.
        if (view == null || StringHelper.isEmpty(appUrl)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.ext_258));
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Field initializers of this callback run when it is constructed, so the view is drawn
            // into a bitmap on the calling UI thread before the background work starts.
            Bitmap bitmap = ImageUtils.getViewBitmap(view);
            // These flags carry the outcome of doInBackground to onSuccess, which picks the toast
            // from them.
            boolean alreadyExists = false;
            boolean saveSuccess = false;

            @Override
            public void onError(String s, AbsException e) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils2.showToast(MelvenixApplication.getAppContext(), getString(R.string.ext_262));
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                //获取文件名
                String fileName = fileNameGenerator.generate(appUrl);
                //获取系统的手机相册路径
                String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera"
                        + File.separator;
                //判断是否存在文件
                File file = new File(savePath + fileName + ".jpg");
                // A file that already has the generated name counts as success: it is only
                // rescanned and reported as already saved, without being written again.
                if (file.exists()) {
                    //文件存在的话
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(file));
                    MelvenixApplication.getAppContext().sendBroadcast(scanIntent);
                    alreadyExists = true;
                    saveSuccess = true;
                    return;
                }
                //如果图片为空
                if (bitmap == null) {
                    saveSuccess = false;
                    return;
                }
                //保存图片
                String saveUrl = ImageUtils.saveBitmap(fileName, 90, bitmap);

                // The bitmap was saved with quality 90, and an empty returned path is treated as a
                // failed write.
                if (StringHelper.isEmpty(saveUrl)) {
                    saveSuccess = false;
                } else {
                    saveSuccess = true;
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(file));
                    MelvenixApplication.getAppContext().sendBroadcast(scanIntent);
                }

                bitmap.recycle();
            }

            @Override
            public void onSuccess(String s) {
                LoadingDialogManager.getInstance().dismissLoading();
                // Three outcomes: already present (ext_259), newly saved (ext_260) or failed
                // (ext_261); onError shows ext_262 instead.
                if (saveSuccess) {
                    if (alreadyExists) {
                        ToastUtils2.showToast(MelvenixApplication.getAppContext(), getString(R.string.ext_259));
                    } else {
                        ToastUtils2.showToast(MelvenixApplication.getAppContext(), getString(R.string.ext_260));
                    }
                } else {
                    ToastUtils2.showToast(MelvenixApplication.getAppContext(), getString(R.string.ext_261));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppShareQRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadPortalModel binds data into them.
        setContentView(R.layout.act_app_share_qrcode);
        initActionBar(this);
        initViews();
        loadPortalModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);//统计单击事件
        int vId = v.getId();
        // Only the save button is wired to this listener, and it saves the whole card view, not
        // just the QR image.
        if (vId == R.id.tv_qrcode_saveimage) {
            saveQrCodeImage(saveView);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 绑定数据
     */
    private void bindAppInfo(PortalModel model) {
        //设置商店中的应用封面
        ImageLoaderUtils.loadAppIconStyle(this, model.getAppLogo(), appIcon, R.drawable.app_img_app_normal, true);
        String appName = model.getAppName();
        String appClientVersion = model.getAppClientVersion();
        String appDevelopNum = model.getAppNote();

        // The literal text "null" is treated like a missing name and shown as blank.
        if (StringUtils2.hasText(appName) && !"null".equals(appName)) {
            titleText.setText(appName);
        } else {
            titleText.setText("");
        }

        if (StringUtils2.hasText(appClientVersion) && !"null".equals(appClientVersion)) {
            versionText.setText(appClientVersion);
        } else {
            // A missing version also hides the field, while a missing name leaves its field
            // visible but blank.
            versionText.setText("");
            versionText.setVisibility(View.GONE);
        }
        if (!StringUtils2.isBlank(model.domainName)) {
            developerText.setText(model.domainName);
        } else {
            // Without a domain name a fallback string resource is shown as the developer.
            developerText.setText(AppHelper.getString3(R.string.app_detail_5));
        }
        // An authType of 0 shows the auth label and 1 shows the official label; any other value
        // shows neither.
        if (model.authType == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);
        } else if (model.authType == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);

        } else {
            // 都不显示
            authTypeView.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }
        authTypeView.setVisibility(View.GONE);
        if (model.getTags() != null && model.getTags().length > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            // At most three tags are shown. Existing children are reused in order, and missing
            // ones are inflated from the tag layout with a right margin of 10 pixels, since
            // LayoutParams margins are in pixels.
            for (int j = 0; j < model.getTags().length && j < 3; j++) {
                TextView tagView = (TextView) tagLayout.getChildAt(j);
                if (tagView == null) {
                    tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = 10;
                    tagLayout.addView(tagView, layoutParams);
                }
                tagView.setText(model.getTags()[j]);
            }
            // Leftover children beyond the tag count are removed. For example, 2 tags and 3
            // earlier children give count 3 > 2, so one view is removed from index 2; with 5 tags
            // and 3 children nothing is removed.
            int count = tagLayout.getChildCount();
            if (count > model.getTags().length) {
                tagLayout.removeViews(model.getTags().length, (count - model.getTags().length));
            }

        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定应用的付费等标记
     */
    private void bindPortalFlags(PortalModel portalModel) {
        if (portalModel == null) {
            return;
        }
        // The extra layout is hidden no matter what the model holds.
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }

        // An FIsFree value of 1 shows the pay label; other values hide it.
        if (portalModel.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }
        if (portalModel.fIsBout) {
            boutView.setVisibility(View.GONE);
        } else {
            if (boutView.getVisibility() != View.GONE) {
                boutView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation agent, then keeps the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppShareQRCodeActivity.class.getName());//统计单击事件
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The start, resume and restart overrides bracket the superclass call with begin and end
        // notifications so the agent can time each phase; onStop reports before calling super.
        NBSApplicationStateMonitor.getInstance().activityStarted(AppShareQRCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppShareQRCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppShareQRCodeActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppShareQRCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
