/*
 * Shows a sign-in advertisement as a dialog with a rounded banner image, loaded from the ad's
 * picture id, and one action button styled from the ad's first button. showAd is the entry point:
 * it returns early for a finishing activity and sets the ad, listener and activity before show().
 * That order matters because onCreate runs during the first show and initView reads the ad. The
 * action button opens the button's URL and does not notify the listener. Every other dismissal
 * reports the ad id to DismissListener. Events are tracked when the dialog is shown, when the
 * action is taken and when it is closed.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.MobileNumberUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.utils.ColorParser;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

@NBSInstrumented
public class CheckinAdDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private CheckinAd ad;
    private Activity activity;
    private DismissListener listener;
    /**
     * Set by the action button before dismissing, so onDismiss can tell an action apart from a
     * plain close.
     */
    private boolean actionClicked;
    /**
     * initView casts this to Activity to read screen metrics, so the dialog must be created with
     * an activity context.
     */
    private Context context;

    public CheckinAdDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public static void showAd(@NonNull Activity activity, CheckinAd ad, DismissListener listener) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        CheckinAdDialog dialog = new CheckinAdDialog(activity);
        dialog.setAd(ad);
        dialog.setListener(listener);
        dialog.setActivity(activity);
        dialog.show();
        // The dialog window exists only after show(), so its background is made transparent here.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        SigninEventTracker.trackEvent("signad_show_dialog_v2");
    }

    private void initView() {
        // 图片 & 文字大小计算
        // 长宽比例:7.18:10，高度：widthHeightScale=10/7.18
        ImageView bgHead = findViewById(R.id.bg_img);
        String imgUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(ad.getPicId(), "big");
        ImageLoaderUtils.loadRoundedAll(getContext(), imgUrl, bgHead,R.drawable.bg_dialog_checkin_ad, MobileNumberUtils.dpToPx(getContext(),6f));
        Button btnNext = findViewById(R.id.btn_next);
        // Reads element 0 of the button list without a size check; the label, colors and URL all
        // come from that first button.
        btnNext.setText(ad.getButtons().get(0).getText().getContent());
        // Both style helpers return null when a normal or pressed value is missing, and the button
        // then keeps its layout defaults.
        ColorStateList btnColors = createTextColorList();
        if (btnColors != null) {
            btnNext.setTextColor(btnColors);
        }
        StateListDrawable btnBg = createButtonBackground();
        if (btnBg != null) {
            // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                btnNext.setBackground(btnBg);
            } else {
                btnNext.setBackgroundDrawable(btnBg);
            }
        }
        btnNext.setOnClickListener(this);
        findViewById(com.aldemex.vvsdk.R.id.btn_close).setOnClickListener(this);
        RelativeLayout rel_root = (RelativeLayout) findViewById(R.id.rl_contain_root);
        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) rel_root.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 71.2% of the screen width, and height keeps the 7.18:10 ratio. On a 1080px-wide
        // screen, width = (int) 768.96 = 768 and height = (int) (7680 / 7.18) = 1069.
        relLayoutParams.width = (int) (dm.widthPixels * 0.712);
        relLayoutParams.height = (int) (relLayoutParams.width * 10 / 7.18);
        rel_root.setLayoutParams(relLayoutParams);
    }

    @Nullable
    private StateListDrawable createButtonBackground() {
        if (ad != null && ad.getButtons().size() > 0) {
            CheckinAd.Button btn = ad.getButtons().get(0);
            if (btn != null && btn.getNormalBackgroundStyle() != null && btn.getPressedBackgroundStyle() != null) {
                StateListDrawable bg = new StateListDrawable();
                GradientDrawable normalBg = new GradientDrawable();
                normalBg.setColor(ColorParser.parseArgbColor(btn.getNormalBackgroundStyle()));
                normalBg.setCornerRadius(MobileNumberUtils.dpToPx(getContext(), 20f));
                GradientDrawable pressedBg = new GradientDrawable();
                pressedBg.setColor(ColorParser.parseArgbColor(btn.getPressedBackgroundStyle()));
                pressedBg.setCornerRadius(MobileNumberUtils.dpToPx(getContext(), 20f));
                // The pressed entry must come first because a StateListDrawable uses the first
                // matching state, and the empty state set matches every state.
                bg.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
                bg.addState(new int[]{}, normalBg);
                bg.setExitFadeDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                return bg;
            }
        }
        return null;
    }

    @Nullable
    private ColorStateList createTextColorList() {
        if (ad != null && ad.getButtons().size() > 0) {
            CheckinAd.Text btnTxt = ad.getButtons().get(0).getText();
            if (btnTxt != null && btnTxt.getNormalStyle() != null && btnTxt.getPressedStyle() != null) {
                try {
                    int normalColor = ColorParser.parseArgbColor(btnTxt.getNormalStyle());
                    int pressedColor = ColorParser.parseArgbColor(btnTxt.getPressedStyle());
                    int[][] states = new int[2][];
                    // The same first-match rule as the background applies: the pressed state goes
                    // at index 0 and the empty fallback at index 1, with colors in the same order.
                    states[0] = new int[]{android.R.attr.state_pressed};
                    states[1] = new int[]{};
                    int[] colors = new int[2];
                    colors[0] = pressedColor;
                    colors[1] = normalColor;
                    return new ColorStateList(states, colors);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private void setAd(CheckinAd ad) {
        this.ad = ad;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == com.aldemex.vvsdk.R.id.btn_close) {
            // A plain dismiss with actionClicked still false, so onDismiss tracks the close and
            // notifies the listener.
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (view.getId() == R.id.btn_next) {
            // Set before dismiss() so the dismiss callback skips the close tracking and the
            // listener call.
            actionClicked = true;
            dismiss();
            String uriStr = ad.getButtons().get(0).getAppendage().getUrl();
            try {
                Uri uri = Uri.parse(uriStr);
                // URIs with the cloudhub scheme go to SchemeRouter with an empty callback, and any
                // other string opens in a web view. An exception is logged with the URL and shown
                // as a toast; the dialog is already dismissed by then.
                if ("cloudhub".equals(uri.getScheme())) {
                    SchemeRouter.handleScheme(activity, uri.toString(), new SchemeRouter.SchemeCallback() {
                        @Override
                        public void onScheme(String schemeGroup, String target, String scheme) {

                        }
                    });
                } else {
                    LightAppNavigator.openWebView(getContext(), uriStr, null);
                }
                SigninEventTracker.trackEvent("signad_show_more_v2");
            } catch (Exception e) {
                SyncLog.error("CheckinAdDialog", "uri处理失败" + uriStr, e);
                ToastUtils2.showShortToast(getContext(), R.string.checkin_dialog_ad_data_error);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_ad);
        // The back key cancels the dialog but touches outside do not. Cancelling still ends in
        // onDismiss, because this dialog registers itself as its own dismiss listener.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        initView();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after the close button, the back key or any other dismissal except the action
        // button, and passes the ad id to the listener.
        if (!actionClicked) {
            SigninEventTracker.trackEvent("signad_show_close_v2");
            listener.onDismissed(ad.getId());
        }
    }

    public interface DismissListener {
        void onDismissed(String adId);
    }

}
