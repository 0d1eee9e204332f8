/*
 * This class reports mock-location changes to one listener. Before Android M it observes the
 * ALLOW_MOCK_LOCATION secure setting as a ContentObserver. From M on it registers an AppOpsManager
 * watcher for the mock-location op on this app's package. A non-null listener field is what marks
 * the observer as registered, and unregister undoes either kind of registration.
 */
package com.gardatia.sandbox.controller.control.security;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.gardatia.sandbox.controller.utility.AppEnv;

public class MockLocationObserver extends ContentObserver {
    private MockLocationListener listener = null;
    private AppOpsManager.OnOpChangedListener opListener = null;

    public MockLocationObserver(Handler handler) {
        super(handler);
    }

    /**
     * Returns -1 for a null listener, 0 on success or when already registered, and -9 if
     * registration throws. The listener is stored only after registration succeeds, so a failure
     * leaves the object unregistered.
     */
    public int register(MockLocationListener listener) {
        if (listener == null) {
            return -1;
        }

        if (isRegistered()) {
            return 0;
        }

        try {
            Context context = AppEnv.getContext();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ALLOW_MOCK_LOCATION), true, this);
            } else {
                // The op watcher is created once and reused, so unregister stops the same instance
                // that register started.
                if (opListener == null) {
                    opListener = new AppOpsManager.OnOpChangedListener() {
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            if (MockLocationObserver.this.listener != null) {
                                // Op changes are always reported as enabled, with the changed
                                // package name, and no setting is read on this path.
                                MockLocationObserver.this.listener.onMockLocationChanged(true, packageName);
                            }
                        }
                    };
                }
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOps.startWatchingMode(AppOpsManager.OPSTR_MOCK_LOCATION, context.getPackageName(), opListener);
            }

            this.listener = listener;
            return 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return -9;
    }

    public boolean isRegistered() {
        return listener != null;
    }

    /**
     * Before M this reads the setting, using 0 when it is absent; from M on it returns true, and
     * any exception gives false.
     */
    public boolean isMockLocationEnabled() {
        try {
            Context context = AppEnv.getContext();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
            } else {
                return true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 when not registered or after a successful removal, and -2 if removal throws; in
     * that case listener stays set and isRegistered stays true.
     */
    public int unregister() {
        if (listener == null) {
            return 0;
        }

        try {
            Context context = AppEnv.getContext();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                context.getContentResolver().unregisterContentObserver(this);
            } else {
                if(opListener != null) {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    appOps.stopWatchingMode(opListener);
                }
            }
            this.listener = null;
            return 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return -2;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A local copy is taken so that unregister clearing the field between the null check and
        // the call cannot cause a null call.
        MockLocationListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onMockLocationChanged(isMockLocationEnabled(), null);
    }

    public interface MockLocationListener {
        void onMockLocationChanged(boolean enabled, String appIdentifier);
    }
}
