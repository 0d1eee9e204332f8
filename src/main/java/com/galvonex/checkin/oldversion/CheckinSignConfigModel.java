/*
 * Loads the sign-in configuration either from the server or from a locally stored JSON copy, and
 * exposes its fields to the package. loadConfig decides between the two. It first refreshes
 * cacheConfig from storage, then either reports the stored result through internalListener or
 * starts requestConfig. The request callbacks parse the response into netConfig, store it with the
 * location, write refresh settings to UserPrefs and report through internalListener.
 * internalListener reloads the stored copy into netConfig when the fetch failed or the stored path
 * was taken, then passes the result on to the outside listener. A 4-second timer runs alongside
 * each request.
 */
package com.galvonex.checkin.oldversion;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.database.CheckinSignConfigData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignConfigRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 签到配置 数据信息model 只在内部提供数据 不做界面处理
 */
public class CheckinSignConfigModel {

    /**
     * Used to check whether the owning screen is finishing, to reach the Wi-Fi service, and to
     * build the persistence model.
     */
    private Context context;

    private Gson gson;

    /**
     * Holds the stored config JSON and the location it was fetched at; loadConfig,
     * loadCachedConfig and internalListener all read from it.
     */
    private CheckinPersistenceModel persistenceModel;

    /**
     * Config parsed from a server response, or reloaded from storage by internalListener; null
     * until one of those succeeds.
     */
    private CheckinSignConfigNetBean netConfig;

    /**
     * Config read from storage at the start of each loadConfig; the getters use it only while
     * netConfig has no data.
     */
    private CheckinSignConfigNetBean cacheConfig;

    /**
     * Id of the request in flight, 0 when none is pending; the callbacks and the timeout handler
     * reset it so each id is acted on once.
     */
    private long requestId = 0;

    /**
     * Bound to the looper of the thread that builds the model. Message 1 is posted 4000 ms after
     * each submit. If the request has not ended by then (requestId still non-zero), its id is
     * passed to NetworkManager.setTimeOffset and cleared, so a later timeout does nothing.
     */
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.info("CheckinSignConfigModel", "获取签到配置 超时");
                if (requestId != 0) {
                    NetworkManager.getInstance().setTimeOffset(requestId);
                    requestId = 0;
                }
            }
        }
    };

    /**
     * Outside receiver of results; every path through internalListener checks it for null, so
     * leaving it unset is allowed.
     */
    private SignConfigListener listener;

    /**
     * Sits between the fetch and stored paths and the outside listener. For a failed fetch
     * (1,false) and for the stored path (type 2) it reparses the stored JSON into netConfig. A
     * successful fetch (1,true) is passed on unchanged, since onSuccess already set netConfig.
     * With no stored record or malformed JSON the outside listener gets type 2 with the incoming
     * flag, e.g. a failed fetch with nothing stored arrives as (2,false).
     */
    private SignConfigListener internalListener = new SignConfigListener() {
        @Override
        public void onResult(int configType, boolean isCached) {
            // && binds tighter than ||, so this reads (type 1 and not cached) or type 2.
            if (configType == 1 && !isCached || configType == 2) {
                CheckinSignConfigData configData = persistenceModel.getConfigData();
                if (null == configData) {
                    Logger.info("CheckinSignConfigModel", "签到配置 本地缓存 解析配置失败");
                    if (listener != null) {
                        listener.onResult(2, isCached);
                    }
                    return;
                }
                try {
                    // This replaces any netConfig from an earlier fetch, so the getters then
                    // answer from the stored copy.
                    netConfig = gson.fromJson(configData.configData,
                            CheckinSignConfigNetBean.class);
                    if (null != netConfig && null != netConfig.getData()) {
                        // Tips are cleared when the config comes from the local copy, so getTips
                        // returns "" rather than stale text.
                        netConfig.getData().setTips("");
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.info("CheckinSignConfigModel", "签到配置 本地缓存 解析配置失败");
                    if (listener != null) {
                        listener.onResult(2, isCached);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onResult(configType, isCached);
                }
            } else {
                if (listener != null) {
                    listener.onResult(configType, isCached);
                }
            }
        }
    };

    /**
     * Package-private, so only code in this package creates the model.
     */
    CheckinSignConfigModel(Context context) {
        this.context = context;
        gson = new Gson();
        persistenceModel = new CheckinPersistenceModel(this.context);
    }

    public void setListener(SignConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the server's refresh distance and intervals into UserPrefs and stamps the current
     * time; loadConfig reads these to decide whether the stored copy is still fresh. Without data
     * nothing is written, so the previous timestamp stays.
     */
    private void saveSettings() {
        if (null != netConfig && null != netConfig.getData()) {
            UserPrefs.setUpgradeCheckinRefreshDistance(netConfig.getData().getRefreshDistance());
            UserPrefs.setUpgradeCheckinConfigLastTime(System.currentTimeMillis());
            UserPrefs.setUpgradeCheckinRefreshInterval(netConfig.getData().getRefreshInterval());
            UserPrefs.setCheckinSigninInterval(netConfig.getData().getSignInInterval());
            UserPrefs.setCheckinListRefreshInterval(netConfig.getData().getListRefreshInterval());
        }
    }

    /**
     * 从网络拉取签到配置
     */
    private void requestConfig(final double lon, final double lat) {
        Logger.info("CheckinSignConfigModel", "签到配置 开始拉取配置");
        // Drops any id left from an earlier request; the timeout below is restarted as well, so
        // only the newest request is tracked.
        requestId = 0;
        CheckinSignConfigRequest request = new CheckinSignConfigRequest(
                new Response.Callback2<JSONObject>() {

                    @Override
                    protected boolean isCanceled() {
                        // Keeps the id while the request is pending, so a later timeout can still
                        // cancel this request.
                        return MessageTextUtils.isContextFinishing(context);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // A failed fetch reports (1,false), which makes internalListener fall back
                        // to the stored copy.
                        Logger.info("CheckinSignConfigModel", "签到配置 拉取配置 失败");
                        requestId = 0;
                        internalListener.onResult(1, false);
                    }

                    @Override
                    protected void onSuccess(JSONObject object) {
                        requestId = 0;
                        Logger.info("CheckinSignConfigModel", "签到配置 拉取配置 成功");
                        try {
                            netConfig = gson.fromJson(object.toString(),
                                    CheckinSignConfigNetBean.class);
                            // saveSettings and saveConfig both need parsed data; a response
                            // without a data object is still reported as success but stores
                            // nothing, and the getters then fall back to cacheConfig.
                            saveSettings();
                            if (null != netConfig && null != netConfig.getData()) {
                                // The raw response text is what gets stored, so internalListener
                                // and loadCachedConfig later parse the same JSON.
                                persistenceModel.saveConfig(
                                        object.toString(),
                                        netConfig.getData().getConfigId(), lat,
                                        lon);
                            }
                        } catch (JsonSyntaxException ex) {
                            // Malformed JSON is handled like a network failure: (1,false) makes
                            // internalListener load the stored copy.
                            Logger.info("CheckinSignConfigModel", "签到配置 解析配置 失败");
                            internalListener.onResult(1, false);
                            return;
                        }
                        internalListener.onResult(1, true);
                    }

                });
        request.setParams(lon, lat);
        requestId = NetworkManager.getInstance().submitRequest(
                request);
        // Any earlier pending timeout is removed first, so only one timer runs and it measures
        // 4000 ms from this submit.
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Returns null when nothing is stored, the stored text is empty, or parsing throws any
     * exception; unlike internalListener it leaves netConfig and the tips untouched.
     */
    private CheckinSignConfigNetBean loadCachedConfig(){
        CheckinSignConfigData configData = persistenceModel.getConfigData();
        CheckinSignConfigNetBean configNetBean = null;
        try {
            if (null != configData && !TextUtils.isEmpty(configData.configData)) {
                configNetBean = gson.fromJson(configData.configData, CheckinSignConfigNetBean.class);
            }
        } catch (Exception e) {
            // 缓存解析失败时返回 null
        }
        return  configNetBean;
    }

    /**
     * Used by getMatchType when netConfig has no data; with no cached data it answers 1.
     */
    private int getCachedMatchType() {
        if (null == cacheConfig || null == cacheConfig.getData()) {
            return 1;
        } else {
            return matchTypeOf(cacheConfig);
        }
    }

    /**
     * Matching is exact and case-sensitive: "GPS" gives 1, "WIFI" gives 2, and anything else,
     * including null or "wifi", gives 1. The caller must make sure getData() is non-null.
     */
    private int matchTypeOf(CheckinSignConfigNetBean configBean) {
        String matchPerfer = configBean.getData().getMatchPrefer();
        if ("GPS".equals(matchPerfer)) {
            return 1;
        } else if ("WIFI".equals(matchPerfer)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Getters like this one share one rule: use netConfig if it has data, else cacheConfig, else
     * a fixed default.
     */
    boolean isCrmVip() {
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().isCrmVip();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().isCrmVip();
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when neither config has data, so callers must check.
     */
    List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> getGpsAttendanceSets() {
        if (netConfig != null && netConfig.getData() != null) {
            return netConfig.getData().getGpsAttendanceSets();
        }
        if (cacheConfig != null && cacheConfig.getData() != null) {
            return cacheConfig.getData().getGpsAttendanceSets();
        }
        return null;
    }

    String getConfigId() {
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().getConfigId();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().getConfigId();
        }
        return "";
    }

    boolean isNeedPhotoInner(){
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().isNeedPhotoInner();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().isNeedPhotoInner();
        }
        return false;
    }

    /**
     * 获取签到匹配方式  1为GPS 2为wifi
     */
    int getMatchType() {
        if (netConfig != null && netConfig.getData() != null) {
            return matchTypeOf(netConfig);
        }
        return getCachedMatchType();
    }

    /**
     * 获取是否要补拍照片
     */
    boolean isOpenExtraPicture() {
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().isOpenExtraPicture();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().isOpenExtraPicture();
        }
        return false;
    }

    /**
     * 根据定位到的位置 判断是否需要刷新 签到配置
     */
    void loadConfig(double lon, double lat) {
        // Re-read on every call, so the fallback getters and the flag passed below reflect what is
        // stored now.
        cacheConfig = loadCachedConfig();
        // With no network the stored copy is used regardless of age; the flag tells the listener
        // whether one exists.
        if (!CheckinSignHelper.isNetworkReady()) {
            internalListener.onResult(2, cacheConfig == null ? false : true);
            return;
        }
        // A pending update request from a message command forces one fetch; the flag is cleared
        // first, so the next call follows the normal rules.
        if (UserPrefs.isCheckinConfigUpdateFromMsgCmd()) {
            UserPrefs.setCheckinConfigUpdateFromMsgCmd(false);
            requestConfig(lon, lat);
            return;
        }
        // With nothing stored, or with either coordinate exactly 0, no distance check is made and
        // a fetch always follows.
        if (!persistenceModel.hasConfig() || lon == 0 || lat == 0) {
            requestConfig(lon, lat);
            return;
        }
        // The photo flag forces one fetch, but only while connected; otherwise it stays set for a
        // later call.
        if (CheckinPrefs.attendanceHasPhotoFlag() && NetworkUtils2.isNetworkConnected(context)) {
            CheckinPrefs.setAttendancePhotoFlag(false);
            requestConfig(lon, lat);
            return;
        }
        // Distance and interval come from the last successful fetch, via saveSettings.
        long refreshDis = UserPrefs.getUpgradeCheckinRefreshDistance();
        LatLng configLatlng = persistenceModel.getConfigLatLng();
        LatLng currentLatlng = new LatLng(lat, lon);
        boolean inDistance = CheckinSignHelper
                .isWithinDistance(currentLatlng, configLatlng, refreshDis);

        long lastConfigTime = UserPrefs.getUpgradeCheckinConfigLastTime();
        long refreshInterval = UserPrefs.getUpgradeCheckinRefreshInterval();

        // timeout is true while the last fetch is younger than refreshInterval. Example: fetched
        // at 1,000,000 ms, now 1,300,000 ms, interval 600,000 ms: 300,000 < 600,000, so true; if
        // the position is also within refreshDis of the stored location, the stored copy is used,
        // otherwise a fetch is made.
        boolean timeout = System.currentTimeMillis() - lastConfigTime < refreshInterval;
        if (timeout && inDistance) {
            Logger.info("CheckinSignConfigModel", "签到配置 读取本地缓存");
            internalListener.onResult(2, cacheConfig == null ? false : true);
            return;
        }
        requestConfig(lon, lat);
    }


    /**
     * After any reload through internalListener the tips are "", so non-empty text appears only
     * right after a successful fetch, or from cacheConfig while netConfig has no data.
     */
    String getTips() {
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().getTips();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().getTips();
        }
        return "";
    }


    List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiAttendanceSets() {
        if (netConfig != null && netConfig.getData() != null) {
            return netConfig.getData().getWifiAttendanceSets();
        }
        if (cacheConfig != null && cacheConfig.getData() != null) {
            return cacheConfig.getData().getWifiAttendanceSets();
        }
        return null;
    }

    /**
     * Unlike getWifiAttendanceSets, this returns a count; a config with data but a null wifi list
     * counts as 0.
     */
    int getWifiAttendanceSetsCount() {
        if (netConfig != null && netConfig.getData() != null) {
            List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> netSets = netConfig.getData().getWifiAttendanceSets();
            return netSets == null ? 0 : netSets.size();
        }
        if (cacheConfig != null && cacheConfig.getData() != null) {
            List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> cacheSets = cacheConfig.getData().getWifiAttendanceSets();
            return cacheSets == null ? 0 : cacheSets.size();
        }
        return 0;
    }

    /**
     * 获取额外的误差范围 默认为0
     */
    int getExtraRange() {
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().getExtraRange();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().getExtraRange();
        }
        return 0;
    }
    /**
     * 获取用户是否未分组 默认为false
     */
    boolean isNoGroup(){
        if (null != netConfig && null != netConfig.getData()) {
            return netConfig.getData().isNoGroup();
        }
        if (null != cacheConfig && null != cacheConfig.getData()) {
            return cacheConfig.getData().isNoGroup();
        }
        return false;
    }

    /**
     * 验证是否已连接了考勤配置的wifi
     */
    boolean isConnectedToConfiguredWifi() {
        // Returns false when Wi-Fi is off, no Wi-Fi sets are configured, or no BSSID can be read.
        // Otherwise it returns true on the first configured BSSID equal to the connected one,
        // ignoring case. A set with a null BSSID never matches, since equalsIgnoreCase(null) is
        // false.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> workingWifiList = getWifiAttendanceSets();
            if (workingWifiList != null && workingWifiList.size() > 0) {
                String connectedBssid = CheckinSignHelper.getWifiBssid();
                if (TextUtils.isEmpty(connectedBssid)) {
                    return false;
                }
                for (CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean eachWifi : workingWifiList) {
                    if (connectedBssid.equalsIgnoreCase(eachWifi.getBssid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Combinations that reach the outside listener: (1,true) is fresh server data; (1,false) means
     * the fetch failed but the stored copy was loaded; type 2 means the stored path was taken or
     * no usable stored copy exists.
     */
    public interface SignConfigListener {
        /**
         * 签到配置获取后 异步通知
         *
         * @param configType 1 网络拉取 2 本地缓存或拉取失败
         * @param isFromHttpSuc 网络拉取是否成功; 读取本地缓存时表示缓存是否存在
         */
        void onResult(int configType, boolean isFromHttpSuc);

    }
}
