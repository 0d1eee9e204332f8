/*
 * Decodes one action request from a Parcel and carries it out on behalf of a sandboxed package,
 * writing any answer into the reply Parcel. The first int selects the action. Each case builds its
 * protocol model from the rest of the Parcel, which consumes that data even when the action only
 * logs it. The return value is the status code: 0 for a handled action, -1 for an unknown one, and
 * specific negative codes when a launch is refused. Launch replies use SandboxKeyManager's shared
 * SandboxGlobal, and the other cases hand off to VPN, clipboard, usage, behaviour and toast
 * helpers.
 */
package com.gardatia.sandbox.controller.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppClipboard;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppEncryptChanged;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppFocus;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppLaunch;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppPrepare;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppVpn;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppWake;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionGetInputPermFlag;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionRecord;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.base.VpnScheme;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionInput;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxAppHandler;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.AppStartAction;
import com.gardatia.sandbox.controller.control.action.LaunchAppAction;
import com.gardatia.sandbox.controller.control.app.AppInfoCache;
import com.gardatia.sandbox.controller.control.app.ClipboardCache;
import com.gardatia.sandbox.controller.control.app.vpn.VpnManager;
import com.gardatia.sandbox.controller.control.browserhistory.AppBehaviorRecorder;
import com.gardatia.sandbox.controller.control.browserhistory.AppsUsageCollector;
import com.gardatia.sandbox.controller.control.foreground.ForegroundMonitor;
import com.gardatia.sandbox.controller.dexoptimizer.ArtDexOptimizer;
import com.gardatia.sandbox.controller.engine.SandboxKeyManager;
import com.gardatia.sandbox.controller.model.MagPermissionManager;
import com.gardatia.sandbox.controller.model.MigrationManager;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.PackageUtils;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandbox.controller.utility.UUSettingHelper;
import com.gardatia.sandboxsdk.R;

public class ActionDispatcher {
    private static final String logTag = "a";

    public static int dispatch(Context context, int userId, int callingUid,
            String packageName, Parcel data, Parcel reply, Bundle bundle) {
        // Must be read before any case runs, because each model constructor continues from the
        // position just after this int.
        final int action = data.readInt();

        if (UUSandboxLog.INFO) {
            UUSandboxLog.i(logTag, packageName + ": " + action + ", " + data.dataPosition() + ", " + data.dataAvail());
        }

        switch (action) {
            case 1: {
                ActionAppLaunch actionAppLaunch = new ActionAppLaunch(data);

                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + actionAppLaunch.toString());
                }

                // These side effects, the cache clear, the kill call and the start notice, run
                // before the permission query, so they happen even when the launch is then
                // refused.
                ArtDexOptimizer.clearCache(packageName);
                MigrationManager.killVsaWeixin(packageName, actionAppLaunch.getStartMode());
                AppStartAction.sendAppStart(context, packageName, actionAppLaunch.getUid(), actionAppLaunch.getStartMode());

                SandboxAppHandler.QueryResult ret = SandboxAppHandler.query(packageName, actionAppLaunch);

                // Only the host app's own package outside self-control mode gets here. An empty
                // QueryResult is created when the query failed, so the host app does not receive
                // -120 from a null result, and its permission set is replaced by the merged one.
                if (TextUtils.equals(AppEnv.getPackageName(), packageName) && !AppEnv.isModeSelfControl()) {
                    /** 获取沙箱app权限失败 */
                    if (ret == null) {
                        ret = new SandboxAppHandler.QueryResult();
                    }

                    ret.permission = MagPermissionManager.getInstance().mergeMagPermission(ret.permission);

                    if (UUSandboxLog.INFO) {
                        UUSandboxLog.i(logTag, "Query mergeMagPermission");
                    }
                }

                if (ret == null) {
                    return -120;
                }

                if (UUSandboxLog.INFO) {
                    UUSandboxLog.e(logTag, "Query#" + ret.permission);
                }

                // With no permission set, the start modes are checked in a fixed order, and the
                // first one present decides the code. For example, modes holding both
                // M_Forbid_RangeTime and M_Forbid_RangeZone return -109. No matching mode falls
                // back to -120.
                if (ret.permission == null) {
                    if (ret.startModes.contains(SandboxAppHandler.StartMode.M_Forbid_No_Perm)) {
                        return -110;
                    } else {
                        if (ret.startModes.contains(SandboxAppHandler.StartMode.M_Forbid_RangeTime)) {
                            return -109;
                        } else if (ret.startModes.contains(SandboxAppHandler.StartMode.M_Forbid_RangeZone)) {
                            return -108;
                        } else if (ret.startModes.contains(SandboxAppHandler.StartMode.M_SDK_NOT_LOGIN)) {
                            return -107;
                        }
                    }
                    return -120;
                }
                // Only a granted launch reaches here. Custom data for the package is applied to
                // the bundle, and then the SandboxGlobal and permission are written to the reply
                // for the caller to read.
                SandboxManager.instance().getDataHelper().applyCustom(packageName, bundle);
                ProtocolWrapper.writeToParcel(SandboxKeyManager.getInstance().getSandboxGlobal(), ret.permission, reply);
                return 0;
            }
            // Acknowledged without reading any further data from the Parcel.
            case 2:
                return 0;
            case 3: {
                ActionAppFocus actionAppFocus = new ActionAppFocus(data);
                boolean foreground = actionAppFocus.isForeground();

                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + actionAppFocus.toString());
                }

                // For the host app's own package the reported focus is ORed with
                // ForegroundMonitor, so a false report cannot mark the host as background while
                // the monitor sees it in front.
                if (AppEnv.getPackageName().equals(packageName)) {
                    foreground |= ForegroundMonitor.isForeground();
                }

                LaunchAppAction.launchApp(context, packageName, actionAppFocus.getUid(), foreground, actionAppFocus.isAllStopped());
                AppsUsageCollector.recordSandboxAppsUsage(packageName, userId, foreground);
                return 0;
            }
            case 4: {
                // Cases 4 and 6 only parse and log. Parsing still advances the Parcel, and both
                // return 0.
                ActionAppPrepare actionAppPrepare = new ActionAppPrepare(data);
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + ", " + actionAppPrepare.toString());
                }
                return 0;
            }
            case 6: {
                ActionAppWake actionAppWake = new ActionAppWake(data);
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + ", " + actionAppWake.toString());
                }
                return 0;
            }
            case 8: {
                ActionRecord actionRecord = new ActionRecord(data);
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + ", " + actionRecord.toString());
                }
                // An empty record list is acknowledged without calling the recorder.
                if (!actionRecord.records.isEmpty()) {
                    AppBehaviorRecorder.saveRecords(context, packageName, actionRecord.records);
                }
                return 0;
            }
            case 9: {
                ActionAppClipboard actionAppClipboard = new ActionAppClipboard(data);
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d(logTag, packageName + ", " + actionAppClipboard.toString());
                }
                // The clipboard handler writes its own answer into reply, so this case's reply
                // contents are decided there.
                ClipboardCache.handleClipboardAction(context, actionAppClipboard, reply);
                return 0;
            }
            case 10: {
                ActionAppVpn actionAppVpn = new ActionAppVpn(data);
                // Only the GarsaDex, Gateway and Upn schemes start a VPN. Any other type is
                // ignored but still returns 0.
                if(actionAppVpn.getVpnType() == VpnScheme.GarsaDex.value){
                    // 深信服 VPN
                    VpnManager.getInstance().startGarsaDexVpn(context, packageName, actionAppVpn);
                }else if(actionAppVpn.getVpnType() == VpnScheme.Gateway.value
                        || actionAppVpn.getVpnType() == VpnScheme.Upn.value){

                    // 网关或 Upn 类型的 VPN
                    VpnManager.getInstance().startGatewayVpn(context, actionAppVpn, packageName);
                }
                return 0;
            }
            case 13: {
                ActionAppEncryptChanged actionAppEncryptChanged = new ActionAppEncryptChanged(data);
                String toast = null;

                try {
                    // Only statuses 7, 8, 5 and 6 produce a message. Any other status leaves toast
                    // null, so nothing is shown. A resource lookup failure is caught and likewise
                    // shows nothing.
                    switch (actionAppEncryptChanged.getCurStatus()) {
                        case 7:
                            toast = context.getResources().getString(R.string.encrypt_change_enable_ing);
                            break;
                        case 8:
                            toast = context.getResources().getString(R.string.encrypt_change_enable_end);
                            break;
                        case 5:
                            toast = context.getResources().getString(R.string.encrypt_change_disable_ing);
                            break;
                        case 6:
                            toast = context.getResources().getString(R.string.encrypt_change_disable_end);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                if (toast != null) {
                    final String label = PackageUtils.getPackageLabel(context, packageName);
                    // The installed package label is preferred, and the cached label is used when
                    // it is empty. For example, a label "Mail" with the enable-end string gives
                    // the toast "Mail: " followed by that string.
                    ToastUtil.showToast(context, (TextUtils.isEmpty(label) ? AppInfoCache.getInstance().getAppLabel(packageName) : label) + ": " + toast);
                }

                return 0;
            }
            case 14: {
                ActionGetInputPermFlag actionGetInputPermFlag = new ActionGetInputPermFlag(data);
                int flag = 0;

                // The package checked is the one named inside the request, not the calling
                // packageName, so one app can ask about another.
                if (PackageUtils.isSandboxedPackage(context, actionGetInputPermFlag.getPackageName())) {
                    PermissionInput permissionInput = (PermissionInput) UUSettingHelper.getSandboxPermission(context, actionGetInputPermFlag.getPackageName()).getPermission(PermissionType.Input);

                    // The flag stays 0 for unsandboxed packages or when input restriction is not
                    // active. An active restriction with no flag set is replaced by 5, the
                    // default.
                    if (permissionInput.isActiveForbidden()) {
                        flag = permissionInput.getInputFlag();

                        // 未设置时使用默认输入限制标志
                        if (flag == 0) {
                            flag = 5;
                        }
                    }
                }

                // One int is always written to the reply, including 0, so the caller can read a
                // fixed layout.
                reply.writeInt(flag);

                return 0;
            }
            default:
                break;
        }

        return -1;
    }
}
