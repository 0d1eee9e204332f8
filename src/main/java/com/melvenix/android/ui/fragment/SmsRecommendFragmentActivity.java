/*
 * Shows an invite link as a QR code and lets the user share it. The link is built once, when the
 * activity object is constructed, from the API host, the current user's ids and the network id. It
 * serves both as the QR content and as the share target. onCreate inflates the layout, binds
 * views, renders the QR at 200 dp square, then wires the share tap. That tap opens a reused share
 * dialog and logs an event with the user's name, bound phone and company.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 短信推荐Fragment
 *
 */
@NBSInstrumented
public class SmsRecommendFragmentActivity extends SwipeBackActivity {
    private ImageView qrImage;
    private ImageView logoImage;
    private View recommendLayout;
    private TextView highlightText;

    /**
     * Built during construction, before onCreate, so Me and UserPrefs must already hold the
     * signed-in user; later changes to them do not update this string.
     */
    public final String inviteUrl = "http://" + AppConfig.apiHost + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId()
            + "&networkId=" + UserPrefs.getNetworkId()
            + "&yzjfuntion=profile"
            + "&id=" + Me.get().getExtId();

    /**
     * Target QR size in pixels; zero until initQrCode sets both from 200 dp, so createQrBitmap
     * depends on that call coming first.
     */
    private int QRImageWidth = 0;
    private int QRImageHeight = 0;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareOtherDialog shareDialog = null;

    private void initViews() {
        qrImage = (ImageView) findViewById(R.id.QR_image);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        recommendLayout = findViewById(R.id.sms_recommend_layout);
        highlightText = (TextView) findViewById(R.id.tv_recommend_highlight);
    }

    private void initQrCode() {
        // Sizes must be set before createQrBitmap, which reads these fields rather than taking
        // them as arguments.
        QRImageWidth = MediaUtils.dpToPx(this, 200);
        QRImageHeight = MediaUtils.dpToPx(this, 200);
        Bitmap bitmap = createQrBitmap(inviteUrl);
        qrImage.setImageBitmap(bitmap);
        highlightText.setText(getResources().getString(R.string.recommend_share_tips_3));
        MediaUtils.highlightText(this, highlightText, null, "2,000,000");
    }

    /**
     * 分享推荐给好友
     *
     */
    private void shareRecommend() {
        // The dialog is built lazily once, and its title is set only at creation.
        if (shareDialog == null) {
            shareDialog = new ShareOtherDialog(SmsRecommendFragmentActivity.this);
            shareDialog.setTitleRes(R.string.recommend_share_title);
        }
        // A fresh message is built on each tap, with the app icon as PNG thumbnail and the same
        // inviteUrl as the QR code as its link.
        ShareMediaMsg mediaItem = new ShareMediaMsg();
        Bitmap bmpThumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.app_icon_square);
        mediaItem.thumbData = AppHelper.BitmapUtils.toPngBytes(bmpThumb);
        mediaItem.shareIconUrl = "http://share.example/home/mobile/images/logo2.png";
        mediaItem.shareTitle = getString(R.string.contact_solgn);
        mediaItem.shareContent = getString(R.string.contact_iwas_used_yzj_recommend_you_to_use);
        mediaItem.shareType = 3;
        mediaItem.shareStatisticsType = 1;
        mediaItem.shareStatisticsTraceTag = "recommend_sendmessage";
        mediaItem.shareUrl = inviteUrl;

        shareDialog.shareMedia(mediaItem);

    }

    private void setListeners() {
        // Each tap shares first and then logs; the logged values read Me and UserPrefs at tap
        // time, unlike inviteUrl.
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shareRecommend();
                //加入埋点
                HashMap<String, String> values = new HashMap<String, String>();
                values.put(getString(R.string.contact_smsrecommend_name_phone), Me.get().name + getString(R.string.contact_smsrecommend_add_add) + UserPrefs.getBindPhone());
                values.put(getString(R.string.contact_company_circle), Me.get().getCurrentCompanyName());
                SigninEventTracker.logMap("recommond_share_fans", values);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.recommend_share_title);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Encodes str as a QR code with UTF-8 and the highest error-correction level, paints dark
     * modules opaque black on a transparent background, and crops away the quiet zone. Returns
     * null for a null or empty string or when encoding fails.
     */
    public Bitmap createQrBitmap(String str) {
        Bitmap bitmap = null;
        BitMatrix matrix = null;
        Bitmap scalebitmap = null;
        int rawX = 0;
        int rawY = 0;
        boolean check = true;
        if (str != null && !"".equals(str) && str.length() >= 1) {
            try {
                Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
                hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                com.google.zxing.qrcode.QRCodeWriter codeWriter = new com.google.zxing.qrcode.QRCodeWriter();
                matrix = codeWriter.encode(str, BarcodeFormat.QR_CODE, QRImageWidth, QRImageHeight, hashtable);
                // A fresh int array is all zero, which in ARGB is fully transparent, so only dark
                // modules need writing.
                int[] pixels = new int[QRImageWidth * QRImageHeight];
                for (int y = 0; y < QRImageHeight; y++) {
                    for (int x = 0; x < QRImageWidth; x++) {
                        // The first dark pixel in row-major order is the top-left corner of the
                        // code, so its x and y equal the left and top margin widths.
                        if (matrix.get(x, y)) {
                            if (check) {
                                check = false;
                                rawX = x;
                                rawY = y;
                            }
                            // Index is row * width + column, matching the stride QRImageWidth
                            // passed to setPixels.
                            pixels[y * QRImageWidth + x] = 0xff000000;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(QRImageWidth, QRImageHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, QRImageWidth, 0, 0, QRImageWidth, QRImageHeight);
                // Cropping assumes equal margins on all sides. A 600 px matrix with the first dark
                // pixel at (40, 40) gives a 520 x 520 bitmap taken from (40, 40); if either margin
                // is zero, the full bitmap is kept.
                if (rawX > 0 && rawY > 0)
                    scalebitmap = Bitmap.createBitmap(bitmap, rawX, rawY, QRImageWidth - 2 * rawX, QRImageHeight - 2 * rawY);
                else
                    scalebitmap = bitmap;
            } catch (WriterException e) {
                // On failure scalebitmap stays null, so the caller's setImageBitmap receives null.
                e.printStackTrace();
            }
        }

        return scalebitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SmsRecommendFragmentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fag_sms_recommend);
        initActionBar(this);
        initActionBar(this);
        // Views must be bound before initQrCode, which draws into qrImage and highlightText, and
        // before setListeners attaches to recommendLayout.
        initViews();
        initQrCode();
        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only wrap the superclass call with
        // instrumentation hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SmsRecommendFragmentActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SmsRecommendFragmentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SmsRecommendFragmentActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SmsRecommendFragmentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SmsRecommendFragmentActivity.class.getName());
        super.onStop();
    }
}
