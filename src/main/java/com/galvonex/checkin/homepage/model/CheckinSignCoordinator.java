/*
 * Coordinates the check-in window with three models: sign-in, sign-out, and the photo (make-up)
 * sign. The coordinator registers itself as the callback of every model and forwards each result
 * to the listener the window supplies. The sign-in and sign-out entry points first show a loading
 * dialog and then start the model call. The matching success, failure and retry callbacks dismiss
 * that dialog before forwarding. On a successful sign-in, sign-out or photo sign, the inner and
 * outer work durations are copied from the relevant model into fields that getWorkTimeText
 * formats. The forwarding callbacks call the listener fields without a null check, so the window
 * must set the listener for a flow before starting that flow.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;

import com.melvenix.android.domain.StatusAttachment;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinAttendanceNetBean;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.data.CheckinSignPhotoNetBean;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.control.CheckinResultDialogHelper;
import com.galvonex.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 签到窗口的协调器, 负责各种签到的动作和结果回调
 *
 */
public class CheckinSignCoordinator implements CheckinSignInModel.SignInListener,
        CheckinSignOutModel.SignOutCallback, CheckinSignPhotoModel.SignPhotoCallback {

    /**
     * The Activity is used both to host loading dialogs and to resolve the string resources for
     * the work-time text.
     */
    private Activity activity;

    private CheckinSignInModel signInModel;
    private CheckinSignOutModel signOutModel;
    private CheckinSignPhotoModel photoModel;

    /**
     * These outer listeners stay null until the matching setter is called. Each one receives only
     * the results of its own flow.
     */
    private CheckinSignInModel.SignInListener signInListener;
    private CheckinSignOutModel.SignOutCallback signOutListener;
    private CheckinSignPhotoModel.SignPhotoCallback photoListener;

    /**
     * Both durations start at zero and change only after a successful sign-in, sign-out or photo
     * sign. A value of zero is treated as "no time of this kind" when formatting.
     */
    private long innerWorkMillis = 0;
    private long outerWorkMillis = 0;

    /**
     * The coordinator becomes the callback of every model it creates here, so every model result
     * passes through it before it reaches the window.
     */
    public CheckinSignCoordinator(Activity activity) {
        this.activity = activity;
        signInModel = new CheckinSignInModel(activity);
        signInModel.setListener(this);
        signOutModel = new CheckinSignOutModel(activity);
        signOutModel.setCallback(this);
        photoModel = new CheckinSignPhotoModel(activity);
        photoModel.setCallback(this);
    }


    private void playSuccessSound() {
        SoundPlayer.getInstance().playCalypso();
    }


    /**
     * 签退成功!
     */
    @Override
    public void onSuccess(CheckinSignOutNetBean signOutNetBean) {
        // The loading dialog opened by doSignOut is closed before the success sound plays and
        // before the result is forwarded.
        CheckinResultDialogHelper.dismissLoadingDialog();
        playSuccessSound();
        // After a sign-out the durations come from signOutModel, whereas sign-in and photo success
        // read them from signInModel.
        innerWorkMillis = signOutModel.getInnerWorkLong();
        outerWorkMillis = signOutModel.getOuterWorkLong();
        signOutListener.onSuccess(signOutNetBean);
    }

    /**
     * 签退失败
     */
    @Override
    public void onFailure(double lat, double lon, String token, String remark, String feature,
                          String featureDetail, String photoIds, String configId, long time, int affirm) {
        // The listener receives every request value the failed sign-out carried, unchanged.
        CheckinResultDialogHelper.dismissLoadingDialog();
        signOutListener.onFailure(lat, lon, token, remark, feature, featureDetail, photoIds,
                configId, time, affirm);
    }

    /**
     * 补签成功
     */
    @Override
    public void onSuccess(CheckinSignPhotoModel.SignPhotoResult photoResult) {
        // Photo success does not dismiss a loading dialog or play a sound, because the photo entry
        // points never open one. It still refreshes the durations from signInModel.
        innerWorkMillis = signInModel.getInnerWorkTime();
        outerWorkMillis = signInModel.getOuterWorkTime();
        photoListener.onSuccess(photoResult);
    }

    @Override
    public void onFailure(CheckinSignPhotoModel.SignPhotoResult photoResult) {
        photoListener.onFailure(photoResult);
    }

    /**
     * 获取格式化的工作时长
     */
    public String getWorkTimeText() {
        // Picks one of four outputs from the stored durations. Both zero gives "". Both non-zero
        // fills the combined template with hours and minutes for each. Only the inner value
        // non-zero uses the inner template, otherwise the outer template is used. For example,
        // inner 5400000 with outer 0 takes the inner-only branch. Inner values are formatted with
        // formatHours and formatMinutesPart, outer values with formatHoursAlt and formatMinutes.
        String workTimeText = "";
        if (innerWorkMillis == 0 && outerWorkMillis == 0) {
            workTimeText = "";
        } else if (   innerWorkMillis != 0 && outerWorkMillis != 0) {//同时拥有,并且都打过卡
            workTimeText = String.format(activity.getString(R.string.checkin_homepage_manhours),
                    CheckinSignHelper.formatHours(innerWorkMillis),
                    CheckinSignHelper.formatMinutesPart(innerWorkMillis),
                    CheckinSignHelper.formatHoursAlt(outerWorkMillis),
                    CheckinSignHelper.formatMinutes(outerWorkMillis));
        } else if (innerWorkMillis != 0) {//只有内勤,并且已签到
            workTimeText = String.format(activity.getString(R.string.checkin_homepage_manhours_inner),
                    CheckinSignHelper.formatHours(innerWorkMillis),
                    CheckinSignHelper.formatMinutesPart(innerWorkMillis));
        } else {//只有外勤,并且已签到
            workTimeText = String.format(activity.getString(R.string.checkin_homepage_manhours_outer),
                    CheckinSignHelper.formatHoursAlt(outerWorkMillis),
                    CheckinSignHelper.formatMinutes(outerWorkMillis));
        }
        return workTimeText;
    }

    @Override
    public void onTokenInvalid2() {
        // An invalid token reported through this callback goes to the sign-out listener, while
        // onTokenInvalid is routed to the photo listener.
        signOutListener.onTokenInvalid2();
    }

    /**
     * 格式化工作时长
     */
    public String formatWorkTime(long innerMillis, long outerMillis) {
        // Applies the same four-way choice as getWorkTimeText to caller-supplied values and leaves
        // the stored durations untouched.
        String workTimeText = "";

        if (innerMillis == 0 && outerMillis == 0) {
            workTimeText = "";
        } else if (innerMillis != 0 && outerMillis != 0) {
            workTimeText = String.format(activity.getString(R.string.checkin_homepage_manhours),
                    CheckinSignHelper.formatHours(innerMillis),
                    CheckinSignHelper.formatMinutesPart(innerMillis),
                    CheckinSignHelper.formatHoursAlt(outerMillis),
                    CheckinSignHelper.formatMinutes(outerMillis));

        } else if (innerMillis != 0) {// 只有内勤
            workTimeText =
                    String.format(activity.getString(R.string.checkin_homepage_manhours_inner),
                            CheckinSignHelper.formatHours(innerMillis),
                            CheckinSignHelper.formatMinutesPart(innerMillis));
        } else {
            workTimeText =
                    String.format(activity.getString(R.string.checkin_homepage_manhours_outer),
                            CheckinSignHelper.formatHoursAlt(outerMillis),
                            CheckinSignHelper.formatMinutes(outerMillis));
        }
        return workTimeText;
    }

    @Override
    public void onFailed(int cmd, double lat, double lon, String token, String remark,
                         String feature, String featureDetail, String photoIds, List<StatusAttachment> attendances, String configId, long fromDateTime) {
        // The sign-in failure closes the loading dialog and passes every request value on to the
        // sign-in listener.
        CheckinResultDialogHelper.dismissLoadingDialog();
        signInListener.onFailed(cmd, lat, lon, token, remark, feature, featureDetail, photoIds, attendances, configId, fromDateTime);
    }

    public CheckinAttendanceNetBean getAttendanceBean() {
        // Returns whatever attendance data the sign-in model currently holds, without any
        // coordinator-side caching.
        return signInModel.getAttendanceData();
    }

    @Override
    public void onRetry() {
        CheckinResultDialogHelper.dismissLoadingDialog();
        // The loading dialog is closed before the listener is asked to retry, so a retry can open
        // a fresh one.
        signInListener.onRetry();
    }

    @Override
    public void onTokenInvalid() {
        photoListener.onTokenInvalid();
    }

    /**
     * 签到成功
     */
    @Override
    public void onSuccess(CheckinSignInNetBean signInNetBean) {
        CheckinResultDialogHelper.dismissLoadingDialog();
        playSuccessSound();
        // Durations are refreshed before forwarding, so the listener can call getWorkTimeText
        // inside onSuccess and get the new values.
        innerWorkMillis = signInModel.getInnerWorkTime();
        outerWorkMillis = signInModel.getOuterWorkTime();
        signInListener.onSuccess(signInNetBean);
    }

    /**
     * 获取签到网络bean
     */
    public CheckinSignInNetBean getSignInBean() {
        return signInModel.getSignInData();
    }


    /**
     * 获取补签网络bean
     */
    public CheckinSignPhotoNetBean getPhotoBean() {
        return photoModel.getPhotoBean();
    }

    /**
     * 设置签到窗口的回调
     */
    public void setSignInListener(CheckinSignInModel.SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    /**
     * 设置签退窗口的回调
     */
    public void setSignOutListener(CheckinSignOutModel.SignOutCallback signOutListener) {
        this.signOutListener = signOutListener;
    }

    /**
     * 设置补签窗口的回调
     */
    public void setPhotoListener(CheckinSignPhotoModel.SignPhotoCallback photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * 签到
     */
    public void signIn(double latitude, double longitude, String ssid, String bssid) {
        // The plain entry point passes a null token. Callers that already hold a token call
        // doSignIn directly.
        doSignIn(null, latitude, longitude, ssid, bssid);
    }


    /**
     * 带图签到
     */
    public void signInWithPhotos(double latitude, double longitude, String address,
                                 ArrayList<StatusAttachment> attachments, String extTargetId) {
        // The photo sign-in entry point likewise passes a null token to doSignInWithPhotos.
        doSignInWithPhotos(null, latitude, longitude, address, attachments, extTargetId);
    }

    /**
     * 执行签到
     */
    public void doSignIn(String token, double latitude, double longitude, String ssid, String bssid) {
        // The cancel listener is empty, so a cancel notification from the loading dialog stops
        // nothing in the model. The dialog closes only through the model callbacks.
        CheckinResultDialogHelper.showLoading(activity, R.string.mobilesign_checking, false,
                new CheckinResultDialogHelper.LoadingCancelListener() {
                    @Override
                    public void onCancelled() {
                    }
                });
        // The model call starts after the dialog is shown. Its outcome returns through onSuccess,
        // onFailed or onRetry, each of which dismisses the dialog.
        signInModel.signInOnline(token, latitude, longitude, ssid, bssid);
    }


    /**
     * 带图签到
     */
    public void doSignInWithPhotos(String token, double latitude, double longitude, String address,
                                   ArrayList<StatusAttachment> attachments, String extTargetId) {
        CheckinResultDialogHelper.showLoading(activity, R.string.mobilesign_checking, false,
                new CheckinResultDialogHelper.LoadingCancelListener() {
                    @Override
                    public void onCancelled() {
                    }
                });
        signInModel.signInWithPhotos(token, latitude, longitude, address, attachments, extTargetId);
    }


    /**
     * 签退
     */
    public void doSignOut(String token, double latitude, double longitude, String address,
                          String remark, String photoIds, String extOrgId, String configId) {
        // Uses the same loading dialog as sign-in. It is closed by the sign-out onSuccess or
        // onFailure.
        CheckinResultDialogHelper.showLoading(activity, R.string.mobilesign_checking, false,
                new CheckinResultDialogHelper.LoadingCancelListener() {
                    @Override
                    public void onCancelled() {
                    }
                });

        signOutModel.signOut(token, latitude, longitude, address, remark, photoIds,
                extOrgId, configId);
    }

    /**
     * 补签
     */
    public void uploadPhoto(String token, int clockInType, String remark, String extTargetId, long signTime) {
        // None of the photo methods shows a loading dialog. This one passes null as the first
        // model argument and the caller's token as the second.
        photoModel.signPhotoOnline(null, token, clockInType, remark, extTargetId, signTime);
    }


    /**
     * 带图补签
     */
    public void uploadPhotos(ArrayList<StatusAttachment> attachments, int clockInType,
                             String remark, String extTargetId, long signTime) {
        // Passes a null token, whereas uploadPhotosWithId calls the same model method with the
        // caller's token.
        photoModel.uploadAttachments(null, attachments, clockInType, remark, extTargetId,
                signTime);
    }


    /**
     * 带图补签
     */
    public void uploadPhotoList(ArrayList<StatusAttachment> attachments, String token, int clockInType,
                                long signTime, String remark, String extTargetId) {
        // The model takes signTime before remark here, which is a different argument order from
        // this method's own parameters.
        photoModel.saveOfflinePhoto(attachments, token, clockInType, signTime, remark, extTargetId);
    }
    /**
     * 带图补签
     */
    public void uploadPhotosWithId(String token, ArrayList<StatusAttachment> attachments,
                                   int clockInType, String remark, String extTargetId, long signTime) {
        photoModel.uploadAttachments(token, attachments, clockInType, remark,
                extTargetId, signTime);
    }
}
