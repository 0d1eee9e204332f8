/*
 * Decides whether the check-in configuration comes from the server or from the copy kept by the
 * persistence model, fetches it when needed, and answers questions about it. loadConfig first
 * reads the stored copy into cachedConfig, then either reports local mode at once or calls
 * requestConfig, which sends a request guarded by a 4-second timeout. Both paths end in
 * loadCallback. A fetched result is parsed into remoteConfig and saved; a failure or local mode
 * reparses the stored copy into remoteConfig. The outcome is then passed to the ConfigCallback the
 * caller set. The getters read remoteConfig first, fall back to cachedConfig, and then to a fixed
 * default.
 */
package com.galvonex.checkin.homepage.model;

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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.data.database.CheckinSignConfigData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignConfigRequest;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 打卡配置相关M
 */
@NBSInstrumented
public class SignInConfigModel {

    private Context context;
    /**
     * Holds the last server response, or, after a failure or in local mode, the stored copy
     * reparsed by loadCallback; the getters check it first.
     */
    private CheckinSignConfigNetBean remoteConfig;
    /**
     * Refreshed from persistence at the start of each loadConfig; it is the getters' second
     * choice.
     */
    private CheckinSignConfigNetBean cachedConfig;
    private Gson gson;
    private CheckinHomepageModel signInListener;
    private ConfigCallback configCallback;
    /**
     * Id of the request in flight, 0 when none is pending; the timeout handler cancels only a
     * non-zero id.
     */
    private long requestId = 0;
    private SignInPersistenceModelV1 persistence;

    /**
     * 配置拉取回调
     */
    public interface ConfigCallback {

        /**
         * 配置可得回调
         *
         * @param mode                配置拉取渠道，1网络， 2本地
         * @param isValidLocalConfig  少数情况下，本地配置文件无法使用返回值为2。不关注本地配置的返回的是true，需要使用本地配置的，配置无法使用时，返回false
         */
        void onResult(int mode, boolean isValidLocalConfig);
    }

    /**
     * The timeoutHandler field is bound to Looper.myLooper() while this runs, and that returns
     * null on a thread without a Looper, so the model must be built on a thread that has one.
     */
    SignInConfigModel(Context context, SignInPersistenceModelV1 persistence, CheckinHomepageModel signInListener) {
        this.context = context;
        this.gson = new Gson();
        this.signInListener = signInListener;
        this.persistence = persistence;
    }

    private void saveConfigToPrefs() {
        // Writes nothing unless both the fetched config and the cached copy read by loadConfig
        // have data. On a first fetch with no usable cache, the refresh distance, interval and
        // timestamp that loadConfig checks stay unchanged.
        if (remoteConfig == null || remoteConfig.getData() == null) {
            return;
        }
        if (cachedConfig == null || cachedConfig.getData() == null) {
            return;
        }

        UserPrefs.setUpgradeCheckinRefreshDistance(remoteConfig.getData().getRefreshDistance());
        // This timestamp is the start point of the refresh interval that loadConfig measures
        // against.
        UserPrefs.setUpgradeCheckinConfigLastTime(System.currentTimeMillis());
        UserPrefs.setUpgradeCheckinRefreshInterval(remoteConfig.getData().getRefreshInterval());
        UserPrefs.setCheckinSigninInterval(remoteConfig.getData().getSignInInterval());
        UserPrefs.setCheckinListRefreshInterval(remoteConfig.getData().getListRefreshInterval());
        UserPrefs.setCheckinSigninCompose(remoteConfig.getData().isComposite());

    }

    private void requestConfig(final double longitude, final double latitude) {
        SyncLog.info("SignInConfigModelV1", "签到配置 开始拉取配置");
        // Cleared first and then set from sendRequest, so the id refers only to this request.
        requestId = 0;
        CheckinSignConfigRequest request = new CheckinSignConfigRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                // Keeps the id while the request is pending, so a later timeout can still cancel
                // this request.
                return MessageTextUtils.isContextInvalid(context);
            }

            @Override
            protected void onFail(NetworkException e) {
                SyncLog.info("SignInConfigModelV1", "签到配置 拉取配置 失败");
                // Clearing the id means a timeout that fires after this result cancels nothing.
                requestId = 0;
                loadCallback.onResult(1, false);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                SyncLog.info("SignInConfigModelV1", "签到配置 拉取配置 成功");
                requestId = 0;

                try {
                    remoteConfig = gson.fromJson(NBSJSONObjectInstrumentation.toString(jsonObject), CheckinSignConfigNetBean.class);
                    saveConfigToPrefs();
                    if (remoteConfig != null && remoteConfig.getData() != null) {
                        // The raw JSON string is stored, together with the coordinates this
                        // request was sent with.
                        persistence.saveConfig(NBSJSONObjectInstrumentation.toString(jsonObject), remoteConfig.getData().getConfigId(), latitude, longitude);
                    }
                } catch (JsonSyntaxException e) {
                    SyncLog.info("SignInConfigModelV1", "签到配置 解析配置 失败");
                    // A parse failure is reported like a network failure, which sends loadCallback
                    // to the stored copy.
                    loadCallback.onResult(1, false);
                    return;
                }

                loadCallback.onResult(1, true);
            }
        });
        request.setParams(longitude, latitude);
        requestId = NetworkManager.getInstance().sendRequest(request);
        // Dropping any earlier timeout first leaves a single pending timer, 4000 ms after this
        // send.
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, 4 * 1000);
    }

    private CheckinSignConfigNetBean readCachedConfig() {
        CheckinSignConfigData configData = persistence.getConfig();
        CheckinSignConfigNetBean rsl = null;

        // An absent or empty stored string gives null, and so does a parse error, which is
        // swallowed.
        if (configData != null && !TextUtils.isEmpty(configData.configData)) {
            try {
                rsl = gson.fromJson(configData.configData, CheckinSignConfigNetBean.class);
            } catch (Exception e) {
                //ignore
            }
        }
        return rsl;
    }

    /**
     * With no cached data the default is 1, the same as parseMatchType's fallback.
     */
    private int getFallbackMatchType() {
        if (cachedConfig == null || cachedConfig.getData() == null) {
            return 1;
        } else {
            return parseMatchType(cachedConfig);
        }
    }

    private int parseMatchType(CheckinSignConfigNetBean configNetBean) {
        // Exact, case-sensitive match: "GPS" gives 1, "WIFI" gives 2, and anything else, including
        // null or "wifi", gives 1.
        String matchType = configNetBean.getData().getMatchPrefer();
        if ("GPS".equals(matchType)) {
            return 1;
        } else if ("WIFI".equals(matchType)) {
            return 2;
        } else {
            return 1;
        }
    }

    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The timeout only cancels the pending request; it does not call loadCallback itself.
            if (msg.what == 1) {
                SyncLog.info("SignInConfigModelV1", "获取签到配置 超时");
                if (requestId != 0) {
                    NetworkManager.getInstance().cancelRequest(requestId);
                    requestId = 0;
                }
            }
        }
    };

    /**
     * 打卡配置结果处理回调
     */
    private ConfigCallback loadCallback = new ConfigCallback() {
        @Override
        public void onResult(int mode, boolean isValidConfig) {
            // Because && binds tighter than ||, this branch takes a failed fetch (1, false) and
            // every local load (2, any flag).
            if (mode == 1 && !isValidConfig || mode == 2) {
                //拉取配置失败或者使用本地配置时 读取本地缓存
                CheckinSignConfigData configData = persistence.getConfig();
                // With nothing stored, the caller gets mode 2 and the given flag, so a failed
                // fetch is reported as (2, false).
                if (configData == null) {
                    SyncLog.info("SignInConfigModelV1", "签到配置 本地缓存 解析配置失败");
                    if (configCallback != null) {
                        configCallback.onResult(2, isValidConfig);
                    }
                    return;
                }

                try {
                    // Overwrites remoteConfig with the stored copy, so from then on the getters
                    // read it ahead of cachedConfig.
                    remoteConfig = gson.fromJson(configData.configData, CheckinSignConfigNetBean.class);
                    if (remoteConfig != null && remoteConfig.getData() != null) {
                        // Stored tips are blanked, so getTips returns an empty string for a config
                        // loaded from the store.
                        remoteConfig.getData().setTips("");
                    }
                } catch (JsonSyntaxException e) {
                    SyncLog.info("SignInConfigModelV1", "签到配置 本地缓存 解析配置失败");
                    if (configCallback != null) {
                        configCallback.onResult(2, isValidConfig);
                    }
                    return;
                }

                if (configCallback != null) {
                    // Passes the original mode on, so a failed fetch that found a stored copy
                    // still reports (1, false).
                    configCallback.onResult(mode, isValidConfig);
                }
            } else {
                if (configCallback != null) {
                    configCallback.onResult(mode, isValidConfig);
                }
            }
        }
    };

    public void setConfigCallback(ConfigCallback callback) {
        this.configCallback = callback;
    }

    /**
     * Like the other getters below, this prefers remoteConfig, then cachedConfig, then a default;
     * a config whose data is null is skipped.
     */
    boolean isNoGroup() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isNoGroup();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isNoGroup();
        } else {
            return false;
        }
    }

    boolean isCrmVip() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isCrmVip();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isCrmVip();
        } else {
            return false;
        }
    }

    List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> getGpsAttendanceSets() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getGpsAttendanceSets();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getGpsAttendanceSets();
        } else {
            return null;
        }
    }

    String getConfigId() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getConfigId();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getConfigId();
        } else {
            return "";
        }
    }

    boolean isNeedPhotoInner() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isNeedPhotoInner();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isNeedPhotoInner();
        } else {
            return false;
        }
    }

    /**
     * Goes through getFallbackMatchType, so with neither config it returns 1 rather than 0.
     */
    int getMatchType() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return parseMatchType(remoteConfig);
        } else {
            return getFallbackMatchType();
        }
    }

    boolean isOpenExtraPicture() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isOpenExtraPicture();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isOpenExtraPicture();
        } else {
            return false;
        }
    }

    String getTips() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getTips();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getTips();
        } else {
            return "";
        }
    }

    List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiAttendanceSets() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getWifiAttendanceSets();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getWifiAttendanceSets();
        } else {
            return null;
        }
    }

    /**
     * Calls size() on the list from whichever config is chosen, or returns 0 when it is missing.
     */
    int getWifiAttendanceSetsCount() {
        // A remote config with data but a null list returns 0 without looking at cachedConfig.
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getWifiAttendanceSets() == null ? 0 : remoteConfig.getData().getWifiAttendanceSets().size();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getWifiAttendanceSets() == null ? 0 : cachedConfig.getData().getWifiAttendanceSets().size();
        } else {
            return 0;
        }
    }

    int getExtraRange() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getExtraRange();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getExtraRange();
        } else {
            return 0;
        }
    }

    void loadConfig(final double longitude, final double latitude) {
        cachedConfig = readCachedConfig();

        // Without network readiness the stored copy is used, and the flag says whether one could
        // be parsed.
        boolean checkinEnabled = CheckinSignHelper.isNetworkReady();
        if (!checkinEnabled) {
            loadCallback.onResult(2, cachedConfig != null);
            return;
        }

        //从推送消息 更新配置
        if (UserPrefs.isCheckinConfigUpdateFromMsgCmd()) {
            // The flag is cleared before fetching, so one push command forces exactly one fetch.
            UserPrefs.setCheckinConfigUpdateFromMsgCmd(false);
            requestConfig(longitude, latitude);
            return;
        }

        // A zero coordinate leaves nothing to compare with the stored location, so this case
        // fetches.
        if (!persistence.hasConfig() || longitude == 0 || latitude == 0) {
            requestConfig(longitude, latitude);
            return;
        }

        //可见标记为真且网络可用时，直接拉配置
        if (signInListener.isVisibleFlag() && NetworkUtils2.isNetworkAvailable(context)) {
            // Clearing the flag means the next load falls through to the distance and interval
            // checks unless the flag is set again.
            signInListener.setVisible(false);
            requestConfig(longitude, latitude);
            return;
        }

        long refreshDistance = UserPrefs.getUpgradeCheckinRefreshDistance();
        LatLng cacheLatLng = persistence.getConfigLatLng();
        LatLng currentLatLng = new LatLng(latitude, longitude);
        // Holds the result of isWithinDistance for the current point and the stored one, using the
        // refresh distance from prefs.
        boolean isBeyondDistance = CheckinSignHelper.isWithinDistance(currentLatLng, cacheLatLng, refreshDistance);

        long lastUpdateTime = UserPrefs.getUpgradeCheckinConfigLastTime();
        long refreshInterval = UserPrefs.getUpgradeCheckinRefreshInterval();
        // True while the elapsed time is under the interval. With a last update at 1,000,000 ms
        // and an interval of 600,000, a load at 1,300,000 (elapsed 300,000) gives true, and one at
        // 1,700,000 gives false.
        boolean isBeyondInterval = System.currentTimeMillis() - lastUpdateTime < refreshInterval;

        // The stored copy is used only when both checks hold; otherwise a new fetch starts.
        if (isBeyondInterval && isBeyondDistance) {
            SyncLog.info("SignInConfigModelV1", "签到配置 读取本地缓存");
            loadCallback.onResult(2, cachedConfig != null);
        } else {
            requestConfig(longitude, latitude);
        }
    }

    boolean isClassicVersion() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isClassicVersion();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isClassicVersion();
        } else {
            return false;
        }
    }

    boolean isComposite() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isComposite();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isComposite();
        } else {
            return false;
        }
    }

    boolean isWifiMatched() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each early return gives false: Wi-Fi is off or the manager is missing, the config has no
        // Wi-Fi sets, or no BSSID can be read.
        if (wm == null || !wm.isWifiEnabled()) {
            return false;
        }

        List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> wfAs = getWifiAttendanceSets();
        if (wfAs == null || wfAs.size() <= 0) {
            return false;
        }

        String bssid = CheckinSignHelper.getWifiBssid();
        if (TextUtils.isEmpty(bssid)) {
            return false;
        }

        for (CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean wfA : wfAs) {
            // Case-insensitive, so upper- and lower-case forms of one BSSID match, and the first
            // match ends the search.
            if (bssid.equalsIgnoreCase(wfA.getBssid())) {
                return true;
            }
        }
        return false;
    }
}
