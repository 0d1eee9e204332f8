/*
 * Turns an integer of protection flags into running checks and keeps them in step with
 * configuration changes. setHandler reads the initial flags and subscribes to SandboxConfigAction;
 * each new config replaces the flags, applies them again and starts a full tamper scan. applyFlags
 * reports root or emulator in the background, starts or stops the hosts watcher and the
 * mock-location observer, and subscribes to SyncLog so that a changed package is checked on its
 * own. Scans and reports run through the default Scheduler, and detected changes are recorded
 * through AppBehaviorRecorder.
 */
package com.gardatia.sandbox.controller.control.protector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.uunetprotocol.entity.SandboxConfigEntity;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.SandboxConfigAction;
import com.gardatia.sandbox.controller.control.action.SyncLog;
import com.gardatia.sandbox.controller.control.browserhistory.AppBehaviorRecorder;
import com.gardatia.sandbox.controller.control.security.HostsWatcher;
import com.gardatia.sandbox.controller.control.security.MockLocationObserver;
import com.gardatia.sandbox.controller.control.security.SecurityChecks;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.PackageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtectorController extends ActionObserver {

	private static final String TAG = "a";

	private final SandboxManager controlCenter;
	private final Context context;

	// 标志位: 1 root, 2 模拟器, 4 hosts, 8 模拟位置, 0x10 篡改检测
	private int flags = 0;
	private MockLocationObserver simulatedPositionMonitor = null;
	private HostsWatcher hostsObserver = null;
	private HostsWatcher.HostsListener hostsListener = null;

	public ProtectorController(SandboxManager controlCenter, ActionRegistry registry) {
		super(registry);
		this.controlCenter = controlCenter;
		this.context = controlCenter.getContext();
	}
	
	/**
	 * Example: flags 0x14 start hosts watching and SyncLog tamper checks, skip the root and
	 * emulator reports, and unregister any mock-location observer.
	 */
	private void applyFlags() {
		if ((flags & 1) != 0 
				|| (flags & 2) != 0) {
			Scheduler.getDefault().dispatchTask(new Runnable() {
				
				@Override
				public void run() {
					// The task reads flags when it runs, not when it was queued, so a flag change
					// in between decides which reports go out.
					if ((flags & 1) != 0) {
						SecurityChecks.reportRoot(context);
					}
					if ((flags & 2) != 0) {
						SecurityChecks.reportEmulator(context);
					}
				}
			});
		}

		setHostsWatch((flags & 4) != 0);

        if ((flags & 8) != 0) {
			if (simulatedPositionMonitor == null) {
				// The observer's handler uses the looper of the thread applying the flags.
				simulatedPositionMonitor = new MockLocationObserver(new Handler(Looper.myLooper()));
			}
			// Registers only once; later applyFlags calls with bit 8 set keep the existing
			// registration.
			if (!simulatedPositionMonitor.isRegistered()) {
				simulatedPositionMonitor.register(new MockLocationObserver.MockLocationListener() {
					@Override
					public void onMockLocationChanged(boolean isEnabled, String pkg) {
						if (pkg == null) pkg = "";
						AppBehaviorRecorder.recordWithDesc(context, pkg,
								PermissionType.Protect,
								GroupSubControl.EGroupSub_SimulatedPosition,
								PermissionControl.None,
                                isEnabled ? "监测到开启" : "监测到关闭");
					}
				});
			}
		} else {
			if (simulatedPositionMonitor != null)
				simulatedPositionMonitor.unregister();
		}

		if ((flags & 0x10) != 0) {
			registry.addListener(SyncLog.class, this);
		} else {
			registry.removeListener(SyncLog.class, this);
		}
	}
	
	/**
	 * Maps each installed package that carries the sandbox marker to its APK path. If the package
	 * query fails, the map gathered so far, possibly empty, is still checked.
	 */
	private void reportInstalledApps(Context context) {
		Map<String, String> apps = new HashMap<String, String>();
		try {
			List<ApplicationInfo> appinfos = AppEnv.getContext().getPackageManager()
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo app : appinfos) {
				if (PackageUtils.hasSandboxMarker(app)) {
					apps.put(app.packageName, app.sourceDir);
				}
			}
			appinfos.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		SecurityChecks.checkAllPackagesTamper(context, apps);
	}
	
	private void onAppChanged(final String pkgName) {
		// Nothing runs unless the tamper bit 0x10 is set; an empty or null name means scan every
		// marked package.
		if ((flags & 0x10) == 0) {
			return;
		}
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				if (TextUtils.isEmpty(pkgName)) {
					reportInstalledApps(context);
				} else {
					SecurityChecks.checkPackageTamper(context, pkgName);
				}
			}
		};
		Scheduler.getDefault().dispatchTask(task);
	}

	private void setHostsWatch(boolean enable) {
		if (hostsListener == null) {
			hostsListener = new HostsWatcher.HostsListener() {

				@Override
				public void onHostsChanged() {
					// Re-arms by replacing the watcher with a fresh one before recording the
					// change.
					setHostsWatch(true);
					AppBehaviorRecorder.recordWithDesc(context, "", PermissionType.Protect,
							GroupSubControl.EGroupSub_CheckHosts, PermissionControl.None, null);
				}
			};
		}
		// Any current watcher is stopped and dropped, so enabling always starts a new watcher.
		if (hostsObserver != null) {
			hostsObserver.stopWatching();
			hostsObserver = null;
		}
		if (enable) {
			if (hostsObserver == null) {
				hostsObserver = new HostsWatcher(hostsListener);
			}
			hostsObserver.startWatching();
		}
	}

    /**
     * 绑定事件处理器Handler
     *
     * @param handler Handler
     */
    @Override
    public void setHandler(Handler handler) {
        super.setHandler(handler);
        // The initial flags come from the config manager; later ones come from SandboxConfigAction
        // events.
        flags = controlCenter.getConfigManager().getProtectorFlags();
        UUSandboxLog.d(TAG, "mFlags:" + flags);

        registry.addListener(SandboxConfigAction.class, this);
        applyFlags();
        // A null name requests the full scan of installed packages.
        onAppChanged((String) null);
    }

    @Override
    public void onEvent(ActionObservable subject, Object params) {
        if (subject instanceof SyncLog) {
            String pkgName = (String) params;
            // Empty names are ignored so that a SyncLog event never triggers a full scan.
            if (!TextUtils.isEmpty(pkgName)) {
                onAppChanged(pkgName);
            }
        } else if (subject instanceof SandboxConfigAction) {
            SandboxConfigAction.SandboxConfigArgs args = (SandboxConfigAction.SandboxConfigArgs) params;
            if (args == null) {
                return;
            }
            SandboxConfigEntity config = args.getConfig();
            if (config == null) {
                return;
            }
            // The new value replaces all flags, so a bit missing from the config turns that check
            // off.
            flags = config.getProtectorEnvFlags();
            UUSandboxLog.d(TAG, "mFlags:" + flags);
            applyFlags();
            onAppChanged((String) null);
        }
    }
}
