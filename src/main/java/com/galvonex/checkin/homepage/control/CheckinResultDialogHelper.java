/*
 * After a sign-in, handleSignInResult picks at most one follow-up dialog for the activity: an
 * attendance ad when the attendance response succeeded with data, else a medal alert or medal
 * dialog when the sign-in medal asks for an alert, else an attendance-tip dialog whose screenshot
 * callback opens a share sheet. The chosen builder's boolean is returned to the caller unchanged.
 * A loading dialog lives in one static field shared by both showLoading methods, and dismissDialog
 * closes it together with the medal alert.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.ConstructionSiteShareDialog;
import com.galvonex.checkin.data.CheckinAttendanceNetBean;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.dialog.CheckinAdDialog;
import com.galvonex.checkin.dialog.CheckinMedalDialog;
import com.galvonex.checkin.dialog.CheckinShareDialog;
import com.galvonex.checkin.dialog.SignInGuideOne;
import com.galvonex.checkin.domain.AttendanceTip;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.checkin.domain.SignMedal;
import com.galvonex.checkin.request.CheckinBlockAdRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.utils.ImageCompressor;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckinResultDialogHelper {
    /**
     * Parent of every dialog built here; handleSignInResult refuses to run when it is null or
     * finishing.
     */
    private Activity activity;

    /**
     * Set only by showMedalAlert, so dismissDialog closes just the medal alert; the other dialogs
     * built here are not kept.
     */
    private Dialog dialog;

    public CheckinResultDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false without showing when the bean is null or its data has no picId; the caller has
     * already checked that getData() is non-null. Otherwise copies id, picId and every button,
     * with its text and appendage, into a CheckinAd; getButtons(), getText() and getAppendage()
     * are read without null checks, so each must be present.
     */
    private boolean showAdDialog(CheckinAttendanceNetBean checkinAttendanceNetBean) {
        if (checkinAttendanceNetBean == null
                || TextUtils.isEmpty(checkinAttendanceNetBean.getData().getPicId())) {
            return false;
        }

        CheckinAd checkinAd = new CheckinAd();
        checkinAd.content = "";
        checkinAd.title = "";
        checkinAd.id = checkinAttendanceNetBean.getData().getId();
        checkinAd.picId = checkinAttendanceNetBean.getData().getPicId();
        checkinAd.buttons = new ArrayList<>();
        for (CheckinAttendanceNetBean.DataBean.ButtonsBean buttonsBean : checkinAttendanceNetBean.getData().getButtons()) {
            CheckinAd.Button button = new CheckinAd.Button();
            button.location = buttonsBean.getLocation();
            button.normalBackgroundStyle = buttonsBean.getNormalBackgroundStyle();
            button.pressedBackgroundStyle = buttonsBean.getPressedBackgroundStyle();

            CheckinAd.Text text = new CheckinAd.Text();
            text.content = buttonsBean.getText().getContent();
            text.normalStyle = buttonsBean.getText().getNormalStyle();
            text.pressedStyle = buttonsBean.getText().getPressedStyle();
            button.text = text;

            CheckinAd.Appendage appendage = new CheckinAd.Appendage();
            appendage.content = buttonsBean.getAppendage().getContent();
            appendage.picId = buttonsBean.getAppendage().getPicId();
            appendage.title = buttonsBean.getAppendage().getTitle();
            appendage.url = buttonsBean.getAppendage().getUrl();
            button.appendage = appendage;
            checkinAd.buttons.add(button);
        }
        // When the ad is dismissed, its id is sent in a CheckinBlockAdRequest through the shared
        // NetworkManager; the response is not observed here.
        CheckinAdDialog.showAd(activity, checkinAd,
                new CheckinAdDialog.DismissListener() {
                    @Override
                    public void onDismissed(String id) {
                        NetworkManager.getInstance().submitRequest(new CheckinBlockAdRequest(id, null));
                    }
                });
        // True means the ad was handed to CheckinAdDialog, not that it is known to be on screen.
        return true;
    }

    /**
     * Copies the medal into a SignMedal and returns false, showing nothing, if any of picUrl,
     * title, content, detailAddress or appId is null; empty strings still pass. medalBean must be
     * non-null, which handleSignInResult ensures.
     */
    private boolean showMedalDialog(CheckinSignInNetBean.DataBean.MedalBean medalBean) {
        SignMedal signMedal = new SignMedal();
        signMedal.isAlert = medalBean.isAlert();
        signMedal.title = medalBean.getTitle();
        signMedal.content = medalBean.getContent();
        signMedal.detailAddress = medalBean.getDetailAddress();
        signMedal.priority = medalBean.getPriority();
        signMedal.leftBtnText = medalBean.getLeftBtnText();
        signMedal.rightBtnText = medalBean.getRightBtnText();
        signMedal.picUrl = medalBean.getPicUrl();
        signMedal.alertType = medalBean.getAlertType();
        signMedal.appId = medalBean.getAppId();
        if (signMedal.picUrl == null || signMedal.title == null || signMedal.content == null || signMedal.detailAddress == null || signMedal.appId == null) {
            return false;
        }
        CheckinMedalDialog.showMedalDialog(activity, signMedal);
        return true;
    }

    /**
     * Builds a centered two-button dialog through DialogFactory and keeps it in the dialog field;
     * unlike showMedalDialog it checks no required fields and always returns true. A null or empty
     * title or content becomes an empty string.
     */
    private boolean showMedalAlert(CheckinSignInNetBean.DataBean.MedalBean medalBean) {
        SignMedal signMedal = new SignMedal();
        signMedal.isAlert = medalBean.isAlert();
        signMedal.title = medalBean.getTitle();
        signMedal.content = medalBean.getContent();
        signMedal.detailAddress = medalBean.getDetailAddress();
        signMedal.priority = medalBean.getPriority();
        signMedal.leftBtnText = medalBean.getLeftBtnText();
        signMedal.rightBtnText = medalBean.getRightBtnText();
        signMedal.picUrl = medalBean.getPicUrl();
        signMedal.alertType = medalBean.getAlertType();
        signMedal.appId = medalBean.getAppId();
        String mTitle = StringUtils2.isEmpty(signMedal.title) ? "" : signMedal.title,
                mContent = StringUtils2.isEmpty(signMedal.content) ? "" : signMedal.content,
                confirm = AppUtils.getString2(R.string.got_it),
                cancel = AppUtils.getString2(R.string.checkin_dialog_btn_go_see_see);
        final String detailAddress = signMedal.detailAddress;
        // The first button only records a tracking event; the second records another event and
        // opens detailAddress through LightAppNavigator with the medal's appId.
        dialog = DialogFactory.createCenteredNormalDialog(activity, mTitle, mContent, confirm, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                SigninEventTracker.trackEvent("signin_medal_clickleftbutton");
            }
        }, cancel, new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                SigninEventTracker.trackEvent("signin_medal_clickrightbutton");
                LightAppNavigator.openUrlWithName(activity, signMedal.appId, detailAddress);
            }
        });
        return true;
    }

    /**
     * Returns false when the tips bean is null or reports itself invalid. Otherwise copies the
     * alert and share halves of its alert info into two AttendanceTip.Alert objects and opens
     * CheckinShareDialog with the thumbnail and big picture URLs.
     */
    private boolean showAttendanceTip(CheckinSignInNetBean.DataBean.AttendanceTipsBean attendanceTipsBean) {
        if (attendanceTipsBean == null || !attendanceTipsBean.isValid()) {
            return false;
        }

        String thumbnailPicUrl = attendanceTipsBean.getThumbnailUrl();
        String bigPicUrl = attendanceTipsBean.getBigPictureUrl();

        AttendanceTip.AlertInfo alertInfo = new AttendanceTip.AlertInfo();

        AttendanceTip.Alert alert = new AttendanceTip.Alert();
        alert.ceilText = new ArrayList<>();
        // ceilText gets a new list filled from the bean's list, so the tip does not share the
        // bean's list object; a null list from getCeilText would throw here.
        alert.ceilText.addAll(attendanceTipsBean.getAlertInfo().getAlert().getCeilText());
        alert.clockInTime = attendanceTipsBean.getAlertInfo().getAlert().getClockInTime();
        alert.tipsAuthor = attendanceTipsBean.getAlertInfo().getAlert().getTipsAuthor();
        alert.tipsText = attendanceTipsBean.getAlertInfo().getAlert().getTipsText();
        alertInfo.setAlert(alert);

        AttendanceTip.Alert share = new AttendanceTip.Alert();
        share.ceilText = new ArrayList<>();
        share.ceilText.addAll(attendanceTipsBean.getAlertInfo().getShare().getCeilText());
        share.clockInTime = attendanceTipsBean.getAlertInfo().getShare().getClockInTime();
        share.tipsAuthor = attendanceTipsBean.getAlertInfo().getShare().getTipsAuthor();
        share.tipsText = attendanceTipsBean.getAlertInfo().getShare().getTipsText();
        alertInfo.setShare(share);

        // A captured screenshot records a tracking event, sets AppPrefs.setShareCheckinWx to true
        // and then opens the share sheet; cancelling only records an event.
        CheckinShareDialog.showShareDialog(activity, alertInfo, thumbnailPicUrl, bigPicUrl, new CheckinShareDialog.ShareCallback() {
            @Override
            public void onScreenshotCaptured(Bitmap screenShotBitmap) {
                SigninEventTracker.trackEvent("signin_record_sharewx_v2");
                AppPrefs.setShareCheckinWx(true);
                showShareDialog(screenShotBitmap);
            }

            @Override
            public void onCancel() {
                SigninEventTracker.trackEvent("signin_record_noshare_v2");
            }
        });
        return true;
    }

    /**
     * 展示分享弹框
     */
    private void showShareDialog(Bitmap screenShotBitmap) {
        // This local dialog shadows the field of the same name, so dismissDialog does not close
        // this share sheet.
        final ConstructionSiteShareDialog dialog = new ConstructionSiteShareDialog(activity);
        List<String> shareTypeList = Arrays.asList(
                "vv",
                "vvCircle",
                "wx",
                "wxCircle");
        dialog.setShareInfo("", "", "", "", "", shareTypeList);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ShareMediaMsg shareMediaMsg = new ShareMediaMsg();
        // The screenshot goes in both as the full bitmap and, turned into bytes by
        // ImageCompressor, as thumbData.
        shareMediaMsg.bitmap = screenShotBitmap;
        shareMediaMsg.thumbData = ImageCompressor.bitmapToBytes(screenShotBitmap);
        shareMediaMsg.shareType = 2;
        dialog.setShareModel(shareMediaMsg);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.cancel();
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called by the loading dialog's cancel listener after it dismisses the dialog; a null
     * listener is allowed.
     */
    public interface LoadingCancelListener {
        void onCancelled();
    }

    /**
     * One slot for the whole process, shared by the static and instance showLoading and by every
     * helper instance; each show first dismisses and replaces what is there, so only the latest
     * loading dialog is referenced.
     */
    private static V9LoadingDialog loadingDialog;

    /**
     * Any exception from dismiss is swallowed and the reference is cleared regardless, so a second
     * call does nothing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
            loadingDialog = null;
        }
    }

    /**
     * Clears the previous loading dialog before the finishing check, so a call on a finishing
     * activity still hides any earlier one but shows nothing new. cancelable only controls
     * cancelling on an outside touch; the text is resolved from messageId.
     */
    public static void showLoading(Activity activity, int messageId, boolean cancelable, final LoadingCancelListener listener) {
        dismissLoadingDialog();

        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(AppUtils.getString2(messageId));
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        loadingDialog.show();
    }

    /**
     * Shows the SignInGuideOne fragment under the tag signInGuideOne through the activity's
     * support fragment manager.
     */
    public static void showSignInGuide(FragmentActivity activity) {
        new SignInGuideOne().show(activity.getSupportFragmentManager(), "signInGuideOne");
    }

    /**
     * Precedence example: with a successful attendance bean carrying data, only showAdDialog runs,
     * and if its picId is empty that false is returned without falling back to the medal or tip.
     * With no usable attendance bean and a medal whose isAlert is true, alertType 1 builds the
     * alert, 2 the medal dialog, and any other value returns false without trying the tip. The
     * attendance tip is tried only when there is no alerting medal.
     */
    public boolean handleSignInResult(CheckinSignInNetBean signInResult, CheckinAttendanceNetBean attendanceNetBean) {
        if (activity == null || activity.isFinishing() || signInResult == null || signInResult.getData() == null) {
            return false;
        }

        if (attendanceNetBean != null && attendanceNetBean.isSuccess() && attendanceNetBean.getData() != null) {
            return showAdDialog(attendanceNetBean);
        } else {
            if (signInResult.getData().getMedal() != null && signInResult.getData().getMedal().isAlert()) {
                // Recorded as soon as an alerting medal is found, before its alertType is checked,
                // so it counts even when no medal view follows.
                SigninEventTracker.trackEvent("signin_medal_showtimes");
                if (signInResult.getData().getMedal().getAlertType() == 1) {
                    return showMedalAlert(signInResult.getData().getMedal());
                } else if (signInResult.getData().getMedal().getAlertType() == 2) {
                    return showMedalDialog(signInResult.getData().getMedal());
                } else {
                    return false;
                }
            } else {
                return showAttendanceTip(signInResult.getData().getAttendanceTips());
            }
        }
    }

    /**
     * Closes the medal alert if it is still showing, forgets it, then also dismisses the shared
     * static loading dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        dismissLoadingDialog();
    }

    /**
     * Same steps as the static showLoading, using this helper's activity and the same static
     * loadingDialog.
     */
    public void showLoading(int messageId, boolean cancelable, final LoadingCancelListener listener) {
        dismissLoadingDialog();

        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(AppUtils.getString2(messageId));
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        loadingDialog.show();
    }
}
