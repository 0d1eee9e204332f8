/*
 * Shows toasts. Most overloads lead to showToastWithDuration(Context, CharSequence, int), which
 * posts to the main thread and reuses one shared Toast, updating its text and duration. A new
 * message therefore replaces the one on screen. Resource-id overloads first resolve the string on
 * the given context. showPhotoTip, showCustomToast and showCenterToast instead build a fresh Toast
 * on the calling thread.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

public class ToastUtils2 {

    /**
     * Bound to the main Looper, so the shared toast can be requested from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily and touched only inside runnables posted to mainHandler, which run on the
     * main thread in post order.
     */
    private static Toast currentToast = null;

    public static void showPhotoTip(String content) {
        // Each call builds a new Toast from the application context at the top of the screen, so
        // repeated tips queue instead of replacing each other.
        Toast toast = new Toast(MelvenixApplication.getAppContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        View mellonLayout = LayoutInflater.from(MelvenixApplication.getAppContext())
                .inflate(R.layout.fagment_mobile_photo_tip, null);
        // The text view is given the full display width so the tip spans the screen.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) MelvenixApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dm.widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mellonLayout.findViewById(R.id.tv_toast_photo_tip).setLayoutParams(layoutParam);
        ((TextView) mellonLayout.findViewById(R.id.tv_toast_photo_tip)).setText(content);
        toast.setView(mellonLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0f, 0f);
        toast.show();
    }

    public static void showShortToast(Context context, int resId) {
        showToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int nId, int nDuration) {
        if (context == null) {
            DebugLog.log("ToastUtils", "ToastUtils == null");
            return;
        }
        // getString runs before anything is posted, so an unknown id throws
        // Resources.NotFoundException here.
        String strMessage = context.getString(nId);
        showToastWithDuration(context, strMessage, nDuration);
    }

    public static void showShortToast(Context context, CharSequence msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(final Context context, final CharSequence msg, final int duration) {
        if (context == null) {
            DebugLog.log("ToastUtils", "ToastUtils == null");
            return;
        }

        // Null or empty messages are dropped without notice.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        if (currentToast == null) {
                            // The shared toast uses AppUtils' application context; the caller's
                            // context is used only for the null check. Any exception while showing
                            // is swallowed.
                            currentToast = Toast.makeText(AppUtils.getAppContext(), msg, duration);
                        }
                        currentToast.setText(msg);
                        currentToast.setDuration(duration);
                        currentToast.show();
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    public static void showShortToastById(Context context, int messageId) {
        showToastWithDuration(context, messageId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_LONG);
    }

    public static void showCustomToast(Context con, String content, String title) {
        // content goes into the mydialog_title view, which is hidden when content is empty. title
        // goes into mydialog_content, which is hidden when title is ""; a null title throws at
        // equals.
        View toastRoot = LayoutInflater.from(con).inflate(
                R.layout.mytoast_normal, null);
        TextView messageTextView = (TextView)toastRoot.findViewById(R.id.mydialog_content);
        TextView messageTextView_title = (TextView)toastRoot.findViewById(R.id.mydialog_title);

        messageTextView_title.setText(content);
        if(StringUtils2.isEmpty(content)){
            messageTextView_title.setVisibility(View.GONE);
        }
        if(title.equals("")){
            messageTextView.setVisibility(View.GONE);
        }
        messageTextView.setText(title);
        Toast toastStart = new Toast(con);
        toastStart.setView(toastRoot);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.show();
    }

    public static void showCenterToast(int str) {
        // str is a string resource id, shown centred for the short duration.
        Toast toast = Toast.makeText(MelvenixApplication.getAppContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The methods from here on are aliases. CharSequence ones use the shared-toast short path and
     * int ones resolve a string resource first. Only showToast with a duration and
     * showResWithDuration pass a caller-chosen duration.
     */
    public static void showToastMessage(Context context, String msg) {
        ToastUtils2.showShortToast(context, msg);
    }
    public static void showToast(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        showToastWithDuration(context, msg, duration);
    }

    public static void showMessageRes(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showToast(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showMessage(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }

    public static void showMessage(CharSequence msg) {
        // Uses the application context, so it needs no caller context.
        showShortToast(MelvenixApplication.getAppContext(), msg);
    }

    public static void show(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }

    public static void showRes(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showShortToastRes(Context context, int resId) {
        showShortToast(context, resId);
    }
    public static void showToastText(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }

    public static void showText(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }

    public static void showResWithDuration(Context context, int resId, int duration) {
        showToastWithDuration(context, resId, duration);
    }

    public static void showToastRes(Context context, int resId) {
        // Reaches showShortToast through the int showToast alias, giving the same result as
        // showRes.
        showToast(context, resId);
    }

    public static void showShortToastText(Context context, CharSequence msg) {
        showShortToast(context, msg);
    }
}
