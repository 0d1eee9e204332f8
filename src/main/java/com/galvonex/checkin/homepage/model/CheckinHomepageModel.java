/*
 * Drives the check-in home screen: it turns periodic location fixes and the loaded attendance
 * config into a sign state (inner WiFi/GPS, outer, gateway or photo) and carries out the sign flow
 * that `signNow` picks from that state. Results come back through listener callbacks from the
 * config, list, photo and offline-sync models and through activity results keyed by request codes.
 * Each result is converted into `CheckinSignFinalData` and pushed to the `CheckinPresenter`. Sign
 * lists merge network and offline records in one of three layouts chosen by `getSignMode`. The
 * constructor registers with the offline singleton, which `onDestroy` undoes; `bindSignModels`
 * attaches the listeners; `onResume` starts locating. `latitude`, `longitude`, `pointList`,
 * `recordId` and `photoFile` are shared across these steps.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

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
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.LocationResultAdapter;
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
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.CheckinPresenter;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinResultDialogHelper;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.checkin.selectlocation.CheckinSelectLocationActivity;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.location.coords.LocationCoordinates;
import com.galvonex.logsdk.Logger;
import app.dialog.factory.DialogFactory;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 签到主页面数据相关Model
 *
 */
public class CheckinHomepageModel implements SignInConfigModel.ConfigCallback, SignListModel.SignListCallback,
        CheckinSignPhotoModel.SignPhotoCallback, CheckinSignOfflineModel.SyncCallback,
        CheckinSignOfflineModel.StateListener {

    // 0-未签到;1-内勤WiFi签到;2-内勤GPS签到;3.外勤签到;4通道口签到;5拍照签到
    private int signState = 0;
    // 拍照签到，点击拍照时，保存图片文件名
    private File photoFile = null;
    //一键签到
    private boolean oneKeySign = false;
    /**
     * Filled from the picture-sign result in `handlePictureSignData`; a value of 1 there selects
     * clock-in type 5, any other value type 6.
     */
    private int inCompany = 5;
    // 拍照签到时间
    private long signTime = 0;
    // 备注信息
    private String remark = "";
    //最新收到定位callback的时间
    private long lastLocationTime = 0;
    /**
     * Becomes true once `locateTimeoutTask` has started periodic locating and is reset to false in
     * `onPause`. `onResume` posts the task only while it is false. `onStateChanged` reposts it
     * when it is true and the network returns.
     */
    private boolean locationPaused = false;

    // 签到时所在位置的纬度
    private double signLatitude = 0.0;
    // 签到时所在位置的经度
    private double signLongitude = 0.0;
    // 签到时所在位置描述
    private String featureDetail = "";
    // recordId
    private String recordId;

    /**
     * Config source: sign type, WiFi/GPS attendance sets, config id, composite and CRM flags. It
     * is read by almost every sign path, so those paths assume it was built in the constructor.
     */
    private SignInConfigModel configModel;
    /**
     * Supplies the offline point and sign lists used when `onSignListLoaded` reports an offline
     * load.
     */
    private SignListModel offlineSignModel;
    /**
     * Performs the network sign-in, sign-in with photos and photo uploads. It also keeps the last
     * response beans, which the callbacks read back with `getSignInBean`, `getAttendanceBean` and
     * `getPhotoBean`.
     */
    private CheckinSignCoordinator signNetModel;
    /**
     * Shows the locating dialog and the post-sign-in result dialogs.
     */
    private CheckinResultDialogHelper checkinControl;
    /**
     * Shared storage handed to both the config and list models. It is also read directly for
     * point, sign and offline sign lists when merging.
     */
    private SignInPersistenceModelV1 persistenceModel;

    /**
     * Host activity. It launches every child activity and camera intent, and its results come back
     * through `handleActivityResult`.
     */
    private Activity activity;
    /**
     * Presenter that receives every visible outcome: status flags, button states, map moves and
     * the merged sign list.
     */
    private CheckinPresenter homepageView;
    // pointList 获取最新的点信息列表
    private List<PointBean> pointList;

    /**
     * Counts how many retry dialogs `retrySignOrPhoto` has shown. Once it reaches 3, that method
     * opens the camera directly instead.
     */
    private int retryCount = 0;

    /**
     * Bound to the main looper so both messages run on the UI thread. What 1 is the first-fix
     * timeout: `startLocating` sends it delayed and the location callbacks cancel it. What 2
     * routes a failed locate or failed sign-in to `retrySignOrPhoto`.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 加载考勤点信息
                    if (configModel != null) {
                        // No fix arrived within the 4 s delay, so the config is loaded without
                        // coordinates rather than waiting indefinitely.
                        configModel.loadConfig(0, 0);
                    }
                    break;
                case 2:
                    //位置获取失败依然可以拍照签到
                    retrySignOrPhoto();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Posted to `uiHandler` rather than called directly, so `startLocating` runs on the main
     * thread after the current resume or state-change work finishes.
     */
    private Runnable locateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Set before locating starts so a later `onStateChanged(true)` knows locating had been
            // running and reposts this task.
            locationPaused = true;
            startLocating();
        }
    };

    /**
     * Receives the coordinate chosen on the map from the location screen opened by
     * `onLocateClick`.
     */
    public interface LocateCallback {
        void onLocated(LatLng location);
    }

    /**
     * True until `updateMapMarker` does its one animated camera move. While true, the next
     * location fix re-evaluates inner/outer state and reloads config with coordinates. Going
     * online sets it back to true so that work is redone.
     */
    private boolean firstLocate = true;
    // 定位签到等待中，取消加载框后置为false
    private boolean locating = false;
    /**
     * Heading taken from the last fix's direction. It is passed to every marker and camera move.
     */
    private float bearing = 0f;
    /**
     * Last fix as a `KDLocation`. It holds the raw coordinates plus address fields, and
     * `startOuterSign` and the outer-sign branch of `signNow` forward it.
     */
    private KDLocation currentLocation = null;
    /**
     * Current coordinates with the `LocationCoordinates` offsets added in `updateLocation`. A
     * value of 0 is treated as "not located yet" by `moveMapToCurrentLocation` and
     * `handleSignOutResult`.
     */
    private double latitude;
    private double longitude;
    /**
     * Company circles rebuilt from the GPS attendance sets. `indexOfCompanyInRange` tests the
     * current position against them to choose inner or outer sign.
     */
    private CheckinCircleConfig circleConfig;

    /**
     * Attached to `signNetModel` in `bindSignModels`. It handles the outcome of `doSignIn` and
     * `doSignInWithPhotos`.
     */
    CheckinSignInModel.SignInListener signInListener = new CheckinSignInModel.SignInListener() {

        @Override
        public void onRetry() {
            // The retry callback is answered with the unauthorized dialog, as `onTokenInvalid`
            // also does.
            CheckinSignHelper.showUnauthDialog(activity);
        }

        @Override
        public void onSuccess(CheckinSignInNetBean netBean) {
            // Computed once so the converted record and the presenter use the same layout mode.
            int signType = getSignMode();
            CheckinSignFinalData signData = CheckinSignHelper.toSignDataFromIn(netBean, signType, pointList);
            homepageView.showSignResult(signData, signType);
            showLastSignTime();
            CheckinAttendanceNetBean mAttendanceNetBean = signNetModel.getAttendanceBean();
            // The pending strong reminder wins over the result dialog and toast. The flag is
            // cleared before the team reminder is shown, so it appears once.
            if (UserPrefs.isStrongRemindPending()) {
                UserPrefs.setStrongRemindPending(false);
                CheckinRemindDialogs.forceRemindTeam(activity);
            } else if (!checkinControl.handleSignInResult(netBean, mAttendanceNetBean)) {
                ToastUtils2.showResWithDuration(MelvenixApplication.getAppContext(), R.string.checkin_success, Toast.LENGTH_SHORT);
            }
            // After an online success, any queued offline records are pushed too.
            startOfflineSync();
        }

        @Override
        public void onFailed(int errCode, double lat, double lon, String feature, String featureDetail, String recordId, String photoIds, String configId, List<StatusAttachment> photoList, String merchantNo, long now) {
            // The error code comes from the coordinator's stored response bean, not from the
            // callback arguments. Codes 1004 and 1005 switch to the outer-sign picker and 1006
            // shows the clock-mismatch toast, both without reaching the retry logic.
            CheckinSignInNetBean netBean = signNetModel.getSignInBean();
            if (netBean != null && !netBean.isSuccess()) {
                if (1004 == netBean.getErrorCode() || 1005 == netBean.getErrorCode()) {
                    startOuterSign();

                    return;
                } else if (1006 == netBean.getErrorCode()) {
                    ToastUtils2.showRes(MelvenixApplication.getAppContext(), R.string.mobilesign_time_wrong);
                    return;
                }
            }
            // An empty token means nothing was saved, so the handler's message 2 opens the retry
            // dialog or camera. A token means the sign was stored offline and is shown as an
            // offline record.
            if (TextUtils.isEmpty(merchantNo)) {
                //need retry
                Message msg = new Message();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            } else {
                //success
                CheckinSignFinalData signData = buildOfflineSignData(feature, photoIds, photoList, merchantNo, now);
                homepageView.showSignResult(signData, getSignMode());
            }
        }
    };

    /**
     * `persistenceModel` is created before the config and list models because both take it. The
     * offline singleton is registered under the key "CheckinModelV1", and `onDestroy` removes both
     * entries with the same key.
     */
    public CheckinHomepageModel(@NonNull Activity activity, @NonNull CheckinPresenter checkinView) {
        this.activity = activity;
        homepageView = checkinView;
        checkinControl = new CheckinResultDialogHelper(this.activity);
        circleConfig = new CheckinCircleConfig();
        signNetModel = new CheckinSignCoordinator(this.activity);
        persistenceModel = new SignInPersistenceModelV1(this.activity);
        this.configModel = new SignInConfigModel(this.activity, persistenceModel, this);
        this.offlineSignModel = new SignListModel(this.activity, persistenceModel, this);
        CheckinSignOfflineModel.getInstance().addStateListener("CheckinModelV1", this);
        CheckinSignOfflineModel.getInstance().addSyncCallback("CheckinModelV1", this);
    }

    private boolean firstResume = true;

    /**
     * Periodic locator. Calls use the tag "checkinhomepage", which `startLocating` and `onPause`
     * must share so the stop matches the start.
     */
    private LocationTrisomicManager locationHelper = new LocationTrisomicManager();

    /**
     * Asks for fine location with request code 100. `onRequestPermissionsResult` answers that code
     * with status 5.
     */
    public void onCreate() {
        Logger.info("CheckinModelV1", "onCreate: >>> ");
        if (!PermissionHelper.hasPermissions(MelvenixApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionHelper.requestPermissions(activity, 100, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    public void clearAppPrefs() {
        AppPrefs.clear();
    }

    /**
     * Unregisters from the offline singleton so no callbacks reach this model after the screen is
     * gone, and stops the one-shot location manager used by `startSign`.
     */
    public void onDestroy() {
        Logger.info("CheckinModelV1", "onDestroy: >>> ");
        CheckinSignOfflineModel.getInstance().removeStateListener("CheckinModelV1");
        CheckinSignOfflineModel.getInstance().removeSyncCallback("CheckinModelV1");
        LocationManager2.get(activity).stop();
    }

    /**
     * Stops the periodic locator. Clearing `locationPaused` makes the next `onResume` post
     * `locateTimeoutTask` and start it again.
     */
    public void onPause() {
        locationPaused = false;
        locationHelper.stopLocation("checkinhomepage");
    }

    public void onResume() {
        Logger.info("CheckinModelV1", "onResume: >>> ");
        // When the team-change reminder fires, the visible and resumed flags are set.
        if (CheckinRemindDialogs.remindTeamChange(activity)) {
            setResumed(true);
            setVisible(true);
        }
        // Status flags are only raised here, for location granted, location services off and
        // camera granted. Denied cases are reported by the permission callback.
        if (PermissionHelper.hasPermissions(MelvenixApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            homepageView.showStatus(5, false, false);
        }

        if (!AppUtils.isLocationEnabled(MelvenixApplication.getAppContext())) {
            homepageView.showStatus(6, true, false);
        }

        if (PermissionHelper.hasPermissions(MelvenixApplication.getAppContext(), "android.permission.CAMERA")) {
            homepageView.showStatus(52, false, true);
        }

        // Restarts periodic locating unless it is flagged as already running.
        if (!locationPaused) {
            uiHandler.post(locateTimeoutTask);
        }

        // The first resume skips the reload because `startLocating` loads config itself, either on
        // the first fix or after the 4 s timeout. Later resumes reload using the last known
        // coordinates.
        if (firstResume) {
            firstResume = false;
        } else {
            configModel.loadConfig(longitude, latitude);
        }
    }

    //请求权限回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Camera permission codes 50, 51 and 52 come from `takeSignPhoto`, `takeSignPhotoOutdoor`
        // and `takeSignPhotoFallback`. Once granted, each opens the camera with the matching
        // capture code 32, 31 or 33, which `handleActivityResult` routes into its own photo flow.
        // Code 100 is the location request from `onCreate`.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (51 == requestCode) {
                    // A fresh file is created for each capture and kept in `photoFile`, because
                    // the later filter step reads the picture back from this path.
                    photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
                    MediaUtils.openCamera(activity, 31, photoFile);
                } else if (50 == requestCode) {
                    photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
                    MediaUtils.openCamera(activity, 32, photoFile);
                } else if (52 == requestCode) {
                    photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
                    MediaUtils.openCamera(activity, 33, photoFile);
                } else if (100 == requestCode) {
                    homepageView.showStatus(5, false, false);
                } else if (52 == requestCode) {
                    homepageView.showStatus(52, false, false);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // Denial updates the location status (code 100) or the camera status (code 52);
                // other codes are ignored.
                if (100 == requestCode) {
                    homepageView.showStatus(5, true, true);
                } else if (52 == requestCode) {
                    homepageView.showStatus(52, true, false);
                }
            }
        });
    }

    /**
     * Builds the record shown for a sign-in that fell back to offline storage, with the token as
     * its identity. With no photo id and no attachments the type is 1; otherwise it is 5. A
     * non-empty photo id string is used before the attachment list. For example, `photoUrl` ""
     * with two attachments gives type 5 with two `PhotoAttachment` entries.
     */
    @NonNull
    private CheckinSignFinalData buildOfflineSignData(String feature, String photoUrl,
                                    List<StatusAttachment> photoList, String token, long now) {
        CheckinSignFinalData signData = new CheckinSignFinalData();
        // `now` is epoch milliseconds. It is stored both formatted and raw, and the raw value is
        // what list ordering and the past-day check can use.
        String signTime = DateFormatUtils.formatDate(new Date(now), DateUtils.DATE_TIME_PATTERN);
        signData.setToken(token);
        signData.setTime(signTime);
        signData.setlTime(now);
        signData.setFeature(feature);
        signData.setSignOffline(true);
        signData.setUploading(false);
        if (TextUtils.isEmpty(photoUrl) && (photoList == null || photoList.size() <= 0)) {
            signData.setType(1);
        } else {
            if (!TextUtils.isEmpty(photoUrl)) {
                signData.setType(5);
                signData.setPhotoIds(photoUrl);
            } else {
                signData.setType(5);
                List<CheckinSignFinalData.PhotoAttachment> photoAttachments = new ArrayList<>();
                for (StatusAttachment status : photoList) {
                    CheckinSignFinalData.PhotoAttachment photoAttachment = new CheckinSignFinalData.PhotoAttachment();
                    photoAttachment.setOriginalUrl(status.getOriginalUrl());
                    photoAttachment.setThumbUrl(status.getThumbUrl());
                    photoAttachments.add(photoAttachment);
                }
                signData.setPhotoAttachments(photoAttachments);
            }
        }
        return signData;
    }

    /**
     * Delegates to the process-wide offline model. Completion arrives through `onSynced`, which
     * reloads the list.
     */
    public void startOfflineSync() {
        CheckinSignOfflineModel.getInstance().syncOfflineData();
    }

    /**
     * Applies a point picked on the map. `currentLocation` is updated in place so later outer-sign
     * launches forward the picked position.
     */
    public void updateCurrentLatLng(LatLng currentLatLng) {
        latitude = currentLatLng.latitude;
        longitude = currentLatLng.longitude;
        if (currentLocation != null) {
            currentLocation.setLongitude(longitude);
            currentLocation.setLatitude(latitude);
        }
    }

    /**
     * Entry for signing against a specific record. The id is kept only when the config is
     * composite; see `signNow`.
     */
    public void signWithRecord(String recordId) {
        signNow(recordId);
    }

    public void openLightApp() {
        LightAppNavigator.openCheckinRecord(activity, null);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    boolean isVisibleFlag() {
        return visible;
    }

    boolean isResumedFlag() {
        return resumed;
    }

    /**
     * 外勤签到回调处理
     */
    private void handleSignOutData(Intent data, int signType) {
        // Acts only when the outer-sign screen returned a response bean with data. The record is
        // built from that bean and the current `pointList`.
        CheckinSignOutNetBean outSignNetBean = (CheckinSignOutNetBean) data.getSerializableExtra("mobile_newcheckin_sign_bean");
        if (outSignNetBean != null && outSignNetBean.getData() != null) {
            CheckinSignFinalData signData = CheckinSignHelper.toSignDataFromOut(outSignNetBean, pointList, signType);
            homepageView.showSignResult(signData, signType);
            // The toast text is formatted from the inner and outer work durations in the response.
            showSignTimeText(signNetModel
                    .formatWorkTime(outSignNetBean.getData().getInnerWorkLong(), outSignNetBean.getData().getOuterWorkLong()));
            if (UserPrefs.isStrongRemindPending()) {
                UserPrefs.setStrongRemindPending(false);
                CheckinRemindDialogs.forceRemindTeam(activity);
            } else {
                ToastUtils2.showResWithDuration(MelvenixApplication.getAppContext(), R.string.checkin_success, Toast.LENGTH_SHORT);
            }
            Visit visit = (Visit) data.getSerializableExtra("mobile_sign_visit");
            // The visit page opens only when a visit was returned, the config is CRM VIP, and the
            // response carries a record id to build the URL from.
            if (visit != null && configModel.isCrmVip()
                    && !TextUtils.isEmpty(outSignNetBean.getData().getRecordId())) {
                String visitPageUrl = visit.getVisitUrl(outSignNetBean.getData().getRecordId());
                MessageTextUtils.openWebView(activity, visitPageUrl, visit.getTitle());
            }
            startOfflineSync();
        }
    }

    boolean isVisible() {
        return visible;
    }

    boolean isResumed() {
        return resumed;
    }


    /**
     * 内勤签到回调处理
     */
    public void handleSignInData(Intent data, int signType) {
        // Shows an inner sign returned by the sign-out screen, but only when a token is present.
        // Without a photo id it is type 2; with one it is type 6 and the id is attached. The sign
        // time defaults to 0 when the extra is missing.
        String feature = data.getStringExtra("mobile_sign_feature");
        String featureDetail = data.getStringExtra("mobile_sign_featuredetail");
        String photoUrl = data.getStringExtra("mobile_sign_newcheckin_photoids");
        String merchantNo = data.getStringExtra("mobile_sign_newcheckin_token");
        long now = data.getLongExtra("mobile_sign_newcheckin_time", 0);
        boolean signInOffline = data.getBooleanExtra("mobile_sign_newcheckin_offline", false);
        if (!TextUtils.isEmpty(merchantNo)) {
            CheckinSignFinalData signData = new CheckinSignFinalData();
            String signTime = DateFormatUtils.formatDate(new Date(now), DateUtils.DATE_TIME_PATTERN);
            signData.setTime(signTime);
            signData.setlTime(now);
            signData.setFeature(feature);
            signData.setToken(merchantNo);
            signData.setSignOffline(signInOffline);
            signData.setFeatureDetail(featureDetail);
            if (TextUtils.isEmpty(photoUrl)) {
                signData.setType(2);
            } else {
                signData.setType(6);
                signData.setPhotoIds(photoUrl);
            }
            homepageView.showSignResult(signData, signType);
        }
    }

    /**
     * 处理拍照检验回调结果
     */
    private void handlePictureSignResult(Intent data) {
        // Result of the upload screen launched with request 62. It is shown as a record; the token
        // is attached only when `mSuccess` is false, meaning the result was kept for later.
        if (data == null) return;
        // Recorded at the moment the result arrives, not taken from `psd.mTime`, which is what the
        // displayed record uses.
        signTime = System.currentTimeMillis();
        MobileSignAndUploadPictureActivity.PictureSignData psd = (MobileSignAndUploadPictureActivity.PictureSignData) data
                .getSerializableExtra("pic_forresultkey");
        if (psd == null) return;
        CheckinSignFinalData signData = new CheckinSignFinalData();
        signData.setTime(DateFormatUtils.formatDate(new Date(psd.mTime), DateUtils.DATE_TIME_PATTERN));
        signData.setlTime(psd.mTime);
        signData.setFeature(psd.mFeature);
        signData.setType(psd.mType);
        if (!psd.mSuccess) {
            signData.setToken(psd.mToken);
        }
        if (!TextUtils.isEmpty(psd.mPhotoIds)) {
            signData.setPhotoIds(psd.mPhotoIds);
        }
        homepageView.showSignResult(signData, getSignMode());
    }


    /**
     * 开启外勤签到
     */
    private void startOuterSign() {
        // Opens the location picker (request 30) with the current fix. Every configured circle is
        // copied into serializable `CompanyLocation` entries. The extra is left out when no
        // circles are configured.
        SigninEventTracker.trackOuterSign();
        ArrayList<CheckinCircleConfig.CompanyLocation> companyLocationList = new ArrayList<>();
        for (CheckinCircleConfig.CompanyInfo companyInfo : circleConfig.getCompanyLatLngList()) {
            CheckinCircleConfig.CompanyLocation companyLocation = new CheckinCircleConfig.CompanyLocation();
            companyLocation.mLat = companyInfo.mCompanyLatLng.getLatitude();
            companyLocation.mLon = companyInfo.mCompanyLatLng.getLongitude();
            companyLocation.mRadius = companyInfo.mCompanyRadius;
            companyLocationList.add(companyLocation);
        }
        Logger.info("CheckinModelV1", "签到 外勤签到");
        Intent intent = new Intent();
        intent.putExtra("sign_location", currentLocation);
        if (companyLocationList.size() > 0) {
            intent.putExtra("company_location", companyLocationList);
        }
        intent.putExtra("fromwhere", "fromsign");
        intent.setClass(activity, CheckinSelectLocationActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    /**
     * Fallback photo sign used when `signState` is 5, for example offline or after a failed
     * locate.
     */
    private void startPhotoSignFallback() {
        Logger.info("CheckinModelV1", "签到 拍照签到");
        takeSignPhotoFallback(AppUtils.getString(R.string.mobilesign_locatefailed_opencamera_sign));
    }

    /**
     * The offline model reports connectivity changes here. Going online clears both offline
     * statuses and sets `firstLocate` so the next fix re-evaluates the state. Going offline forces
     * the photo-sign button and state 5.
     */
    @Override
    public void onStateChanged(boolean isOnline) {
        if (isOnline) {
            homepageView.showStatus(1, false, false);
            homepageView.showStatus(2, false, false);
            firstLocate = true;
            // Restarts locating only if it had been running; otherwise the next `onResume` starts
            // it.
            if (locationPaused) {
                uiHandler.post(locateTimeoutTask);
            }
        } else {
            homepageView.showStatus(1, true, false);
            showPhotoSignButton();
        }
    }

    /**
     * Offline records were uploaded, so the list is reloaded to show them as server records.
     */
    @Override
    public void onSynced() {
        Logger.info("CheckinModelV1", "onSignOfflineFinish()");
        offlineSignModel.loadSignList(true);
    }

    /**
     * Picks the list and record layout. It returns 1 when composite, and 2 when classic or when
     * there is at most one point (including a null list). It returns 0 otherwise, and also when
     * `configModel` is null. Example: non-composite, non-classic with 3 points gives 0, which
     * takes the `mergeAndSortSignRecords` path.
     */
    private int getSignMode() {
        if (configModel != null) {
            if (configModel.isComposite()) {
                return 1;
            } else if (configModel.isClassicVersion() || hasSinglePoint()) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Inner photo sign: permission code 50 or capture code 32, then `openPendingPhotoFilter` (65),
     * then `handleSignListResult`, which signs in with the photos.
     */
    private void takeSignPhoto(String text) {
        ToastUtils2.showMessage(text);
        // 6.0，请求拍照所需相机权限
        if (!PermissionHelper.hasPermissions(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 50, "android.permission.CAMERA");
        } else {
            photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
            MediaUtils.openCamera(activity, 32, photoFile);
        }
    }

    /**
     * Null and single-entry lists both count as one point, so classic layout 2 is chosen.
     */
    private boolean hasSinglePoint() {
        return pointList == null || pointList.size() <= 1;
    }

    /**
     * Outer photo sign: permission code 51 or capture code 31, then `openNoNetworkPhotoFilter`
     * (61), then `handleSignPictureList`, which launches the upload screen (62).
     */
    private void takeSignPhotoOutdoor(String text) {
        ToastUtils2.showMessage(text);
        // 6.0，请求外勤拍照所需相机权限
        if (!PermissionHelper.hasPermissions(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 51, "android.permission.CAMERA");
        } else {
            photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
            MediaUtils.openCamera(activity, 31, photoFile);
        }
    }

    /**
     * Fallback photo sign: permission code 52 or capture code 33, then
     * `openNoNetworkPhotoFilterRetry` (63), then `openSignPictureViewer`, which launches the
     * picture screen (64) whose result `handlePictureSignData` uploads. The `text` argument is not
     * displayed here.
     */
    private void takeSignPhotoFallback(String text) {
        // 6.0，请求拍照所需相机权限
        if (!PermissionHelper.hasPermissions(activity, "android.permission.CAMERA")) {
            homepageView.showStatus(52, true, true);
            PermissionHelper.requestPermissions(activity, 52, "android.permission.CAMERA");
        } else {
            photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
            MediaUtils.openCamera(activity, 33, photoFile);
        }
    }

    //========================================  控制台显示 ===========================================

    private void showPhotoSignButton() {
        // Every offline or failure path goes through here, so the button and `signState` 5 always
        // change together.
        CheckinStateBtnCtrl.PhotoBuilder builder = new CheckinStateBtnCtrl.PhotoBuilder(MelvenixApplication.getAppContext());
        homepageView.showButtonState(builder);
        signState = 5;
    }

    /**
     * The first three calls each show a dialog, moving `retryCount` 0→1, 1→2, 2→3. From the fourth
     * call on, the camera fallback opens directly.
     */
    private void retrySignOrPhoto() {
        int count = retryCount;
        if (count >= 3) {
            takeSignPhotoFallback(AppUtils.getString(R.string.mobilesign_badnetwork_opencamera_sign));
            return;
        }
        count++;
        retryCount = count;
        DialogFactory.showTwoButtonDialog(activity,
                AppUtils.getString(R.string.checkin_dialog_signin_error),
                AppUtils.getString(R.string.checkin_dialog_location_error_msg),
                AppUtils.getString(R.string.checkin_dialog_signin_error_btn_left),
                new MyDialogBase.ButtonClickListener() {
                    // The left button only closes the dialog; the user can tap sign again.
                    @Override
                    public void onButtonClick(View v) {
                    }
                }, AppUtils.getString(R.string.checkin_dialog_location_error_btn_right),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        takeSignPhotoFallback(AppUtils.getString(R.string.mobilesign_badnetwork_opencamera_sign));
                    }
                });
    }

    /**
     * Enforces the minimum gap between sign attempts. Example: minimum 30000 ms, last sign 10000
     * ms ago: remaining 20000 ms gives 20 s, shown as 21. A remaining 500 ms gives 0, shown as 1.
     * A negative gap means the clock is earlier than the stored time, which gets the
     * clock-mismatch toast.
     */
    private boolean checkSignInterval() {
        long signMinInterval = UserPrefs.getSignMinInterval();
        long lastSignTime = UserPrefs.getLastSignTime();
        long now = System.currentTimeMillis();
        long nowNeedInterval = now - lastSignTime;
        if (nowNeedInterval < 0) {
            ToastUtils2.showRes(MelvenixApplication.getAppContext(), R.string.mobilesign_time_wrong);
            return false;
        }
        if (nowNeedInterval < signMinInterval) {
            long timeSpan = (signMinInterval - nowNeedInterval) / 1000;
            timeSpan = timeSpan > 0L ? (timeSpan + 1) : 1L;
            AppUtils.showToast(String.format(activity.getString(R.string.checkin_sign_interval), "" + timeSpan));
            return false;
        }
        // The timestamp is stored when the check passes, before `startSign` checks the network, so
        // an attempt that then stops offline still counts toward the interval.
        UserPrefs.setLastSignTime(System.currentTimeMillis());
        return true;
    }

    @Override
    public void onSignListLoaded(boolean isOffline) {
        Logger.info("CheckinModelV1", "onGetSignInList() " + isOffline);
        homepageView.hideLoading();
        showSignTip();
        List<PointBean> pData;
        List<CheckinSignFinalData> netData;
        if (!isOffline) {
            pData = persistenceModel.getPointList();
            pointList = pData;
            netData = CheckinSignHelper.toSignDataList(pData, persistenceModel.getSignList(), getSignMode());
        } else {
            pData = offlineSignModel.getPoints();
            pointList = pData;
            netData = CheckinSignHelper.toSignDataFromBeans(pData, offlineSignModel.getSigns());
        }

        int signType = getSignMode();
        if (signType == 0) {
            mergeAndSortSignRecords(netData, pData);
        } else if (signType == 1) {
            mergePhotoSignLists(netData, pData);
        } else {
            mergeSignLists(netData, pData);
        }
    }

    /**
     * `recordId` is kept only for composite configs and cleared otherwise. The live network check
     * runs first: offline forces state 5, so the switch below takes the photo path. Composite
     * configs stop with a toast instead, since they cannot sign offline.
     */
    public void signNow(String recordId) {
        SigninEventTracker.trackSignClick();
        if (configModel.isComposite()) {
            this.recordId = recordId;
        } else {
            clearRecordId();
        }
        // 离线状态判断，以实际状态为准。
        if (!NetworkUtils2.isConnected(activity)) {
            homepageView.showStatus(1, true, false);
            showPhotoSignButton();
            if (configModel.isComposite()) {// 离线状态不允许多点考勤
                ToastUtils2.showRes(activity, R.string.tip_not_support_offline_composite);
                return;
            }
        }
        // Only states 1, 3 and 5 trigger an action; 0, 2 and 4 fall to the default and do nothing.
        switch (signState) {
            case 1:
                // 内勤签到
                startSign();
                break;
            case 3: {// 外勤签到
                // Passed to the sign-out screen as the time of the location being signed with.
                lastLocationTime = System.currentTimeMillis();

                // With no extra range and a known fix, the sign-out screen opens directly with the
                // current address. Otherwise the user first picks a location in `startOuterSign`.
                if (configModel.getExtraRange() == 0 && currentLocation != null) {
                    double lat = currentLocation.getLatitude();
                    double lon = currentLocation.getLongitude();
                    String feature = currentLocation.getFeatureName();
                    String featureDetail = currentLocation.getAddress();
                    // A blank address falls back to the feature name so the detail is never left
                    // empty when a name exists.
                    if (MediaUtils.isBlank(featureDetail)) {
                        featureDetail = feature;
                    }
                    boolean hasCompanyList = circleConfig.getCompanyLatLngList().size() > 0;
                    startSignOutActivity(recordId, lat, lon, feature,
                            featureDetail, configModel.isCrmVip(), hasCompanyList, configModel.isOpenExtraPicture(), 0);
                    clearRecordId();
                } else {
                    startOuterSign();
                }
            }
            break;
            case 5: { // 拍照签到
                startPhotoSignFallback();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Interval check first, then `latitude`/`longitude` are captured as sign coordinates. When the
     * location is locked, the fresh fix below does not replace them.
     */
    private void startSign() {
        if (!checkSignInterval()) {
            return;
        }
        signLatitude = latitude;
        signLongitude = longitude;
        if (!NetworkUtils2.isConnected(activity)) {
            ToastUtils2.showText(MelvenixApplication.getAppContext(), AppUtils.getString(R.string.mobilesign_hasnot_network));
            return;
        }
        // Cancelling the loading dialog clears this flag, so a fix or error that arrives
        // afterwards is dropped instead of signing.
        locating = true;
        checkinControl.showLoading(R.string.mobilesign_locating, false, new CheckinResultDialogHelper.LoadingCancelListener() {
            @Override
            public void onCancelled() {
                locating = false;
            }
        });
        // A one-shot fix just for this sign, separate from the periodic locator.
        LocationManager2.get(activity).requestLocation(new LocationResultAdapter() {
            @Override
            public void onLocationError(@NonNull LocationType type, int code, @NonNull LocationErrorType errorType, @Nullable String message) {
                // The dialog is dismissed before the `locating` check, so it closes even when the
                // result will be ignored.
                if (MessageTextUtils.isActivityInvalid(activity)) {
                    return;
                }
                CheckinResultDialogHelper.dismissLoadingDialog();
                if (!locating) {
                    return;
                }
                Message msg = new Message();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            }

            @Override
            protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation location) {
                if (MessageTextUtils.isActivityInvalid(activity)) {
                    return;
                }
                CheckinResultDialogHelper.dismissLoadingDialog();
                if (!locating) {
                    return;
                }
                // When the location is locked, the coordinates captured before the request are
                // used and `currentLocation` stays as it was.
                if (!AppPrefs.isLocationLocked()) {
                    signLatitude = location.getLatitude();
                    signLongitude = location.getLongitude();
                    currentLocation = location;
                }
                // Photo-required configs divert to the camera flow, which later signs with
                // `signLatitude`/`signLongitude` in `handleSignListResult`.
                if (configModel.isNeedPhotoInner()) {
                    confirmTakePhotoThenSign();
                    return;
                }
                // `featureDetail` is whatever the last inner/outer evaluation set: a company
                // feature, or "" when outside.
                String recordId = configModel.isComposite() ? CheckinHomepageModel.this.recordId : null;
                signNetModel.doSignIn(recordId, signLatitude, signLongitude, featureDetail, configModel.getConfigId());
                clearRecordId();
            }
        });
    }


    /**
     * The explanatory dialog is shown once; the flag is cleared before it opens. After that the
     * camera opens directly.
     */
    private void confirmTakePhotoThenSign() {
        if (TeamPrefs.isInnerPhotoTipNeeded()) {
            TeamPrefs.setInnerPhotoTipNeeded(false);
            DialogFactory.showOneButtonDialog(activity, activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_title),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_content),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_iknow), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            startInnerPhotoSign();
                        }
                    });
        } else {
            startInnerPhotoSign();
        }
    }


    private void startInnerPhotoSign() {
        Logger.info("CheckinModelV1", "签到 内勤拍照签到");
        takeSignPhoto(AppUtils.getString(R.string.mobile_check_in_need_take_photo));
    }

    /**
     * Opens the map view at the current coordinates. A point picked there replaces them and
     * re-runs button-state evaluation.
     */
    public void onLocateClick() {
        //点击定位按钮
        LocateCallback locateCallback = new LocateCallback() {

            @Override
            public void onLocated(LatLng currentLatLng) {
                updateCurrentLatLng(currentLatLng);
                refreshSignView();
            }
        };
        LatLng currentLatLng = new LatLng(latitude, longitude);
        homepageView.showLocationInfo(currentLatLng, bearing, signState, locateCallback);
    }

    /**
     * Routes child results by request code. 30 is the outer picker and 60 the sign-out screen. 31,
     * 33 and 32 are camera captures; 31 and 33 skip cancelled captures, and 32 relies on the
     * file-exists check instead. 61 to 65 are the filter, upload and picture screens of the three
     * photo chains.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30) {
            //外勤签到
            handleSignOutResult(data);
        } else if (requestCode == 60) {
            handleSignResult(data);
        } else if (requestCode == 31) {
            if (resultCode != Activity.RESULT_CANCELED) {
                openNoNetworkPhotoFilter();
            }
        } else if (requestCode == 61) {
            handleSignPictureList(data);
        } else if (requestCode == 62) {
            handlePictureSignResult(data);
        } else if (requestCode == 33) {
            if (resultCode != Activity.RESULT_CANCELED) {
                openNoNetworkPhotoFilterRetry();
            }
        } else if (requestCode == 63) {
            openSignPictureViewer(data);
        } else if (requestCode == 64) {
            handlePictureSignData(data);
        } else if (requestCode == 32) {
            openPendingPhotoFilter();
        } else if (requestCode == 65) {
            handleSignListResult(data);
        }
    }

    /**
     * Shows the work-time text kept by the sign coordinator after the last sign-in.
     */
    private void showLastSignTime() {
        homepageView.showToast(signNetModel.getWorkTimeText());
    }

    /**
     * Same as above, but the text comes from the list model after a list load.
     */
    private void showSignTip() {
        homepageView.showToast(offlineSignModel.getWorkTimeText());
    }

    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiSets() {
        return configModel.getWifiAttendanceSets();
    }

    public void reloadSignList() {
        offlineSignModel.loadSignList(true);
    }

    private void showSignTimeText(String signTime) {
        homepageView.showToast(signTime);
    }

    /**
     * Must be called to attach the sign, photo, config and list callbacks. One-key sign is armed
     * only when the network is ready; otherwise the screen starts in offline photo mode.
     * `initSignData` consumes the flag.
     */
    public void bindSignModels(boolean isOneKey) {
        signNetModel.setSignInListener(signInListener);
        signNetModel.setPhotoListener(this);
        configModel.setConfigCallback(this);
        offlineSignModel.setCallback(this);
        if (CheckinSignHelper.isNetworkReady()) {
            oneKeySign = isOneKey;
        } else {
            homepageView.showStatus(1, true, false);
            showPhotoSignButton();
        }
    }

    /**
     * Stores the picture-screen data, then uploads it. Without a ready network, `uploadPhotoList`
     * is called with an empty record id. Otherwise `uploadPhotosWithId` is called, carrying
     * `recordId` only for composite configs. The result arrives in `onSuccess` or `onFailure`.
     */
    private void handlePictureSignData(Intent data) {
        if (data == null) return;
        MobileSignPictureActivity.PictureSignData psd = (MobileSignPictureActivity.PictureSignData) data
                .getSerializableExtra("pic_forresultkey");
        if (psd == null) return;
        remark = psd.mRemark;
        attachments = psd.mAttachmentList;
        inCompany = psd.mInCompany;
        signTime = System.currentTimeMillis();
        // Example: `mInCompany` 1 gives type 5; 0 or any other value gives 6.
        final int type = inCompany == 1 ? 5 : 6;
        if (!CheckinSignHelper.isNetworkReady()) {
            signNetModel.uploadPhotoList(attachments, remark, type, signTime, configModel.getConfigId(), "");
        } else {
            String recordIdLoc = configModel.isComposite() ? recordId : null;
            signNetModel.uploadPhotosWithId(recordIdLoc, attachments, type, remark, configModel.getConfigId(), signTime);
            clearRecordId();
        }
    }

    /**
     * Attachments returned by the picture screen, kept for the upload call.
     */
    private ArrayList<StatusAttachment> attachments;

    /**
     * Called after each sign dispatch so a record id is used at most once.
     */
    private void clearRecordId() {
        recordId = null;
    }

    /**
     * Opens the picture screen with the filtered list; its result returns as request 64.
     */
    private void openSignPictureViewer(Intent data) {
        if (data == null) return;
        ArrayList<StatusAttachment> mList = (ArrayList<StatusAttachment>) data
                .getSerializableExtra("sl");
        MobileSignPictureActivity.launch(activity, mList, 64);
    }

    /**
     * Stops silently when no capture path was created or the camera wrote no file, for example
     * when the capture was abandoned. Otherwise the decoded bitmap goes to the filter with request
     * 61.
     */
    private void openNoNetworkPhotoFilter() {
        if (TextUtils.isEmpty(getPhotoFilePath())) {
            return;
        }
        if (!new File(getPhotoFilePath()).exists()) {
            return;
        }
        PhotoFilterActivity
                .startForResult(activity,
                        ImageUtils.decodeBitmap(
                                MelvenixApplication.getAppContext(),
                                getPhotoFilePath()),
                        61,
                        "from_not_network");
    }

    /**
     * Same checks as `openNoNetworkPhotoFilter`, but the result returns as 63 so the fallback
     * chain continues.
     */
    private void openNoNetworkPhotoFilterRetry() {
        if (TextUtils.isEmpty(getPhotoFilePath())) {
            return;
        }
        if (!new File(getPhotoFilePath()).exists()) {
            return;
        }
        PhotoFilterActivity
                .startForResult(activity,
                        ImageUtils.decodeBitmap(
                                MelvenixApplication.getAppContext(),
                                getPhotoFilePath()),
                        63,
                        "from_not_network");
    }

    /**
     * Copies the field to a local so the null check and the read use the same reference.
     */
    private String getPhotoFilePath() {
        File photoFile = this.photoFile;
        if (photoFile != null) {
            return photoFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Hands the filtered photos and the config id to the upload screen; its result returns as 62.
     */
    private void handleSignPictureList(Intent data) {
        if (data == null) return;
        ArrayList<StatusAttachment> mList = (ArrayList<StatusAttachment>) data
                .getSerializableExtra("sl");
        MobileSignAndUploadPictureActivity.launch(activity, mList, configModel.getConfigId(), 62);
    }

    /**
     * The state extra defaults to 2, so a result without it is treated as an inner sign. Value 1
     * is an outer sign.
     */
    private void handleSignResult(Intent data) {
        if (data == null) return;
        int requestCode = data.getIntExtra("mobile_newcheckin_sign_state", 2);
        if (requestCode == 1) {
            handleSignOutData(data, getSignMode());
        } else if (requestCode == 2) {
            handleSignInData(data, getSignMode());
        }
    }

    /**
     * Each missing piece is logged and aborts. Otherwise the inner sign-in runs with the photos
     * and the coordinates captured in `startSign` or `signWithLocation`.
     */
    private void handleSignListResult(Intent data) {
        if (data == null) {
            Logger.info("CheckinModelV1", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }
        if (!data.hasExtra("sl")) {
            Logger.info("CheckinModelV1", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }
        ArrayList<StatusAttachment> addPictureList = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
        if (addPictureList == null) {
            Logger.info("CheckinModelV1", "内勤签到 内勤拍照签到获取照片 失败。");
            return;
        }
        // The record id is sent only for composite configs and is cleared afterwards.
        String recordId = configModel.isComposite() ? this.recordId : null;
        signNetModel.doSignInWithPhotos(recordId, signLatitude, signLongitude, featureDetail, addPictureList, configModel.getConfigId());
        clearRecordId();
    }

    /**
     * The filter screen also receives the current company feature, and returns as 65.
     */
    private void openPendingPhotoFilter() {
        if (TextUtils.isEmpty(getPhotoFilePath())) {
            return;
        }
        if (!new File(getPhotoFilePath()).exists()) {
            return;
        }
        PhotoFilterActivity
                .startWithFeature(activity,
                        ImageUtils.decodeBitmap(
                                MelvenixApplication.getAppContext(),
                                getPhotoFilePath()),
                        65,
                        "from_inner", featureDetail);
    }

    @Override
    public void onTokenInvalid() {
        CheckinSignHelper.showUnauthDialog(activity);
    }

    /**
     * Checked in order: cancel, direct inner sign with returned coordinates, camera request, then
     * a picked outer location. Inner coordinates with a zero latitude or longitude are ignored.
     */
    private void handleSignOutResult(Intent data) {
        if (data == null) return;
        if (data.hasExtra("sign_cancel")) {
            return;
        }
        if (data.hasExtra("sign_in")) {
            double latitude = data.getDoubleExtra("sign_in_lat", 0.0d);
            double longitude = data.getDoubleExtra("sign_in_lon", 0.0d);
            if (latitude != 0 && longitude != 0) {
                signWithLocation(latitude, longitude);
            }
            return;
        }
        if (handleCaptureExtra(data)) {
            return;
        }
        if (handleLocationIntent(data)) {
            Logger.info("CheckinModelV1", "外勤签到");
        }
    }

    /**
     * The boolean extra asks for the outer photo flow instead of a location sign.
     */
    private boolean handleCaptureExtra(Intent data) {
        if (data.getBooleanExtra("capyure", false)) {
            takeSignPhotoOutdoor(AppUtils.getString(R.string.mobilesign_locatefailed_opencamera_sign));
            return true;
        }
        return false;
    }

    /**
     * Returns false when no location was picked. Otherwise the sign-out screen opens with the
     * picked address and the config's extra range.
     */
    private boolean handleLocationIntent(Intent data) {
        KDLocation outPointLocation = (KDLocation) data.getSerializableExtra("location");
        if (outPointLocation != null) {
            double lat = outPointLocation.getLatitude();
            double lon = outPointLocation.getLongitude();
            String feature = outPointLocation.getFeatureName();
            String featureDetail = outPointLocation.getAddress();
            if (MediaUtils.isBlank(featureDetail)) {
                featureDetail = feature;
            }
            boolean crmVip = configModel.isCrmVip();
            boolean openExtraPicture = configModel.isOpenExtraPicture();
            boolean hasCompanyList = circleConfig.getCompanyLatLngList().size() > 0;
            int extraRange = configModel.getExtraRange();
            String recordId = configModel.isComposite() ? this.recordId : null;
            startSignOutActivity(recordId, lat, lon, feature,
                    featureDetail, crmVip, hasCompanyList, openExtraPicture, extraRange);
            clearRecordId();
            return true;
        }
        return false;
    }

    /**
     * Packs all sign-out inputs, including `lastLocationTime` and the config id. The result
     * returns as request 60 to `handleSignResult`.
     */
    private void startSignOutActivity(String recordId, double latitude, double longitude,
                                      String feature, String featureDetail, boolean crmVip, boolean hasCompanyList,
                                      boolean openExtraPicture, int extraRange) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_lastlocationtime", lastLocationTime);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.putExtra("mobile_sign_feature", feature);
        intent.putExtra("mobile_sign_featuredetail", featureDetail);
        intent.putExtra("mobile_remove_record_id", recordId);
        intent.putExtra("mobile_sign_newcheckin_crmvip", crmVip);
        intent.putExtra("mobile_sign_has_company_list", hasCompanyList);
        intent.putExtra("mobile_sign_extra_range", extraRange);
        intent.putExtra("mobile_sign_open_extra_picture", openExtraPicture);
        intent.putExtra("mobile_sign_newcheckin_configid", configModel.getConfigId());
        intent.setClass(activity, CheckinSignOutActivity.class);
        activity.startActivityForResult(intent, 60);
    }

    /**
     * Switches to outer state 3 and resets the map with `moveToLocation(null)`; the coordinates
     * passed in are not used here.
     */
    private void showOuterSignState(double latitude, double longitude) {
        signState = 3; // 外勤签到
        CheckinStateBtnCtrl.OuterBuilder builder = new CheckinStateBtnCtrl.OuterBuilder(MelvenixApplication.getAppContext());
        homepageView.showButtonState(builder);
        homepageView.moveToLocation(null);
    }


    /**
     * Signs inner with coordinates returned by the location picker. Unlike `startSign`, the
     * interval check is skipped, and no loading dialog or fresh fix is used.
     */
    private void signWithLocation(double latitude, double longitude) {
        this.signLatitude = latitude;
        this.signLongitude = longitude;
        if (!NetworkUtils2.isConnected(activity)) {
            ToastUtils2.showText(MelvenixApplication.getAppContext(), AppUtils.getString(R.string.mobilesign_hasnot_network));
        } else {
            // 需要拍照签到时，弹拍照签到提示框
            if (configModel.isNeedPhotoInner()) {
                confirmTakePhotoThenSign();
            } else {
                String recordId = configModel.isComposite() ? this.recordId : null;
                signNetModel.doSignIn(recordId, signLatitude, signLongitude, featureDetail,
                        configModel.getConfigId());
                clearRecordId();
            }
        }
    }

    //==================================== 签到状态切换 ===========================================
    private void showInnerSignState(double latitude, double longitude, double latitude2, double longitude2) {
        // Inner state 1. A WiFi match selects the WiFi button, otherwise the GPS button is used.
        signState = 1;
        if (configModel != null && configModel.isWifiMatched()) {
            CheckinStateBtnCtrl.InnerWifiBuilder builder = new CheckinStateBtnCtrl.InnerWifiBuilder(MelvenixApplication.getAppContext());
            homepageView.showButtonState(builder);
        } else {
            CheckinStateBtnCtrl.InnerGPSBuilder builder = new CheckinStateBtnCtrl.InnerGPSBuilder(MelvenixApplication.getAppContext());
            homepageView.showButtonState(builder);
        }
        updateMapMarker(latitude, longitude, bearing, signState);
        // Company coordinates of 0,0 mean no circle matched, which happens when the inner state
        // came from WiFi alone, so the map is reset instead of centered on a company.
        if (latitude2 == 0 && longitude2 == 0) {
            homepageView.moveToLocation(null);
        } else {
            LatLng companyLocation = new LatLng(latitude2, longitude2);
            homepageView.moveToLocation(companyLocation);
        }
        // Persists that the last evaluation was inner.
        AppPrefs.setInnerSignState(true);
    }


    /**
     * Only the first marker update animates the camera; it clears `firstLocate`, and later updates
     * use plain moves.
     */
    private void updateMapMarker(double latitude, double longitude, float bearing, int signState) {
        LatLng currentLatLng = new LatLng(latitude, longitude);
        if (firstLocate) {
            homepageView.moveCameraAnimated(true, currentLatLng, bearing, signState);
            firstLocate = false;
        } else {
            homepageView.moveCamera(currentLatLng, bearing, signState);
        }
    }

    /**
     * The photo upload result. The displayed data comes from the coordinator's stored photo bean,
     * and nothing is shown if it or its data is null. Point details are then applied according to
     * the layout mode.
     */
    @Override
    public void onSuccess(CheckinSignPhotoModel.SignPhotoResult result) {
        CheckinSignPhotoNetBean bean = signNetModel.getPhotoBean();
        if (bean != null && bean.getData() != null) {
            CheckinSignFinalData signData = new CheckinSignFinalData();
            signData.setTime(DateFormatUtils.formatDate(new Date(bean.getData().getTime()), DateUtils.DATE_TIME_PATTERN));
            signData.setlTime(bean.getData().getTime());
            signData.setFeature(bean.getData().getFeature());
            signData.setType(bean.getData().getClockInType());
            signData.setPhotoIds(result.getToken());
            signData.setSignOffline(result.offline);
            //新版本接口多点签到，recordId 和 removerecordId（考虑到就当前逻辑，两个必须都要有回传的）
            signData.setRecordId(bean.getData().getRecordId());
            signData.setRemoveRecordId(bean.getData().getRemoveRecordId());

            String pointId = result.getFeature();
            String featureDetail = result.getFeatureDetail();
            int mode = result.getStatus();
            signData.setPointId(pointId);
            int signMode = getSignMode();
            CheckinSignHelper.applyPointByMode(signMode, signData, pointId, mode, featureDetail, pointList);
            homepageView.showSignResult(signData, signMode);
        }
    }

    /**
     * Builds a record from the result alone, with no response bean, and copies any attachments
     * into photo entries. This lets a failed or queued upload still appear in the list.
     */
    @Override
    public void onFailure(CheckinSignPhotoModel.SignPhotoResult r) {
        CheckinSignFinalData signData = new CheckinSignFinalData();
        signData.setTime(DateFormatUtils.formatDate(new Date(r.getTime()), DateUtils.DATE_TIME_PATTERN));
        signData.setlTime(r.getTime());
        signData.setFeature(r.getRemark());
        signData.setType(r.getClockInType());
        signData.setPhotoIds(r.getToken());
        signData.setSignOffline(r.isOffline());
        if (r.getAttachments() != null) {
            List<CheckinSignFinalData.PhotoAttachment> photoAttachments = new ArrayList<>();
            for (StatusAttachment status : r.getAttachments()) {
                CheckinSignFinalData.PhotoAttachment photoAttachment = new CheckinSignFinalData.PhotoAttachment();
                photoAttachment.setOriginalUrl(status.getOriginalUrl());
                photoAttachment.setThumbUrl(status.getThumbUrl());
                photoAttachments.add(photoAttachment);
            }
            signData.setPhotoAttachments(photoAttachments);
        }
        homepageView.showSignResult(signData, getSignMode());
    }

    /**
     * Config-load callback. `hasWorkSign` gates `initSignData`, and the list is reloaded either
     * way.
     */
    @Override
    public void onResult(int err, boolean hasWorkSign) {
        initialized = hasWorkSign;
        offlineSignModel.loadSignList(true);
        initSignData();
    }

    /**
     * Re-evaluates the button from the config's match type and the current coordinates.
     */
    public void refreshSignView() {
        refreshSignButtonState(configModel.getMatchType());
    }

    /**
     * Offline forces photo state. For match type 2, a WiFi match returns as inner WiFi; otherwise
     * multiple WiFi sets give 3 and a single set with an SSID gives 4. The circle test below then
     * runs and sets state 1 or 3, so for example 2 WiFi sets with a position inside a circle end
     * as state 1.
     */
    private void refreshSignButtonState(int signType) {
        if (!NetworkUtils2.isConnected(activity)) {
            homepageView.showStatus(1, true, false);
            showPhotoSignButton();
            return;
        }
        if (signType == 2) {
            if (!NetworkUtils2.isConnected(activity)) {
                // 离线拍照签到
                CheckinStateBtnCtrl.PhotoBuilder builder = new CheckinStateBtnCtrl.PhotoBuilder(MelvenixApplication.getAppContext());
                homepageView.showButtonState(builder);
                homepageView.showStatus(2, true, false);
                signState = 5; // 离线拍照签到
                return;
            }
            if (configModel.isWifiMatched()) {
                // wifi内勤签到
                CheckinStateBtnCtrl.InnerWifiBuilder builder = new CheckinStateBtnCtrl.InnerWifiBuilder(MelvenixApplication.getAppContext());
                homepageView.showButtonState(builder);
                signState = 1; // 内勤WiFi签到
                return;
            }
            if (configModel.getWifiAttendanceSetsCount() > 1) {
                homepageView.showStatus(3, true, false);
                signState = 3; // 外勤签到
            } else {
                String ssid = "";
                if (configModel != null) {
                    List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> wifiAttendanceSets = configModel.getWifiAttendanceSets();
                    if (wifiAttendanceSets != null && wifiAttendanceSets.size() == 1) {
                        ssid = wifiAttendanceSets.get(0).getSsid();
                    }
                }
                if (!TextUtils.isEmpty(ssid)) {
                    homepageView.showStatus(4, true, false);
                    signState = 4; // 通道口签到
                }
            }
        }
        if (circleConfig == null) return;
        // A negative index means the position is outside every configured circle.
        int index = CheckinSignHelper.indexOfCompanyInRange(latitude, longitude, circleConfig.getCompanyLatLngList());
        //设置内外勤签到显示状态
        if (index >= 0) {
            // The detail becomes the matched company's feature, which later sign-ins send.
            featureDetail = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
            double companyLatitude = 0;
            double companyLongitude = 0;
            if (circleConfig.getCompanyLatLngList().size() > 0 && index >= 0) {
                companyLatitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLatitude();
                companyLongitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLongitude();
            }
            showInnerSignState(latitude, longitude, companyLatitude, companyLongitude);
        } else {
            //设置外勤
            featureDetail = "";
            showOuterSignState(latitude, longitude);
        }
    }

    //==================================== 考勤支持Layer ===========================================

    private void initSignData() {
        // Requires config to have been loaded with a work sign; otherwise nothing is initialized.
        if (!initialized || configModel == null) {
            Logger.info("CheckinModelV1", "签到->初始化配置失败");
            return;
        }
        moveMapToCurrentLocation();
        // When no group is configured and the tip has not been shown, only photo sign is offered
        // and circle setup is skipped.
        if (!UserPrefs.isPhotoSignTipShown() && configModel.isNoGroup()) { // 显示拍照签到
            homepageView.showStatus(7, true, false);
            showPhotoSignButton();
            return;
        }
        Logger.info("CheckinModelV1", "签到->初始化数据");
        List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> gpsAttendanceSets = configModel.getGpsAttendanceSets();
        updateCompanyCircles(gpsAttendanceSets);
        updateCompanyList();
        refreshSignView();
        // One-key sign fires only after a state has been decided. The flag is cleared first so it
        // runs once.
        if (oneKeySign && signState != 0) {
            Logger.info("CheckinModelV1", "一键签到");
            oneKeySign = false;
            signNow(null);
        }
    }

    private void updateCompanyList() {
        if (circleConfig != null) {
            homepageView.showCompanies(circleConfig.getCompanyLatLngList());
        }
    }

    /**
     * A null set list keeps the previous circles. Otherwise the circles are cleared and rebuilt
     * from each set's position, offset, distance and feature.
     */
    private void updateCompanyCircles(List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> gpsAttendanceSets) {
        if (gpsAttendanceSets == null) return;
        if (circleConfig != null) {
            circleConfig.clearCompanyInfoList();
        } else {
            circleConfig = new CheckinCircleConfig();
        }
        for (CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean config : gpsAttendanceSets) {
            LatLng configLatLng = new LatLng(config.getLat(), config.getLng());
            circleConfig.addCompanyLatLng(configLatLng, config.getOffset(),
                    config.getDistance(), config.getFeature());
        }
    }

    private void moveMapToCurrentLocation() {
        // Either coordinate being 0 is taken as no fix yet.
        if (latitude == 0 || longitude == 0) { // 当前未设置过定位
            return;
        }
        // Company markers and the user marker are redrawn only when the presenter reports the
        // marker was placed.
        homepageView.showMapMarker(new LatLng(latitude, longitude), new CheckinAMapCtrlV1.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    updateCompanyList();
                    updateMapMarker(latitude, longitude, bearing, signState);
                }
            }
        });
    }

    /**
     * Labels a composite record START or END and marks it not updatable; callers may later
     * re-enable updating.
     */
    private void setCompositePointInfo(boolean isStart, CheckinSignFinalData signData) {
        signData.setSupportUpdate(false);
        signData.setPointType(isStart ? "START" : "END");
        signData.setName(AppUtils.getString(isStart ? R.string.checkin_wifi_auto_7
                : R.string.checkin_wifi_auto_8));
    }

    // 在多点考勤列表末尾追加一条待签到的占位记录
    private void addCompositePlaceholder(List<CheckinSignFinalData> signList, int count, PointBean point) {
        // Even counts give START. Example: 3 existing records give count 3, so the next entry is
        // END.
        boolean isStart = count % 2 == 0;
        CheckinSignFinalData signData = new CheckinSignFinalData();
        signData.setType(0);
        // Gives the placeholder the largest possible index and time values.
        signData.setPointIndex(Integer.MAX_VALUE);
        signData.setlTime(Long.MAX_VALUE);
        signData.setComposite(true);
        setCompositePointInfo(isStart, signData);
        CheckinSignHelper.applyPointInfo(point, signData);
        signList.add(signData);
    }

    private void showSignRecords(List<CheckinSignFinalData> signList, List<PointBean> points, int signType) {
        homepageView.showPoints(signList, points, signType, null);
    }

    /**
     * Composite layout. Network records are sorted ascending and labelled alternately START/END
     * from index 0, and only the last one can be updated. Offline records continue the alternation
     * from the network count. Example: 3 network and 2 offline records label START, END, START,
     * END, START, then the placeholder at count 5 is END. Every record uses the first point.
     */
    private void mergePhotoSignLists(List<CheckinSignFinalData> netData, List<PointBean> points) {
        List<CheckinSignFinalData> offlineData = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), pointList);
        boolean hasOffline = !CheckinSignHelper.isCollectionEmpty(offlineData);
        PointBean point = null;
        List<PointBean> currentPoints = pointList;
        if (currentPoints != null && currentPoints.size() > 0) {
            point = pointList.get(0);
        }
        boolean hasNet = !CheckinSignHelper.isCollectionEmpty(netData);
        List<CheckinSignFinalData> merged = new ArrayList<>();
        if (hasNet) {
            CheckinSignHelper.sortSignDataAsc(netData);
            int size = netData.size();
            for (int i = 0; i < size; i++) {
                CheckinSignFinalData signData = netData.get(i);
                signData.setComposite(true);
                signData.setPointTitle(true);
                setCompositePointInfo(i % 2 == 0, signData);
                CheckinSignHelper.applyPointInfo(point, signData);
            }
            // Runs only when `hasNet` is true, so the list has at least one entry.
            netData.get(size - 1).setSupportUpdate(true);
            merged.addAll(netData);
        }
        if (hasOffline) {
            CheckinSignHelper.sortSignDataAsc(offlineData);
            int size = offlineData.size();
            int mergedSize = merged.size();
            for (int i = 0; i < size; i++) {
                CheckinSignFinalData signData = offlineData.get(i);
                signData.setSupportUpdate(false);
                signData.setComposite(true);
                signData.setPointTitle(true);
                setCompositePointInfo((i + mergedSize) % 2 == 0, signData);
                CheckinSignHelper.applyPointInfo(point, signData);
                merged.add(signData);
            }
        }
        // With no records at all, both placeholders are added.
        if (merged.size() == 0) {
            CheckinSignHelper.addWorkStartEndPlaceholders(merged, point);
        } else {
            addCompositePlaceholder(merged, merged.size(), point);
        }
        showSignRecords(merged, points, 1);
    }

    /**
     * Classic layout: network and offline records are concatenated, an empty tip is added if there
     * are none, and all are sorted descending. `pointList` was set from the same data as `points`
     * in `onSignListLoaded`.
     */
    private void mergeSignLists(List<CheckinSignFinalData> netData, List<PointBean> points) {
        List<CheckinSignFinalData> offlineData = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), points);
        boolean hasNet = !CheckinSignHelper.isCollectionEmpty(netData);
        boolean hasOffline = !CheckinSignHelper.isCollectionEmpty(offlineData);
        List<CheckinSignFinalData> merged = new ArrayList<>();
        if (hasNet) {
            merged.addAll(netData);
        }
        if (hasOffline) {
            merged.addAll(offlineData);
        }
        if (merged.size() == 0) {
            CheckinSignHelper.addEmptyTip(merged, configModel.getTips());
        }
        CheckinSignHelper.sortSignDataDesc(merged);
        showSignRecords(merged, pointList, 2);
    }

    /**
     * Multi-point layout. It collects each point id that has at least one record, skipping
     * duplicates. Every point without a record gets a type 0 placeholder, then the list is sorted
     * in natural order. Example: points A, B, C with two records for A give placeholders for B and
     * C.
     */
    private void mergeAndSortSignRecords(List<CheckinSignFinalData> netData, List<PointBean> points) {
        List<CheckinSignFinalData> offlineData = CheckinSignHelper.buildOfflineSignData(persistenceModel.getOfflineSignList(), pointList);
        boolean hasOffline = !CheckinSignHelper.isCollectionEmpty(offlineData);
        boolean hasNet = !CheckinSignHelper.isCollectionEmpty(netData);
        List<CheckinSignFinalData> merged = new ArrayList<>();
        if (hasNet) {
            merged.addAll(netData);
        }
        if (hasOffline) {
            merged.addAll(offlineData);
        }
        int size = merged.size();
        List<String> signedPointIds = new ArrayList<>();
        List<String> missingPointIds = new ArrayList<>();
        if (size > 0) {
            for (CheckinSignFinalData signData : merged) {
                if (!signedPointIds.contains(signData.getPointId())) {
                    signedPointIds.add(signData.getPointId());
                }
            }
        }
        for (PointBean point : points) {
            String pointId = point.getPointId();
            if (!signedPointIds.contains(pointId) && !missingPointIds.contains(pointId)) {
                missingPointIds.add(pointId);
            }
        }
        if (missingPointIds.size() > 0) {
            for (int i = 0; i < missingPointIds.size(); i++) {
                CheckinSignFinalData signData = new CheckinSignFinalData();
                PointBean point = CheckinSignHelper.findPointById(missingPointIds.get(i), points);
                if (point != null) {
                    CheckinSignHelper.applyPointInfo(point, signData);
                }
                signData.setType(0);
                merged.add(signData);
            }
        }
        if (!CheckinSignHelper.isCollectionEmpty(merged)) {
            Collections.sort(merged);
            long now = System.currentTimeMillis();
            for (CheckinSignFinalData signData : merged) {
                // Placeholders have type 0 and are skipped; only real records get the past-day
                // flag.
                if (signData.getType() != 0) {
                    signData.setYesterdaySign(CheckinSignHelper.isPastDay(signData, now));
                }
            }
        }
        showSignRecords(merged, points, 0);
    }

    /**
     * Sends the 4 s first-fix timeout (what 1), redraws circles from any cached config, then
     * starts the periodic locator at 2000 ms under the shared tag.
     */
    private void startLocating() {
        Message msg = new Message();
        msg.what = 1;
        uiHandler.sendMessageDelayed(msg, 4000L);
        List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> gpsAttendanceSets = configModel.getGpsAttendanceSets();
        if (gpsAttendanceSets != null) {
            updateCompanyCircles(gpsAttendanceSets);
            updateCompanyList();
        }
        // A one-element array so the anonymous callback can update it. A fix within 2000 ms of the
        // last accepted one is dropped. Example: accepted at 10000, then 11500 is dropped and
        // 12100 is accepted.
        final long[] lastCallbackTime = new long[1];
        lastCallbackTime[0] = 0;
        locationHelper.startLocation("checkinhomepage", 2000, true, false,
                new LocationTrisomicManager.LocationCallback() {

                    @Override
                    public void onLocationSuccess(@NonNull String tag,
                                                  @NonNull LocationType type, @NonNull LocationResult result) {
                        Logger.info("CheckinModelV1", "签到定位 " + result.toString());
                        if (MessageTextUtils.isActivityInvalid(activity)) { // Activity不可用，不处理地图覆盖物
                            return;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastCallbackTime[0] <= 2000
                                && lastCallbackTime[0] > 0) {
                            return;
                        }
                        lastCallbackTime[0] = now;
                        // Any callback that passes the throttle cancels the pending timeout, so
                        // config is not also loaded with 0,0.
                        if (uiHandler.hasMessages(1)) {
                            uiHandler.removeMessages(1);
                        }
                        // Fixes with a zero latitude or longitude are ignored after the throttle
                        // has already advanced.
                        if (result.getLatitude() != 0 && result.getLongitude() != 0) {
                            // When the location is locked, the stored position and map are left
                            // unchanged.
                            if (AppPrefs.isLocationLocked()) {
                                return;
                            }
                            updateLocation(result);
                            // First fix: refresh circles, decide inner or outer, then load config
                            // with the real coordinates. Inner applies when inside a circle or
                            // when WiFi matches.
                            if (firstLocate) {
                                Logger.info("CheckinModelV1", "签到 开始获取配置文件 lat:" + latitude
                                        + " lon:" + longitude);
                                List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> gpsAttendanceSets = configModel.getGpsAttendanceSets();
                                updateCompanyCircles(gpsAttendanceSets);
                                updateCompanyList();
                                boolean wifiExist = configModel.isWifiMatched();
                                int index = CheckinSignHelper.indexOfCompanyInRange(latitude, longitude,
                                        circleConfig.getCompanyLatLngList());
                                //设置内外勤签到显示状态
                                if (index >= 0 || wifiExist) {
                                    featureDetail = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
                                    double companyLatitude = 0;
                                    double companyLongitude = 0;
                                    // With a WiFi-only match the index is negative, so the company
                                    // coordinates stay 0 and `showInnerSignState` resets the map.
                                    if (circleConfig.getCompanyLatLngList().size() > 0 && index >= 0) {
                                        companyLatitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLatitude();
                                        companyLongitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLongitude();
                                    }
                                    showInnerSignState(latitude, longitude, companyLatitude, companyLongitude);
                                } else {
                                    //设置外勤
                                    featureDetail = "";
                                    showOuterSignState(latitude, longitude);
                                }
                                configModel.loadConfig(longitude, latitude);
                            } else {
                                // Later fixes re-evaluate the state only after config has
                                // initialized and while online; otherwise only the marker moves.
                                if (initialized
                                        && NetworkUtils2.isConnected(activity)) {
                                    homepageView.showStatus(1, false, false);
                                    homepageView.showStatus(2, false, false);
                                    boolean wifiExist = configModel.isWifiMatched();
                                    int index = CheckinSignHelper.indexOfCompanyInRange(latitude, longitude,
                                            circleConfig.getCompanyLatLngList());
                                    //设置内外勤签到显示状态
                                    if (index >= 0 || wifiExist) {
                                        featureDetail = CheckinSignHelper.findCompanyFeatureAt(latitude, longitude, circleConfig.getCompanyLatLngList());
                                        double companyLatitude = 0;
                                        double companyLongitude = 0;
                                        if (circleConfig.getCompanyLatLngList().size() > 0 && index >= 0) {
                                            companyLatitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLatitude();
                                            companyLongitude = circleConfig.getCompanyLatLngList().get(index).mCompanyLatLng.getLongitude();
                                        }
                                        showInnerSignState(latitude, longitude, companyLatitude, companyLongitude);
                                    } else {
                                        //设置外勤
                                        featureDetail = "";
                                        showOuterSignState(latitude, longitude);
                                    }
                                }
                            }
                            // The marker follows every accepted fix, even when the state was not
                            // re-evaluated.
                            updateMapMarker(latitude, longitude, bearing, signState);
                        }
                    }

                    // On failure, the timeout is cancelled and, on the first attempt, config is
                    // still loaded, using the last known coordinates. The screen switches to photo
                    // sign.
                    @Override
                    public void onLocationFailed(@NonNull String tag, int locationCount, boolean currentIsSuccess, boolean isCallback
                            , @NonNull LocationType type, int code, @NonNull LocationErrorType errorType, @Nullable String message) {
                        if (MessageTextUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        if (uiHandler.hasMessages(1)) {
                            uiHandler.removeMessages(1);
                        }
                        if (firstLocate) {
                            configModel.loadConfig(longitude, latitude);
                        }
                        CheckinStateBtnCtrl.PhotoBuilder builder = new CheckinStateBtnCtrl.PhotoBuilder(MelvenixApplication.getAppContext());
                        homepageView.showButtonState(builder);
                        signState = 5;
                    }
                });
    }

    /**
     * `currentLocation` keeps the raw result coordinates, while `latitude`/`longitude` add the
     * `LocationCoordinates` offsets, so the two can differ. Every field must be set before the
     * in-range tests that follow read them.
     */
    private void updateLocation(@NonNull LocationResult result) {
        KDLocation kdLoc = new KDLocation(result.getLatitude(), result.getLongitude());
        kdLoc.setProvince(result.getProvince());
        kdLoc.setCity(result.getCity());
        kdLoc.setDistrict(result.getDistrict());
        kdLoc.setStreet(result.getStreet());
        kdLoc.setFeatureName(result.getFeatureName());
        kdLoc.setAddress(result.getAddress());
        kdLoc.setDirection(result.getDirection());
        latitude = result.getLatitude() + LocationCoordinates.latitude;
        longitude = result.getLongitude() + LocationCoordinates.longitude;
        currentLocation = kdLoc;
        bearing = result.getDirection();
    }

    /**
     * Set through `setVisible`/`setResumed` and read through the flag getters.
     */
    private boolean visible;
    private boolean resumed;
    /**
     * Set from the config callback's `hasWorkSign`. It gates `initSignData` and the re-evaluation
     * of state on later fixes.
     */
    private boolean initialized = false;
}
