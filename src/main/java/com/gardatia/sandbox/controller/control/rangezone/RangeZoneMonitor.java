/*
 * Quits sandboxed apps when the current location lies inside their range-zone permission. zones
 * maps each package to its location-controlled zone. It is rebuilt on setHandler, login and full
 * sync, edited per app on permission changes or single-app sync, and cleared on logout.
 * updateMonitoring ties this together: while enabled with at least one zone, it runs the fetcher,
 * listens for connectivity changes and checks zones at once. Otherwise it idles the fetcher and
 * drops the connectivity listener. Each location the fetcher reports reaches enforceZones through
 * onLocation.
 */
package com.gardatia.sandbox.controller.control.rangezone;

import android.content.Context;
import android.os.Handler;

import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionRangeZone;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.policy.zone.WebRevisionHelper;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.ConnectivityReceiver;
import com.gardatia.sandbox.controller.control.action.LoginAction;
import com.gardatia.sandbox.controller.control.action.PermissionAction;
import com.gardatia.sandbox.controller.control.action.SandboxConfigAction;
import com.gardatia.sandbox.controller.control.action.SyncLog;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.control.app.PermissionQuery;
import com.gardatia.sandbox.controller.control.browserhistory.AppBehaviorRecorder;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.utility.ShortcutLauncher;

import java.util.HashMap;
import java.util.Map;

//地理围栏
public class RangeZoneMonitor extends ActionObserver implements LocationCallback{
    /**
     * Keyed by package name; holds only zones whose isLocControl is true.
     */
    private final Map<String, PermissionRangeZone> zones = new HashMap<>();
    private final LocationFetcher fetcher;
    private final Context context;
    private final SandboxManager sandbox;
    /**
     * Set from sandbox.isRunning on reload and from config events; setEnabled ignores a repeated
     * value.
     */
    private boolean enabled;

    /**
     * Lets PermissionQuery return only zones flagged for location control; the cast relies on the
     * query yielding range-zone permissions.
     */
    private final PermissionBase.IPredicate zonePredicate = new PermissionBase.IPredicate() {
        @Override
        public boolean apply(PermissionBase t) {
            return isLocControlZone((PermissionRangeZone) t);
        }

        public boolean isLocControlZone(PermissionRangeZone zone) {
            return zone.isLocControl();
        }
    };

    public RangeZoneMonitor(SandboxManager sandbox, ActionRegistry context) {
        super(context);

        this.context = sandbox.getContext();
        this.sandbox = sandbox;
        // Registers this monitor as the callback, so fetcher reports arrive at onLocation.
        this.fetcher = new LocationFetcher(this.context, this);
    }

    private void updateZone(SandboxPermission permissions) {
        PermissionRangeZone zone = (PermissionRangeZone) permissions.getPermission(PermissionType.Range_Zone);
        boolean checkNow;
        // put returns the previous zone, and monitoring is rechecked only when that differs, so an
        // identical resend causes no recheck. Without a qualifying zone, a recheck happens only if
        // the app had one before.
        if (zone != null && zone.isLocControl() && ShortcutLauncher.isEnabledFor(context, permissions.getPkgName())) {
            checkNow = !zone.equals(zones.put(permissions.getPkgName(), zone));
        } else {
            checkNow = (zones.remove(permissions.getPkgName()) != null);
        }

        if (checkNow) {
            updateMonitoring();
        }
    }

    /**
     * The early return keeps repeated config events from re-running updateMonitoring.
     */
    private void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        updateMonitoring();
    }

    private void reloadZones() {
        zones.clear();
        // Reads enabled fresh from the sandbox, which overrides any earlier config event.
        enabled = sandbox.isRunning();

        Map<String, PermissionRangeZone> permissions = PermissionQuery.query(PermissionType.Range_Zone, zonePredicate);
        if (permissions != null && !permissions.isEmpty()) {
            for(Map.Entry<String, PermissionRangeZone> entry : permissions.entrySet()) {
                // Keeps only packages the launcher reports as sandboxable.
                if (ShortcutLauncher.isSandboxable(context, entry.getKey())) {
                    zones.put(entry.getKey(), entry.getValue());
                }
            }
        }

        updateMonitoring();
    }

    /**
     * Inside-checks are done by WebRevisionHelper.isInZone. Each app whose zone contains the point
     * is quit, and a forbidden range-zone event is recorded for it.
     */
    private void enforceZones(GeoPoint location) {
        UUSandboxLog.d("RangeZoneMonitor","latitude:" + location.latitude + "longtitude:" + location.longitude);
        for(Map.Entry<String, PermissionRangeZone> entry : zones.entrySet() ) {
            String app = entry.getKey();
            PermissionRangeZone zone = entry.getValue();
            if (WebRevisionHelper.isInZone(zone, location)) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d("RangeZoneMonitor", app + "has been killed");
                }
                AppControl.quitAppByAction(context, app);
                AppBehaviorRecorder.recordIfForbidden(context, app, PermissionType.Range_Zone
                        , GroupSubControl.EGroupSub_RangeZone, PermissionControl.Forbidden);
            }
        }
    }

    private void clearZones() {
        zones.clear();
        updateMonitoring();
    }

    /**
     * Called on connectivity changes; if the fetcher is already running, this only swaps its
     * handler.
     */
    private void requestLocation() {
        fetcher.start(handler);
    }

    /**
     * enforceZones runs at once here, so a zone or state change applies right away instead of
     * waiting up to two minutes for the next refresh.
     */
    private void updateMonitoring() {
        if (!enabled || zones.isEmpty()) {
            fetcher.reset();
            registry.removeListener(ConnectivityReceiver.class, this);
        } else {
            fetcher.start(handler);
            registry.addListener(ConnectivityReceiver.class, this);
            enforceZones(fetcher.getLocation());
        }
    }

    public LocationFetcher getFetcher() {
        return this.fetcher;
    }

    /**
     * reloadZones must follow super.setHandler, because updateMonitoring passes the handler to the
     * fetcher, whose scheduling posts to it.
     */
    @Override
    public void setHandler(Handler handler) {
        super.setHandler(handler);

        registry.addListener(LoginAction.class, this);
        registry.addListener(SyncLog.class, this);
        registry.addListener(PermissionAction.class, this);
        registry.addListener(SandboxConfigAction.class, this);

        reloadZones();
    }

    @Override
    public void onEvent(ActionObservable action, Object arg) {
        SandboxPermission permissions;

        // A null argument means a full sync and reloads every zone. A package name reloads only
        // that app's permissions, and an empty permission set is ignored.
        if (action instanceof SyncLog) {
            if (arg == null) {
                reloadZones();
                return;
            } else {
                String app = (String) arg;
                permissions = sandbox.getSandboxPermission(app);
                if (permissions.isEmpty()) {
                    return;
                }
            }

        } else if (action instanceof LoginAction) {
            // Logout clears all zones, which stops monitoring; login rebuilds them from the
            // permission store.
            LoginAction.LoginArgs loginArgs = (LoginAction.LoginArgs) arg;
            if (!loginArgs.isLoggedIn()) {
                clearZones();
                return;
            } else {
                reloadZones();
                return;
            }
        } else if (action instanceof SandboxConfigAction) {
            SandboxConfigAction.SandboxConfigArgs configArgs = (SandboxConfigAction.SandboxConfigArgs) arg;
            setEnabled(configArgs.getConfig().isEnabled());
            return;
        } else if (action instanceof PermissionAction) {
            // Continues to updateZone with the changed permissions.
            PermissionAction.PermissionArgs permissionArgs = (PermissionAction.PermissionArgs) arg;
            permissions = permissionArgs.getPermission();
        } else if (action instanceof ConnectivityReceiver) {
            requestLocation();
            return;
        } else {
            return;
        }

        updateZone(permissions);
    }

    /**
     * Reached from the fetcher's refresh task and from updateLocation, running on whichever thread
     * made that call.
     */
    @Override
    public void onLocation(GeoPoint location) {
        enforceZones(location);
    }
}
