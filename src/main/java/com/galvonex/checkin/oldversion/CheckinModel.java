package com.galvonex.checkin.oldversion;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.data.SignBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.homepage.model.CheckinSignCoordinator;
import com.galvonex.checkin.homepage.model.CheckinSignInModel;
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.checkin.selectlocation.CheckinSelectLocationActivity;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

/**
 * Model of the older check-in home page: locates the user, loads the sign config and today's signs
 * through CheckinSignConfigModel and CheckinSignListModel, signs through CheckinSignCoordinator and
 * hands the results to CheckinPresenter.
 */
public class CheckinModel implements CheckinSignConfigModel.SignConfigListener,
        CheckinSignListModel.SignListCallback {

    private static final String TAG = "CheckinModel";
    private static final String LOCATION_TAG = "checkinhomepage_old";

    /**
     * Set after a sign; the next sign list load then fetches from the network once.
     */
    private static boolean locationSignFlag = false;

    private Activity activity;
    private CheckinPresenter presenter;
    private CheckinSignConfigModel configModel;
    private CheckinSignListModel signListModel;
    private CheckinPersistenceModel persistenceModel;
    private CheckinSignCoordinator signModel;
    private LocationTrisomicManager locationHelper = new LocationTrisomicManager();
    private CheckinCircleConfig circleConfig = new CheckinCircleConfig();

    private KDLocation currentLocation;
    private double latitude;
    private double longitude;
    private float bearing;
    private String featureDetail = "";
    private boolean inCompany = false;
    private boolean firstLocate = true;
    private boolean locatingStarted = false;
    private boolean autoSign = false;
    private File photoFile;

    public CheckinModel(Activity activity, CheckinPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        persistenceModel = new CheckinPersistenceModel(activity);
        configModel = new CheckinSignConfigModel(activity);
        signListModel = new CheckinSignListModel(activity);
        signModel = new CheckinSignCoordinator(activity);
        signModel.setSignInListener(signInListener);
    }

    public static boolean isLocationSignFlag() {
        return locationSignFlag;
    }

    public static void setLocationSignFlag(boolean flag) {
        locationSignFlag = flag;
    }

    private CheckinSignInModel.SignInListener signInListener = new CheckinSignInModel.SignInListener() {
        @Override
        public void onFailed(int code, double lat, double lon, String photoIds, String ssid, String bssid,
                             String fileIds, String configId, List<StatusAttachment> attachments,
                             String requestToken, long requestId) {
            CheckinSignInNetBean bean = signModel.getSignInBean();
            if (bean != null && !bean.isSuccess() && (1004 == bean.getErrorCode() || 1005 == bean.getErrorCode())) {
                // The server places the user outside the company: sign as outdoor instead.
                startOuterSign();
                return;
            }
            presenter.showStatus(1, true, false);
        }

        @Override
        public void onRetry() {
            CheckinSignHelper.showUnauthDialog(activity);
        }

        @Override
        public void onSuccess(CheckinSignInNetBean signInData) {
            ToastUtils2.showRes(MelvenixApplication.getAppContext(), R.string.checkin_success);
            SignRecordItem item = new SignRecordItem();
            item.setType(1);
            item.setTimestamp(System.currentTimeMillis());
            item.setAddress(featureDetail);
            presenter.showCurrentSign(item);
            onSigned();
        }
    };

    public void onCreateCheck() {
        Logger.info(TAG, "onCreate: >>> ");
        if (!PermissionHelper.hasPermissions(MelvenixApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionHelper.requestPermissions(activity, 100, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    public void initSignModels(boolean isAutoSign) {
        autoSign = isAutoSign;
        configModel.setListener(this);
        signListModel.setListener(this);
        signListModel.getSignList(false);
    }

    public void onStart() {
        startLocating();
    }

    public void onResumeCheck() {
        if (PermissionHelper.hasPermissions(MelvenixApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            presenter.showStatus(5, false, false);
        }
        presenter.showStatus(6, !AppUtils.isLocationEnabled(MelvenixApplication.getAppContext()), false);
        if (!locatingStarted) {
            startLocating();
        }
        signListModel.getSignList(false);
    }

    public void onPauseStop() {
        locatingStarted = false;
        locationHelper.stopLocation(LOCATION_TAG);
    }

    public void onDestroyRelease() {
        locationHelper.stopLocation(LOCATION_TAG);
        configModel.setListener(null);
        signListModel.setListener(null);
    }

    /**
     * Locates again; the first new fix moves the map to it.
     */
    public void refreshMapMarker() {
        locationHelper.stopLocation(LOCATION_TAG);
        firstLocate = true;
        startLocating();
    }

    public void refreshSignState() {
        signListModel.getSignList(true);
    }

    public void clearSignOfflineCache() {
        persistenceModel.clearSignData();
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            presenter.hideProgress();
        }
    }

    public void openLightApp() {
        LightAppNavigator.openCheckinRecord(activity, null);
    }

    public List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiSettings() {
        return configModel.getWifiAttendanceSets();
    }

    public void onSignClick() {
        SigninEventTracker.trackSignClick();
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            presenter.showStatus(1, true, false);
            ToastUtils2.showText(MelvenixApplication.getAppContext(), AppUtils.getString(R.string.mobilesign_hasnot_network));
            return;
        }
        if (currentLocation == null && !configModel.isConnectedToConfiguredWifi()) {
            ToastUtils2.showText(MelvenixApplication.getAppContext(), AppUtils.getString(R.string.mobilesign_locating));
            refreshMapMarker();
            return;
        }
        if (!inCompany) {
            startOuterSign();
        } else if (configModel.isNeedPhotoInner()) {
            takeInnerPhoto();
        } else {
            signModel.doSignIn(null, latitude, longitude, featureDetail, configModel.getConfigId());
        }
    }

    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (100 == requestCode) {
                    presenter.showStatus(5, false, false);
                    refreshMapMarker();
                } else if (50 == requestCode) {
                    presenter.showStatus(52, false, false);
                    openCamera();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (100 == requestCode) {
                    presenter.showStatus(5, true, true);
                } else if (50 == requestCode) {
                    presenter.showStatus(52, true, false);
                }
            }
        });
    }

    public void onActivityResultHandle(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30) {
            handleSelectLocationResult(data);
        } else if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                onSigned();
            }
        } else if (requestCode == 32) {
            if (resultCode != Activity.RESULT_CANCELED) {
                openPhotoFilter();
            }
        } else if (requestCode == 65) {
            handlePhotoListResult(data);
        }
    }

    @Override
    public void onResult(int configType, boolean isFromHttpSuc) {
        if (MessageTextUtils.isActivityInvalid(activity)) {
            return;
        }
        updateCompanies();
        presenter.showStatus(7, configModel.isNoGroup() && !UserPrefs.isIgnoreNoSignGroup(), false);
        updateWifiTips();
        updateSignState();
        if (autoSign) {
            autoSign = false;
            onSignClick();
        }
    }

    @Override
    public void onResult(boolean result) {
        List<SignRecordItem> records = new ArrayList<SignRecordItem>();
        List<SignBean> signs = signListModel.getSigns();
        if (signs != null) {
            for (SignBean sign : signs) {
                records.add(toRecordItem(sign));
            }
        }
        Collections.sort(records);
        presenter.showSigns(records);
        presenter.showMessage(signListModel.getManhoursText());
        presenter.hideProgress();
    }

    private void onSigned() {
        setLocationSignFlag(true);
        UserPrefs.setCheckinSignListNeedReload(true);
        signListModel.getSignList(false);
    }

    private SignRecordItem toRecordItem(SignBean sign) {
        SignRecordItem item = new SignRecordItem();
        item.setType(sign.getClockInType());
        item.setTimestamp(sign.getTime());
        item.setName(sign.getRecordId());
        item.setMac(sign.getPhotoIds());
        item.setExtra(sign.getFeature());
        item.setAddress(TextUtils.isEmpty(sign.getFeatureDetail()) ? sign.getFeature() : sign.getFeatureDetail());
        if (sign.getExt() != null) {
            item.setGroupId(sign.getExt().teamId);
            item.setGroupName(sign.getExt().teamName);
        }
        return item;
    }

    private void startLocating() {
        locatingStarted = true;
        final long[] lastCallbackTime = new long[1];
        locationHelper.startLocation(LOCATION_TAG, 2000, true, false, new LocationTrisomicManager.LocationCallback() {
            @Override
            public void onLocationSuccess(@NonNull String tag, @NonNull LocationType type, @NonNull LocationResult result) {
                if (MessageTextUtils.isActivityInvalid(activity)) {
                    return;
                }
                long now = System.currentTimeMillis();
                if (lastCallbackTime[0] > 0 && now - lastCallbackTime[0] <= 2000) {
                    return;
                }
                lastCallbackTime[0] = now;
                if (result.getLatitude() == 0 || result.getLongitude() == 0) {
                    return;
                }
                updateLocation(result);
                LatLng latLng = new LatLng(latitude, longitude);
                if (firstLocate) {
                    firstLocate = false;
                    presenter.drawMarker(latLng, bearing, 1);
                    configModel.loadConfig(longitude, latitude);
                } else {
                    presenter.drawCircle(latLng, bearing, 1);
                    updateSignState();
                }
            }

            @Override
            public void onLocationFailed(@NonNull String tag, int locationCount, boolean currentIsSuccess, boolean isCallback,
                                         @NonNull LocationType type, int code, @NonNull LocationErrorType errorType, @Nullable String message) {
                if (MessageTextUtils.isActivityInvalid(activity)) {
                    return;
                }
                if (firstLocate) {
                    // Without a fix the config still loads, from the last stored position.
                    configModel.loadConfig(longitude, latitude);
                }
            }
        });
    }

    private void updateLocation(@NonNull LocationResult result) {
        KDLocation location = new KDLocation(result.getLatitude(), result.getLongitude());
        location.setFeatureName(result.getFeatureName());
        location.setAddress(result.getAddress());
        location.setDirection(result.getDirection());
        currentLocation = location;
        latitude = result.getLatitude();
        longitude = result.getLongitude();
        bearing = result.getDirection();
    }

    private void updateCompanies() {
        List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> sets = configModel.getGpsAttendanceSets();
        circleConfig.clearCompanyInfoList();
        if (sets != null) {
            for (CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean set : sets) {
                circleConfig.addCompanyLatLng(new LatLng(set.getLat(), set.getLng()), set.getOffset(),
                        set.getDistance(), set.getFeature());
            }
        }
        presenter.showCompanyInfo(circleConfig.getCompanyLatLngList());
    }

    /**
     * Tips 2 (no wifi), 3 (another wifi) and 4 (connect the one wifi) apply to wifi-matched configs.
     */
    private void updateWifiTips() {
        boolean wifiMatch = configModel.getMatchType() == 2;
        boolean connected = wifiMatch && !TextUtils.isEmpty(CheckinSignHelper.getWifiBssid());
        boolean matched = wifiMatch && configModel.isConnectedToConfiguredWifi();
        int wifiCount = wifiMatch && configModel.getWifiAttendanceSets() != null ? configModel.getWifiAttendanceSetsCount() : 0;
        presenter.showStatus(2, wifiMatch && !connected, false);
        presenter.showStatus(4, wifiMatch && connected && !matched && wifiCount == 1, false);
        presenter.showStatus(3, wifiMatch && connected && !matched && wifiCount > 1, false);
    }

    /**
     * Inner sign when the position lies within a company's range or the configured wifi is
     * connected; outdoor sign otherwise.
     */
    private void updateSignState() {
        boolean wifiMatched = configModel.isConnectedToConfiguredWifi();
        int index = currentLocation == null ? -1
                : CheckinSignHelper.indexOfCompanyInRange(latitude, longitude, circleConfig.getCompanyLatLngList());
        inCompany = index >= 0 || wifiMatched;
        if (index >= 0) {
            CheckinCircleConfig.CompanyInfo company = circleConfig.getCompanyLatLngList().get(index);
            featureDetail = company.mCompanyFeature;
            presenter.showLocation(new LatLng(company.mCompanyLatLng.getLatitude(), company.mCompanyLatLng.getLongitude()));
        } else {
            featureDetail = currentLocation == null ? "" : currentLocation.getAddress();
        }
        if (wifiMatched) {
            presenter.showButtonState(new CheckinStateBtnCtrl.InnerWifiBuilder(MelvenixApplication.getAppContext()));
        } else if (inCompany) {
            presenter.showButtonState(new CheckinStateBtnCtrl.InnerGPSBuilder(MelvenixApplication.getAppContext()));
        } else if (currentLocation != null) {
            presenter.showButtonState(new CheckinStateBtnCtrl.OuterBuilder(MelvenixApplication.getAppContext()));
        } else {
            presenter.showButtonState(new CheckinStateBtnCtrl.LocationBuilder(MelvenixApplication.getAppContext()));
        }
    }

    private void startOuterSign() {
        SigninEventTracker.trackOuterSign();
        ArrayList<CheckinCircleConfig.CompanyLocation> companies = new ArrayList<CheckinCircleConfig.CompanyLocation>();
        for (CheckinCircleConfig.CompanyInfo info : circleConfig.getCompanyLatLngList()) {
            CheckinCircleConfig.CompanyLocation company = new CheckinCircleConfig.CompanyLocation();
            company.mLat = info.mCompanyLatLng.getLatitude();
            company.mLon = info.mCompanyLatLng.getLongitude();
            company.mRadius = info.mCompanyRadius;
            companies.add(company);
        }
        Intent intent = new Intent(activity, CheckinSelectLocationActivity.class);
        intent.putExtra("sign_location", currentLocation);
        if (companies.size() > 0) {
            intent.putExtra("company_location", companies);
        }
        intent.putExtra("fromwhere", "fromsign");
        activity.startActivityForResult(intent, 30);
    }

    private void handleSelectLocationResult(Intent data) {
        if (data == null || data.hasExtra("sign_cancel")) {
            return;
        }
        KDLocation location = (KDLocation) data.getSerializableExtra("location");
        if (location == null) {
            return;
        }
        String feature = location.getFeatureName();
        String detail = MediaUtils.isBlank(location.getAddress()) ? feature : location.getAddress();
        Intent intent = new Intent(activity, CheckinSignOutActivity.class);
        intent.putExtra("mobile_sign_lastlocationtime", System.currentTimeMillis());
        intent.putExtra("mobile_sign_latitude", location.getLatitude());
        intent.putExtra("mobile_sign_longitude", location.getLongitude());
        intent.putExtra("mobile_sign_feature", feature);
        intent.putExtra("mobile_sign_featuredetail", detail);
        intent.putExtra("mobile_sign_newcheckin_crmvip", configModel.isCrmVip());
        intent.putExtra("mobile_sign_has_company_list", circleConfig.getCompanyLatLngList().size() > 0);
        intent.putExtra("mobile_sign_extra_range", configModel.getExtraRange());
        intent.putExtra("mobile_sign_open_extra_picture", configModel.isOpenExtraPicture());
        intent.putExtra("mobile_sign_newcheckin_configid", configModel.getConfigId());
        activity.startActivityForResult(intent, 60);
    }

    private void takeInnerPhoto() {
        ToastUtils2.showMessage(AppUtils.getString(R.string.mobile_check_in_need_take_photo));
        if (!PermissionHelper.hasPermissions(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 50, "android.permission.CAMERA");
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        photoFile = ImageUtils.createImageFile(MediaUtils.newPhotoFileName());
        MediaUtils.openCamera(activity, 32, photoFile);
    }

    private void openPhotoFilter() {
        if (photoFile == null || !photoFile.exists()) {
            return;
        }
        PhotoFilterActivity.startWithFeature(activity,
                ImageUtils.decodeBitmap(MelvenixApplication.getAppContext(), photoFile.getAbsolutePath()),
                65, "from_inner", featureDetail);
    }

    private void handlePhotoListResult(Intent data) {
        if (data == null || !data.hasExtra("sl")) {
            Logger.info(TAG, "内勤拍照签到获取照片 失败");
            return;
        }
        ArrayList<StatusAttachment> photos = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
        if (photos == null) {
            return;
        }
        CheckinPrefs.setAttendancePhotoFlag(true);
        signModel.doSignInWithPhotos(null, latitude, longitude, featureDetail, photos, configModel.getConfigId());
    }
}
