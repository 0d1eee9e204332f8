/*
 * Runs a camera screen that either decodes QR codes from the live preview or captures business
 * cards, and also reads a picture picked from the album. onCreate reads the launch extras into
 * modeTag (0 code only, 1 card only, 2 both behind two tabs), builds the views and a
 * CameraCapture, and onResume opens the camera. When the preview surface is ready, camera
 * permission is requested; on grant the camera is initialised and the views are set up for the
 * mode. The BusinessCardPresenter and the tip animator exist only from onCameraReady on, so
 * capture, tab switching and album results for cards all depend on that callback having fired.
 */
package com.galvonex.scan;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.card.BusinessCardPresenter;
import com.galvonex.scan.card.BusinessCardView;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import com.galvonex.scan.preview.QrCodeForegroundPreview;

import permission.PermissionGate;
import permission.helper.PermissionCallback;
import app.scan.ScanResult2;
import app.scan.capture.CameraCapture;
import app.scan.capture.CaptureCallback;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.integration.GlideCacheUtils;

/**
 * Receives camera events through CaptureCallback and card-capture events through BusinessCardView.
 * In mode 2 it also watches touches on the card viewfinder so that a tap inside the crop rectangle
 * takes a picture.
 */
@NBSInstrumented
public class CameraFetureBizActivity extends MelveNixFragmentActivity implements View.OnClickListener, BusinessCardView, CaptureCallback,
        View.OnTouchListener {
    private static final String TAG = CameraFetureBizActivity.class.getSimpleName();

    private QrCodeForegroundPreview qrPreview;
    private CardViewfinderView cardViewfinder;
    private ImageView scanBarView;
    private ImageView ivToggleFlashlight;
    private TextView tvFlashText;
    /**
     * Holds the torch state that was last set without error. The flash button flips it.
     */
    private boolean isFlashOpen;
    private LinearLayout ll_light;
    private ImageView btnCapture;
    private TextView previewTextView;
    /**
     * Stays null until onCameraReady creates it. After that, hideProgress starts it and
     * showProgress ends it.
     */
    private ObjectAnimator tipAnimator;
    /**
     * Stays null until onCameraReady, so any path that calls it before the camera is ready finds
     * nothing to call.
     */
    private BusinessCardPresenter captureController;
    private SurfaceView surfaceView;
    /**
     * Passed to the card presenter. It defaults to 301 when the launch intent has no from_type.
     */
    private int fromType;
    /**
     * Holds 0 for code scan only, 1 for card capture only, or 2 for both with tabs.
     * readIntentExtras can force it to 0.
     */
    private int modeTag = 0;
    private LinearLayout ll_bottom_multi;
    private TextView tv_code;
    private TextView tv_card;
    /**
     * Starts from select_multi_mode (2 gives 1, anything else gives 0). onClick updates it only
     * after a switch has begun.
     */
    private int currentMode = 0;// 当前模式,0扫码 , 1 识别名片,
    /**
     * Holds the touch-down x; onTouch compares it with the release x to tell a tap from a swipe.
     */
    private float downX;
    private float upX;
    private float upY;
    private RelativeLayout rl_root;
    /**
     * Holds 1 (the default) to open on the code tab, or 2 to open on the card tab.
     */
    private int selectMultiMode;
    /**
     * Stays true until setupViewsForMode first runs in mode 2, which does the one-time layout and
     * touch setup.
     */
    private boolean first = true;
    /**
     * Handed unchanged to both QrScanFactory handlers.
     */
    private String fromTypeKey;

    /**
     * Created in initViews; it drives the preview, QR decoding and the torch.
     */
    CameraCapture cameraController;

    /**
     * Has to run after readIntentExtras, because measureLayouts reads modeTag to decide which
     * bottom views take space.
     */
    private void initViews() {
        setContentView(R.layout.act_camera_layout);
        initTitleBar(this);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        cardViewfinder = (CardViewfinderView) findViewById(R.id.card_viewfinder_view);
        scanBarView = (ImageView) findViewById(R.id.iv_scan_bar);
        ivToggleFlashlight = (ImageView) findViewById(R.id.iv_qrcode_light_open);
        tvFlashText = (TextView) findViewById(R.id.tv_qrcode_light_text);
        ll_light = (LinearLayout) findViewById(R.id.ll_light);

        qrPreview = (QrCodeForegroundPreview) findViewById(R.id.qr_viewfinder_view);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_bottom_multi = (LinearLayout) findViewById(R.id.ll_bottom_multi);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_card = (TextView) findViewById(R.id.tv_card);
        previewTextView = (TextView) findViewById(R.id.tv_click_take_photo_tip);
        ivToggleFlashlight.setOnClickListener(this);
        btnCapture = (ImageView) findViewById(R.id.btn_capture);
        btnCapture.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_card.setOnClickListener(this);

        // Measures before the first layout pass, so the card viewfinder knows how much space the
        // title bar and bottom controls take.
        measureLayouts();

        // Set only by startWithTitle, and only when the caller gave a non-empty title.
        String titleName = getIntent().getStringExtra("title_bar_name");
        if (!StringUtils2.isEmpty(titleName)) {
            titleBar.setTopTitle(titleName);
        }
        ivToggleFlashlight.setOnClickListener(this);

        // Passes this activity as the capture callback. The camera is not opened here; onResume
        // opens it.
        cameraController = new CameraCapture(this, surfaceView, qrPreview, scanBarView, this, null);

    }

    /**
     * Does nothing unless PermissionGate allows it. If it does, mode 1 shows a toast and calls
     * finish(), which only schedules closing, so onCreate still runs to the end. Mode 2 falls back
     * to mode 0 and shows a toast only when the card tab was preselected.
     */
    private void checkBizSupport() {
        if (!PermissionGate.isAllowed()) {
            return;
        }
        if (modeTag == 1) {
            ToastUtils2.showShortToast(CameraFetureBizActivity.this, AppHelper.getString3(R.string.multicloud_not_support_card_recognize));
            finish();
        }

        if (modeTag == 2) {
            if (selectMultiMode == 2) {
                ToastUtils2.showShortToast(CameraFetureBizActivity.this, AppHelper.getString3(R.string.multicloud_just_support_qrcode_recognize));
            }
            modeTag = 0;
        }
    }

    /**
     * Decodes a QR code from an image file on disk (album request 102) with a loading dialog up. A
     * result or an error closes the dialog, and an error also shows a toast.
     */
    private void recognizeImage(String filePath) {
        LoadingDialogManager.getInstance().showLoadingDialog(this, AppHelper.getString3(R.string.recognizing));
        QrScanFactory.createLocalImageLoader(this, filePath, fromTypeKey)
                .setObserver(new ScanObserver() {
                    @Override
                    public void onResult(int type, Object resultObj) {
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils2.showShortToast(CameraFetureBizActivity.this, getString(R.string.toast_2));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Gives the card tab colour fc5 and its focus icon, and puts the code tab back to fc6 and its
     * normal icon.
     */
    private void setCardTabSelected() {
        tv_card.setTextColor(getResources().getColor(R.color.fc5));
        tv_code.setTextColor(getResources().getColor(R.color.fc6));
        setTabDrawable(tv_card, R.drawable.scan_btn_card_focus);
        setTabDrawable(tv_code, R.drawable.scan_btn_code_normal);
    }

    /**
     * Mirror of setCardTabSelected: the code tab gets fc5 and its focus icon.
     */
    private void setCodeTabSelected() {
        tv_card.setTextColor(getResources().getColor(R.color.fc6));
        tv_code.setTextColor(getResources().getColor(R.color.fc5));
        setTabDrawable(tv_card, R.drawable.scan_btn_card_normal);
        setTabDrawable(tv_code, R.drawable.scan_btn_code_focus);
    }

    /**
     * setCompoundDrawables uses whatever bounds the drawable already has, so they are first set to
     * its minimum size. Without that the icon would be drawn with empty bounds. The icon sits
     * above the text.
     */
    private void setTabDrawable(TextView tab, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Opens for a result with from_type 300 and mode_tag 1.
     */
    public static void startForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, CameraFetureBizActivity.class);
        intent.putExtra("from_type", 300);
        intent.putExtra("mode_tag", 1);
        from.startActivityForResult(intent, requestCode);
    }

    public static void startWithType(Activity from, int requestCode, int type) {
        startWithTitle(from, requestCode, type, null);
    }

    /**
     * Always sends mode_tag 1. A null or empty title leaves out title_bar_name, so the layout's
     * default title stays.
     */
    public static void startWithTitle(Activity from, int requestCode, int type, String titleStr) {
        final Intent intent = new Intent(from, CameraFetureBizActivity.class);
        intent.putExtra("from_type", type);
        if ((titleStr != null) && !StringUtils2.isEmpty(titleStr)) {
            intent.putExtra("title_bar_name", titleStr);
        }
        intent.putExtra("mode_tag", 1);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without a result and without from_type, so readIntentExtras falls back to 301.
     */
    public static void startMultiMode(Activity from) {
        Intent intent = new Intent(from, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 1);
        from.startActivity(intent);
    }

    /**
     * mode_tag 0 opens the screen as a plain QR scanner with no result returned.
     */
    public static void startCodeScan(Activity from) {
        Intent intent = new Intent(from, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 0);
        from.startActivity(intent);
    }

    /**
     * Chains two 200 ms fades: the QR overlay fades out, and the camera is released as soon as
     * that starts. When the fade ends, the QR views are hidden, the card viewfinder is shown and
     * fades in. When the fade-in ends, the tip appears and scanning is cancelled if card mode is
     * still active.
     */
    private void switchToCardMode() {

        ll_light.setVisibility(View.GONE);
        titleBar.setTopTitle(R.string.business_card_recognize);
        setCardTabSelected();
        if (first && currentMode == 1) {
            cameraController.releaseCamera();
            scanBarView.setVisibility(View.GONE);
            qrPreview.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator qrOut = ObjectAnimator.ofFloat(qrPreview, "alpha", 1, 0);
            qrOut.setDuration(200);

            final ObjectAnimator cardIn = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 0, 1);
            cardIn.setDuration(200);

            cardIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onClick sets currentMode to 1 right after this method returns, so the check
                    // passes when the fade-in ends unless the user tapped the code tab during the
                    // roughly 400 ms of animation.
                    if (currentMode == 1) {
                        previewTextView.setVisibility(View.VISIBLE);
                        captureController.cancelScan();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            qrOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    cameraController.releaseCamera();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scanBarView.setVisibility(View.GONE);
                    qrPreview.setVisibility(View.GONE);
                    cardViewfinder.setVisibility(View.VISIBLE);
                    cardIn.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            qrOut.start();
        }
    }

    /**
     * Restarts recognition in the presenter at once, then chains a 200 ms card fade-out with a 200
     * ms QR fade-in. Decoding resumes at the start of the fade-in, but only if the screen is still
     * in code mode.
     */
    private void switchToCodeMode() {
        previewTextView.setVisibility(View.GONE);
        captureController.startRecognizing();
        titleBar.setTopTitle(R.string.qrcode_scan);
        setCodeTabSelected();
        ll_light.setVisibility(View.VISIBLE);
        ObjectAnimator cardOut = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 1, 0);
        cardOut.setDuration(200);

        final ObjectAnimator qrIn = ObjectAnimator.ofFloat(qrPreview, "alpha", 0, 1);
        qrIn.setDuration(200);

        qrIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Same guard as in card switching: a tap back to the card tab before this point
                // leaves the scan bar hidden and decoding stopped.
                if (currentMode == 0) {
                    scanBarView.setVisibility(View.VISIBLE);
                    cameraController.resumeDecoding();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        cardOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                qrPreview.setVisibility(View.VISIBLE);
                cardViewfinder.setVisibility(View.GONE);
                qrIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        cardOut.start();
    }

    /**
     * Both the confirm button and cancelling the dialog call finish(), so the user cannot stay on
     * a screen whose camera failed.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(com.welnetra.net.sdk.R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> finish());
        builder.setOnCancelListener(dialog -> finish());
        builder.show();

    }

    /**
     * The argument is the state the torch should end in. The icon and text show the action the
     * next tap will take: the close icon while the light is on. isFlashOpen changes only after
     * setTorch returns, so if anything throws, a toast appears and the next tap tries the same
     * state again. Example: isFlashOpen is false, a tap calls this with true, and the torch comes
     * on.
     */
    private void toggleFlashlight(boolean isAvaiable) {
        try {
            if (isAvaiable) {
                ivToggleFlashlight.setImageResource(R.drawable.qrcode_scan_light_close);
                tvFlashText.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                ivToggleFlashlight.setImageResource(R.drawable.qrcode_scan_light_open);
                tvFlashText.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }
            SigninEventTracker.logPair("scan_flashlight", isAvaiable ? "打开" : "关闭");
            cameraController.setTorch(isAvaiable);
            isFlashOpen = isAvaiable;
        } catch (Exception e) {
            ToastUtils2.showShortToast(CameraFetureBizActivity.this, AppHelper.getString3(R.string.qrcode_scan_open_flashlight_error));
        }

    }

    /**
     * Pulses the tip's alpha between 1 and 0.2 with a 1300 ms leg, reversing forever. It only sets
     * the animator up; hideProgress starts it.
     */
    private void initTipAnimator() {
        tipAnimator = ObjectAnimator.ofFloat(previewTextView, "alpha", 1, 0.2f);
        tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        tipAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        tipAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        tipAnimator.setDuration(1300);
    }

    /**
     * Called once camera permission is granted, so the surface and camera already exist. Modes 0
     * and 1 show their own fixed set of views. Mode 2 shows the tab bar, picks the viewfinder from
     * currentMode and, on the first call only, highlights the preselected tab and adjusts the
     * layout.
     */
    private void setupViewsForMode() {
        if (modeTag == 0) {
            scanBarView.setVisibility(View.VISIBLE);
            ivToggleFlashlight.setVisibility(View.VISIBLE);
            tvFlashText.setVisibility(View.VISIBLE);
            cardViewfinder.setVisibility(View.GONE);
            qrPreview.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            ll_light.setVisibility(View.VISIBLE);
            titleBar.setTopTitle(getResources().getString(R.string.scan_title));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 102);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (modeTag == 1) {
            scanBarView.setVisibility(View.GONE);
            ivToggleFlashlight.setVisibility(View.GONE);
            tvFlashText.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.VISIBLE);
            qrPreview.setVisibility(View.GONE);
            ll_light.setVisibility(View.GONE);
            titleBar.setTopTitle(getResources().getString(R.string.scan_title));
        }

        if (modeTag == 2) {
            ll_bottom_multi.setVisibility(View.VISIBLE);
            cardViewfinder.refresh();
            if (currentMode == 0) {
                cardViewfinder.setVisibility(View.GONE);
                qrPreview.setVisibility(View.VISIBLE);
            } else {
                cardViewfinder.setVisibility(View.VISIBLE);
                qrPreview.setVisibility(View.GONE);
            }
            titleBar.setTopTitle(currentMode == 0 ? AppHelper.getString3(R.string.titlebar_popupwinodw_item_saoyisao) : AppHelper.getString3(R.string.titlebar_popupwinodw_item_scan_card_sdk));
            if (first && selectMultiMode == 2) {
                titleBar.setTopTitle(AppHelper.getString3(R.string.titlebar_popupwinodw_item_scan_card_sdk));
                setCardTabSelected();
            } else if (first && selectMultiMode == 1) {
                titleBar.setTopTitle(AppHelper.getString3(R.string.titlebar_popupwinodw_item_saoyisao));
                ll_light.setVisibility(View.VISIBLE);
                setCodeTabSelected();
            }
            // Runs once. It lifts the flash row above the tab bar, turns on tap-to-capture and
            // places the rotated tip at the vertical centre of the crop rectangle. For example, a
            // rectangle with top 200 and bottom 800 gives a margin of 500.
            if (first) {
                first = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_light.getLayoutParams();
                // The new bottom margin is 64 dp, converted by MediaUtils.dpToPx, plus the tab bar
                // height measured in measureLayouts.
                params.setMargins(params.leftMargin, params.bottomMargin, params.rightMargin, MediaUtils.dpToPx(this, 64f) + ll_bottom_multi.getMeasuredHeight());
                ll_light.setLayoutParams(params);

                cardViewfinder.setOnTouchListener(this);
                RectF rect = cardViewfinder.getCropRect();
                int marginTop = (int) ((rect.top + rect.bottom) / 2);
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) previewTextView.getLayoutParams();
                params1.setMargins(params1.leftMargin, marginTop, params1.rightMargin, params1.bottomMargin);
                previewTextView.setRotation(90);
            }
        }
        // Sends album picks for code mode to request 102 (local QR decoding) and picks for card
        // mode to request 101 (the presenter). Both allow only one image.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (modeTag == 0 || (modeTag == 2 && currentMode == 0)) {
                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 102);
                }

                if (modeTag == 1 || (modeTag == 2 && currentMode == 1)) {
                    Intent intent = new Intent();
                    intent.putExtra("max", 1);
                    intent.setClass(CameraFetureBizActivity.this, MultiImageChooseActivity.class);
                    startActivityForResult(intent, 101);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Defaults are from_type 301, mode_tag 0 and select_multi_mode 1. checkBizSupport runs before
     * the team preference check. Whenever showCamcard is not 1, modeTag ends as 0, whatever the
     * launcher asked for.
     */
    private void readIntentExtras() {
        fromType = getIntent().getIntExtra("from_type", 301);
        System.out.println("tester : typeBiz" + fromType);

        fromTypeKey = getIntent().getStringExtra("intent_is_from_type_key");
        modeTag = getIntent().getIntExtra("mode_tag", 0);
        selectMultiMode = getIntent().getIntExtra("select_multi_mode", 1);
        // Taken from the requested tab before any mode fallback, so it keeps that value even if
        // modeTag later becomes 0.
        currentMode = selectMultiMode == 2 ? 1 : 0;
        checkBizSupport();
        if (TeamPrefs.getInt("showCamcard") != 1) {
            modeTag = 0;
        }
    }

    /**
     * Builds the presenter on the CameraCapture's camera manager, so this must come after
     * initCamera. Card-only mode, and mode 2 on the card tab, release the CameraCapture camera at
     * once. Mode 2 on the card tab also shows the tip and cancels scanning.
     */
    @Override
    public void onCameraReady() {
        this.captureController = new BusinessCardPresenter(
                cameraController.getCameraManager(), this, this,
                cardViewfinder, fromType);
        initTipAnimator();
        if (modeTag == 1) {
            scanBarView.setVisibility(View.GONE);
            cameraController.releaseCamera();
        } else if (modeTag == 2 && currentMode == 1) {
            scanBarView.setVisibility(View.GONE);
            cameraController.releaseCamera();
            previewTextView.setVisibility(View.VISIBLE);
            captureController.cancelScan();
        } else {
            scanBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives each decoded code to a handler tagged with fromTypeKey. A cancel restarts decoding so
     * scanning goes on. An error only shows a toast, and a result needs nothing more here.
     */
    @Override
    public void onScanResult(ScanResult2 scanResult) {
        QrScanFactory.createTaggedResultHandler(this, scanResult, fromTypeKey)
                .setObserver(new ScanObserver() {
                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils2.showShortToast(CameraFetureBizActivity.this, getString(R.string.toast_1));
                    }

                    @Override
                    public void onCancel() {
                        cameraController.restartDecoding();
                    }

                    @Override
                    public void onResult(int type, Object resultObj) {
                    }
                });
    }

    /**
     * Hides the mode tab bar once a card capture begins.
     */
    @Override
    public void onCaptureStart() {
        ll_bottom_multi.setVisibility(View.GONE);
    }

    /**
     * Relies on onCameraReady having created tipAnimator; it starts the endless pulse.
     */
    @Override
    public void hideProgress() {
        tipAnimator.start();
    }

    @Override
    public void onCameraError() {
        showErrorDialog();
    }

    /**
     * Adds a cancel text on the left and an album button on the right. setupViewsForMode gives
     * that button its action.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        titleBar.setBtnStyleLight(true);
        titleBar.setLeftBtnText(AppHelper.getString3(R.string.act_freecall_failed_tv_cancel_text));
        titleBar.setLeftBtnTextColor(R.color.fc6);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(AppHelper.getString3(R.string.album));

        ActivityHelper.setLightStatusBarFlag(this);
        ActivityHelper.setStatusBarPadding(this);
        titleBar.setTitleBgColorAndStyle(R.color.zx_titlebar_bg, false, true);
    }

    /**
     * Ignores any result that is not RESULT_OK. Request 101 keeps the path of the last item in the
     * list, and an empty list sends "" to the presenter. Request 102 uses the first item. If that
     * path is not a file on disk, it is looked up as a URL in the Glide cache, and nothing happens
     * when no cached file is found.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        File file = null;
        if (requestCode == 101) {
            String dataStr = "";
            List<MediaItem> mediaItems = (List<MediaItem>) data.getExtras().get("result");
            for (MediaItem string : mediaItems) {
                dataStr = string.getData();
            }
            captureController.recognizeImage(dataStr, false);

        } else if (requestCode == 102) {
            List<MediaItem> mediaItems = (List<MediaItem>) data.getExtras().get("result");
            File file1 = new File(mediaItems.get(0).getData());
            file = file1;
            if (!file.exists())
                file = GlideCacheUtils.getCacheFileForUrl(this, mediaItems.get(0).getData());
            if (file != null) recognizeImage(file.getAbsolutePath());
        }

    }

    /**
     * For tab taps, currentMode changes only after the switch method has started its animations.
     * The listeners check it only later, when an animation starts or ends, so they see the new
     * mode.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_qrcode_light_open:
                toggleFlashlight(!isFlashOpen);
                break;
            case R.id.btn_capture:
                captureController.takePicture();
                break;
            case R.id.tv_code:
                // A tap on the tab that is already active does nothing, so the animations are not
                // run twice.
                if (currentMode != 0) {
                    switchToCodeMode();
                    currentMode = 0;
                }
                break;
            case R.id.tv_card:
                if (currentMode != 1) {
                    switchToCardMode();
                    currentMode = 1;
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * readIntentExtras has to come before initViews, because measureLayouts and the later view
     * setup depend on modeTag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CameraFetureBizActivity.class.getName());
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        onInitHook();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Modes 0 and 2 release the camera here. In every mode decoding is paused before
     * super.onPause.
     */
    @Override
    protected void onPause() {
        if (modeTag == 0 || modeTag == 2) {
            cameraController.releaseCamera();
        }
        cameraController.pauseDecoding();
        super.onPause();
    }

    /**
     * Opens the camera on every resume, the counterpart of the release in onPause.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CameraFetureBizActivity.class.getName());
        super.onResume();
        cameraController.openCamera();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Acts only in mode 2 on the card tab; otherwise it returns false and the touch passes on. A
     * tap is a release that moved less than 50 px horizontally and lands strictly inside the crop
     * rectangle. Example: down at x 300, up at (320, 500) inside a rectangle of (100, 200, 900,
     * 800) takes a picture, while up at x 360 moves 60 px and is ignored. All events in this state
     * are consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (modeTag != 2 || currentMode != 1) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                event.getY();
                // Resetting upX means a stale value from an earlier gesture is never kept.
                upX = downX;
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                RectF rectF = cardViewfinder.getCropRect();
                if (Math.abs(upX - downX) < 50 && rectF.left < upX && upX < rectF.right && rectF.top < upY && upY < rectF.bottom) {
                    captureController.takePicture();
                    previewTextView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    /**
     * 获取预览区域的大小。
     */
    @Override
    public int[] getPreviewSize() {
        return new int[]{surfaceView.getWidth(), surfaceView.getHeight()};
    }


    /**
     * Asks for the camera permission with request code 1003. On grant the camera is initialised
     * before the views are set up. On denial a toast is shown and the screen finishes.
     */
    @Override
    public void onSurfaceReady() {
        final PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
                cameraController.initCamera();
                setupViewsForMode();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                ToastUtils2.showToast(CameraFetureBizActivity.this, R.string.permission_fail_camera);
                finish();
            }
        };
        requestPermissionsWithCallback(1003, callback, Manifest.permission.CAMERA);
    }

    /**
     * Finds how much space below the card viewfinder is taken: the capture button in mode 1, the
     * tab bar in mode 2, nothing in mode 0. Views are measured with UNSPECIFIED specs because this
     * runs in onCreate before any layout pass. For example, a 180 px button with a 60 px bottom
     * margin gives 240.
     */
    public void measureLayouts() {
        int bottomHeight = 0;
        if (modeTag == 1) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            btnCapture.measure(widthSpec, heightSpec);
            RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams) btnCapture.getLayoutParams();
            bottomHeight += (btnCapture.getMeasuredHeight() + btParams.bottomMargin);

            titleBar.measure(widthSpec, heightSpec);
        }

        if (modeTag == 2) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ll_bottom_multi.measure(widthSpec, heightSpec);
            RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams) ll_bottom_multi.getLayoutParams();
            bottomHeight += (ll_bottom_multi.getMeasuredHeight() + btParams.bottomMargin);
            titleBar.measure(widthSpec, heightSpec);
        }

        // The title bar is measured above only in modes 1 and 2; in mode 0 its height comes from
        // whatever measurement it already had.
        int titleHeight = titleBar.getMeasuredHeight();

        cardViewfinder.setMerger(titleHeight, bottomHeight);
    }

    /**
     * Does nothing while the activity is finishing or before onCameraReady has created the
     * animator; otherwise it stops the tip pulse.
     */
    @Override
    public void showProgress() {
        if (!MessageTextUtils.isActivityFinishing(this) && tipAnimator != null) {
            tipAnimator.end();
        }
    }

    private void onInitHook() {

    }

    /**
     * Reports the key press to the monitoring agent, then handles it as normal.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CameraFetureBizActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CameraFetureBizActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the start to the application state monitor before the normal onStart.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CameraFetureBizActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the application state monitor before the normal onStop.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CameraFetureBizActivity.class.getName());
        super.onStop();
    }
}
