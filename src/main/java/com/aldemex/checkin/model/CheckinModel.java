/*
 * Drives the check-in screen: it locates the device, loads the attendance configuration for that
 * position, sets the sign button to an in-range, out-of-range or photo check-in, and carries each
 * check-in through the camera, photo-filter, location-picker and sign-out screens by request code.
 * The config callback fetches the sign list, and the list callback rebuilds the shown records in
 * one of three layouts picked by getSignType. signState, the current and signing coordinates,
 * removeRecordId and photoFile are shared by these callbacks, so what doSign does depends on the
 * state the last location fix or network check left. The host forwards lifecycle calls, permission
 * results and activity results (through handleSignPictureSelect), and bindModels attaches the sign
 * coordinator's listeners.
 */
package com.aldemex.checkin.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateFormats;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.checkin.control.CheckinPresenter;
import com.aldemex.checkin.data.TeamExt;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.GetTeamsForCheckInRequest;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.CheckinAttendanceNetBean;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.data.CheckinSignPhotoNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.control.CheckinResultDialogHelper;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.homepage.model.CheckinRemindDialogs;
import com.galvonex.checkin.homepage.model.CheckinSignCoordinator;
import com.galvonex.checkin.homepage.model.CheckinSignInModel;
import com.galvonex.checkin.homepage.model.CheckinSignOfflineModel;
import com.galvonex.checkin.homepage.model.CheckinSignPhotoModel;
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.checkin.selectlocation.CheckinSelectLocationActivity;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.location.coords.LocationCoordinates;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.dialog.factory.DialogFactory;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;
import app.team.TeamLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到数据模块，包含wifi，gps，照片等签到的逻辑
 */
@NBSInstrumented
public class CheckinModel implements SignInConfigModel.ConfigCallback, CheckinSignListModel.SignListCallback, CheckinSignPhotoModel.SignPhotoCallback, CheckinSignOfflineModel.SyncCallback, CheckinSignOfflineModel.StateListener {

    /**
     * 第一次定位
     */
    private boolean firstLocate = true;
    /**
     * 初始化配置数据是否完成
     */
    private boolean configReady = false;

    /**
     * 签到状态：1 内勤，3 外勤，5 拍照
     */
    private int signState = 0;
    /**
     * 拍照文件
     */
    private File photoFile = null;

    /**
     * 签到结果对话框管理类
     */
    private CheckinResultDialogHelper stateBtnCtrl;

    /**
     * 公司的坐标数据，包含纬度，经度，半径
     * 判断公司是否再内环
     */
    private CheckinCircleConfig circleConfig;
    /**
     * Performs the actual sign-in and photo uploads; its results come back through signInListener
     * and this object's photo callbacks once bindModels has registered them.
     */
    private CheckinSignCoordinator signModel;
    /**
     * Local store read for the point list, the sign list and the offline sign list when the record
     * list is rebuilt.
     */
    private SignInPersistenceModelVV persistenceModel;
    /**
     * Holds the loaded attendance configuration (composite mode, classic mode, photo requirement,
     * circles, extra range, config id); most sign paths read it on every call.
     */
    private SignInConfigModel configModel;
    /**
     * Fetches the sign list; its result arrives in onResult, which rebuilds the shown records.
     */
    private CheckinSignListModel wifiSignModel;
    /**
     * Set when onResume sees a team change; read only through isSignInFlag.
     */
    private boolean signInFlag;
    //是否为内勤签到
    private int inCompany = 5;
    /**
     * Set to the wall-clock time when a picture result arrives and passed with the photo upload in
     * handleSignPictureResult.
     */
    private long signTime = 0;
    private ArrayList<StatusAttachment> attachments;
    private String remark = "";
    /**
     * Point list reloaded from the store on every onResult; null or one point makes getSignType
     * pick the classic layout.
     */
    private List<PointBean> points;
    /**
     * 最后一次定位时间
     */
    private long lastLocationTime = 0;
    /**
     * 是否已开始定位
     */
    private boolean locationTimedOut = false;
    /**
     * 签到时的纬度
     */
    private double signLatitude = 0;
    /**
     * 签到时的经度
     */
    private double signLongitude = 0;
    /**
     * 签到时的地址
     */
    private String feature = "";
    /**
     * Record id waiting to be replaced by the next composite-mode check-in; doSign sets it and
     * each sign path passes it on only when the config is composite, then clears it so it is used
     * once.
     */
    private String removeRecordId;
    /**
     * 当前定位的纬度
     */
    private double latitude;
    /**
     * 当前定位的经度
     */
    private double longitude;
    /**
     * Team picked in the team dialog, or the only team when there is one; it is also saved to
     * preferences as JSON.
     */
    private SelectTeamWorkDialog.Team selectedTeam;
    private Activity activity;
    private CheckinPresenter checkinControl;
    /**
     * Request to sign automatically; it is carried out in onResult once the list is loaded and
     * signState is no longer 0.
     */
    private boolean oneKeySign = false;

    /**
     * 是否第一次Resume
     */
    private boolean firstResume = true;
    /**
     * Continuous locator started by startLocating under the key "checkinhomepage" and stopped
     * under the same key in onPause.
     */
    private LocationTrisomicManager locator = new LocationTrisomicManager();
    /**
     * 1-》定位超时，按默认坐标加载配置
     * 2-》定位失败，弹出重试弹窗
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so both the delayed fallback and the retry dialog posted from
        // location callbacks reach the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent with a 4000 ms delay by startLocating and removed by either location
                // callback; it only fires when no location result arrives in time, so the
                // configuration is still loaded, at coordinate 0, 0.
                case 1:
                    if (configModel != null)
                        configModel.loadConfigForLocation(0, 0);
                    break;
                case 2:
                    showRetryDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 开始定位的Runnable
     */
    private Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks that locating is running for this resume; onResume only posts this runnable
            // while the flag is false, and onPause clears it, so each resume starts the locator at
            // most once.
            locationTimedOut = true;
            startLocating();
        }
    };
    /**
     * 是否正在等待签到定位
     */
    private boolean locating = false;
    /**
     * Last accepted location with its address parts; the out-of-range sign path and the location
     * picker use it, and it stays null until a fix is saved.
     */
    private KDLocation currentLocation = null;
    /**
     * Team list; parseTeams refills it, and addCheckInRecord can shrink it to the one team stored
     * in preferences.
     */
    private List<SelectTeamWorkDialog.Team> teams = new ArrayList<>();
    /**
     * Created on the first call that has several teams, then reused with setTeams and show.
     */
    SelectTeamWorkDialog teamDialog = null;
    /**
     * 签到结果监听(成功跳转页面，失败弹窗)
     */
    CheckinSignInModel.SignInListener signInListener = new CheckinSignInModel.SignInListener() {
        // Error codes 1004 and 1005 send the user to the location picker and 1006 shows the
        // wrong-time toast; any other failure, or a missing or successful bean, falls through to
        // the generic sign-in error toast.
        @Override
        public void onFailed(int errorCode, double lat, double lon, String feature, String featureDetail, String remark, String photoIds, String recordId, List<StatusAttachment> attachments, String token, long time) {
            // Reads the coordinator's last sign-in response rather than the errorCode argument to
            // choose the reaction.
            CheckinSignInNetBean bean = signModel.getSignInBean();
            if (bean != null) {
                if (!bean.isSuccess()) {
                    if (1004 == bean.getErrorCode() || 1005 == bean.getErrorCode()) {
                        openSelectLocation();
                        return;
                    } else if (1006 == bean.getErrorCode()) {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.mobilesign_time_wrong);
                        return;
                    }
                }
            }
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.checkin_dialog_signin_error);
        }

        @Override
        public void onRetry() {
            // Retry is reported when the account is no longer authorised, so the unauthorised
            // dialog is shown instead of signing again.
            CheckinSignHelper.showUnauthDialog(activity);
        }

        @Override
        public void onSuccess(CheckinSignInNetBean bean) {
            // Converts the response with the current layout type, so the new record fits the list
            // that onResult built.
            int signType = getSignType();
            CheckinSignFinalData sd = CheckinSignHelper.toSignDataFromIn(bean, signType, points);
            checkinControl.onSignSuccess(sd, signType);
            onSignFinished();
            CheckinAttendanceNetBean attendanceBean = signModel.getAttendanceBean();
            // The result helper may show its own dialog for the result; the plain success toast
            // appears only when it reports it did not.
            boolean isProcess = stateBtnCtrl.handleSignInResult(bean, attendanceBean);
            if (!isProcess) {
                ToastUtils2.showToastWithDuration(MelvenixApplication.getAppContext(), R.string.checkin_success, 0);
            }
            // Starts the offline sync; when it finishes onSynced reloads the sign list.
            notifyRefresh();
        }
    };
    /**
     * Counts location failures that showed the retry dialog; from the fourth failure on,
     * showRetryDialog opens the camera at once.
     */
    private int retryCount = 0;

    /**
     * Builds the helper models around the activity; the config and sign-list models get this
     * object as callback here, while the sign coordinator's listeners are attached later in
     * bindModels.
     */
    public CheckinModel(@NonNull Activity activity, @NonNull CheckinPresenter checkinController) {
        this.activity = activity;
        this.checkinControl = checkinController;
        stateBtnCtrl = new CheckinResultDialogHelper(this.activity);
        circleConfig = new CheckinCircleConfig();
        signModel = new CheckinSignCoordinator(this.activity);
        persistenceModel = new SignInPersistenceModelVV(this.activity);
        configModel = new SignInConfigModel(this.activity, persistenceModel, this);
        wifiSignModel = new CheckinSignListModel(this.activity, persistenceModel, this);
        // Registered under the key "CheckinModelVV"; onDestroy removes both listeners by the same
        // key, so the key must match in both places.
        CheckinSignOfflineModel.getInstance().addStateListener("CheckinModelVV", this);
        CheckinSignOfflineModel.getInstance().addSyncCallback("CheckinModelVV", this);
    }

    /**
     * True for a null list or a list of zero or one point; getSignType then chooses the classic
     * layout (2) unless composite mode is on.
     */
    private boolean hasFewPoints() {
        return points == null || points.size() <= 1;
    }

    /**
     * A record at an even position becomes a START record and an odd one an END record, with the
     * matching label; update support is turned off here and switched back on only for the last
     * local record in composeSignList.
     */
    private void fillPointType(boolean isStart, CheckinSignFinalData signData) {
        signData.setSupportUpdate(false);
        signData.setPointType(isStart ? "START" : "END");
        signData.setName(AppUtils.getString2(isStart ? R.string.checkin_wifi_auto_7 : R.string.checkin_wifi_auto_8));
    }

    /**
     * Camera path for the in-range photo check-in: without the camera permission it asks with
     * request code 50, which onRequestPermissionsResult turns into the same camera launch; the
     * photo returns under request code 32.
     */
    private void takeSignPhotoIn(String message) {
        ToastUtils2.showPhotoTip(message);
        if (!PermissionHelper.hasPermissions(activity, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions3(activity, 50, Manifest.permission.CAMERA);
        } else {
            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
            MediaUtils.openCamera(activity, 32, photoFile);
        }
    }

    /**
     * Same as takeSignPhotoIn but for the out-of-range photo, with permission code 51 and camera
     * request code 31.
     */
    private void takeSignPhotoOut(String message) {
        ToastUtils2.showPhotoTip(message);
        if (!PermissionHelper.hasPermissions(activity, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions3(activity, 51, Manifest.permission.CAMERA);
        } else {
            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
            MediaUtils.openCamera(activity, 31, photoFile);
        }
    }

    /**
     * Camera path used after location failure; unlike the other two it shows no tip and uses the
     * message only as an argument. Permission code 52, camera request code 33.
     */
    private void takeSignPhotoRetry(String message) {
        if (!PermissionHelper.hasPermissions(activity, Manifest.permission.CAMERA)) {
            // State 52 is raised before asking so the screen can show the camera-permission
            // prompt; a grant clears it again in onRequestPermissionsResult.
            checkinControl.notifyState(52, true, true);
            PermissionHelper.requestPermissions3(activity, 52, Manifest.permission.CAMERA);
        } else {
            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
            MediaUtils.openCamera(activity, 33, photoFile);
        }
    }

    /**
     * 显示拍照状态的按钮
     */
    private void showPhotoStateButton() {
        CheckinStateBtnCtrl.PhotoBuilder builder = new CheckinStateBtnCtrl.PhotoBuilder(MelvenixApplication.getAppContext());
        checkinControl.showButtonState(builder);
        // Value 5 makes doSign route the next press to takePhotoOnLocateFail.
        signState = 5;
    }

    /**
     * 定位失败后弹出重试弹窗，超过3次直接拍照签到
     */
    private void showRetryDialog() {
        // Example: after three dialogs retryCount is 3, so the fourth failure skips the dialog and
        // opens the camera directly.
        if (retryCount >= 3) {
            takeSignPhotoRetry(AppUtils.getString2(R.string.mobilesign_badnetwork_opencamera_sign));
            return;
        }
        retryCount++;

        DialogFactory.createTwoButtonDialog(
                activity,
                AppUtils.getString2(R.string.checkin_dialog_signin_error),
                AppUtils.getString2(R.string.checkin_dialog_location_error_msg),
                AppUtils.getString2(R.string.checkin_dialog_signin_error_btn_left),
                new MyDialogBase.ButtonClickListener() {
                    // Left button only closes the dialog; the right button starts the photo
                    // check-in.
                    @Override
                    public void onButtonClick(View v) {
                    }
                },
                AppUtils.getString2(R.string.checkin_dialog_location_error_btn_right),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        takeSignPhotoRetry(AppUtils.getString2(R.string.mobilesign_badnetwork_opencamera_sign));
                    }
                });
    }

    /**
     * Continues the in-range photo flow: after the camera returns under code 32, the photo is
     * saved to the album and opened in the filter screen with the current address, returning under
     * code 65. Nothing happens when no photo file was created or it does not exist, as when the
     * camera was cancelled.
     */
    private void openPhotoFilterFromCamera() {
        if (TextUtils.isEmpty(getPhotoPath())) {
            return;
        }
        File file = new File(getPhotoPath());
        if (!file.exists()) {
            return;
        }
        PhotoFilterActivity.launchWithLocation(activity, ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), getPhotoPath()), 65, "from_inner", feature);
    }

    /**
     * 处理外勤签到返回信息
     *
     * @param data
     */
    private void handleSignStateResult(Intent data) {
        // Result of the sign-out screen (code 60): state 1 means the sign-in was done there and a
        // response bean is attached, state 2 means only sign data came back; a missing state
        // counts as 2.
        if (data == null) {
            return;
        }
        int signState = data.getIntExtra("mobile_newcheckin_sign_state", 2);
        if (signState == 1) {//真正签到并得到结果
            handleOutSignResult(data, getSignType());
        } else if (signState == 2) {
            handleOutdoorSignIntent(data, getSignType());
        }
    }

    /**
     * Final step of the out-of-range photo chain (code 62): turns the returned picture data into a
     * record and hands it to the presenter.
     */
    private void handlePictureSignResult(Intent data) {
        if (data == null)
            return;
        // Assigned even when the result data turns out to be null just below.
        signTime = System.currentTimeMillis();
        MobileSignAndUploadPictureActivity.PictureSignData resultData = (MobileSignAndUploadPictureActivity.PictureSignData) data.getSerializableExtra("pic_forresultkey");
        if (resultData == null) {
            return;
        }
        CheckinSignFinalData finalData = new CheckinSignFinalData();
        finalData.setTime(DateUtils.formatDate(new Date(resultData.mTime), DateFormats.DATE_TIME));
        finalData.setlTime(resultData.mTime);
        finalData.setFeature(resultData.mFeature);
        finalData.setType(resultData.mType);
        // A successful upload carries no token; only a record that still has to be sent later
        // keeps it.
        if (!resultData.mSuccess) {//如果是本地离线拍照照片，需要保存本地token
            finalData.setToken(resultData.mToken);
        }
        if (!TextUtils.isEmpty(resultData.mPhotoIds)) {
            finalData.setPhotoIds(resultData.mPhotoIds);
        }
        checkinControl.onSignSuccess(finalData, getSignType());
    }

    /**
     * Code 61 step: the filtered photos come back as a list under "sl" and go to the upload screen
     * with the config id, returning under code 62.
     */
    private void handleSignLocationListResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList locations = (ArrayList) data.getSerializableExtra("sl");
        MobileSignAndUploadPictureActivity.launch(activity, locations, configModel.getConfigId2(), 62);
    }

    /**
     * After the out-of-range camera shot (code 31), saves the photo to the album and opens the
     * filter screen, returning under code 61; returns quietly when there is no photo file.
     */
    private void openPhotoFilterOffline() {
        if (TextUtils.isEmpty(getPhotoPath())) {
            return;
        }
        File file = new File(getPhotoPath());
        if (!file.exists()) {
            return;
        }
        PhotoFilterActivity.launchWithFrom(activity, ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), getPhotoPath()), 61, "from_not_network");
    }

    /**
     * Adds the placeholder for the next expected punch. Example: with four records size is 4,
     * even, so the placeholder is a START; with three it is an END.
     */
    private void addCompositeSignRecord(List<CheckinSignFinalData> list, int size, PointBean bean) {
        boolean start = (size % 2) == 0;
        CheckinSignFinalData record = new CheckinSignFinalData();
        record.setType(0);
        // Both the point index and the time take their largest values, so the placeholder compares
        // after every real record on either field.
        record.setPointIndex(Integer.MAX_VALUE);
        record.setlTime(Long.MAX_VALUE);
        record.setComposite(true);
        fillPointType(start, record);
        CheckinSignHelper.copyPointTimes(record, bean);
        list.add(record);
    }

    /**
     * 外勤签到页面跳转过来的数据
     *
     * @param data
     */
    private void handleSignInIntent(Intent data) {
        // Result of the location picker (code 30). The extras are checked in order: cancel, direct
        // coordinates, camera request, then a chosen location.
        if (data == null) {
            return;
        }
        if (data.hasExtra("sign_cancel")) {
            return;
        } else if (data.hasExtra("sign_in")) {
            double latitude = data.getDoubleExtra("sign_in_lat", 0);
            double longitude = data.getDoubleExtra("sign_in_lon", 0);
            // Coordinates come with 0 as default, so a missing or zero latitude or longitude skips
            // signing.
            if (latitude != 0 && longitude != 0) {
                signWithCoordinates(latitude, longitude);
            }
        } else if (handleCaptureIntent(data)) {
            return;
        } else if (handleLocationIntent(data)) {
            Logger.info("CheckinModelVV", "外勤签到");
        }
    }

    /**
     * 处理外勤打卡并得到结果
     *
     * @param data
     */
    private void handleOutSignResult(Intent data, int signType) {
        // Shows the record, the work-time toast and the success toast only when the bean and its
        // data are present; otherwise nothing is shown.
        CheckinSignOutNetBean bean = (CheckinSignOutNetBean) data.getSerializableExtra("mobile_newcheckin_sign_bean");
        if (bean != null && bean.getData() != null) {
            CheckinSignFinalData sd = CheckinSignHelper.toSignDataFromOut(bean, points, signType);
            checkinControl.onSignSuccess(sd, signType);
            // The work-time toast comes before the success toast so each has its own toast, as
            // onSignDataReady explains.
            onSignDataReady(signModel.formatWorkTime(bean.getData().getInnerWorkLong(), bean.getData().getOuterWorkLong()));
            UserPrefs.setNeedGuideSignIn(false);
            ToastUtils2.showToastWithDuration(MelvenixApplication.getAppContext(), R.string.checkin_success, 0);
            // A visit page is opened only for a CRM VIP config and when the server returned a
            // record id.
            Visit visit = (Visit) data.getSerializableExtra("mobile_sign_visit");
            if (visit != null && configModel.isCrmVip2() && !TextUtils.isEmpty(bean.getData().getRecordId())) {
                MessageTextUtils.openWebView(activity, visit.getVisitUrl(bean.getData().getRecordId()), visit.getTitle());
            }
            notifyRefresh();
        }
    }

    /**
     * Keeps the raw fix in currentLocation, while the latitude and longitude fields add the
     * offsets held in LocationCoordinates; the circle checks then run on the shifted values.
     */
    private void saveLocation(@NonNull final LocationResult rs) {
        KDLocation kdLocation = new KDLocation(rs.getLatitude(), rs.getLongitude());
        kdLocation.setProvince(rs.getProvince());
        kdLocation.setCity(rs.getCity());
        kdLocation.setDistrict(rs.getDistrict());
        kdLocation.setStreet(rs.getStreet());
        kdLocation.setFeatureName(rs.getFeatureName());
        kdLocation.setAddress(rs.getAddress());
        kdLocation.setDirection(rs.getDirection());
        latitude = (rs.getLatitude() + LocationCoordinates.latitude);
        longitude = (rs.getLongitude() + LocationCoordinates.longitude);
        currentLocation = kdLocation;
        rs.getDirection();
    }

    /**
     * Code 63 step of the location-failure photo chain: the filtered photos go to the picture sign
     * screen, which returns under code 64.
     */
    private void handlePointSignPictureResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList locations = (ArrayList) data.getSerializableExtra("sl");
        MobileSignPictureActivity.launch(activity, locations, 64);
    }

    /**
     * After the location-failure camera shot (code 33), saves the photo to the album and opens the
     * filter screen, returning under code 63; returns quietly without a photo file.
     */
    private void openPhotoFilterNoNetwork() {
        if (TextUtils.isEmpty(getPhotoPath())) {
            return;
        }
        File file = new File(getPhotoPath());
        if (!file.exists()) {
            return;
        }
        PhotoFilterActivity.launchWithFrom(activity, ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), getPhotoPath()), 63, "from_not_network");
    }

    /**
     * Enforces a minimum gap between sign presses using the interval and last press time from
     * preferences; the press time is stored only when the press is accepted.
     */
    private boolean checkSignInterval() {
        long interval = UserPrefs.getCheckinSigninInterval();
        long lastTime = UserPrefs.getLastClickSignButtonTime();
        long nowTime = System.currentTimeMillis();
        long curr = nowTime - lastTime;
        // A negative gap means the clock is earlier than the stored press time, so the press is
        // refused with the wrong-time toast.
        if (curr < 0) {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.mobilesign_time_wrong);
            return false;
        }
        if (curr < interval) {
            // 当前已签到过，跳过该签到操作。interval是毫秒数，除以1000后是秒数
            // 剩余要等待的时间
            long remain = (interval - curr) / 1000;
            // Rounds the remaining wait up to whole seconds with 1 as minimum. Example: interval
            // 10000 and gap 3500 give 6500 / 1000 = 6, shown as 7; a gap leaving 500 ms gives 0,
            // shown as 1.
            remain = (remain > 0 ? (remain + 1) : 1);
            AppUtils.showToast(String.format(activity.getString(R.string.checkin_sign_interval), "" + remain));
            return false;
        } else {
            // 记录一下本次签到时间
            UserPrefs.setLastClickSignButtonTime(System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Final step of the location-failure chain (code 64): stores the remark, attachments and
     * in-company flag from the picture screen and uploads the photos as a check-in.
     */
    private void handleSignPictureResult(Intent data) {
        if (data == null)
            return;
        final MobileSignPictureActivity.PictureSignData resultData = (MobileSignPictureActivity.PictureSignData) data.getSerializableExtra("pic_forresultkey");
        if (resultData == null) {
            return;
        }
        remark = resultData.mRemark;
        attachments = resultData.mAttachmentList;
        inCompany = resultData.mInCompany;
        signTime = System.currentTimeMillis();
        // Upload type 6 unless the picture screen reported the user inside the company (1), which
        // gives type 5.
        int type = 6;
        if (inCompany == 1) {
            type = 5;
        }
        if (!CheckinSignHelper.isNetworkReady()) {// 判断是否具备联网签到条件 false:不具备
            //offline
            signModel.uploadPhotoList(attachments, remark, type, signTime, configModel.getConfigId2(), "");
        } else {
            // The pending record id is sent only in composite mode; otherwise the upload goes out
            // with null.
            String rid = null;
            if (configModel.isComposite2()) {
                rid = removeRecordId;
            }
            signModel.uploadPhotosWithId(rid, attachments, type, remark, configModel.getConfigId2(), signTime);
            // Cleared after the online upload so a later check-in cannot reuse the id.
            clearPendingRecordId();
        }
    }

    // 弹出团队选择对话框。只有一个团队时，不会弹出选择对话框，而是直接签到，签到时带上该团队id
    private synchronized void showTeamSelectDialog() {
        // With zero teams no team is saved and signing goes ahead; with exactly one the team is
        // stored as selected and in preferences first.
        if (teams == null || teams.size() <= 1) {
            if (teams != null && teams.size() == 1) {
                selectedTeam = teams.get(0);
                JSONObject selectJson = SelectTeamWorkDialog.Team.toJson(selectedTeam);
                UserPrefs.setTeamworksObject(NBSJSONObjectInstrumentation.toString(selectJson));
            }
            doSign(null);
        } else {
            // The dialog object is kept so later calls only replace its teams and show it again
            // instead of building a new one.
            if (teamDialog == null) {
                teamDialog = SelectTeamWorkDialog.showTeamDialog(activity, teams,
                        activity.getResources().getString(R.string.teamwork_select_title), "",
                        new SelectTeamWorkDialog.OnTeamSelectListener() {
                            @Override
                            public void onTeamDialogCancelled(SelectTeamWorkDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onTeamConfirmed(SelectTeamWorkDialog dialog, SelectTeamWorkDialog.Team selectTeam) {
                                dialog.dismiss();
                                selectedTeam = selectTeam;
                                JSONObject selectJson = SelectTeamWorkDialog.Team.toJson(selectedTeam);
                                UserPrefs.setTeamworksObject(NBSJSONObjectInstrumentation.toString(selectJson));
                                doSign(null);
                            }
                        });
            } else {
                teamDialog.setTeams(teams);
                teamDialog.show();
            }
        }
    }

    /**
     * Final step of the in-range photo chain (code 65): signs at the stored signing coordinates
     * and address with the filtered photos. Any missing piece of the result is only logged, and
     * the sign is skipped.
     */
    private void handleOfflineSignResult(Intent data) {
        if (data == null) {
            Logger.info("CheckinModelVV", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }
        if (!data.hasExtra("sl")) {
            Logger.info("CheckinModelVV", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }

        ArrayList locations = (ArrayList) data.getSerializableExtra("sl");
        if (locations == null) {
            Logger.info("CheckinModelVV", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }
        // Composite mode passes the pending record id to be replaced; other modes pass null.
        String rid = null;
        if (configModel.isComposite2()) {
            rid = removeRecordId;
        }

        signModel.doSignInWithPhotos(rid, signLatitude, signLongitude, feature, locations, configModel.getConfigId2());

        clearPendingRecordId();
    }

    /**
     * Consumed-once rule: each sign path that may pass removeRecordId calls this right after.
     */
    private void clearPendingRecordId() {
        removeRecordId = null;
    }

    /**
     * Uses the cached team list when it has entries; otherwise loads teams from the server and
     * shows the selection once they arrive.
     */
    private void selectTeamThenSign() {
        if (teams.size() > 0) {
            showTeamSelectDialog();
        } else {
            loadTeams(true);
        }
    }

    /**
     * Starts continuous locating for the screen. Each accepted fix decides whether the user is
     * inside a company circle and sets the button, and the first fix also loads the configuration
     * for that position.
     */
    private void startLocating() {
        // Fallback: if neither callback removes this message within 4000 ms, the handler loads the
        // configuration at 0, 0 so the screen is not left without config.
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 4000);

        // Builds the company circles from the configuration already held, so checks made before
        // new config arrives use the previous circles.
        List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> circleList = configModel.getGpsAttendanceSets2();
        updateCircleConfig(circleList);

        // One-element array so the anonymous callback can update the time of the last accepted
        // fix.
        final long[] lastTime = {0};
        // Fixes are requested for the "checkinhomepage" key with a 2000 value; results arrive
        // through the callback below.
        locator.startLocation("checkinhomepage", 2000, true, false, new LocationTrisomicManager.LocationCallback() {
            @Override
            public void onLocationFailed(@NonNull String key, int timeout, boolean inSign, boolean fromCache, @NonNull LocationType type, int job, @NonNull LocationErrorType msg, @Nullable String error) {
                // Callbacks after the activity starts finishing are ignored so no UI is touched.
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }

                // Only the first locate loads config here, using whatever coordinates are held (0
                // before any fix), so the screen still gets its configuration.
                if (firstLocate) {
                    configModel.loadConfigForLocation(longitude, latitude);
                }
                // Location failure always falls back to the photo check-in button.
                CheckinStateBtnCtrl.PhotoBuilder builder = new CheckinStateBtnCtrl.PhotoBuilder(MelvenixApplication.getAppContext());
                checkinControl.showButtonState(builder);
                signState = 5;
            }

            @Override
            public void onLocationSuccess(@NonNull String key, @NonNull LocationType type, @NonNull LocationResult locationResult) {
                Logger.info("CheckinModelVV", "签到定位 " + locationResult.toString());
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Throttles fixes to one per 2000 ms. Example: results at 0 ms, 1500 ms and 2600
                // ms: the first is accepted because no time is stored yet, the second is dropped
                // and the third is accepted.
                if (curTime - lastTime[0] > 2000 || lastTime[0] <= 0) {
                    lastTime[0] = curTime;
                } else {
                    return;
                }

                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }

                // A zero latitude or longitude is treated as no fix and ignored, before the
                // fallback check above is affected.
                if (locationResult.getLatitude() == 0 || locationResult.getLongitude() == 0) {
                    return;
                }

                // When this preference is set, accepted fixes are not stored and the button is not
                // updated from this locator.
                if (AppPrefs.isCheckinHasLocationOptimized()) {
                    return;
                }
                saveLocation(locationResult);
                // The first fix sets the button before config loads, using the circles from the
                // config held now; the config load for this position follows.
                if (firstLocate) {
                    Logger.info("CheckinModelVV", "签到 开始获取配置文件 lat:" + latitude + " lon:" + longitude);

                    List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> circleList = configModel.getGpsAttendanceSets2();
                    updateCircleConfig(circleList);
                    boolean isClassicVersion = configModel.isFeatureDisabled();
                    // A negative index means no company circle contains the position. With the
                    // feature-disabled config the user is always shown the inner button regardless
                    // of distance.
                    if (CheckinSignHelper.indexOfCompanyInRange(latitude, longitude, circleConfig.getCompanyLatLngList()) < 0 && !isClassicVersion) {
                        feature = "";
                        showOuterSignButton();
                    } else {
                        feature = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
                        showInnerSignButton();
                    }
                    configModel.loadConfigForLocation(longitude, latitude);
                } else {
                    // Later fixes only update the button when config is loaded and the network is
                    // up; they first clear states 1 and 2, which other paths raise when offline.
                    if (configReady && NetworkUtils2.isNetworkAvailable(activity)) {
                        checkinControl.notifyState(1, false, false);
                        checkinControl.notifyState(2, false, false);

                        boolean isClassicVersion = configModel.isFeatureDisabled();
                        if (CheckinSignHelper.indexOfCompanyInRange(latitude, longitude, circleConfig.getCompanyLatLngList()) < 0 && !isClassicVersion) {
                            feature = "";
                            showOuterSignButton();
                        } else {
                            feature = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
                            showInnerSignButton();
                        }
                    }
                }

                // Cleared only after a fix is accepted, so a dropped, zero or throttled fix keeps
                // the next one counted as first.
                if (firstLocate) {
                    firstLocate = false;
                }
            }
        });

    }

    /**
     * Opens the out-of-range sign-out screen with the position, address, config flags and the
     * record id to replace; its result returns under request code 60 to handleSignStateResult.
     */
    private void startSignOutActivity(String recordId, double lat, double lon, String feature, String title, boolean isCrmVip, boolean hasCompanyList, boolean isOpenExtraPicture, int extraRange) {
        Intent data = new Intent();
        data.putExtra("mobile_sign_lastlocationtime", lastLocationTime);
        data.putExtra("mobile_sign_latitude", lat);
        data.putExtra("mobile_sign_longitude", lon);
        data.putExtra("mobile_sign_feature", feature);
        data.putExtra("mobile_sign_featuredetail", title);
        data.putExtra("mobile_remove_record_id", recordId);
        data.putExtra("mobile_sign_newcheckin_crmvip", isCrmVip);
        data.putExtra("mobile_sign_has_company_list", hasCompanyList);
        data.putExtra("mobile_sign_extra_range", extraRange);
        data.putExtra("mobile_sign_open_extra_picture", isOpenExtraPicture);
        // The config id is read at launch time, not passed by the caller.
        data.putExtra("mobile_sign_newcheckin_configid", configModel.getConfigId2());
        data.setClass(activity, CheckinSignOutActivity.class);
        activity.startActivityForResult(data, 60);
    }

    /**
     * Null when no camera file was created yet; the photo-filter openers check this before
     * touching the file.
     */
    private String getPhotoPath() {
        if (photoFile != null)
            return photoFile.getAbsolutePath();
        return null;
    }

    /**
     * 获取签到类型:复合类型  双掌签 还是 wifi GPS签到
     * @return
     */
    private int getSignType() {
        // Example: composite config gives 1; a classic config, or a non-classic one with null or a
        // single point, gives 2; a non-classic config with two or more points gives 0; no config
        // gives 0.
        int signType = 0;
        if (configModel != null) {
            if (configModel.isComposite2()) {
                signType = 1;
            } else if (configModel.isClassicVersion2() || hasFewPoints()) {
                signType = 2;
            }
        }
        return signType;
    }


    /**
     * 根据类型，更新不同的Fragment
     *
     * @param signData
     * @param points
     * @param signType
     */
    private void submitSignData(List<CheckinSignFinalData> signData, List<PointBean> points, int signType) {
        // The presenter gets the records, the points and the layout type; the fourth argument is
        // always null from here.
        checkinControl.showSignData(signData, points, signType, null);
    }

    /**
     * 显示外勤签到按钮，无网络时显示拍照签到按钮
     */
    private void showOuterSignButton() {
        // Without network the out-of-range button cannot work, so the photo button is shown
        // instead and signState becomes 5.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            showPhotoStateButton();
        } else {
            signState = 3;
            CheckinStateBtnCtrl.OuterBuilder builder = new CheckinStateBtnCtrl.OuterBuilder(MelvenixApplication.getAppContext());
            checkinControl.showButtonState(builder);
        }
    }

    /**
     * 更新位置信息
     */
    private void signWithLocation() {
        // Without network raises state 1 and falls back to the photo button before any range
        // check.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            checkinControl.notifyState(1, true, false);
            showPhotoStateButton();
            return;
        }

        // Rebuilds the circles from the latest config so the range check uses current company
        // positions.
        updateCircleConfig(configModel.getGpsAttendanceSets2());
        int index = CheckinSignHelper.indexOfCompanyInRange(latitude, longitude, circleConfig.getCompanyLatLngList());
        // Feature-disabled config counts as classic; a null config counts as not classic.
        boolean isClassicVersion = ((configModel != null && configModel.isFeatureDisabled()) ? true : false);
        if (index < 0 && !isClassicVersion) {//不在范围内
            feature = "";
            showOuterSignButton();
        } else {//在范围内
            feature = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
            showInnerSignButton();
        }
    }

    /**
     * Fetches the teams for check-in. On a network error the selection still goes ahead with the
     * current list; on success the list is replaced only when the response holds a "data" array,
     * and the dialog appears only when showDialog is true.
     */
    private void loadTeams(boolean showDialog) {
        GetTeamsForCheckInRequest request = new GetTeamsForCheckInRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityFinishing(activity);
            }

            @Override
            protected void onError(NetworkException error) {
                // With an empty list this leads straight to doSign(null), so a failed team request
                // does not block signing.
                showTeamSelectDialog();
            }

            @Override
            protected void onSuccess(JSONObject json) {
                if (json != null) {
                    if (json.has("data")) {
                        if (json.optJSONArray("data") != null) {
                            parseTeams(NBSJSONArrayInstrumentation.toString(json.optJSONArray("data")));
                        }
                    }
                }
                if (showDialog) {
                    showTeamSelectDialog();
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 内网签到 wifi 和 GPS
     */
    private void showInnerSignButton() {
        // Value 1 makes doSign use signOutdoor for the next press.
        signState = 1;

        // Feature-disabled config shows the Wi-Fi style inner button; otherwise the GPS style one.
        if (configModel != null && configModel.isFeatureDisabled()) {
            CheckinStateBtnCtrl.InnerWifiBuilder builder = new CheckinStateBtnCtrl.InnerWifiBuilder(MelvenixApplication.getAppContext());
            checkinControl.showButtonState(builder);
        } else {
            CheckinStateBtnCtrl.InnerGPSBuilder builder = new CheckinStateBtnCtrl.InnerGPSBuilder(MelvenixApplication.getAppContext());
            checkinControl.showButtonState(builder);
        }
        // Entering range clears states 6, 4, 3, 5, 2 and 8 together, so warnings raised earlier
        // disappear.
        checkinControl.notifyState(6, false, false);
        checkinControl.notifyState(4, false, false);
        checkinControl.notifyState(3, false, false);
        checkinControl.notifyState(5, false, false);
        checkinControl.notifyState(2, false, false);
        checkinControl.notifyState(8, false, false);

        AppPrefs.setCheckinAmapFirstSignin(true);
    }

    /**
     * Sign path for signState 1. It takes a fresh fix before signing; pressing cancel on the
     * loading dialog clears locating so a late result is ignored.
     */
    private void signOutdoor() {
        if (checkSignInterval() == false)
            return;
        // The current position is stored as the signing position first, so it stays in place if
        // the fresh fix is not applied.
        signLatitude = latitude;
        signLongitude = longitude;
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), AppUtils.getString2(R.string.mobilesign_hasnot_network));
            return;
        }
        // Set before the request and checked in both callbacks; the cancel listener below resets
        // it.
        locating = true;
        stateBtnCtrl.showLoading(R.string.mobilesign_locating, false, new CheckinResultDialogHelper.LoadingCancelListener() {
            @Override
            public void onCancelled() {
                locating = false;
            }
        });

        // One-shot location request; both outcomes close the loading dialog first, even when
        // locating was already cancelled.
        LocationManager2.getInstance(this.activity).requestLocation(new LocationResultAdapter() {
            @Override
            protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation kdLocation) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                stateBtnCtrl.dismissDialog();
                if (!locating)
                    return;
                // The fresh fix replaces the signing coordinates only when the optimisation
                // preference is off; otherwise the position from the last continuous fix is used.
                if (!AppPrefs.isCheckinHasLocationOptimized()) {
                    signLatitude = kdLocation.getLatitude();
                    signLongitude = kdLocation.getLongitude();
                    currentLocation = kdLocation;
                }

                // When the config requires a photo for in-range check-ins, the sign goes through
                // the camera and the photo chain instead of signing here.
                if (configModel.isNeedPhotoInner2()) {
                    showTakePhotoDialog();
                } else {
                    String rid = null;
                    if (configModel.isComposite2()) {
                        rid = removeRecordId;
                    }
                    signModel.doSignIn(rid, signLatitude, signLongitude, feature, configModel.getConfigId2());
                    clearPendingRecordId();
                }
            }

            @Override
            public void onLocationError(@NonNull LocationType type, int job, @NonNull LocationErrorType msg,
                          @Nullable String error) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                stateBtnCtrl.dismissDialog();
                if (!locating)
                    return;
                // Posted to the handler so the retry dialog is shown from the main looper.
                Message m = new Message();
                m.what = 2;
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Signs at coordinates chosen in the location picker, keeping the current address; offline it
     * only shows the no-network toast.
     */
    private void signWithCoordinates(double latitude, double longitude) {
        signLatitude = latitude;
        signLongitude = longitude;

        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), AppUtils.getString2(R.string.mobilesign_hasnot_network));
            return;
        }
        // Same photo-or-direct choice as signOutdoor's location result.
        if (configModel.isNeedPhotoInner2()) {
            showTakePhotoDialog();
        } else {
            String rid = null;
            if (configModel.isComposite2()) {
                rid = removeRecordId;
            }
            signModel.doSignIn(rid, signLatitude, signLongitude, feature, configModel.getConfigId2());
            clearPendingRecordId();
        }
    }

    /**
     * 打开内勤拍照签到的提示弹窗
     */
    private void showTakePhotoDialog() {
        // The notice is shown once: the preference is cleared before the dialog appears, and later
        // calls go straight to the camera.
        if (TeamPrefs.isManagerInnerCheckInNeedTakePhoto()
        ) {
            TeamPrefs.setManagerInnerCheckInNeedTakePhoto(false);
            DialogFactory.createSimpleDialog(activity, activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_title),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_content),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_iknow),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            takeInnerPhoto();
                        }
                    });
        } else {
            takeInnerPhoto();
        }
    }

    /**
     * 内勤签到图片
     */
    private void takeInnerPhoto() {
        Logger.info("CheckinModelVV", "签到 内勤拍照签到");
        takeSignPhotoIn(AppUtils.getString2(R.string.mobile_check_in_need_take_photo));
    }

    /**
     * 处理外勤签到返回信息
     *
     * @param data
     * @return
     */
    private boolean handleLocationIntent(Intent data) {
        // Takes the location chosen in the picker and opens the sign-out screen for it; returns
        // false when the extra has no location so the caller can fall through.
        KDLocation location = (KDLocation) data.getSerializableExtra("location");
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            String featureName = location.getFeatureName();
            String address = location.getAddress();
            // A blank address is replaced by the feature name, so the screen always gets some
            // place text when the name is set.
            if (MediaUtils.isBlank(address)) {
                address = featureName;
            }
            boolean isCrmVip = configModel.isCrmVip2();
            boolean isOpenExtraPicture = configModel.isOpenExtraPicture2();
            // Tells the sign-out screen whether any company circle is configured.
            boolean hasCompanyList = circleConfig.getCompanyLatLngList().size() > 0;
            int extraRange = configModel.getExtraRange2();
            String rid = null;
            if (configModel.isComposite2()) {
                rid = removeRecordId;
            }
            startSignOutActivity(rid, latitude, longitude, featureName, address, isCrmVip, hasCompanyList, isOpenExtraPicture, extraRange);
            clearPendingRecordId();
            return true;
        }
        return false;
    }

    /**
     * 处理内勤拍照签到返回信息
     *
     * @param data
     * @return
     */
    private boolean handleCaptureIntent(Intent data) {
        // The extra key is read exactly as "capyure"; the picker must send that spelling for the
        // camera path to open.
        if (data.getBooleanExtra("capyure", false)) {
            takeSignPhotoOut(AppUtils.getString2(R.string.mobilesign_locatefailed_opencamera_sign));
            return true;
        }
        return false;
    }

    /**
     * 跳转到选择位置的页面
     */
    private void openSelectLocation() {
        SigninEventTracker.trackSigninOutsideEntry();
        // Copies each company circle's centre and radius into a list for the picker; the list is
        // sent only when at least one circle exists.
        ArrayList<CheckinCircleConfig.CompanyLocation> fList = new ArrayList<>();
        for (CheckinCircleConfig.CompanyInfo info : circleConfig.getCompanyLatLngList()) {
            CheckinCircleConfig.CompanyLocation p = new CheckinCircleConfig.CompanyLocation();
            p.mLat = info.mCompanyLatLng.getLatitude();
            p.mLon = info.mCompanyLatLng.getLongitude();
            p.mRadius = info.mCompanyRadius;
            fList.add(p);
        }
        Logger.info("CheckinModelVV", "签到 外勤签到");
        Intent intent = new Intent();
        intent.putExtra("sign_location", currentLocation);
        if (fList.size() > 0) {
            intent.putExtra("company_location", fList);
        }
        intent.putExtra("fromwhere", "fromsign");
        intent.setClass(activity, CheckinSelectLocationActivity.class);
        // Result returns under request code 30 to handleSignInIntent.
        activity.startActivityForResult(intent, 30);
    }

    /**
     * 拍照签到
     */
    private void takePhotoOnLocateFail() {
        // Path for signState 5, also reached when doSign finds no network outside composite mode.
        Logger.info("CheckinModelVV", "签到 拍照签到");
        takeSignPhotoRetry(AppUtils.getString2(R.string.mobilesign_locatefailed_opencamera_sign));
    }


    /**
     * 立刻签到
     */
    private void signNow() {
        // Reruns the network and range check with the stored position rather than starting a new
        // fix.
        signWithLocation();
    }

    /**
     * 复合签到/wifi 数据合并处理，本地+离线+打点记录
     *
     * @param localList
     * @param signPointList
     */
    private void composeSignList(List<CheckinSignFinalData> localList, List<PointBean> signPointList) {
        //离线数据
        List<CheckinSignFinalData> offlineList = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), points);
        // Offline records are built against the stored points, not against signPointList.
        boolean hasOffline = CheckinSignHelper.isCollectionEmpty(offlineList) == false;
        int signType = 1;
        PointBean firstPoint = null;
        if (points != null && points.size() > 0) {
            firstPoint = points.get(0);
        }

        // Local records are sorted oldest first, then labelled by position. Example: three local
        // records become START, END, START, and the last one alone keeps update support.
        boolean hasData = CheckinSignHelper.isCollectionEmpty(localList) == false;
        List<CheckinSignFinalData> list = new ArrayList<>();
        if (hasData) {
            CheckinSignHelper.sortSignDataAsc(localList);
            int size = localList.size();
            for (int i = 0; i < size; ++i) {
                CheckinSignFinalData record = localList.get(i);
                record.setComposite(true);
                record.setPointTitle(true);
                fillPointType(((i % 2) == 0), record);
                CheckinSignHelper.copyPointTimes(record, firstPoint);
            }
            // Only the newest local record can be updated; every offline record is locked below.
            CheckinSignFinalData last = localList.get(size - 1);
            last.setSupportUpdate(true);
            list.addAll(localList);
        }
        if (hasOffline) {
            CheckinSignHelper.sortSignDataAsc(offlineList);
            int size = offlineList.size();
            // Offline labels continue from the local count. Example: after three local records the
            // first offline one has position 3, odd, so it is END.
            int start = list.size();
            for (int i = 0; i < size; ++i) {
                CheckinSignFinalData record = offlineList.get(i);
                record.setSupportUpdate(false);
                record.setComposite(true);
                record.setPointTitle(true);
                fillPointType((((i + start) % 2) == 0), record);
                CheckinSignHelper.copyPointTimes(record, firstPoint);
                list.add(record);
            }
        }
        // With no records at all, start and end placeholders are added; otherwise one placeholder
        // for the next expected punch follows the real records.
        if (list.size() == 0) {
            CheckinSignHelper.addWorkStartEndPlaceholders(list, firstPoint);
        } else {
            int size = list.size();
            addCompositeSignRecord(list, size, firstPoint);
        }
        submitSignData(list, signPointList, signType);
    }

    /**
     * 离线和本地数据显示
     *
     * @param localList
     * @param offlineList
     */
    private void composeOfflineList(List<CheckinSignFinalData> localList,
                                    List<PointBean> offlineList) {
        //离线数据
        List<CheckinSignFinalData> offlineDatas = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), offlineList);
        // Classic or few-point layout: local and offline records are merged with no START/END
        // labels, an empty tip from config is added when there are none, and the list is shown
        // newest first.
        boolean hasData = CheckinSignHelper.isCollectionEmpty(localList) == false;
        boolean hasOffline = CheckinSignHelper.isCollectionEmpty(offlineDatas) == false;
        int signType = 2;
        List<CheckinSignFinalData> list = new ArrayList<>();
        if (hasData) {
            list.addAll(localList);
        }
        if (hasOffline) {
            list.addAll(offlineDatas);
        }
        if (list.size() == 0) {
            CheckinSignHelper.addEmptyTip(list, configModel.getTips2());
        }
        CheckinSignHelper.sortSignDataDesc(list);
        submitSignData(list, points, signType);
    }

    /**
     * 本地签到记录排序
     *
     * @param localList
     * @param offlineList
     */
    private void composeLocalList(List<CheckinSignFinalData> localList, List<PointBean> offlineList) {
        //离线数据
        List<CheckinSignFinalData> offlineDatas = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), points);
        // Point layout: merges local and offline records, then adds an empty type-0 record for
        // every point that has no record yet, so each point appears once in the list.
        boolean hasOffline = CheckinSignHelper.isCollectionEmpty(offlineDatas) == false;
        boolean hasData = CheckinSignHelper.isCollectionEmpty(localList) == false;
        int signType = 0;
        List<CheckinSignFinalData> list = new ArrayList<>();
        if (hasData) {
            list.addAll(localList);
        }
        if (hasOffline) {
            list.addAll(offlineDatas);
        }
        int size = list.size();
        // Point ids already covered by a record; duplicates are skipped.
        List<String> pointIds = new ArrayList<>();
        List<String> localPointIds = new ArrayList<>();
        if (size > 0) {
            for (CheckinSignFinalData record : list) {
                if (!pointIds.contains(record.getPointId())) {
                    pointIds.add(record.getPointId());
                }
            }
        }
        // A point is added at most once, even when the point list holds the same id twice.
        for (PointBean point : offlineList) {
            String pid = point.getPointId();
            if (!pointIds.contains(pid) && !localPointIds.contains(pid)) {
                localPointIds.add(pid);
            }
        }
        if (localPointIds.size() > 0) {
            for (int i = 0; i < localPointIds.size(); ++i) {
                CheckinSignFinalData record = new CheckinSignFinalData();

                PointBean point = CheckinSignHelper.findPointById(localPointIds
                        .get(i), offlineList);
                // An unknown id still adds a bare type-0 record, without point details.
                if (point != null) {
                    CheckinSignHelper.applyPointInfo(point, record);
                }
                record.setType(0);
                list.add(record);
            }
        }
        // After sorting, each record other than the type-0 placeholders is flagged when it is from
        // a previous day, compared against the current time.
        if (!CheckinSignHelper.isCollectionEmpty(list)) {
            Collections.sort(list);
            long now = System.currentTimeMillis();
            for (CheckinSignFinalData record : list) {
                if (record.getType() == 0)
                    continue;
                record.setYesterdaySign(CheckinSignHelper.isPastDay(record, now));
            }
        }
        submitSignData(list, offlineList, signType);
    }

    /**
     * A null list keeps the previous circles; a non-null list, even an empty one, replaces them
     * all.
     */
    private void updateCircleConfig(List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> circleList) {
        if (circleList == null) {
            return;
        }
        if (circleConfig == null) {
            circleConfig = new CheckinCircleConfig();
        } else {
            circleConfig.clearCompanyInfoList();
        }
        for (CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean bean : circleList) {
            LatLng latlng = new LatLng(bean.getLat(), bean.getLng());
            circleConfig.addCompanyLatLng(latlng, bean.getOffset(), bean.getDistance(), bean.getFeature());
        }
    }

    /**
     * Runs after each config load: without loaded config it only logs. A user with no attendance
     * group who has not chosen to ignore that gets state 7 and the out-of-range button, skipping
     * the range check.
     */
    private void initSignData() {
        if (configReady && configModel != null) {
            onSignStarted();
            if (!UserPrefs.isIgnoreNoSignGroup() && configModel.isNoGroup()) {
                checkinControl.notifyState(7, true, false);
                showOuterSignButton();
                return;
            }
            Logger.info("CheckinModelVV", "签到->初始化数据");

            List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> circleList = configModel.getGpsAttendanceSets2();
            updateCircleConfig(circleList);
            signNow();
        } else {
            Logger.info("CheckinModelVV", "签到->初始化配置失败");
        }
    }

    /**
     * Replaces the whole team list; any parsing exception ends the loop quietly and keeps the
     * teams added before it.
     */
    private void parseTeams(String jsonFormatChars) {
        teams.clear();
        if (StringUtils2.isNullOrEmpty(jsonFormatChars) == false) {
            try {
                JSONArray arr = NBSJSONArrayInstrumentation.init(jsonFormatChars);
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject obj = arr.optJSONObject(i);
                        teams.add(SelectTeamWorkDialog.Team.fromJson(obj));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for fine location with request code 100 when it is not held yet; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void onCreate() {
        Logger.info("CheckinModelVV", "onCreate: >>> ");
        Context ctx = MelvenixApplication.getAppContext();
        if (!PermissionHelper.hasPermissions(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper.requestPermissions3(activity,
                    100,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Removes the offline listeners under the key used in the constructor and releases the shared
     * location manager.
     */
    public void onDestroy() {
        Logger.info("CheckinModelVV", "onDestroy: >>> ");
        CheckinSignOfflineModel.getInstance().removeStateListener("CheckinModelVV");
        CheckinSignOfflineModel.getInstance().removeSyncCallback("CheckinModelVV");
        LocationManager2.getInstance(activity).release();
    }

    /**
     * Clearing the flag lets the next onResume start locating again after the locator is stopped
     * here.
     */
    public void onPause() {
        locationTimedOut = false;
        locator.stopLocation("checkinhomepage");
    }

    /**
     * Maps permission answers back to the flow that asked: 50, 51 and 52 open the camera with
     * request codes 32, 31 and 33; 100 and 52 also update the matching screen states.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionHelper.dispatchResult(requestCode, permissions,
                grantResults, new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> permissions) {
                        // A refused location permission raises state 5 and a refused retry camera
                        // permission raises state 52; refusals for 50 and 51 only end the flow.
                        if (100 == requestCode) {
                            checkinControl.notifyState(5, true, false);
                        } else if (52 == requestCode) {
                            checkinControl.notifyState(52, true, false);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> permissions) {
                        if (51 == requestCode) {
                            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
                            MediaUtils.openCamera(activity, 31, photoFile);
                        } else if (50 == requestCode) {
                            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
                            MediaUtils.openCamera(activity, 32, photoFile);
                        } else if (52 == requestCode) {
                            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
                            MediaUtils.openCamera(activity, 33, photoFile);
                            // Clears the camera prompt that takeSignPhotoRetry raised before
                            // asking.
                            checkinControl.notifyState(52, false, false);
                        } else if (100 == requestCode) {
                            checkinControl.notifyState(5, false, false);
                        }
                    }
                });
    }

    /**
     * Builds the photo check-in record from the coordinator's photo response; when that response
     * or its data is missing, nothing is shown.
     */
    @Override
    public void onSuccess(CheckinSignPhotoModel.SignPhotoResult result) {
        CheckinSignPhotoNetBean bean = signModel.getPhotoBean();
        if (bean != null && bean.getData() != null) {
            CheckinSignFinalData finalData = new CheckinSignFinalData();
            finalData.setTime(DateUtils.formatDate(new Date(bean.getData().getTime()), DateFormats.DATE_TIME));
            finalData.setlTime(bean.getData().getTime());
            finalData.setFeature(bean.getData().getFeature());
            int clockInType = bean.getData().getClockInType();
            finalData.setType(clockInType);
            // The result token is stored as the photo ids of the record.
            finalData.setPhotoIds(result.getToken());
            finalData.setSignOffline(result.offline);
            finalData.setRecordId(bean.getData().getRecordId());
            finalData.setRemoveRecordId(bean.getData().getRemoveRecordId());
            // Team id and name come from the stored team, when one is loaded.
            TeamExt teamData = TeamLoader.loadTeam();
            if (teamData != null) {
                finalData.teamId = teamData.teamId;
                finalData.teamName = teamData.teamName;
            }
            String pointId = result.getFeature();
            String name = result.getFeatureDetail();
            int status = result.getStatus();
            finalData.setPointId(pointId);

            // Point details are applied according to the current layout type before the record is
            // shown.
            int signType = getSignType();
            CheckinSignHelper.applyPointByMode(signType, finalData, pointId, status, name, points);
            checkinControl.onSignSuccess(finalData, signType);
        }
    }

    /**
     * On a team change the sign list is reloaded from the server and the flag is set. The
     * permission and GPS states are refreshed, locating starts once per resume, and from the
     * second resume on the config is reloaded at the held position.
     */
    public void onResume() {
        Logger.info("CheckinModelVV", "onResume: >>> ");
        if (CheckinRemindDialogs.remindTeamChange(activity)) {
            reloadSignData(true);
            setSignInFlag(true);
        }

        Context ctx = MelvenixApplication.getAppContext();
        if (PermissionHelper.hasPermissions(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkinControl.notifyState(5, false, false);
        }
        if (!AppUtils.isGpsEnabled(ctx)) {
            checkinControl.notifyState(6, true, false);
        }
        if (PermissionHelper.hasPermissions(ctx, Manifest.permission.CAMERA)) {
            checkinControl.notifyState(52, false, true);
        }

        // Posted rather than run directly, so locating starts after the current resume work on the
        // main looper.
        if (!locationTimedOut) {
            handler.post(locateRunnable);
        }

        if (firstResume) {
            firstResume = false;
        } else {
            configModel.loadConfigForLocation(longitude, latitude);
        }
    }

    /**
     * 同步离线签到数据
     */
    public void notifyRefresh() {
        CheckinSignOfflineModel.getInstance().syncOfflineData();
    }

    /**
     * Package-private flag setter used with onResume's team-change handling.
     */
    void setSignInFlag(boolean flag) {
        this.signInFlag = flag;
    }

    /**
     * Only handles the team list: with more than one team, the list collapses to the team saved in
     * preferences, so the next selection needs no dialog. The record and type are not used here.
     */
    public void addCheckInRecord(CheckinSignFinalData data, int signType) {
        Logger.debug("CheckinModelVV", "addCheckInRecord");
        if (data == null) {
            return;
        }
        // Unparsable saved JSON leaves the list as it was; an empty saved value does the same.
        if (teams.size() > 1) {
            String teamJson = UserPrefs.getTeamworksObject();
            if (!StringUtils.isEmpty(teamJson)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(teamJson);
                    teams.clear();
                    SelectTeamWorkDialog.Team team = new SelectTeamWorkDialog.Team();
                    team.setTeamId(object.optString("teamId"));
                    team.setTeamName(object.optString("teamName"));
                    teams.add(team);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a record from the sign data the sign-out screen returns without a server response;
     * nothing is shown when no token is present.
     */
    public void handleOutdoorSignIntent(Intent data, int signType) {
        String feature = data.getStringExtra("mobile_sign_feature");
        String featureDetail = data.getStringExtra("mobile_sign_featuredetail");
        String photoIds = data.getStringExtra("mobile_sign_newcheckin_photoids");
        String token = data.getStringExtra("mobile_sign_newcheckin_token");
        long time = data.getLongExtra("mobile_sign_newcheckin_time", 0);
        boolean isOffline = data.getBooleanExtra("mobile_sign_newcheckin_offline", false);
        if (!TextUtils.isEmpty(token)) {
            CheckinSignFinalData finalData = new CheckinSignFinalData();
            finalData.setTime(DateUtils.formatDate(new Date(time), DateFormats.DATE_TIME));
            finalData.setlTime(time);
            finalData.setFeature(feature);
            finalData.setToken(token);
            finalData.setSignOffline(isOffline);
            finalData.setFeatureDetail(featureDetail);
            // Type 2 without photo ids, type 6 with them.
            if (TextUtils.isEmpty(photoIds)) {
                finalData.setType(2);
            } else {
                finalData.setType(6);
                finalData.setPhotoIds(photoIds);
            }
            checkinControl.onSignSuccess(finalData, signType);
        }
    }

    /**
     * Only raises a stored check-in count; no other cached data is touched here.
     */
    public void clearCache() {
        AppPrefs.incrementCheckinCount();
    }

    /**
     * Attaches the sign coordinator's listeners and the config and list callbacks. When the
     * network is not ready it shows the photo button and returns before storing oneKey, so one-key
     * signing is not requested then.
     */
    public void bindModels(boolean oneKey) {
        signModel.setSignInListener(signInListener);
        signModel.setPhotoListener(this);
        configModel.setCallback(this);
        wifiSignModel.setCallback(this);
        if (!CheckinSignHelper.isNetworkReady()) {// 判断是否具备联网签到条件 false:不具备
            checkinControl.notifyState(1, true, false);
            showPhotoStateButton();
            return;
        }
        this.oneKeySign = oneKey;
    }

    /**
     * A failed photo upload still becomes a record built from the request's own time, remark,
     * type, token and attachments, handed to the presenter with its offline flag.
     */
    @Override
    public void onFailure(CheckinSignPhotoModel.SignPhotoResult result) {
        CheckinSignFinalData finalData = new CheckinSignFinalData();
        finalData.setTime(DateUtils.formatDate(new Date(result.getTime()), DateFormats.DATE_TIME));
        finalData.setlTime(result.getTime());
        finalData.setFeature(result.getRemark());
        finalData.setType(result.getClockInType());
        finalData.setPhotoIds(result.getToken());
        finalData.setSignOffline(result.isOffline());
        if (result.getAttachments() != null) {
            List<CheckinSignFinalData.PhotoAttachment> attachmentList = new ArrayList<>();
            for (StatusAttachment attachment : result.getAttachments()) {
                CheckinSignFinalData.PhotoAttachment photoAttachment = new CheckinSignFinalData.PhotoAttachment();
                photoAttachment.setOriginalUrl(attachment.getOriginalUrl());
                photoAttachment.setThumbUrl(attachment.getThumbUrl());
                attachmentList.add(photoAttachment);
            }
            finalData.setPhotoAttachments(attachmentList);
        }
        checkinControl.onSignSuccess(finalData, getSignType());
    }

    /**
     * configReady follows hasData, so a load that returns no data leaves initSignData doing
     * nothing but logging; the sign list is fetched in either case.
     */
    @Override
    public void onConfigLoaded(int responseCode, boolean hasData) {
        configReady = hasData;
        wifiSignModel.getSignList(true);
        initSignData();
    }

    @Override
    public void onResult(boolean isLocalData) {
        Logger.info("CheckinModelVV", "onGetSignInList() " + isLocalData);
        checkinControl.refreshView();
        // Shows the work time saved with the list before rebuilding the records.
        onSignListRefreshed();
        // The sign type picks how the list is built: 0 local, 1 composite, 2 offline/classic. The
        // points saved with the list decide between 0 and 2.
        points = persistenceModel.getPointList();
        // getSignType is read after points are reloaded, so the layout follows the list just
        // fetched. Example: a non-composite, non-classic config with one stored point gives 2 and
        // composeOfflineList; with three points it gives 0 and composeLocalList.
        List<CheckinSignFinalData> finalData = CheckinSignHelper.toSignDataList(points, persistenceModel.getSignList(), getSignType());
        int signType = getSignType();
        if (signType == 0) {
            composeLocalList(finalData, points);
        } else if (signType == 1) {
            composeSignList(finalData, null);
        } else {
            composeOfflineList(finalData, null);
        }

        // One-key signing waits until signState is set by a location or network check; it is
        // cleared once it runs, so it fires at most once per bindModels call.
        if (oneKeySign) {
            if (signState != 0) {
                Logger.info("CheckinModelVV", "一键签到");
                oneKeySign = false;
                selectTeamThenSign();
            }
        }
    }

    /**
     * Routes every activity result of the check-in chains. In-range photo: camera 32, filter 65.
     * Out-of-range photo: camera 31, filter 61, upload 62. Location-failure photo: camera 33,
     * filter 63, picture screen 64. Picker: 30, sign-out screen: 60.
     */
    public void handleSignPictureSelect(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30) {
            handleSignInIntent(data);
        } else if (requestCode == 60) {
            handleSignStateResult(data);
        } else if (requestCode == 31) {
            // A cancelled camera shot stops here; code 32 has no such check and relies on the file
            // check in openPhotoFilterFromCamera.
            if (resultCode != Activity.RESULT_CANCELED) {
                openPhotoFilterOffline();
            }
        } else if (requestCode == 61) {
            handleSignLocationListResult(data);
        } else if (requestCode == 62) {
            handlePictureSignResult(data);
        } else if (requestCode == 33) {
            if (resultCode != Activity.RESULT_CANCELED) {
                openPhotoFilterNoNetwork();
            }
        } else if (requestCode == 63) {
            handlePointSignPictureResult(data);
        } else if (requestCode == 64) {
            handleSignPictureResult(data);
        } else if (requestCode == 32) {
            openPhotoFilterFromCamera();
        } else if (requestCode == 65) {
            handleOfflineSignResult(data);
        }
    }

    /**
     * Offline records were sent, so the sign list is fetched again from the server.
     */
    @Override
    public void onSynced() {
        Logger.info("CheckinModelVV", "onSignOfflineFinish()");
        wifiSignModel.getSignList(true);
    }

    /**
     * Main entry for a sign press. In composite mode the record to replace is kept, otherwise
     * cleared; without network the photo button is shown, which also sets signState to 5, so the
     * switch below opens the camera unless composite mode stops here with a toast.
     */
    public void doSign(String aRemoveRecordId) {
        SigninEventTracker.trackSigninNewButton();
        if (configModel.isComposite2()) {
            removeRecordId = aRemoveRecordId;
        } else {
            clearPendingRecordId();
        }
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            checkinControl.notifyState(1, true, false);
            showPhotoStateButton();
            if (configModel.isComposite2()) {
                ToastUtils2.showShortToast(activity, R.string.tip_not_support_offline_composite);
                return;
            }
        }
        switch (signState) {
            case 1:
                signOutdoor();
                break;
            case 3:
                lastLocationTime = System.currentTimeMillis();
                // With no extra range and a known position the sign-out screen opens at once for
                // that position; otherwise the user first picks a location in the picker.
                if (configModel.getExtraRange2() == 0 && currentLocation != null) {
                    double latitude = currentLocation.getLatitude();
                    double longitude = currentLocation.getLongitude();
                    String featureName = currentLocation.getFeatureName();
                    String address = currentLocation.getAddress();
                    if (MediaUtils.isBlank(address)) {
                        address = featureName;
                    }
                    boolean hasCompanyList = circleConfig.getCompanyLatLngList().size() > 0;
                    boolean isCrmVip = configModel.isCrmVip2();
                    boolean isOpenExtraPicture = configModel.isOpenExtraPicture2();
                    // Passes the argument record id itself, whether or not composite mode is on,
                    // and then clears the pending one.
                    startSignOutActivity(aRemoveRecordId, latitude, longitude, featureName, address, isCrmVip, hasCompanyList, isOpenExtraPicture, 0);
                    clearPendingRecordId();
                } else {
                    openSelectLocation();
                }
                break;
            case 5:
                takePhotoOnLocateFail();
                break;
            default:
                break;
        }
    }

    /**
     * Network state from the offline model. Going online clears states 1 and 2 and treats the next
     * fix as first, so config reloads; going offline raises state 1 and shows the photo button.
     */
    @Override
    public void onStateChanged(boolean enabled) {
        if (enabled) {
            checkinControl.notifyState(1, false, false);
            checkinControl.notifyState(2, false, false);
            firstLocate = true;
            // Locating restarts only when it was already started for this resume; before that
            // onResume starts it.
            if (locationTimedOut) {
                handler.post(locateRunnable);
            }
        } else {
            checkinControl.notifyState(1, true, false);
            showPhotoStateButton();
        }
    }

    /**
     * Public entry that reruns team selection and signing, loading teams first when the list is
     * empty.
     */
    public void reloadTeamSign() {
        selectTeamThenSign();
    }

    /**
     * Offline sync found the login token no longer valid, so the unauthorised dialog is shown.
     */
    @Override
    public void onTokenInvalid() {
        CheckinSignHelper.showUnauthDialog(activity);
    }

    /**
     * Returns the Wi-Fi attendance sets from the loaded configuration.
     */
    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiSets() {
        return configModel.getWifiAttendanceSets2();
    }

    /**
     * Despite its name it refreshes the sign list from the server, not the configuration.
     */
    public void refreshSignConfig() {
        wifiSignModel.getSignList(true);
    }

    /**
     * Signs with a record to replace; doSign keeps it only in composite mode.
     */
    public void signWithRecord(String recordId) {
        doSign(recordId);
    }

    /**
     * Read by callers to learn whether onResume saw a team change.
     */
    boolean isSignInFlag() {
        return signInFlag;
    }

    /**
     * 签到成功后显示当天的工作时长
     */
    private void onSignFinished() {
        // Shows the work time reported by the last sign-in response.
        onSignDataReady(signModel.getWorkTimeText());
    }

    /**
     * Shows the worked hours in a toast of its own, so the success toast that follows does not
     * replace it. No hours yet (an empty text) shows nothing.
     */
    private void onSignDataReady(String histories) {
        if (!TextUtils.isEmpty(histories)) {
            ToastUtils2.showCustomToast(activity, histories, "");
        }
    }

    /**
     * 签到列表刷新后显示列表带回的工作时长
     */
    private void onSignListRefreshed() {
        onSignDataReady(signModel.formatWorkTime(UserPrefs.getCheckinSignInnerWorkTime(), UserPrefs.getCheckinSignOuterWorkTime()));
    }

    /**
     * Called by initSignData before each setup; it does nothing at present.
     */
    private void onSignStarted() {
    }

    /**
     * 重新加载签到记录；flag 为 true 时从服务器拉取
     */
    void reloadSignData(boolean flag) {
        // Forwards to the sign-list model, whose result comes back in onResult.
        wifiSignModel.getSignList(flag);
    }
}
