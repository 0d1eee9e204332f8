/*
 * Maps numeric client command codes to static use-case calls and hands back whatever the call
 * produces, or null. Most calls receive one shared SandboxUseCase, plus the package name or the
 * Bundle as each command needs. A few calls take neither. The router keeps no state of its own
 * beyond that shared instance. Callers can check isReady before dispatching, though dispatch does
 * not check it itself.
 */
package com.gardatia.sandbox.controller.client;

import android.os.Bundle;

import com.gardatia.sandbox.controller.client.usercase.AppUseCase;
import com.gardatia.sandbox.controller.client.usercase.FileUseCase;
import com.gardatia.sandbox.controller.client.usercase.GeneralUseCase;
import com.gardatia.sandbox.controller.client.usercase.LoggerUC;
import com.gardatia.sandbox.controller.client.usercase.PackageUseCase;
import com.gardatia.sandbox.controller.client.usercase.ProfileUseCase;
import com.gardatia.sandbox.controller.client.usercase.SandboxUseCase;
import com.gardatia.sandbox.controller.client.usercase.ScreenUseCase;
import com.gardatia.sandbox.controller.client.usercase.SensorUseCase;
import com.gardatia.sandbox.controller.client.usercase.ServiceUseCase;
import com.gardatia.sandbox.controller.client.usercase.SettingsUseCase;
import com.gardatia.sandbox.controller.client.usercase.SystemUseCase;
import com.gardatia.sandbox.controller.control.policy.AppStateMonitor;
import com.gardatia.sandbox.controller.control.browserhistory.InputForbiddenPolicy;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.RemoteTimeSync;

public class ClientCommandRouter {

	/**
	 * Holder idiom: the SandboxUseCase is built only when this class is first touched by
	 * getUseCases or dispatch, and class initialization makes that happen once even with
	 * concurrent callers.
	 */
	private static class UseCaseHolder {
		private static final SandboxUseCase useCases = new SandboxUseCase();
	}
	
	/**
	 * Readiness comes entirely from SettingsUseCase.isAvailable.
	 */
	public static boolean isReady() {
		return SettingsUseCase.isAvailable();
	}
	
	public static SandboxUseCase getUseCases(){
		return UseCaseHolder.useCases;
	}

	// Routes a client command to its use case; unknown commands yield null.
	public static Object dispatch(int key, int command, String packageName, Bundle message) {
		// Every case that takes a use-case argument gets this same instance, so state kept in it
		// is shared across all commands and callers.
		SandboxUseCase us = UseCaseHolder.useCases;
		switch (command) {
		case 1:
			return SettingsUseCase.runIcc(us, packageName, message);
		case 2:
			SettingsUseCase.stopIcc(us);
			// Reports true once stopIcc returns, whatever it did.
			return true;
		case 3:
			return ProfileUseCase.getCurrentProfile(us, packageName, message);
		case 5:
		case 6:
		case 8:
		case 83:
			// These four codes discard runApp's result, so the caller sees null, while code 7
			// returns it; the code is forwarded so runApp can tell them apart.
			GeneralUseCase.runApp(us, command, packageName, message);
			return null;
		case 7:
			return GeneralUseCase.runApp(us, command, packageName, message);
		case 10:
			SettingsUseCase.applySettings(message);
			return null;
		case 12:
		case 13:
			// One call serves both codes: 12 passes true and 13 passes false.
			return SettingsUseCase.setEnabled(us, command == 12);
		case 14:
			// Only this command uses key; every other case ignores it.
			GeneralUseCase.bindEvent(us, key, message);
			return null;
		case 19:
			return AppUseCase.activateApp(us);
		case 20:
            ServiceUseCase.setForceAppsRunning(us, packageName, message);
			return null;
		case 21:
            ServiceUseCase.setAppsExternalExtendConfig(us, packageName, message);
			return null;
		case 22:
            ServiceUseCase.setAppsNavigation(us, packageName, message);
			return null;
		case 23:
            ServiceUseCase.setInfluencedAppsList(us, packageName, message);
			return null;
		case 24:
			ServiceUseCase.setSensitiveAppsList(us, packageName, message);
			return null;
		case 26:
			return AppUseCase.deactivateApp(us);
		case 27:
			return ProfileUseCase.toggleProfile(us, packageName);
		case 28:
			return SettingsUseCase.queryStatus(us);
		case 29:
            // This command needs a non-null Bundle, and an absent "extra" key hands null to
            // setExtraData; data is declared without braces, so its name stays in scope for the
            // rest of the switch and no later case can reuse it.
            byte[] data = message.getByteArray("extra");
            return SettingsUseCase.setExtraData(us, data);
		case 30:
			return SettingsUseCase.getAllAppList(us);
		case 31:
			SettingsUseCase.activateAppTm(us, packageName);
			return null;
		case 33:
			return ProfileUseCase.isProfileExists(us, packageName);
		case 34:
			return SystemUseCase.getPermits(us, packageName);
		case 35:
			return SystemUseCase.getDeviceInfo(us);
		case 36:
			return SystemUseCase.getHostInfo(us);
		case 37:
			return SystemUseCase.getBrowserHistory(us);
		case 38:
			return AppUseCase.getAppVersion(us);
		case 39:
			return AppUseCase.isInForceShutdown(us);
		case 40:
			return AppUseCase.isInForceStart(us);
		case 41:
			return FileUseCase.downloadFile(us, message);
		case 42:
			return AppUseCase.disableCameraSdk(us);
        case 43: {
        	// The braces confine l and n to this case; Bundle.getDouble yields 0.0 for a missing
        	// key, so onGesture then receives zeros.
        	double l = message.getDouble("l");        
        	double n = message.getDouble("n");
            return SensorUseCase.onGesture(us, l, n);
        }
		case 45:
            // Bundle.getLong gives 0 for a missing "t"; like data, t stays in scope for later
            // cases, and this call takes the app context from AppEnv rather than the use-case
            // instance.
            long t = message.getLong("t");
            return RemoteTimeSync.setRemoteTime(AppEnv.getContext(), t);
		case 47:
			return SettingsUseCase.getPackageState(us, packageName);
		case 49:
            FileUseCase.reopenFile(us, message);
			return null;
		case 50:
			return SystemUseCase.hasPermitInstallApk(us);
		case 51:
			return SettingsUseCase.disableCamera(us, packageName);
		case 52:
			return PackageUseCase.pauseApp(us, packageName);
		case 53:
			return PackageUseCase.installApp(us, message);
		case 54:
			return PackageUseCase.isPackageInstalled(us, packageName);
		case 55:
			return PackageUseCase.getAppIcon(us, packageName);
		case 56:
			return SettingsUseCase.getSettingIntFlag(us, packageName);
		case 57:
			return SettingsUseCase.backupSandbox(us, packageName);
		case 58:
			return SettingsUseCase.restoreSandbox(us, packageName);
		case 59:
			return SettingsUseCase.setDomainFilterData(us, message);
		case 60:
			return SettingsUseCase.getWifiThreatStatus(us);
		case 62:
			return GeneralUseCase.launch(us, packageName, message);
        case 63:
            ScreenUseCase.detectUpgradeStatus(us, message);
            return null;
        case 65:
            ScreenUseCase.detectArchivedStatus(us, message);
            return null;
		case 67:
			return PackageUseCase.uninstallApp(us, message);
		case 68:
			return PackageUseCase.getAppInfo(us, message);
		case 71:
			return SettingsUseCase.syncPackageStatus(us, message);
		case 73:
			return SystemUseCase.getRuntimeState(us);
		case 74:
			return SettingsUseCase.processRequest(us, message);
		case 75:
			// The package comes from "pkgName" in the Bundle, not from the packageName argument; a
			// missing "bg_fg" arrives as 0.
			AppStateMonitor.updateAppState(message.getString("pkgName"), message.getInt("bg_fg"));
			return null;
		case 76:
			return SettingsUseCase.getCommonAppList();
		case 77:
			AppStateMonitor.reset();
			return null;
		case 78:
			AppStateMonitor.refresh();
			return null;
		case 79:
            return SettingsUseCase.detectOpenFileButtonState(us, message);
		case 81:
			return SettingsUseCase.getExtraData(us);
		case 82:
			return AppUseCase.getAppInstallTime(us);
		case 86:
            return SettingsUseCase.getLicenseLeftDays(us, message);
		case 88:
			return SettingsUseCase.getIdentification(us);
		case 91:
            return SettingsUseCase.identify(us, message);
		case 94:
            SettingsUseCase.disableShareToThirdPartyApp(us, message);
            return null;
		case 109:
			// Codes 109 to 113 work without the use-case instance.
			return SystemUseCase.isNetVpnConnected();
		case 110:
			return SystemUseCase.getAllPackageNames();
		case 111:
			return SystemUseCase.getApkPath(packageName);
		case 112:
			return SystemUseCase.getStatus();
		case 113:
			return SystemUseCase.isDevMode();
		case 119:
			return SystemUseCase.blockSystemVolumeChange(us, packageName);
		case 121:
			return PackageUseCase.clearApp(us, message);
		case 128:
            SettingsUseCase.disableOpenThirdPartyApp(us, message);
            return null;
		case 129:
			return SystemUseCase.getProperty(packageName);
		case 130:
			return SettingsUseCase.getAllSettingsFlagKeys(us, packageName);
		case 141:
			return SystemUseCase.requestSepSmsPermissions(message);
		case 146:
			return ProfileUseCase.queryProfile(packageName);
		case 148:
			ProfileUseCase.enableProfileSilence();
			// Like code 154, reports true whatever enabling silence did.
			return true;
        case 149:
        	return InputForbiddenPolicy.getForbiddenList();
		case 151:
			return SystemUseCase.isDefaultSmsApp(us, packageName);
        case 152:
            return ProfileUseCase.removeShortcutFromProfile(packageName);
        case 154:
            ProfileUseCase.closeProfileSilence();
            return true;
        case 160:
            return LoggerUC.applyLogConfig(message);
        case 161:
            return LoggerUC.getLogZipFile(message);
        case 163:
            return ProfileUseCase.addShortcutToProfile(us, packageName);
		}
		// Reached for any code without a case, such as 4 or 9, so this null looks the same as a
		// command that ran and returns nothing.
		return null;
	}

}
