/*
 * Feeds a fixed location to the platform's "gps" test provider. enableTestProvider must run first,
 * because it fetches the LocationManager and registers and enables the test provider that
 * startMockLocation's thread writes to. The shared mockRunning flag ties that thread's loop to
 * stopMockLocation, which ends the loop and clears the provider.
 */
package com.gardatia.sandbox.controller.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.gardatia.sandbox.controller.utility.AppEnv;

public class MockGpsProvider {
    /**
     * Created during class initialization, so getInstance normally returns this object directly.
     */
    private static MockGpsProvider instance = new MockGpsProvider();
    /**
     * Static, so one stopMockLocation call ends the loops of every thread started by
     * startMockLocation.
     */
    private static boolean mockRunning = false;
    private LocationManager locationManager;

    public static MockGpsProvider getInstance() {
        if (instance == null) {
            synchronized (MockGpsProvider.class) {
                if (instance == null) {
                    instance = new MockGpsProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 at once while the work runs on a new thread, where any error is only printed; if
     * locationManager is still null, the first setTestProviderLocation throws and the thread ends.
     */
    public int startMockLocation(final Bundle bundle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "ll" is used as the longitude and "lt" as the latitude, each 0 when absent.
                    double ll = bundle.getDouble("ll", 0);
                    double lt = bundle.getDouble("lt", 0);

                    mockRunning = true;
                    Location loc = new Location("gps");
                    loc.setLongitude(ll);
                    loc.setLatitude(lt);
                    loc.setAltitude(10);
                    // The time and elapsed realtime are set once, so every repeated fix carries
                    // the same timestamps.
                    loc.setTime(System.currentTimeMillis());
                    loc.setBearing((float)1.2);
                    loc.setSpeed((float)1.2);
                    loc.setAccuracy((float)1.2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    }

                    // Repeats every 100 ms; after a stop, the loop ends once the current sleep
                    // finishes.
                    while (mockRunning) {
                        locationManager.setTestProviderLocation("gps", loc);
                        Thread.sleep(100);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return 0;
    }

    public int enableTestProvider() {
        locationManager = (LocationManager)AppEnv.getContext().getSystemService(
                Context.LOCATION_SERVICE);
        boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // GPS 已开启时返回错误
        if (isProviderEnabled) {
            // -1002 reports that the real GPS provider is on, so no test provider is added.
            return -1002;
        }

        try {
            // 准备好GPS测试供应器
            locationManager.addTestProvider("gps", false, false, false, false, true, true, true, 0,
                    5);
            locationManager.setTestProviderEnabled("gps", true);

        } catch (Throwable t) {
            t.printStackTrace();
            // -1003 reports that adding or enabling the test provider failed.
            return -1003;
        }

        return 0;
    }

    public int stopMockLocation() {
        try {
            // 关闭模拟定位
            mockRunning = false;
            // Without a prior enableTestProvider there is no provider to clear, so stopping still
            // returns 0.
            if (null == locationManager) {
                return 0;
            }

            locationManager.clearTestProviderEnabled("gps");

        } catch (Throwable t) {
            t.printStackTrace();
            return -1005;
        }
        return 0;
    }
}
