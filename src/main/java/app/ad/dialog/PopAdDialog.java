/*
 * Shows one ad as a full-image dialog with an optional close button, and reports closes and image
 * taps. A single static instance is shared per context: the caller gets it with getInstance, fills
 * it with prepare, then calls show, which does nothing before prepare has run or while the dialog
 * is already showing. Views are filled in onCreate, so the ad must be set before the first show.
 * Dismissing clears the static instance, so the next getInstance builds a fresh dialog. Tapping
 * the image opens the ad's link, while any other dismissal notifies the optional listener.
 */
package app.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.ad.AdTracker;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.vvsdk.R;
import com.galvonex.logsdk.SyncLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动弹窗
 */
@NBSInstrumented
public class PopAdDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    private static PopAdDialog instance;

    private Context context;
    private ImageView imageView;

    private CommonAd ad;
    private PopAdDismissListener listener;
    private boolean ready = false;

    private boolean clicked;

    private PopAdDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * One shared dialog. A call with a different context replaces the existing dialog; calls with
     * the same context return the existing dialog.
     */
    public static PopAdDialog getInstance(Context context) {
        // Contexts are compared by reference, so a different Context object always gets a new
        // dialog.
        if (instance == null || instance.context != context) {
            instance = new PopAdDialog(context);
        }
        return instance;
    }

    private void populate() {
        if (ad == null) {
            return;
        }

        imageView = (ImageView) findViewById(R.id.iv_photo);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The context is cast to Activity here, so it must be one.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 0.712 of the screen width and height follows from it; for a 1080-pixel-wide
        // screen, width = (int) 768.96 = 768 and height = (int) (7680 / 7.18) = 1069.
        layoutParams.width = (int) (metrics.widthPixels * 0.712);
        layoutParams.height = (int) (layoutParams.width * 10 / 7.18);
        imageView.setLayoutParams(layoutParams);

        String pictureUrl = ad.pictureUrl;
        // 广告图片
        ImageLoaderUtils.loadRoundedAll(getContext(), pictureUrl, imageView,
                com.aldemex.melvenix.client.R.drawable.bg_dialog_checkin_ad, MediaUtils.dpToPx(getContext(), 6.0F));
        imageView.setOnClickListener(this);
        // 广告关闭按钮
        if (ad.canClose) {
            findViewById(com.aldemex.melvenix.client.R.id.tv_close_ad).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.aldemex.melvenix.client.R.id.tv_close_ad).setVisibility(View.GONE);
        }
        findViewById(com.aldemex.melvenix.client.R.id.tv_close_ad).setOnClickListener(this);
    }

    private void setAd(CommonAd ad) {
        this.ad = ad;
    }

    private void setListener(PopAdDismissListener listener) {
        this.listener = listener;
    }

    /**
     * 跳转和关闭上报
     */
    private void reportClick(int type) {
        // A type of 1 records a content tap and any other value records a close; both carry the
        // ad's link.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("跳转链接", ad.detailUrl);
            jsonObject.put("导航名称", type == 1 ? "点击内容" : "关闭");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(context, "apppopup", jsonObject);
    }

    public void clearInstance() {
        instance = null;
    }

    /**
     * Acts on the static instance rather than on the receiver; when called right after
     * getInstance, as PopAdManager does, both are the same object. Setting ready is what lets show
     * go ahead.
     */
    public void prepare(CommonAd ad, PopAdDismissListener listener) {
        ready = true;
        instance.setAd(ad);
        instance.setListener(listener);
        instance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The static slot is cleared only if it still holds this dialog, so dismissing an older
        // dialog does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == com.aldemex.melvenix.client.R.id.tv_close_ad) {//关闭
            reportClick(0);
            SigninEventTracker.logPair("popgeneral", "popgeneral_cancel");
            dismiss();
        } else if (v.getId() == R.id.iv_photo) {//跳转
            // Set before dismissing so that onDismiss, which dismissing triggers, does not notify
            // the listener for a tap.
            clicked = true;
            dismiss();
            if (ad != null) {
                AdTracker.trackClick(ad.key, "pop");
            }

            String detailUrl = ad.detailUrl;
            try {
                Uri uri = Uri.parse(detailUrl);
                // Links with the cloudhub scheme go through the in-app scheme router with a no-op
                // callback; any other link opens in a web view. A parse or open failure is logged
                // and shown as a toast, and the tap is still reported afterwards.
                if ("cloudhub".equals(uri.getScheme())) {
                    SchemeRouter.handleScheme(context, uri.toString(), new SchemeRouter.SchemeCallback() {
                        @Override
                        public void onScheme(String cloudHub, String action, String data) {
                        }
                    });
                } else {
                    LightAppNavigator.openWebView(getContext(), detailUrl, null);
                }
            } catch (Exception e) {
                SyncLog.error("CheckinAdDialog", "uri处理失败" + detailUrl, e);
                ToastUtils2.showShortToast(getContext(), com.aldemex.melvenix.client.R.string.checkin_dialog_ad_data_error);
            }
            reportClick(1);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.aldemex.melvenix.client.R.layout.dialog_pop_ads);
        // Back can close the dialog but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        populate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached on close-button and back dismissals, passing the ad's key.
        if (!clicked) {
            if (listener != null) {
                listener.onAdDismissed(ad.key);
            }
        }
    }

    @Override
    @Deprecated
    public void show() {
        if (instance != null) {
            if (!instance.isShowing() && isReady()) {
                super.show();
            }
        }
    }

    public interface PopAdDismissListener {
        void onAdDismissed(String id);
    }
}
