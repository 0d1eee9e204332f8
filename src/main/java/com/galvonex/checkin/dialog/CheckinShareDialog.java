/*
 * Shows an attendance check-in share card in a dialog and, on request, hands a bitmap of that card
 * to the caller. Callers use only the static showShareDialog, which stores the card data and
 * callback before calling show(). Show triggers onCreate, and onCreate's initViews reads those
 * stored fields, so binding must come first. The close icon dismisses the dialog and reports
 * onCancel. The share button hides itself, renders the content root into a bitmap, dismisses the
 * dialog and passes the bitmap to onScreenshotCaptured.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.AttendanceTip;

/**
 * @description 上班签到下班卡弹窗
 */
@NBSInstrumented
public class CheckinShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private AttendanceTip.AlertInfo alertInfo;  //下班卡数据
    private String imageUrl;                    //下班卡背景
    private String remark;                      //下班卡备注
    private ShareCallback callback;             //截屏回调
    private RelativeLayout shareButton;
    private TextView shareText;
    private ProgressBar loadingBar;

    /**
     * Private so that every instance comes from showShareDialog, which fills the data and callback
     * before the views are built.
     */
    private CheckinShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Renders rl_content_root while the dialog is still showing, so the views are attached and
     * laid out. The dialog is dismissed and the callback receives the bitmap only after the
     * capture.
     */
    private void shareScreenshot() {
        View rootLayout = findViewById(R.id.rl_content_root);
        Bitmap signedPunchBitmap = ImageUtils.getViewBitmap2(rootLayout);
        dismiss();
        callback.onScreenshotCaptured(signedPunchBitmap);
    }

    /**
     * 考勤签到-分享卡片
     *
     * @param alertInfo 分享基本数据
     * @param imageUrl  背景图片
     * @param remark    签到备注
     */
    public static void showShareDialog(Context context, AttendanceTip.AlertInfo alertInfo, String imageUrl, String remark, @NonNull ShareCallback callback) {
        // 页面已不可用时不显示
        if (MessageTextUtils.isActivityDestroyed(context)) {
            return;
        }
        CheckinShareDialog checkinShareDialog = new CheckinShareDialog(context);
        checkinShareDialog.bindData(alertInfo, imageUrl, remark);
        checkinShareDialog.setCallback(callback);
        // The first show() runs onCreate and initViews, which read alertInfo and imageUrl, so
        // bindData above must already have run.
        checkinShareDialog.show();
        // Called after show() so the window exists; the transparent background leaves only the
        // layout's own drawables visible around the card.
        checkinShareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        SigninEventTracker.trackEvent("signin_record_jiabanshare");
    }

    private void applyTextColor() {
        // The colors pair by index with states: Integer.MAX_VALUE, used as an ARGB int, is the
        // pressed color and R.color.fc6 is the default.
        int[] colors = new int[]{Integer.MAX_VALUE, getContext().getResources().getColor(R.color.fc6)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        // ColorStateList picks the first entry whose states match, and an empty array matches
        // every state. This catch-all must therefore stay last, or the pressed color would never
        // apply.
        states[1] = new int[]{};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        shareText.setTextColor(colorStateList);
    }

    private void initViews() {
        TextView timeView = findViewById(R.id.time);
        TextView wordContentView = findViewById(R.id.desc);
        TextView wordView = findViewById(R.id.word);
        TextView authorView = findViewById(R.id.author);
        RelativeLayout mRlContent = findViewById(R.id.rl_content_root);

        shareButton = findViewById(R.id.btn_share);
        shareText = findViewById(R.id.text_share);
        loadingBar = findViewById(R.id.loading);

        shareButton.setOnClickListener(this);

        timeView.setText(alertInfo.getAlert().getClockInTime());
        // The ceiling text items are joined into one multi-line string, one item per line.
        wordContentView.setText(TextUtils.join("\n", alertInfo.getAlert().getCeilText()));
        wordView.setText(alertInfo.getAlert().getTipsText());
        authorView.setText(alertInfo.getAlert().getTipsAuthor());
        // 应用文字颜色
        applyTextColor();

        ImageView bgImg = findViewById(R.id.bg_img);
        // Loads the background with rounded corners of 6dp converted to pixels;
        // bg_dialog_checkin_share is passed as the fallback drawable.
        ImageLoaderUtils.loadRoundImage(getContext(), imageUrl, bgImg, R.drawable.bg_dialog_checkin_share, MediaUtils.dp2px(getContext(), 6.0F));

        findViewById(R.id.close_iv).setOnClickListener(this);

        // 按照设计稿的比例显示
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlContent.getLayoutParams();
        // 获取屏幕像素值
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The card width is 71.2% of the screen width; for example, 1080 px gives (int) 768.96 =
        // 768.
        lp.width = (int) (dm.widthPixels * 0.712d);
        // 高度按比例计算
        lp.height = (int) (lp.width * 10 / 5.88);
        mRlContent.setLayoutParams(lp);
    }

    private void bindData(AttendanceTip.AlertInfo alertInfo, String imageUrl, String remark) {
        this.alertInfo = alertInfo;
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    private void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    private void setShareButtonVisible(boolean visible) {
        if (visible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the button out of the layout entirely rather than only hiding it.
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only close_iv and btn_share register this listener, so any id other than close_iv is
        // handled as a share.
        if (v.getId() == R.id.close_iv) {
            dismiss();
            callback.onCancel();
        } else {
            // 设置分享按钮为不可见
            setShareButtonVisible(false);
            shareScreenshot();
        }
    }

    /**
     * Each click path reports through exactly one of these methods, always after the dialog has
     * been dismissed.
     */
    public interface ShareCallback {
        void onScreenshotCaptured(Bitmap bitmap);

        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_share);
        setCancelable(true);
        // The back key can still cancel the dialog, but touches outside the card are ignored.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Deprecated
    @Override
    public void show() {
        super.show();
    }
}
