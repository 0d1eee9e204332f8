/*
 * Shows a medal popup with a header image, a title, scrollable text, two buttons and a close icon.
 * showMedalDialog sizes it from the screen width into static fields, builds the dialog, gives it
 * the medal and host activity, shows it, and then fixes the window width and clears the window
 * background. Showing runs onCreate, which inflates the layout and calls bindViews; bindViews
 * reads the medal, the activity and the static sizes, so all three must be set before show. The
 * close icon and left button only dismiss, though the left one logs an event first; the right
 * button logs, dismisses and opens the medal's detail address.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignMedal;

import transformations.RoundedCornersTransformation;

@NBSInstrumented
public class CheckinMedalDialog extends Dialog implements View.OnClickListener {
    private SignMedal medal;
    /**
     * Shared by every instance and written only by showMedalDialog. A dialog built directly
     * through the constructor sizes its image from whatever the last call left here.
     */
    private static int dialogWidth;
    private static int dialogHeight;

    private Activity activity;

    public static void showMedalDialog(@NonNull Activity mActivity, SignMedal signMedal) {
        // Returns before any sizing or construction when the helper reports the activity as
        // finishing, so no dialog is created at all.
        if (MessageTextUtils.isActivityFinishing(mActivity)) {
            return;
        }

        // Width is 75% of the screen and height keeps a 2.5:4 ratio. For example, a 1080 px screen
        // gives a width of 810 and a height of 810 × 0.625 = 506.25, truncated to 506.
        dialogWidth = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.75);
        dialogHeight = (int) (dialogWidth * (2.5d / 4));
        CheckinMedalDialog mDialog = new CheckinMedalDialog(mActivity);
        mDialog.setMedal(signMedal);
        mDialog.setActivity(mActivity);
        // The first show triggers onCreate, which dereferences medal and activity, so the two
        // setters above must come first. A null signMedal fails at this point.
        mDialog.show();

        Window dialogWindow = mDialog.getWindow();
        // Only the width is forced after showing; the window height stays whatever the layout
        // produces.
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = dialogWidth;
        dialogWindow.setAttributes(attributes);
        //去除dialog背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }


    public CheckinMedalDialog(@NonNull Context context) {
        super(context);
    }

    @Deprecated
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkin_dialog_medal);
        setCancelable(true);
        // The back key still cancels the dialog, but a tap outside it does nothing.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {
        ImageView ivHead = (ImageView) findViewById(R.id.iv_medal);
        // The image is loaded with only its top corners rounded and a default drawable as
        // placeholder. It is then sized to the shared width and height so it spans the full dialog
        // width.
        ImageLoaderUtils.loadRoundedWithType(activity, medal.picUrl, ivHead, R.drawable.bg_sign_ad_default, RoundedCornersTransformation.CornerType.TOP);
        ViewGroup.LayoutParams headLayoutParams = ivHead.getLayoutParams();
        headLayoutParams.width = dialogWidth;
        headLayoutParams.height = dialogHeight;
        ivHead.setLayoutParams(headLayoutParams);

        TextView tvTitle = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_title);
        tvTitle.setText(medal.title);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // Without a movement method the TextView would clip long content instead of scrolling it.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setText(medal.content);

        TextView tvLeft = (TextView) findViewById(R.id.btn_left);
        // A blank button label from the medal falls back to a string resource; the right button
        // below follows the same rule with its own resource.
        tvLeft.setText(StringUtils2.isBlank(medal.leftBtnText)? AppHelper.getString3(R.string.checkin_3):medal.leftBtnText);
        tvLeft.setOnClickListener(this);

        TextView tvRight = (TextView) findViewById(R.id.btn_right);
        tvRight.setText(StringUtils2.isBlank(medal.rightBtnText)? AppHelper.getString3(R.string.checkin_dialog_btn_go_see_see):medal.rightBtnText);
        tvRight.setOnClickListener(this);

        findViewById(com.aldemex.vvsdk.R.id.iv_close).setOnClickListener(this);
    }

    private void setMedal(SignMedal signMedal) {
        this.medal = signMedal;
    }

    private void setActivity(Activity mActivity){
        this.activity = mActivity;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The close icon and title ids come from a different R class than the button ids, so
        // changing the layout means keeping both id sets in step.
        if (view.getId() == com.aldemex.vvsdk.R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_left) {
            SigninEventTracker.trackEvent("signin_medal_clickleftbutton");
            dismiss();
        } else if (view.getId() == R.id.btn_right) {
            SigninEventTracker.trackEvent("signin_medal_clickrightbutton");
            // The dialog is dismissed before navigation, and the stored activity, not the dialog,
            // is used as the context for opening the detail address with the medal's app id.
            dismiss();

            String url = medal.detailAddress;
            String appId = medal.appId;

            LightAppNavigator.openUrlWithName(activity, appId, url);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
