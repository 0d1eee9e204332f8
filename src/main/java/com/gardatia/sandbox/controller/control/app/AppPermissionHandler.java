/*
 * Reacts to sandbox permission changes per package by dispatching each changed permission to a
 * callback chosen by its type. Depending on the type, the callback may quit the app, store IM
 * settings, record SDP state or send a throttled change notification. The change set, wrapped with
 * configured defaults, is then sent to the package over the binder, and its app config is
 * broadcast. Foreground apps are not quit at once: they are marked pending, and a LaunchAppAction
 * listener kills them on a silent background launch, either directly or after a ten-minute delay
 * that is re-checked when it expires. pendingPackage is guarded by synchronizing on this.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gardatia.ControlNotifier;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionDefault;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionIM;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.PermissionManager;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.client.MessengerBroadcaster;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.LaunchAppAction;
import com.gardatia.sandbox.controller.control.app.im.ImPermissionStore;
import com.gardatia.sandbox.controller.control.appconfig.CustomConfigManager;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.ipc.BinderProvider;
import com.gardatia.sandbox.controller.ipc.ProcessInfoProvider;
import com.gardatia.sandbox.controller.ntv.NativeFilter;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.ObjectSerializer;
import com.gardatia.sandboxsdk.publish.UUAppConfig;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppPermissionHandler extends ActionObserver implements Handler.Callback {
	private static final String logTag = AppPermissionHandler.class.getSimpleName();
	/**
	 * Delay before a deferred kill is tried, applied again each time the app is still found in the
	 * foreground.
	 */
	private static final int killDelayMinutes = 10;
	private static final int MSG_KILL = 1;

	private final Context context;
	/**
	 * Last notification time per package, read and written only by throttleNotify, without
	 * locking.
	 */
	private final Map<String, Long> lastKillTimes = new HashMap<String, Long>();
	/**
	 * Package waiting to be quit once it leaves the foreground, or null if there is none. The
	 * LaunchAppAction listener is added when this changes from null to a value and removed when it
	 * is cleared.
	 */
	private String pendingPackage;

	public AppPermissionHandler(Context context, ActionRegistry registry) {
		super(registry, false);
		this.context = context;
		this.registerHandlers();
	}

	@Override
	public void setHandler(Handler h) {
		super.setHandler(h);
		// The handler passed in is replaced by one that routes messages to handleMessage on the
		// calling thread's looper, and all MSG_KILL scheduling goes through it.
		this.handler = new Handler(this);
	}

	private void dispatch(String pkg, PermissionBase p) {
		// Permission types with no registered callback are ignored.
		PermissionCallback handler = handlersByType.get(p.type);
		if (handler != null) {
			handler.onPermission(pkg, p);
		}
	}

	public void onPermissionChanged(SandboxPermission p) {
		final String pkg = p.getPkgName();
        // dispatch
        for (PermissionBase sub : p.getPermissions()) {
            dispatch(pkg, sub);
        }

        if (UUSandboxLog.INFO) {
            UUSandboxLog.i(logTag, "onChange:" + p.toString());
        }

        // Only a non-empty change is sent to the package, but the config broadcast after this
        // block happens in every case.
        if (!p.isEmpty()) {
        	SandboxPermission config = SandboxManager.instance().getPermissionManager().getConfigPermission();
        	if (!config.isEmpty()) {
        		EnumMap<PermissionType, PermissionBase> wrapper = new EnumMap<PermissionType, PermissionBase>(PermissionType.class);
        		// Each changed permission that has a configured counterpart is wrapped with it;
        		// permissions without one are left out of the map given to the new
        		// SandboxPermission.
        		for (PermissionBase sub : p.getPermissions()) {
        			PermissionBase sub_config = config.getPermission(sub.type);
        			if (sub_config != null) {
        				PermissionBase wrappered = sub.wrapDefault(sub_config);
        				wrapper.put(sub.type, wrappered);
        			}
        		}
        		p = new SandboxPermission(p, wrapper);
        	}
            if (UUSandboxLog.INFO) {
                UUSandboxLog.i(logTag, "wrapped by config_perm, onChange:" + p.toString());
            }
        	BinderProvider.sendPermission(pkg, p);
        }
        sendConfig(pkg);
	}

	private void sendConfig(String pkg) {
		UUAppConfig config = SandboxManager.instance().getPermissionManager().getAppConfig(pkg);
        Bundle data = new Bundle();
        // The package's UUAppConfig is serialized under key "ob" and broadcast with code 4.
        data.putByteArray("ob", ObjectSerializer.serialize(config));
        MessengerBroadcaster.dispatchBroadcast(4, data, 0, 0);
	}

	private void killApp(String pkg, PermissionDefault p) {
		AppControl.quitApp(this.context, pkg);
	}

	private Map<PermissionType, PermissionCallback> handlersByType = new HashMap<PermissionType, PermissionCallback>();

	private void registerHandlers() {
		this.handlersByType.put(PermissionType.Launch, new PermissionCallback() {
			@Override
			public void onPermission(String pkg, PermissionBase p) {
				// A Launch change never quits the controller's own package.
				if (AppEnv.getPackageName().equals(pkg)) {
					return;
				}
				killApp(pkg, (PermissionDefault) p);
			}
		});
		final PermissionCallback imHandler = new PermissionCallback() {
			@Override
			public void onPermission(String pkg, PermissionBase p) {
				try {
					CustomConfigManager cc = SandboxManager.instance().getDataHelper();
					// The IM permission is stored and the custom config saved only while a config
					// is loaded. Any failure is logged rather than thrown, so the loop in
					// onPermissionChanged goes on with the remaining permissions.
					if (cc.getConfig() != null) {
						ImPermissionStore.put(pkg, (PermissionIM) p);
						cc.saveCustomConfig();
					}
				} catch (Throwable t) {
					UUSandboxLog.e(logTag, t);
				}
			}
		};
		this.handlersByType.put(PermissionType.IM, imHandler);

		final PermissionCallback defaultHandler = new PermissionCallback() {
			@Override
			public void onPermission(String pkg, PermissionBase p) {
				handleAppKill(pkg);
			}
		};
		// These six types share one callback, which quits the app now or later through
		// handleAppKill.
		this.handlersByType.put(PermissionType.Sensor, defaultHandler);
		this.handlersByType.put(PermissionType.Network, defaultHandler);
		this.handlersByType.put(PermissionType.File, defaultHandler);
		this.handlersByType.put(PermissionType.Isolate, defaultHandler);
		this.handlersByType.put(PermissionType.Location, defaultHandler);
		this.handlersByType.put(PermissionType.Sms, defaultHandler);

		final PermissionCallback watermarkHandler = new PermissionCallback() {
			@Override
			public void onPermission(String pkg, PermissionBase p) {
				// Watermark and Window changes only notify in self-control mode and only for
				// sandboxed apps.
				if (AppEnv.isModeSelfControl()) {
					if (NativeFilter.isSandboxApp(pkg)) {
						throttleNotify(pkg);
					}
				}
			}
		};
		this.handlersByType.put(PermissionType.Watermark, watermarkHandler);
		this.handlersByType.put(PermissionType.Window, watermarkHandler);

		this.handlersByType.put(PermissionType.Sdp, new PermissionCallback() {
			@Override
			public void onPermission(String pkg, PermissionBase p) {
				UUSandboxLog.d(logTag, "sdp perm changed: " + pkg + ", " + p.isActiveForbidden());
				SdpAppListStore.setAppSdpPerm(pkg, p.isActiveForbidden());
			}
		});
	}

	// notifies at most once per second for the same package
	private void throttleNotify(String pkg) {
		// Example: calls at 5000 ms and then 5800 ms differ by 800, so the second sends nothing
		// and the stored time stays 5000. A call at 6100 ms then notifies and stores 6100. Because
		// of Math.abs, a clock that jumps back by more than a second also notifies.
		Long lastTime = this.lastKillTimes.get(pkg);
		long n = 0;
		if (lastTime == null) {
			this.lastKillTimes.put(pkg, System.currentTimeMillis());
			n = 1;
		} else {
			long now = System.currentTimeMillis();
			if (Math.abs(now - lastTime) > 1000) {
				this.lastKillTimes.put(pkg, now);
				n = 1;
			}
		}
		if (n > 0) {
			ControlNotifier.notifyChange(1);
		}
	}

	private void markPending(String pkg) {
		synchronized (this) {
			// The listener is added only for the first pending package; a later call just replaces
			// the name, so only the last package marked gets killed.
			if (pendingPackage == null) {
				registry.addListener(LaunchAppAction.class, this);
			}
			this.pendingPackage = pkg;
		}
	}

	private void killPending(String pkg) {
		synchronized (this) {
			if (pendingPackage != null) {
				// A kill request for any other package is ignored, and the pending entry stays.
				if (pendingPackage.equals(pkg)) {
					AppControl.quitSelfAsync(AppEnv.getContext(), pkg);
					registry.removeListener(LaunchAppAction.class, this);
					pendingPackage = null;
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_KILL) {
			// An app still in the foreground gets the same message posted again for another ten
			// minutes; otherwise the pending package is killed.
			if (NativeFilter.isForegroundWithHost((String) msg.obj, (String) msg.obj)) {
				UUSandboxLog.d(logTag, "handleMessage check app is foreground to delay");
				Message nmsg = handler.obtainMessage(MSG_KILL, msg.obj);
				handler.sendMessageDelayed(nmsg, TimeUnit.MINUTES.toMillis(killDelayMinutes));
			} else {
				UUSandboxLog.d(logTag, "handleMessage check app is not foreground to kill");
				killPending((String) msg.obj);
			}
		}
		return false;
	}

	@Override
	public void onEvent(ActionObservable registry, Object extra) {
		if (registry instanceof LaunchAppAction) {
			LaunchAppAction.LaunchAppArgs args = (LaunchAppAction.LaunchAppArgs)extra;
			// Only silent launches that are not in the foreground go on to the kill logic.
			if (args.foreground || !args.silent) {
				return;
			}

			if (SandboxManager.instance().getPermissionManager().isDelayKill()) {
				// At most one delayed kill is queued, because hasMessages matches any MSG_KILL
				// whatever its package.
				if (!handler.hasMessages(MSG_KILL)) {
					UUSandboxLog.d(logTag, "add delay to kill app " + args.packageName);
					Message msg = handler.obtainMessage(MSG_KILL, args.packageName);
					handler.sendMessageDelayed(msg, TimeUnit.MINUTES.toMillis(killDelayMinutes));
				}
			} else {
				UUSandboxLog.d(logTag, "triggerbg to kill app " + args.packageName);
				killPending(args.packageName);
			}
		}
	}

	private interface PermissionCallback {
		void onPermission(String pkg, PermissionBase p);
	}

	public void handleAppKill(String pkg) {
		String host = AppInfoCache.getInstance().getHostPkgName(pkg);
		// The foreground check uses the host package when AppInfoCache has one, and pkg itself
		// otherwise.
		if (NativeFilter.isForegroundWithHost(pkg, (TextUtils.isEmpty(host) ? pkg : host))) {
			markPending(pkg);
		}
		// own package: kill only after a delay
		else if (AppEnv.getPackageName().equals(pkg)) {
			// When delayed kill is off, nothing happens for the own package.
			if (SandboxManager.instance().getPermissionManager().isDelayKill()) {
				if (!handler.hasMessages(MSG_KILL)) {
					UUSandboxLog.d(logTag, "handleBgKill add delay to kill app " + pkg);
					markPending(pkg);
					Message msg = handler.obtainMessage(MSG_KILL, pkg);
					handler.sendMessageDelayed(msg, TimeUnit.MINUTES.toMillis(killDelayMinutes));
				}
			}
		}
		else {
			// Other background apps are quit asynchronously, and only if they have a running
			// process.
			if (ProcessInfoProvider.isRunning(pkg)) {
				AppControl.quitSelfAsync(context, pkg);
			}
		}
	}

	public void onPermissionDiff(String pkgName, SandboxPermission oldS, SandboxPermission newS) {
		// A null new set means the permissions were cleared. The config is broadcast, then a
		// sandboxed app is marked pending and any other app is quit at once. Both steps are
		// skipped only for the controller's own package in self-DLP mode.
		if (newS == null) {
			sendConfig(pkgName);
			if (!TextUtils.equals(pkgName, AppEnv.getContext().getPackageName()) || !(AppEnv.isSelfDlp())) {
                if (NativeFilter.isSandboxApp(pkgName)) {
                    Log.e(logTag, "clear perm bg kill");
                    markPending(pkgName);
                } else {
                    Log.e(logTag, "clear perm kill");
                    AppControl.quitApp(this.context, pkgName);
				}
			}
			return;
		}
		// Otherwise only the differences between the old and new sets go to onPermissionChanged.
		onPermissionChanged(PermissionManager.diffPermits(pkgName, oldS, newS, true));
	}
}
