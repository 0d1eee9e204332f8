/*
 * Builds the app's dialogs through static factory methods and returns them ready to configure or
 * show. Methods that take an Activity mostly first ask MessageTextUtils.isActivityFinishing and
 * return null when it reports true, so their callers must null-check the result; the
 * Context-taking and loading variants skip that check. Most convenience methods are thin wrappers
 * that fix the cancel flags or put null into one button slot, then fall through to a few core
 * builders such as createNormalDialog and createEditDialogOptions. Only the three show…Tips
 * methods call show themselves; every other method, including those named show…, returns an
 * unshown dialog. The class keeps no state of its own.
 */
package app.dialog.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ExtFriendApplyDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogBtnEdit;
import com.melvenix.android.dailog.MyDialogBtnHight;
import com.melvenix.android.dailog.MyDialogBtnNormal;
import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.dailog.MyDialogRelay;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 对话框工厂类 统一创建应用中的自定义对话框
 */
public class DialogFactory {

    // ==================== 编辑对话框相关 ====================

    /**
     * 创建编辑对话框
     */
    public static MyDialogBtnEdit createEditDialog(Activity context, String title, String message, String editHint,
            String leftBtn, MyDialogBase.ButtonClickListener leftListener, String rightBtn,
            MyDialogBase.ButtonClickListener rightListener, boolean imageArea) {
        // A finishing Activity yields null instead of a dialog, so every caller has to check for
        // null before calling show on the result.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        // The cancel flags are fixed here: the back key cancels, a touch outside does not; callers
        // who need other flags must use createEditDialogOptions.
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The trailing true is a fixed extra flag for setupDialogWithImageArea; only imageArea
        // comes from the caller.
        dialog.setupDialogWithImageArea(title, message, editHint, leftBtn, leftListener, rightBtn, rightListener,
                imageArea, true);
        return dialog;
    }

    // ==================== 高按钮对话框相关 ====================

    /**
     * 创建高按钮对话框
     */
    public static Dialog createHighButtonDialog(Activity context, String message, String buttonText,
            String buttonsTips, MyDialogBase.ButtonClickListener listener) {
        // Fixes the flags at cancelable true and canceled-on-outside-touch false, then relies on
        // createHighButtonDialogOptions for the finishing check and the null result.
        return createHighButtonDialogOptions(context, message, buttonText, buttonsTips, listener, true, false);
    }

    /**
     * 创建高按钮对话框
     */
    public static Dialog createHighButtonDialogOptions(Activity context, String message, String buttonText,
            String buttonsTips, MyDialogBase.ButtonClickListener listener, boolean cancelable,
            boolean canceledOnTouchOutside) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        // Both cancel flags are applied before setDialogData, and the data goes in as one call
        // with the single button's text, tips and listener.
        MyDialogBtnHight dialog = new MyDialogBtnHight(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setDialogData(message, buttonText, buttonsTips, listener);
        return dialog;
    }

    // ==================== 幸运对话框相关 ====================

    /**
     * 创建幸运对话框
     */
    public static MyDialogLucky createLuckyDialog(Activity context, String animationUrl, PersonDetail gesturePerson,
            RedPacket redPacket, RecMessageItem msg, List<ExclusiveRedPacketPerson> exclusiveRedPacketPersons,
            String topString, int type, final String keyId) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        // topString reaches the dialog twice, once in the constructor together with type and
        // keyId, and again in bindData with the red packet data.
        MyDialogLucky dialog = new MyDialogLucky(context, topString, type, keyId);
        dialog.setCancelable(true);
        // Unlike most builders here, a tap outside this dialog also cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.bindData(animationUrl, gesturePerson, redPacket, msg, exclusiveRedPacketPersons, topString);
        return dialog;
    }

    // ==================== 普通对话框相关 ====================

    /**
     * 创建普通对话框
     */
    public static Dialog createNormalDialog(Activity context, String message, final String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        // Core two-button builder; most one- and two-button wrappers below end here, some passing
        // null for the first button's text and listener.
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        // Button 1 and button 2 are paired with their own listeners in the order given, so
        // swapping arguments swaps which action each button runs.
        dialog.setDialogButtonsPair(message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener);
        return dialog;
    }

    /**
     * 创建普通对话框
     */
    public static Dialog createNormalDialogForContext(final Context context, String message, final String msgTips,
            String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        // Takes any Context and has no finishing check, so it never returns null through a guard;
        // the caller must make sure the window can still be shown.
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        dialog.setDialogButtonsPair(message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener);
        return dialog;
    }

    /**
     * 创建普通对话框 - 变体方法
     */
    public static Dialog createNormalDialogAlt(Activity context, String message, final String msgTips,
            String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        // Same flags and arguments as createNormalDialog, but the content goes through
        // setDialogButtonsLeftAligned instead of setDialogButtonsPair.
        dialog.setDialogButtonsLeftAligned(message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener);
        return dialog;
    }

    /**
     * 创建普通对话框 - 居中显示
     */
    public static Dialog createCenteredNormalDialog(Activity context, String message, final String msgTips,
            String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(true);
        // Cancel flags are fixed: back key cancels, outside touch does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogButtonsPair(message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener);
        // Gravity is set only after setDialogButtonsPair has filled the dialog, and the null check
        // skips the step when the dialog exposes no message view.
        if (dialog.getMessageView() != null) {
            dialog.getMessageView().setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * 创建普通对话框（带内容位置和行数控制）
     */
    public static Dialog createNormalDialogWithOptions(Activity context, String message, final String msgTips,
            String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel, boolean touchOutsideCanceled,
            int line) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setMaxLines(line);
        dialog.setDialogButtonsPair(message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener);
        return dialog;
    }

    // ==================== 默认普通对话框（便捷方法） ====================

    /**
     * 创建编辑对话框
     */
    public static Dialog createEditDialogDefault(Activity context, String message, String msgTips, String button1Text,
            String edithint, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        // Note the argument order: button1Text comes before edithint, matching
        // createEditDialogOptions; the flags become cancelable true, outside touch false,
        // imageArea true.
        return createEditDialogOptions(context, message, msgTips, button1Text, edithint, button1ClickListener,
                button2Text, button2ClickListener, true, false, true);
    }

    /**
     * 创建转发对话框
     */
    public static Dialog createRelayDialog(Activity context, String titleTips, String content, int contentDrawable,
            List<PersonDetail> personDetailList, String left_btn_String, String select_btn_String,
            MyDialogBase.ButtonClickListener edittextListener, String right_btn_String,
            MyDialogBase.ButtonClickListener right_btn_listener, boolean mCancel,
            boolean isCanceledOnTouchOutside) {
        // Returns null for a finishing Activity; otherwise showRelay fills the dialog with the
        // person list, the left and select button texts and the two listeners.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogRelay dialog = new MyDialogRelay(context);
        // The two cancel flags are taken as given by the caller here, not fixed.
        dialog.setCancelable(mCancel);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.showRelay(titleTips, content, contentDrawable, personDetailList, left_btn_String, select_btn_String,
                edittextListener, right_btn_String, right_btn_listener);
        return dialog;
    }

    /**
     * Delegates with contentDrawable 0, cancelable true and outside touch false; all other
     * arguments pass through unchanged.
     */
    public static Dialog createRelayDialogDefault(Activity context, String titleTips, String content,
            List<PersonDetail> personDetailList, String left_btn_String, String select_btn_String,
            MyDialogBase.ButtonClickListener edittextListener, String right_btn_String,
            MyDialogBase.ButtonClickListener right_btn_listener) {
        return createRelayDialog(context, titleTips, content, 0, personDetailList, left_btn_String,
                select_btn_String, edittextListener, right_btn_String, right_btn_listener, true, false);
    }

    /**
     * 创建二维码对话框
     */
    public static Dialog createQrCodeDialog(Activity context, String headIcon, String photoUrl, Bitmap bannerDrawable) {
        // Builds a plain Dialog from a layout instead of a custom dialog class; it returns null
        // for a finishing Activity and otherwise an unshown dialog.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }

        // Declared final so the anonymous root-view listener below can dismiss it.
        final Dialog dialog = new Dialog(context);
        // The no-title feature is requested before setContentView, since Android only accepts
        // window features before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated with a null parent, so the root view's own layout params come from
        // setContentView later.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
        ImageView previewView = rootView.findViewById(R.id.im_qrcode_preview);
        ImageView portraitView = rootView.findViewById(R.id.myqr_portrait_iv);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_qrcode_main);
        // A null bitmap falls back to a placeholder background resource rather than leaving the
        // preview empty.
        if (bannerDrawable != null) {
            previewView.setImageBitmap(bannerDrawable);
        }
        else {
            previewView.setBackgroundResource(R.drawable.common_img_place_pic);
        }

        // The avatar is loaded as a circle from headIcon, with a default people image as the
        // fallback.
        ImageLoaderUtils.loadCircleAvatar(context, headIcon, portraitView, R.drawable.common_img_people);
        // 拦截内容区域的点击，避免关闭对话框
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content click handler does nothing but the instrumentation enter and exit
                // calls; having a listener at all is what makes the main area consume the tap.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Taps that reach the root view, that is, outside the main layout, dismiss the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dialog.setContentView(rootView);

        // The window is read after setContentView so the animation and background apply to the
        // finished dialog window.
        final Window dialogWindow = dialog.getWindow();
        // Open and close use the zoom animation style from the app resources.
        dialogWindow.setWindowAnimations(R.style.qrcode_dialog_zoom);
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        // The window background is replaced with the popup background color.
        dialogWindow.setBackgroundDrawableResource(R.color.popup_bg);
        return dialog;
    }

    // ==================== Alert对话框相关 ====================

    public static android.app.AlertDialog.Builder createAlertDialogBuilder(Context context) {
        // Uses the holo light theme when the platform exposes it; otherwise findHoloLightTheme
        // returns -1 and the default builder is used.
        return createAlertDialogBuilderWithTheme(context, findHoloLightTheme());
    }

    /**
     * A theme of -1 means no theme is known; any other value is tried through the two-argument
     * Builder constructor.
     */
    private static android.app.AlertDialog.Builder createAlertDialogBuilderWithTheme(
            Context context, int theme) {
        android.app.AlertDialog.Builder builder;
        // The caller's context is always wrapped with the my_dialog style first, so even the
        // fallback builders get that styling.
        Context alertContext = new ContextThemeWrapper(context, R.style.my_dialog);
        if (theme == -1) {
            builder = new android.app.AlertDialog.Builder(alertContext);
        } else {
            try {
                // The (Context, int) constructor is reached by reflection, so a missing
                // constructor becomes a caught exception and not a link error.
                Constructor<AlertDialog.Builder> constructor = AlertDialog.Builder.class
                        .getConstructor(Context.class, int.class);
                builder = constructor.newInstance(alertContext, theme);
            } catch (Throwable e) {
                builder = new android.app.AlertDialog.Builder(alertContext);
            }
        }
        return builder;
    }

    /**
     * Reads the THEME_HOLO_LIGHT constant by reflection and returns -1 when it cannot be read.
     */
    private static int findHoloLightTheme() {
        int theme = -1;
        try {
            // getField throws rather than returning null for an absent field, so a missing
            // constant ends in the catch block with the theme still -1.
            Field field = AlertDialog.class.getField("THEME_HOLO_LIGHT");
            if (null != field) {
                // For a static field the object passed to get is ignored; the boxed Integer is
                // then unboxed if present.
                Integer value = (Integer) field.get(AlertDialog.class);
                if (null != value) {
                    theme = value.intValue();
                }
            }
        } catch (Throwable ex) {
            // Only the exception message is logged, and the method still returns -1.
            Logger.info("Error", ex.getMessage());
        }
        return theme;
    }

    // ==================== 加载对话框 ====================

    public static V9LoadingDialog createLoadingDialog(Activity context, final String title) {
        // No finishing check here, so the method never returns null; the dialog can neither be
        // cancelled by the back key nor by an outside touch.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(title);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The window attributes are read, changed and written back, since changing the
        // LayoutParams copy alone does not update the window.
        final Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 0.9 makes the whole loading window slightly see-through.
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * Same as createLoadingDialog except it accepts any Context instead of an Activity.
     */
    public static V9LoadingDialog createLoadingDialogForContext(Context context, final String title) {
        V9LoadingDialog loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(title);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        final Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * One flag drives both settings: cancelable true lets the back key and an outside touch both
     * cancel, false blocks both.
     */
    public static V9LoadingDialog createCancelableLoadingDialog(Context context, final String title,
            boolean cancelable) {
        V9LoadingDialog loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(title);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        final Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    // ==================== 部门群相关 ====================

    public static Dialog createDeptGroupDialog(Activity context, String targetStr) {
        // Returns null for a finishing Activity; otherwise an unshown dialog shown at the top of
        // the screen that closes on any tap.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dept_group, null);

        // With a null or empty targetStr the placeholder and title keep the layout's own text;
        // otherwise targetStr fills the placeholder and is formatted into the title string
        // resource.
        if (!TextUtils.isEmpty(targetStr)) {
            ((TextView) rootView.findViewById(R.id.center_placeHolder)).setText(targetStr);
            ((TextView) rootView.findViewById(R.id.title)).setText(String.format(
                    context.getString(R.string.ext_478), targetStr));
        }

        ((TextView) rootView.findViewById(R.id.row_one_text)).setText(R.string.ext_479);
        ((TextView) rootView.findViewById(R.id.row_two_text)).setText(R.string.ext_480);
        ((TextView) rootView.findViewById(R.id.row_three_text)).setText(R.string.ext_481);

        // Only the first three rows are used; rows four and five are hidden with GONE so they take
        // no space.
        rootView.findViewById(R.id.row_four).setVisibility(View.GONE);
        rootView.findViewById(R.id.row_five).setVisibility(View.GONE);

        dialog.setContentView(rootView);

        // The listener sits on the root view, so a tap anywhere that reaches it dismisses the
        // dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Window window = dialog.getWindow();
        // The window is anchored to the top and centered horizontally, over a transparent
        // background so only the inflated content shows.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }
    
    /**
     * Same structure as createDeptGroupDialog but with a fixed layout and no text to fill: it
     * returns null for a finishing Activity, otherwise an unshown top-anchored dialog that closes
     * on any tap.
     */
    public static Dialog createColleagueRoleTipsDialog(Activity context) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.colleague_role_tigs, null);
        

        dialog.setContentView(rootView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    /**
     * Inflates the same dept group layout but sets no texts and hides no rows, so every row keeps
     * the layout's own content.
     */
    public static Dialog createDeptGroupEmptyDialog(Activity context) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dept_group, null);

        dialog.setContentView(rootView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    // ==================== 好友申请相关 ====================

    public static Dialog createFriendApplyDialog(Activity context, String message, final String msgTips, int imgResID,
            String reStr, MyDialogBase.ButtonClickListener button1ClickListener, String rightText,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean cancelable,
            boolean isCanceledOnTouchOutside) {
        // Returns null for a finishing Activity; setupDialog gets the image resource id and both
        // buttons with their listeners.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        ExtFriendApplyDialog dialog = new ExtFriendApplyDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setupDialog(message, msgTips, imgResID, reStr, button1ClickListener, rightText, button2ClickListener);
        return dialog;
    }

    public static Dialog createFriendApplyDialogDefault(Activity context, String message, final String msgTips,
            String reStr, MyDialogBase.ButtonClickListener button1ClickListener, String rightText,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean cancelable,
            boolean isCanceledOnTouchOutside) {
        // Delegates with 0 as the image resource id; the rest is passed through unchanged.
        return createFriendApplyDialog(context, message, msgTips, 0, reStr, button1ClickListener, rightText,
                button2ClickListener, cancelable, isCanceledOnTouchOutside);
    }

    // ==================== 文件安全提示 ====================

    public static void showFileSecretTips(Activity context) {
        // Builds and shows the dialog itself and returns nothing, so a finishing Activity just
        // means nothing appears.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key can cancel, but an outside touch cannot; both ways out are handled below.
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.file_secret_tips, null);
        View btn = rootView.findViewById(R.id.mydialog_btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                // The button path dismisses and clears the flag; dismiss does not fire the cancel
                // listener, so this write is needed as well as the one in onCancel.
                AppPrefs.setNeedShowFileSecretTips(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(rootView);
        // The back key goes through cancel rather than the button, so this listener clears the
        // same preference on that path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.setNeedShowFileSecretTips(false);
            }
        });
        final Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 77.5 percent of the display width, cut to an int; for example a 1080-pixel-wide
        // display gives 837.
        lp.width = (int) (display.getWidth() * 0.775);
        dialogWindow.setAttributes(lp);
        // A transparent window background lets the inflated layout define the visible shape.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown here, after the width has been set.
        dialog.show();
    }

    /**
     * The one-time tip of the file picker (choosing files to open with WPS); the caller clears its
     * "show again" flag.
     */
    public static void showSelectFileTips(Activity context) {
        // Same layout and sizing steps as showFileSecretTips, but no preference is written and no
        // cancel listener is set, so the button and the back key both only close the dialog.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.select_file_tips, null);
        View btn = rootView.findViewById(R.id.mydialog_btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(rootView);
        final Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is again 77.5 percent of the display width, truncated to an int.
        lp.width = (int) (display.getWidth() * 0.775);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Mirrors showFileSecretTips with its own layout and its own preference flag.
     */
    public static void showExtContactTips(Activity context) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ext_contact_tips, null);
        View btn = rootView.findViewById(R.id.mydialog_btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                // As in showFileSecretTips, the button dismisses and the cancel listener below
                // covers the back key; both clear the ext contact flag.
                AppPrefs.setNeedShowExtContactTips(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(rootView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.setNeedShowExtContactTips(false);
            }
        });
        final Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Same 77.5 percent width rule as the other tips dialogs.
        lp.width = (int) (display.getWidth() * 0.775);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 创建普通对话框 - 左对齐
     */
    public static Dialog createNormalDialogWithGravity(Activity context, String message, final String msgTips,
            int lines, String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        // lines is the fourth parameter here but is moved to the last place for
        // createNormalDialogWithOptions, with cancelable true and outside touch false.
        return createNormalDialogWithOptions(context, message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener, true, false, lines);
    }

    /**
     * 拉起到设置页面提示框
     */
    public static Dialog createMockLocationDialog(final Activity context) {

        // Returns null for a finishing Activity, otherwise an unshown two-button dialog from
        // createNormalDialog.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }

        // The three labels come from three different string helpers but all read app string
        // resources.
        String title = AppUtils.getResString(R.string.mobilesign_mock_location);
        String btn1Str = AppHelper.getString(R.string.cancel);
        String btn2Str = context.getString(R.string.ext_484);
        // The second button opens the system developer options screen through an Intent action
        // string; startActivity is called on the captured Activity.
        MyDialogBase.ButtonClickListener btn2Listener = new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                context.startActivity(intent);
            }
        };
        // The first button, labeled cancel, runs an empty listener.
        MyDialogBase.ButtonClickListener btn1Listener = new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {

            }
        };
        // The ext_485 string becomes the message and the mock-location string becomes msgTips;
        // both cancel flags are true, so an outside touch also closes it.
        return createNormalDialog(context, context.getString(R.string.ext_485), title, btn1Str, btn1Listener,
                btn2Str, btn2Listener, true, true);
    }

    public static Dialog createSimpleDialog(Activity context, String message, final String msgTips, String button1Text,
                                            MyDialogBase.ButtonClickListener button1ClickListener) {
        // Null text and listener go into the first button slot, so the single visible button is
        // the second slot of createNormalDialog; cancelable true, outside touch false.
        return createNormalDialog(context, message, msgTips, null, null, button1Text,
                button1ClickListener, true, false);
    }

    public static Dialog createSimpleDialogOptions(Activity context, String message, final String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        // Same null first slot as createSimpleDialog, but the caller picks both cancel flags.
        return createNormalDialog(context, message, msgTips, null, null, button1Text,
                button1ClickListener, dialogCancel, touchOutsideCanceled);
    }

    public static Dialog createSimpleDialogForContext(final Context context, String message, final String msgTips,
                                                      String button1Text, MyDialogBase.ButtonClickListener button1ClickListener) {
        // Context variant: it goes through createNormalDialogForContext and so has no finishing
        // check.
        return createNormalDialogForContext(context, message, msgTips, null, null, button1Text,
                button1ClickListener, true, false);
    }

    public static Dialog createConfirmDialog(Activity context, String action, final String message,
                                             MyDialogBase.ButtonClickListener button1ClickListener) {
        // Arguments shift on the way: message becomes null, action becomes msgTips, and the
        // parameter named message becomes the button text.
        return createSimpleDialogOptions(context, null, action, message, button1ClickListener, true, false);
    }

    public static Dialog createConfirmDialogOptions(Activity context, String action,
            final String message, MyDialogBase.ButtonClickListener button1ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        // Same shift as createConfirmDialog, with both cancel flags taken from the caller.
        return createSimpleDialogOptions(context, null, action, message, button1ClickListener, dialogCancel,
                touchOutsideCanceled);
    }

    public static Dialog createTwoButtonDialog(Activity context, String message,
           final String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        // Two buttons with cancelable true and outside touch false; returns null for a finishing
        // Activity through createNormalDialog.
        return createNormalDialog(context, message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener, true, false);
    }

    public static Dialog createTwoButtonDialogOptions(Activity context, String message,
            final String msgTips, String button1Text, MyDialogBase.ButtonClickListener button1ClickListener,
            String button2Text, MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled) {
        // Passes every argument through unchanged to createNormalDialog.
        return createNormalDialog(context, message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener, dialogCancel, touchOutsideCanceled);
    }

    public static Dialog createEditDialogWithCancel(Activity context, String message,
            String msgTips, String button1Text, String edithint,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean imageArea) {
        // Fixes cancelable true and outside touch false but keeps the caller's imageArea, unlike
        // createEditDialogDefault which forces it to true.
        return createEditDialogOptions(context, message, msgTips, button1Text, edithint, button1ClickListener,
                button2Text, button2ClickListener, true, false, imageArea);
    }

    /**
     * Core edit builder behind the edit wrappers above; returns null for a finishing Activity.
     */
    public static Dialog createEditDialogOptions(Activity context, String message, final String msgTips,
                                                 String button1Text, String editHint, MyDialogBase.ButtonClickListener button1ClickListener,
                                                 String button2Text, MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
                                                 boolean touchOutsideCanceled, boolean imageArea) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        // setupDialog takes button1Text before editHint, the same order as this method's own
        // parameters.
        dialog.setupDialog(message, msgTips, button1Text, editHint, button1ClickListener, button2Text,
                button2ClickListener, imageArea);
        return dialog;
    }

    public static Dialog createNameEditDialog(Activity context, String message,
            final String msgTips, String button1Text, String edithint,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
            boolean touchOutsideCanceled, boolean imageArea) {
        // Same as createEditDialogOptions except that setup goes through setupDialogWithMaxLength.
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        // The input is limited to 10, and the fixed string passed with it is the message for that
        // limit.
        dialog.setupDialogWithMaxLength(message, msgTips, button1Text, edithint, button1ClickListener, button2Text,
                button2ClickListener, imageArea, 10, "1-10个字符");
        return dialog;
    }

    public static Dialog createNameEditDialogLimit(Activity context, String message, final String msgTips,
                               String button1Text, String edithint, MyDialogBase.ButtonClickListener button1ClickListener,
                               String button2Text, MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel,
                               boolean touchOutsideCanceled, boolean imageArea) {
        if (MessageTextUtils.isActivityFinishing(context)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(context);
        dialog.setCancelable(dialogCancel);
        dialog.setCanceledOnTouchOutside(touchOutsideCanceled);
        // The same setup with a limit of 15 and its own fixed message string.
        dialog.setupDialogWithMaxLength(message, msgTips, button1Text, edithint, button1ClickListener, button2Text,
                button2ClickListener, imageArea, 15, "输入的名称不能超过15个字");
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        // Returns the dialog from createTwoButtonDialog without calling show, so the caller still
        // has to show it and null-check it.
        return createTwoButtonDialog(context, message, msgTips, button1Text, button1ClickListener, button2Text, button2ClickListener);
    }

    public static Dialog showTwoButtonDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean dialogCancel, boolean touchOutsideCanceled) {
        // Overload that also passes the two cancel flags through to createTwoButtonDialogOptions.
        return createTwoButtonDialogOptions(context, message, msgTips, button1Text, button1ClickListener, button2Text,
                button2ClickListener, dialogCancel, touchOutsideCanceled);
    }

    public static Dialog showConfirmDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener) {
        // Same delegation and result as the seven-argument showTwoButtonDialog.
        return createTwoButtonDialog(context, message, msgTips, button1Text, button1ClickListener, button2Text, button2ClickListener);
    }

    public static Dialog showOneButtonDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener) {
        // Returns an unshown one-button dialog from createSimpleDialog, or null for a finishing
        // Activity.
        return createSimpleDialog(context, message, msgTips, button1Text, button1ClickListener);
    }

    public static Dialog showAlertDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener) {
        // Identical delegation to showOneButtonDialog.
        return createSimpleDialog(context, message, msgTips, button1Text, button1ClickListener);
    }

    public static Dialog showTipDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener) {
        // Identical delegation to showOneButtonDialog.
        return createSimpleDialog(context, message, msgTips, button1Text, button1ClickListener);
    }

    public static Dialog showSingleButtonDialog(Activity context, String message, String msgTips, String button1Text,
            MyDialogBase.ButtonClickListener button1ClickListener, boolean dialogCancel, boolean touchOutsideCanceled) {
        // One-button dialog with both cancel flags chosen by the caller; it is not shown here.
        return createSimpleDialogOptions(context, message, msgTips, button1Text, button1ClickListener, dialogCancel,
                touchOutsideCanceled);
    }

    public static Dialog showInputDialog(Activity context, String message, String msgTips, String editHint,
            String button1Text, MyDialogBase.ButtonClickListener button1ClickListener, String button2Text,
            MyDialogBase.ButtonClickListener button2ClickListener, boolean imageArea) {
        // editHint comes before button1Text in this signature but is put after it for
        // createEditDialogWithCancel, so the two String arguments must not be swapped.
        return createEditDialogWithCancel(context, message, msgTips, button1Text, editHint, button1ClickListener,
                button2Text, button2ClickListener, imageArea);
    }
}
