/*
 * Supplies the check-in sign configuration, deciding on each load whether the stored copy is
 * enough or a fresh server fetch is needed, and exposes its fields through getters.
 * loadConfigForLocation reads the stored copy into cachedConfig. It then checks network state,
 * preference flags, missing coordinates, the sign-in flag, distance and elapsed time to decide
 * whether fetchConfig must run. Both paths report through resultCallback, which re-parses the
 * stored JSON into remoteConfig on the cache path or after a failed fetch, then notifies the
 * external callback. Getters read remoteConfig first and fall back to cachedConfig. A Handler on
 * the constructing thread's Looper arms a four-second timeout message for each fetch, and that
 * message acts on the pending requestId.
 */
package com.aldemex.checkin.model;

import android.content.Context;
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
 * 封装签到配置相关的数据与方法
 */
public class SignInConfigModel {

    /**
     * 当前用户是否不属于签到组
     */
    boolean isNoGroup() {
        // Uses the fetched or re-parsed config when it has data, else the cached one, else false;
        // the other config getters below repeat this two-level lookup.
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isNoGroup();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isNoGroup();
        }
        return false;
    }

    /**
     * Set from a network response in onSuccess or from the stored JSON in resultCallback; takes
     * priority over cachedConfig in every getter.
     */
    private CheckinSignConfigNetBean remoteConfig;
    /**
     * Re-parsed from localStore on each loadConfigForLocation call; null when nothing is stored or
     * parsing fails.
     */
    private CheckinSignConfigNetBean cachedConfig;
    private Context context;
    private Gson gson;
    private SignInPersistenceModelVV localStore;
    private CheckinModel signInState;

    public interface ConfigCallback {
        /**
         * Type 1 reports a network fetch and type 2 the local-cache path; on type 2, succ tells
         * whether a cached config was parsed.
         */
        void onConfigLoaded(int type, boolean succ);

    }

    /**
     * May be null; resultCallback checks before forwarding, so results that arrive with no
     * listener are dropped.
     */
    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    private ConfigCallback callback;

    /**
     * Must be built on a thread with a Looper, because timeoutHandler is created from
     * Looper.myLooper() during field initialization.
     */
    SignInConfigModel(Context context, SignInPersistenceModelVV localStore,
                      CheckinModel signInState) {
        this.context = context;
        gson = new Gson();
        this.signInState = signInState;
        this.localStore = localStore;
    }

    private void fetchConfig(final double lng, final double lat) {
        Logger.info("SignInConfigModelV1", "签到配置 开始拉取配置");
        // Drops any earlier request id before the new submit, so a timeout firing in between finds
        // 0 and does nothing.
        requestId = 0;

        CheckinSignConfigRequest request = new CheckinSignConfigRequest(new Response.Callback2<JSONObject>() {

            @Override
            protected void onError(NetworkException error) {
                Logger.info("SignInConfigModelV1", "签到配置 拉取配置 失败");
                requestId = 0;
                // Failures go through resultCallback, which falls back to the stored JSON before
                // notifying the listener with (1, false).
                resultCallback.onConfigLoaded(1, false);
            }

            @Override
            protected void onSuccess(JSONObject json) {
                Logger.info("SignInConfigModelV1", "签到配置 拉取配置 成功");
                requestId = 0;
                try {
                    remoteConfig = gson.fromJson(json.toString(), CheckinSignConfigNetBean.class);
                    // Copies the refresh distance and intervals into UserPrefs;
                    // loadConfigForLocation later reads them for its time and distance checks.
                    applyRefreshSettings();
                    if (remoteConfig != null && remoteConfig.getData() != null) {
                        // The request coordinates are saved together with the JSON and the config
                        // id.
                        localStore.saveSignConfig(json.toString(), remoteConfig.getData().getConfigId(), lat, lng);
                    }

                } catch (JsonSyntaxException e) {
                    Logger.info("SignInConfigModelV1", "签到配置 解析配置 失败");
                    resultCallback.onConfigLoaded(1, false);

                    return;
                }
                // Reported as success even if the body parsed to null or lacked data; the getters
                // then fall back to cachedConfig.
                resultCallback.onConfigLoaded(1, true);
            }

            @Override
            protected boolean isCanceled() {
                // Keeps the id while the request is pending, so a later timeout can still cancel
                // this request.
                return MessageTextUtils.isContextFinishing(context);
            }


        });
        request.setParams(lng, lat);
        // The id from submitRequest is kept so timeoutHandler can act on this request.
        requestId = NetworkManager.getInstance().submitRequest(request);
        // Removing any pending timeout first leaves a single four-second timer, measured from this
        // submit.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MSG_TIMEOUT_DELAYED);

    }


    // 加载本地缓存的签到配置信息
    private CheckinSignConfigNetBean loadCachedConfig() {
        CheckinSignConfigData cache = localStore.getSignConfig();
        CheckinSignConfigNetBean configBean = null;
        // Returns null when no row is stored or its JSON is empty; parse errors are swallowed and
        // also give null.
        if (cache == null || TextUtils.isEmpty(cache.configData)) {
            return configBean;
        }

        try {
            configBean = gson.fromJson(cache.configData, CheckinSignConfigNetBean.class);
        } catch (Exception e) {
        }
        return configBean;
    }

    /**
     * Writes the fetched refresh distance, refresh interval, sign-in interval, list refresh
     * interval and composite flag to UserPrefs, and stamps the current time as the last update.
     * This happens only when both the fetched and the cached configs have data, so a fetch with no
     * prior cache leaves the preferences unchanged.
     */
    private void applyRefreshSettings() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            if (cachedConfig != null
                    && cachedConfig.getData() != null) {
                UserPrefs.setUpgradeCheckinRefreshDistance(remoteConfig.getData().getRefreshDistance());
                UserPrefs.setUpgradeCheckinConfigLastTime(System.currentTimeMillis());
                UserPrefs.setUpgradeCheckinRefreshInterval(remoteConfig.getData()
                        .getRefreshInterval());
                UserPrefs.setCheckinSigninInterval(remoteConfig.getData()
                        .getSignInInterval());
                UserPrefs.setCheckinListRefreshInterval(remoteConfig.getData()
                        .getListRefreshInterval());
                UserPrefs.setCheckinSigninCompose(remoteConfig.getData().isComposite());
            }
        }
    }

    boolean isClassicVersion2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isClassicVersion();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isClassicVersion();
        }

        return false;
    }

    /**
     * Constant false, whatever either config holds.
     */
    boolean isFeatureDisabled() {
        return false;
    }

    /**
     * 是否有客户通讯录专属版
     */
    boolean isCrmVip2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isCrmVip();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isCrmVip();
        }
        return false;
    }


    /**
     * 获取GPS范围信息
     */
    List<CheckinSignConfigNetBean.DataBean.GpsAttendanceSetsBean> getGpsAttendanceSets2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getGpsAttendanceSets();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getGpsAttendanceSets();
        }

        // Returns null rather than an empty list when neither config has data;
        // getWifiAttendanceSets2 does the same.
        return null;
    }

    boolean isComposite2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isComposite();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isComposite();
        }
        return false;
    }

    String getConfigId2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getConfigId();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getConfigId();
        }

        // Returns an empty string rather than null when neither config has data; getTips2 does the
        // same.
        return "";
    }

    /**
     * 内勤是否需要拍照
     */
    boolean isNeedPhotoInner2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isNeedPhotoInner();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isNeedPhotoInner();
        }
        return false;
    }

    /**
     * 是否开启外勤拍照
     *
     * @return true：开启
     */
    boolean isOpenExtraPicture2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().isOpenExtraPicture();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().isOpenExtraPicture();
        }
        return false;
    }

    String getTips2() {
        if (remoteConfig != null && remoteConfig.getData() != null) {
            return remoteConfig.getData().getTips();
        }
        if (cachedConfig != null && cachedConfig.getData() != null) {
            return cachedConfig.getData().getTips();
        }

        return "";
    }

    List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> getWifiAttendanceSets2() {
        List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> wifiBeans = null;
        if (remoteConfig != null && remoteConfig.getData() != null) {
            wifiBeans = remoteConfig.getData().getWifiAttendanceSets();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            wifiBeans = cachedConfig.getData().getWifiAttendanceSets();
        }

        return wifiBeans;
    }

    int getExtraRange2() {
        // Stays 0 when neither config has data.
        int max = 0;
        if (remoteConfig != null && remoteConfig.getData() != null) {
            max = remoteConfig.getData()
                    .getExtraRange();
        } else if (cachedConfig != null && cachedConfig.getData() != null) {
            max = cachedConfig.getData()
                    .getExtraRange();
        }
        return max;
    }

    void loadConfigForLocation(double lng, double lat) {

        // Re-read on every call so the fallback reflects the latest stored copy.
        cachedConfig = loadCachedConfig();
        if (!CheckinSignHelper.isNetworkReady()) {
            // When offline, reports the cache path at once; success means a cached config parsed.
            resultCallback.onConfigLoaded(2, cachedConfig != null);
            return;
        }
        // A pending update flag forces a fetch, and it is cleared first so it triggers only once.
        if (UserPrefs.isCheckinConfigUpdateFromMsgCmd()) {
            UserPrefs.setCheckinConfigUpdateFromMsgCmd(false);
            fetchConfig(lng, lat);
            return;
        }

        // A missing stored config, or a zero longitude or latitude, forces a fetch.
        if (!localStore.hasSignConfig() || lng == 0 || lat == 0) {
            fetchConfig(lng, lat);
            return;
        }


        //标识打卡后重新拉取配置
        if (signInState.isSignInFlag() && NetworkUtils2.isNetworkAvailable(context)) {
            signInState.setSignInFlag(false);
            fetchConfig(lng, lat);
            return;
        }

        //检测刷新距离是否超过了范围
        long refreshDistance = UserPrefs
                .getUpgradeCheckinRefreshDistance();

        // LatLng takes latitude first, while this method's parameters put longitude first.
        LatLng localLatLng = new LatLng(lat, lng);
        LatLng configLatLng = localStore.getConfigLatLng();
        boolean isDistanceRight = CheckinSignHelper.isWithinDistance(localLatLng, configLatLng, refreshDistance);

        long lastUpdateConfigTime = UserPrefs.getUpgradeCheckinConfigLastTime();
        long refreshInterval = UserPrefs.getUpgradeCheckinRefreshInterval();
        // Example: last update at 1,000,000 ms and an interval of 600,000 ms; at now 1,500,000 the
        // gap is 500,000 < 600,000, so the check passes, but at 1,700,000 it fails and a fetch
        // follows.
        boolean isTimeRight =
                (System.currentTimeMillis() - lastUpdateConfigTime) < refreshInterval;
        //能读取本地缓存
        if (isTimeRight && isDistanceRight) {
            Logger.info("SignInConfigModelV1", "签到配置 读取本地缓存");
            resultCallback.onConfigLoaded(2, cachedConfig != null);
        } else {
            fetchConfig(lng, lat);
        }
    }


    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_TIMEOUT_DELAYED = 4 * 1000;

    private long requestId = 0;

    /**
     * Bound to the constructing thread's Looper, so timeout handling runs on that thread.
     */
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                Logger.info("SignInConfigModelV1", "获取签到配置 超时");
                // A zero id means onSuccess or onError already ran, or a new fetch has reset it;
                // the timeout then does nothing.
                if (requestId != 0) {
                    NetworkManager.getInstance().setTimeOffset(requestId);
                    requestId = 0;
                }

            }
        }
    };

    private ConfigCallback resultCallback = new ConfigCallback() {
        @Override
        public void onConfigLoaded(int type, boolean succ) {
            // The cache fallback runs for a failed fetch and for every cache-path result; a
            // successful fetch goes straight to forwarding.
            if ((type == 1 && !succ) || type == 2) {
                CheckinSignConfigData cache = localStore.getSignConfig();
                // With no stored row, reports type 2 with whether cachedConfig exists, replacing
                // the original type.
                if (cache == null) {
                    Logger.info("SignInConfigModelV1", "签到配置 本地缓存 解析配置失败");
                    if (callback != null) {
                        callback.onConfigLoaded(2, cachedConfig != null);
                    }
                    return;
                }
                try {
                    // The stored JSON overwrites remoteConfig, so the getters return it even after
                    // a failed fetch; tips are blanked on this path.
                    remoteConfig = gson.fromJson(cache.configData, CheckinSignConfigNetBean.class);
                    if (remoteConfig != null && remoteConfig.getData() != null) {
                        remoteConfig.getData().setTips("");
                    }
                } catch (JsonSyntaxException e) {
                    Logger.info("SignInConfigModelV1", "签到配置 本地缓存 解析配置失败");
                    // A parse failure is also reported as type 2 with the cachedConfig result.
                    if (callback != null) {
                        callback.onConfigLoaded(2, cachedConfig != null);
                    }
                    return;
                }
            }
            if (callback != null) {
                // Reached after a successful fetch or a successful cache re-parse, and passes the
                // original type and flag through.
                callback.onConfigLoaded(type, succ);
            }
        }
    };

}
