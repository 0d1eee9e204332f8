/*
 * Routes location requests to one of three provider services (AMAP, BAIDU, TENCENT) from a
 * process-wide singleton. Each request method first calls selectLocationType, which asks the
 * optional LocationConfig for a provider code, updates locationType and reports the code back. It
 * then fetches the matching service through createLocationService and hands the request to it.
 * Continuous requests are recorded by tag in continuousServices, so a later stop or re-request for
 * that tag reaches the provider that started it even after the selection has changed. Stop calls
 * and getLocation skip reselection and use whatever type is current.
 */
package com.galvonex.location;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.galvonex.location.provider.amap.AmapLocationService;
import com.galvonex.location.provider.baidu.BaiduLocationService;
import com.galvonex.location.provider.tencent.TencentLocationService;
import com.galvonex.logsdk.Logger;

public class LocationManager2 {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static LocationManager2 instance;
    /**
     * Stays in effect until a config code of 1, 2 or 3 or a call to setLocationType replaces it.
     */
    private LocationType locationType = LocationType.BAIDU;

    private LocationConfig typeProvider;

    /**
     * Holds only the application context, so the singleton never keeps an Activity alive.
     */
    private Context context;

    /**
     * Maps each continuous-location tag to the service that started it; the synchronized wrapper
     * makes each put and remove atomic.
     */
    private final Map<String, LocationService> continuousServices =
            Collections.synchronizedMap(new HashMap<String, LocationService>());

    private LocationManager2(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例
     */
    public static LocationManager2 getInstance(@NonNull Context context) {
        // The context argument matters only on the first call; later calls return the existing
        // instance whatever context they pass.
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the service on every call, so stopLocation reaches whichever provider is selected
     * now, not necessarily the one that started.
     */
    private LocationService createLocationService() {
        switch (locationType) {
            case AMAP:
                Logger.saveLog("定位选择：AMAP");
                return AmapLocationService.getInstance(context);
            case BAIDU:
                Logger.saveLog("定位选择：BAIDU");
                return BaiduLocationService.getInstance(context);
            case TENCENT:
                Logger.saveLog("定位选择：TENCENT");
                return TencentLocationService.getInstance(context);
            default:
                throw new RuntimeException("Unsupported location type : " + locationType);
        }
    }

    public static void reportStatus(int businessType, int status){
        // Both static reports do nothing until an instance exists and a LocationConfig has been
        // set.
        if(instance ==null){
            return;
        }
        if(instance.typeProvider ==null){
            return;
        }
        instance.typeProvider.notifyStatus(businessType,status);
    }

    public static void reportCode(int code){
        if(instance ==null){
            return;
        }
        if(instance.typeProvider ==null){
            return;
        }
        instance.typeProvider.notifyCode(code);
    }

    private void applyLocationType(@NonNull LocationType locationType) {
        this.locationType = locationType;
    }

    private void selectLocationType() {
        // 1 -> 高德，2 -> 百度（默认），3 -> 腾讯
        int code = 2;
        // With no config, code stays 2 and locationType is left unchanged, and reportCode then
        // returns at once because typeProvider is null.
        if(typeProvider !=null){
            code = typeProvider.getType();
            // A code outside 1 to 3 keeps the previous type but is still reported. For example,
            // getType() returning 5 leaves the old selection in place and calls notifyCode(5).
            if (code == 1) {
                applyLocationType(LocationType.AMAP);
            } else if (code == 2) {
                applyLocationType(LocationType.BAIDU);
            } else if (code == 3) {
                applyLocationType(LocationType.TENCENT);
            }
        }
        reportCode(code);
    }

    /**
     * There is no reselection here, so this reads from the provider chosen by the last request or
     * by setLocationType.
     */
    public LocationResult getLocation() {
        return createLocationService().getLocation();
    }


    /**
     * 获取当前定位类型
     */
    @NonNull
    public LocationType getLocationType() {
        return locationType;
    }

    public void setTypeProvider(LocationConfig typeProvider){
        this.typeProvider = typeProvider;
    }

    /**
     * 请求单次定位
     *
     * @param listener 回调
     */
    public void requestLocation(LocationListener listener) {
        Logger.info("LocationManager", "requestLocation: >>> listener:" + listener);
        selectLocationType();
        createLocationService().requestLocation(listener);
    }

    /**
     * 请求连续定位
     *
     * @param listener     回调
     */
    public void requestLocationContinuously(int interval, String tag, boolean highAccuracy, boolean offline, LocationListener listener) {
        Logger.info("LocationManager", "requestLocationContinuously: >>> interval = " + interval + "; type = " + tag + "; highAccuracy =" + highAccuracy + ";offline =" + offline);
        selectLocationType();
        LocationService service = createLocationService();
        // put returns the service that held this tag before; if the tag has moved to a different
        // provider, that one is stopped so the tag does not stay active on two providers.
        LocationService previous = continuousServices.put(tag, service);
        if (previous != null && previous != service) {
            previous.stopContinuousLocation(tag);
        }
        service.requestLocationContinuously(interval, tag, highAccuracy, offline, listener);
    }

    public void requestAddress(LocationListener locationListener) {
        selectLocationType();
        createLocationService().requestAddress(locationListener);
    }

    public void requestLocationWithOptions(boolean highAccuracy, boolean needAddress, LocationListener listener) {
        selectLocationType();
        createLocationService().requestLocationWithOptions(highAccuracy, needAddress, listener);
    }

    /**
     * 设置当前的定位类型（切换前先停止定位）
     *
     * @param locationType  定位类型
     */
    public void setLocationType(@NonNull LocationType locationType) {
        // The stop runs first so it reaches the provider being left. A later request can still
        // override this choice if the config returns 1, 2 or 3.
        stopLocation();
        this.locationType = locationType;
    }

    /**
     * 停止连续定位
     */
    public void stopContinuousLocation(String tag) {
        Logger.info("LocationManager", "stopContinuousLocation: >>> type = " + tag);
        // No reselection here; this goes to the provider that started the tag, else the last selected.
        LocationService service = continuousServices.remove(tag);
        if (service == null) {
            // For a tag that has no record, the stop goes to the currently selected provider.
            service = createLocationService();
        }
        service.stopContinuousLocation(tag);
    }

    /**
     * 单次定位停止
     */
    public void stopLocation() {
        Logger.info("LocationManager", "stopLocation: >>> ");
        createLocationService().stopLocation();
    }

    public static LocationManager2 get(@NonNull Context context) {
        return getInstance(context);
    }

    /**
     * The host's location settings: its provider code and its status reports stand in for a
     * {@link LocationConfig}.
     */
    public void setAdapter(@NonNull final LocationProvider provider) {
        // getLocationMode supplies the provider code, saveLocation receives the status reports,
        // and setRefreshInterval receives the code reported after each selection.
        setTypeProvider(new LocationConfig() {
            @Override
            public int getType() {
                return provider.getLocationMode();
            }

            @Override
            public void notifyStatus(int businessType, int status) {
                provider.saveLocation(businessType, status);
            }

            @Override
            public void notifyCode(int code) {
                provider.setRefreshInterval(code);
            }
        });
    }

    public void startLocation(LocationListener listener) {
        requestLocation(listener);
    }

    /** A precise fix with its address, as a sign-in needs. */
    public void startSignLocation(LocationListener listener) {
        // Asks for high accuracy and for an address.
        requestLocationWithOptions(true, true, listener);
    }

    /**
     * Like release, this stops only single-shot location; entries in continuousServices stay
     * registered until stopContinuousLocation is called for their tags.
     */
    public void stop() {
        stopLocation();
    }

    public void release() {
        stopLocation();
    }
}
