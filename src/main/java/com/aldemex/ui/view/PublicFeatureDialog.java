/*
 * A dialog that shows a feature announcement from dialog_pop_public_feature and scales its views
 * to the screen width. onCreate loads the layout, looks up the views in bindViews, and then
 * resizes them in applyScaledLayout, which needs those view fields already set. Tapping the close
 * icon or the detail text reports the choice through reportPopupClick and dismisses the dialog.
 * Before that, the detail text opens a message screen for the folded group keyed by
 * Android_PublicAccount. The back key cancels the dialog, but taps outside it do not.
 */
package com.aldemex.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共功能Dialog
 */
@NBSInstrumented
public class PublicFeatureDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for sizing and tracking, and cast to Activity on the detail tap, so the dialog must be
     * built with an Activity context for that button to work.
     */
    private Context context;

    //设计图的尺寸
    private float designWidth = 375.0f;
    private float designHeight = 667.0f;

    private LinearLayout rootLayout;
    private LinearLayout wenanLayout;
    private LinearLayout detailLayout;
    private LinearLayout detail2Layout;

    private TextView titleText;
    private TextView titleHintText;
    private TextView detail1Text;
    private TextView detail2Text;
    private TextView lookDetailText;

    private ImageView bluePoint1;
    private ImageView bluePoint2;
    private ImageView closeButton;

    public PublicFeatureDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pop_public_feature);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves the layout's own drawing as the visible shape of
        // the dialog.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        bindViews();
        // This must follow bindViews, since every view it resizes comes from the fields set there.
        applyScaledLayout();//适配
    }

    private void applyScaledLayout() {
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);

        //设计图的尺寸换算成px值
        designWidth = MediaUtils.dpToPx(context, designWidth);
        designHeight = MediaUtils.dpToPx(context, designHeight);

        // A zero screen size skips all resizing and leaves the sizes from the layout file.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }

        // Each cast assumes the view's parent is a LinearLayout; any other parent makes the cast
        // throw.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // Both the design size and the numerator pass through dpToPx, so if that conversion is a
        // constant factor it cancels: on a 1080 px wide screen the width is 295 / 375 * 1080 ≈ 849
        // px and the height 450 / 375 * 1080 = 1296 px. Every size below, heights included, is
        // derived from the screen width.
        layoutParams.width = (int) (MediaUtils.dpToPx(context, 295.0f) / designWidth * screenWidth);
        layoutParams.height = (int) (MediaUtils.dpToPx(context, 450.0f) / designWidth * screenWidth);
        rootLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) wenanLayout.getLayoutParams();
        linearLayoutParams.width = (int) (MediaUtils.dpToPx(context, 232.0f) / designWidth * screenWidth);
        linearLayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 215.0f) / designWidth * screenWidth);
        wenanLayout.setLayoutParams(linearLayoutParams);

        LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
        // The same scaled value serves as the top margin and as the padding on all four sides.
        int padding = (int) (MediaUtils.dpToPx(context, 12.0f) / designWidth * screenWidth);
        detailLayoutParams.topMargin = padding;
        detailLayout.setLayoutParams(detailLayoutParams);
        detailLayout.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams detail2LayoutParams = (LinearLayout.LayoutParams) detail2Layout.getLayoutParams();
        detail2LayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 8.0f) / designWidth * screenWidth);
        detail2Layout.setLayoutParams(detail2LayoutParams);

        // Text sizes divide the raw design number by the pixel design width, and setTextSize reads
        // the result as sp.
        titleText.setTextSize(22.0f / designWidth * screenWidth);
        titleHintText.setTextSize(14.0f / designWidth * screenWidth);

        LinearLayout.LayoutParams detail1Params = (LinearLayout.LayoutParams) detail1Text.getLayoutParams();
        detail1Params.leftMargin = (int) (MediaUtils.dpToPx(context, 7.0f) / designWidth * screenWidth);
        detail1Text.setLayoutParams(detail1Params);
        detail1Text.setTextSize(14.0f / designWidth * screenWidth);

        LinearLayout.LayoutParams detail2Params = (LinearLayout.LayoutParams) detail2Text.getLayoutParams();
        detail2Params.leftMargin = (int) (MediaUtils.dpToPx(context, 7.0f) / designWidth * screenWidth);
        detail2Text.setLayoutParams(detail2Params);
        detail2Text.setTextSize(14.0f / designWidth * screenWidth);

        LinearLayout.LayoutParams lookDetailLayoutParams = (LinearLayout.LayoutParams) lookDetailText.getLayoutParams();
        lookDetailLayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 20.0f) / designWidth * screenWidth);
        lookDetailLayoutParams.width = (int) (MediaUtils.dpToPx(context, 140.0f) / designWidth * screenWidth);
        lookDetailLayoutParams.height = (int) (MediaUtils.dpToPx(context, 36.0f) / designWidth * screenWidth);
        lookDetailText.setLayoutParams(lookDetailLayoutParams);
        lookDetailText.setTextSize(14.0f / designWidth * screenWidth);

        LinearLayout.LayoutParams bluePoint1LayoutParams = (LinearLayout.LayoutParams) bluePoint1.getLayoutParams();
        bluePoint1LayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 7.0f) / designWidth * screenWidth);
        bluePoint1LayoutParams.width = (int) (MediaUtils.dpToPx(context, 6.0f) / designWidth * screenWidth);
        bluePoint1LayoutParams.height = (int) (MediaUtils.dpToPx(context, 6.0f) / designWidth * screenWidth);
        bluePoint1.setLayoutParams(bluePoint1LayoutParams);

        LinearLayout.LayoutParams bluePoint2LayoutParams = (LinearLayout.LayoutParams) bluePoint2.getLayoutParams();
        bluePoint2LayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 7.0f) / designWidth * screenWidth);
        bluePoint2LayoutParams.width = (int) (MediaUtils.dpToPx(context, 6.0f) / designWidth * screenWidth);
        bluePoint2LayoutParams.height = (int) (MediaUtils.dpToPx(context, 6.0f) / designWidth * screenWidth);
        bluePoint2.setLayoutParams(bluePoint2LayoutParams);

        LinearLayout.LayoutParams closeButtonLayoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonLayoutParams.topMargin = (int) (MediaUtils.dpToPx(context, 35.0f) / designWidth * screenWidth);
        closeButtonLayoutParams.width = (int) (MediaUtils.dpToPx(context, 44.0f) / designWidth * screenWidth);
        closeButtonLayoutParams.height = (int) (MediaUtils.dpToPx(context, 44.0f) / designWidth * screenWidth);
        closeButton.setLayoutParams(closeButtonLayoutParams);

    }

    private void bindViews() {
        rootLayout = findViewById(R.id.ll_public_feature_root);
        wenanLayout = findViewById(R.id.ll_public_feature_wenan);
        detailLayout = findViewById(R.id.ll_public_feature_detail);

        titleText = findViewById(R.id.tv_public_title);
        titleHintText = findViewById(R.id.tv_public_title_hint);

        detail1Text = findViewById(R.id.tv_detail1);
        detail2Layout = findViewById(R.id.ll_detail2);
        detail2Text = findViewById(R.id.tv_detail2);
        lookDetailText = findViewById(R.id.tv_look_detail);

        bluePoint1 = findViewById(R.id.iv_blue_point1);
        bluePoint2 = findViewById(R.id.iv_blue_point2);
        closeButton = findViewById(R.id.iv_public_feature_close);
        closeButton.setOnClickListener(this);
        lookDetailText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter and exit calls bracket all click handling, including both
        // branches.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.iv_public_feature_close) {
            reportPopupClick(0);
            dismiss();
        } else if (view.getId() == R.id.tv_look_detail) {
            // Navigation starts before the click is reported and the dialog is dismissed.
            ActivityIntentTools.openNewMsg((Activity) context, FoldedGroupType.fromKey("Android_PublicAccount").getGroupId());
            reportPopupClick(1);
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A value of 1 records the detail tap; any other value records a close.
     */
    private void reportPopupClick(int value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("跳转链接", "跳转到公众号列表");
            obj.put("导航名称", value == 1 ? "点击内容" : "关闭");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(context, "apppopup", obj);
    }
}
