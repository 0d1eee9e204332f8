/*
 * Supplies the current location to one callback, either on a two-minute repeating timer or when a
 * caller pushes a fix. getLocation fills lastLocation lazily: first from the preference cache,
 * then from the system's last known GPS or network fix, and finally UNKNOWN when none is fresh.
 * start posts the repeating task on the given Handler. reset only clears the running flag, so a
 * task already posted runs once more and then stops rescheduling. Pushed fixes are saved as a
 * three-element JSON array so they outlive the process.
 */
package com.gardatia.sandbox.controller.control.rangezone;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.SandboxController;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 位置信息获取工具
 */
@NBSInstrumented
public class LocationFetcher {
    private final LocationManager locationManager;
    private final LocationCallback listener;
    private final Context context;
    private Handler handler;

    /**
     * Null until first read; written under the object lock both by getLocation and by
     * updateLocation.
     */
    private volatile GeoPoint lastLocation;
    /**
     * True until start; start and reset toggle it, and the refresh task checks it before reposting
     * itself.
     */
    private volatile boolean idle = true;

    /**
     * Each run reports the location even when it is UNKNOWN, then reposts itself while not idle.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GeoPoint location = getLocation();
            listener.onLocation(location);

            if (!idle) {
                scheduleRefresh();
            }
        }
    };

    public LocationFetcher(Context context, LocationCallback listener) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /**
     * Leaves any posted task in place; the task stops itself on its next run.
     */
    public void reset() {
        idle = true;
    }

    public void updateLocation(double latitude, double longtitude) {
        synchronized (this) {
            lastLocation = new GeoPoint(latitude, longtitude);
            listener.onLocation(lastLocation);
            saveLocation(lastLocation);
        }
    }

    /**
     * The handler is replaced even when already running. Removing the task before scheduling keeps
     * this path from queueing a second copy.
     */
    public void start(Handler h) {
        handler = h;
        if (idle) {
            idle = false;
            handler.removeCallbacks(refreshTask);

            scheduleRefresh();
        }
    }

    /**
     * Stored as [latitude, longitude, timeMillis], the layout readCachedLocation parses back.
     */
    private void saveLocation(GeoPoint location) {
        JSONArray array = new JSONArray();
        try {
            array.put(location.latitude);
            array.put(location.longitude);
            array.put(location.timeMillis);

            SandboxSharedPref.getDefaultSharedPref(context).edit()
                  .putString("l_q", NBSJSONArrayInstrumentation.toString(array))
                  .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中加载上次保存的位置信息
     */
    private void restoreLocation() {
        // Tries the cached fix first; if it is missing or older than five minutes, the system's
        // last known fix; otherwise UNKNOWN.
        this.lastLocation = readCachedLocation();
        UUSandboxLog.d("LocationFetcher", "load" + this.lastLocation);
        if (this.lastLocation == null || !this.lastLocation.isValid()) {
            UUSandboxLog.d("LocationFetcher", "load failed");
            this.lastLocation = fetchSystemLocation();
            if (this.lastLocation == null || !this.lastLocation.isValid()) {
                this.lastLocation = GeoPoint.UNKNOWN;
            }
        }
    }

    private void scheduleRefresh() {
        // Each refresh also triggers a sandbox controller refresh, then queues the next run two
        // minutes later.
        SandboxController.refresh(AppEnv.getContext());
        handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(2));
    }

    private GeoPoint readCachedLocation() {
        String location = SandboxSharedPref.getDefaultSharedPref(context).getString("l_q", null);
        if (TextUtils.isEmpty(location)) {
            return null;
        }

        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(location);
            // Anything other than exactly three elements is treated as no cache.
            if (array.length() != 3) {
                return null;
            }

            return new GeoPoint(array.getDouble(0), array.getDouble(1), array.getLong(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从系统中获取最近缓存记录
     */
    private GeoPoint fetchSystemLocation() {
        Location gpsLocation = null;
        try {
            // Without location permission this throws SecurityException, which leaves that
            // provider's fix null.
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException se) {

        }
        Location networkLocation = null;
        try {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException se) {

        }

        // Keeps the newer of the two fixes, and GPS wins a tie because the network fix must be
        // strictly newer. Example: GPS at 1000 and network at 2000 gives the network fix.
        long lastTime = -1L;
        GeoPoint location = null;
        if (gpsLocation != null && gpsLocation.getTime() > lastTime) {
            location = new GeoPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getTime());
            lastTime = gpsLocation.getTime();
        }
        if (networkLocation != null && networkLocation.getTime() > lastTime) {
            location = new GeoPoint(networkLocation.getLatitude(), networkLocation.getLongitude(), networkLocation.getTime());
        }

        return location;
    }

    /**
     * Turns a stored fix older than five minutes into UNKNOWN. Once the field holds UNKNOWN it
     * stays so until updateLocation, because restoreLocation runs only while the field is null.
     */
    public synchronized GeoPoint getLocation() {
        if (lastLocation == null) {
            restoreLocation();
        }
        if (!this.lastLocation.isValid()) {
            this.lastLocation = GeoPoint.UNKNOWN;
        }
        return lastLocation;
    }
}
