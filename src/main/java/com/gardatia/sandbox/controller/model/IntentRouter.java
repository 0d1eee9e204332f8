/*
 * Decides what happens to an intent that a sandboxed app sends outward. handleA2uIntent passes it
 * either to ShareTargetFinder or to ComponentLauncher, then writes the resulting intent and code
 * into the out Bundle. checkComponentAllowed applies the app's SandboxPermission to a target
 * component. The static component lists are filled lazily by loadComponentLists, and the list a
 * target falls into selects which permission is tested (Bluetooth, call, SMS, camera, audio or
 * safe share). When the Record permission is active, each decision is packed into an ActionRecord,
 * marshalled through a Parcel and sent to the sandbox provider with ContentResolver.call.
 */
package com.gardatia.sandbox.controller.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionRecord;
import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionAudio;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBluetooth;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionCall;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionCamera;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionRecord;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionShare;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionSms;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.control.ComponentLauncher;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.ShareTargetFinder;
import com.gardatia.sandbox.controller.pvd.a.AppNetworkProvider;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.Base64Util;
import com.gardatia.sandbox.controller.utility.PackageUtils;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandbox.controller.utility.UUSettingHelper;
import com.gardatia.sandboxsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief a2uIntent 外发intent分发
 *
 */
public class IntentRouter {
    private static final String TAG = "i";

    /**
     * Filled from Base64Util by loadComponentLists; until then every lookup against them returns
     * false. Note that isPickerComponent scans chooserComponents, while isPartialMatchComponent
     * scans pickerComponents.
     */
    private static List<ComponentName> chooserComponents;
    private static List<ComponentName> pickerComponents;
    private static List<ComponentName> sdk29ExemptComponents;
    private static List<ComponentName> exactMatchComponents;
    private static List<ComponentName> packageExemptList;
    private static List<ComponentName> packageWhiteList;
    /**
     * Fixed system chooser screens, matched by isChooserComponent so that checkComponentAllowed
     * refuses them before any permission lookup.
     */
    private static List<ComponentName> chooserActivities = new ArrayList<>();
    static {
        chooserActivities.add(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwChooserActivity"));
        chooserActivities.add(new ComponentName("android", "com.android.internal.app.ChooserActivity"));
        chooserActivities.add(new ComponentName("android", "com.android.internal.app.MzChooserActivity"));
    }

    /** @detail 处理a2uIntent
     * @return 返回结果结果, 0 为 RESULT_OK
     * */
    public synchronized static int handleA2uIntent(Context context, Bundle info, Bundle out) {
        // The returned code is also stored under "u2aret". It is 0 when launchIfPermitted returns
        // true, 100 when it returns false (the launcher's intent is then passed back), or whatever
        // ShareTargetFinder.find reports.
        int ret;
        // info must carry the intent under "a2uintent"; without it the getAction call below
        // throws.
        Intent remintent = info.getParcelable("a2uintent");
        String packageName = info.getString("a2upkg");
        // Settings actions return 0 and leave out untouched.
        if (isSettingsAction(remintent.getAction())) {
            return 0;
        }
        ComponentName component = info.getParcelable("a2ucomponent");
        String h5pkg = info.getString("a2uh5pkg");
        // Falls back to the sending package when no separate h5 package is given.
        if (TextUtils.isEmpty(h5pkg)) {
            h5pkg = packageName;
        }
        // A missing target, one with an empty package, or a chooser action all mean there is no
        // single destination, so the finder picks one.
        if (component == null
                || TextUtils.isEmpty(component.getPackageName())
                || isChooserAction(remintent.getAction())) {
            // A2U通用分享目标应用查找器
            ShareTargetFinder finder = new ShareTargetFinder();
            ret = finder.find(context, h5pkg, remintent.getAction(), remintent);
            remintent = finder.getResult();
        } else {
            // A2U分享内容启动器
            ComponentLauncher launcher = new ComponentLauncher(context, component, h5pkg, remintent);
            if(launcher.launchIfPermitted()) {
                ret = 0;
            } else {
                ret = 100;
                remintent = launcher.getIntent();
            }
        }
        //存入分发信息
        out.putParcelable("a2uintent", remintent);
        out.putInt("u2aret", ret);
        return ret;
    }

    public static void loadComponentLists() {
        // Each list is fetched only while its field is null, so a null result is fetched again on
        // the next call.
        if (null == chooserComponents) {
            chooserComponents = Base64Util.getChooserComponents();
        }
        if (null == pickerComponents) {
            pickerComponents = Base64Util.getPickerComponents();
        }
        if (null == sdk29ExemptComponents) {
            sdk29ExemptComponents = Base64Util.getSdk29ExemptComponents();
        }
        if (null == exactMatchComponents) {
            exactMatchComponents = Base64Util.getExactMatchComponents();
        }
        if (null == packageExemptList) {
            packageExemptList = Base64Util.getPackageExemptList();
        }
        if (null == packageWhiteList) {
            packageWhiteList = Base64Util.getPackageWhiteList();
        }
    }

    public static void showAppNotInstalledToast(Context context, String pkgname) {
        try {
            PackageManager pm = context.getPackageManager();
            // When the package is missing, getApplicationInfo throws; the catch below swallows it
            // and no toast appears.
            ApplicationInfo info = pm.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);		//万一被删除，这里可能出现崩溃
            String text = context.getResources().getString(R.string.noApplications);
            String AppName = info.loadLabel(pm).toString();
            text = String.format(text, AppName);
            ToastUtil.showToast(context, text);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Acts only when the Record permission looked up through SandboxManager is active. The single
     * item carries the permission type value, the sub-control ordinal, Allow or Forbidden, and the
     * current time in seconds.
     */
    public static void recordPermissionAction(String pkgname, PermissionType ptype, GroupSubControl groupSub, boolean bAllow) {
        byte data[] = null;
        PermissionRecord record = null;
        try {
            record = (PermissionRecord) SandboxManager.instance().getPermission2(pkgname, PermissionType.Record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null != record && record.isActiveForbidden()) {
            ActionRecord.RecordItem item = new ActionRecord.RecordItem(ptype.value, groupSub.ordinal(), (bAllow ? PermissionControl.Allow.value : PermissionControl.Forbidden.value), (System.currentTimeMillis() / 1000), null);
            ActionRecord av = new ActionRecord();
            av.addRecord(item);
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                // The int 8 is written ahead of the ActionRecord, so the receiver reads it before
                // the record.
                parcel.writeInt(8);
                av.writeToParcel(parcel);
                data = parcel.marshall();
            } catch (Throwable err) {
                err.printStackTrace();
            } finally {
                // Recycled in finally so the pooled Parcel goes back even when writing fails; data
                // then stays null and nothing is sent.
                if (null != parcel) {
                    parcel.recycle();
                }
            }
            if (null != data) {
                sendRecordToSandbox(pkgname, data);
            }
        }
    }

    //通过proxy传给沙盒
    private static void sendRecordToSandbox(String pkgname, byte[] data) {
        // Calls method "1" with an empty arg, with the package and marshalled bytes carried in the
        // extras. Any provider failure is only logged.
        try {
            Bundle info = new Bundle();
            info.putString("a2upkg", pkgname);
            info.putByteArray("a2upcldata", data);
            AppEnv.getContext().getContentResolver().call(AppEnv.getSandboxUri(), String.valueOf(1), "", info);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * nType follows getPackageKind. A sandboxed target (1) checks share-to-UU, a system target (0)
     * checks share-to-system, and any other value checks the normal flag. A null perm always
     * denies.
     */
    private static boolean isShareAllowed(int nType, PermissionShare perm) {
        if(1 == nType) {
            return (null != perm && perm.isEnableShareToUU());
        } else if(0 == nType) {
            return (null != perm && perm.isEnableShareToSys());
        } else {
            return (null != perm && perm.isEnableShareToNormal());
        }
    }

    /**
     * The package must match exactly, but the chooser's class name only has to contain the
     * client's. So a client class "ChooserActivity" in package "android" also matches. Any
     * exception, such as a null client, gives false.
     */
    private static boolean isChooserComponent(ComponentName clientName) {
        try {
            if(null == chooserActivities) {
                return false;
            }
            for(ComponentName chooser : chooserActivities) {
                //hw: com.huawei.android.internal.app.HwChooserActivity
                //mz: com.android.internal.app.MzChooserActivity
                if(chooser.getPackageName().equals(clientName.getPackageName())
                        && chooser.getClassName().contains(clientName.getClassName())) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Order matters: a chooser gives false, and the caller's own package or a share-whitelisted
     * package gives true. Otherwise only the first list that matches picks the permission to test,
     * so a component found in several lists is judged by the earliest. isPickerComponent matches
     * always pass. Anything unlisted falls to the safe-share rule, which depends on whether the
     * target is sandboxed, system or other.
     */
    public static boolean checkComponentAllowed(Context context, ComponentName client, String pkgname) {
        // chooser页面不进行权限管理
        if (isChooserComponent(client)) {
            return false;
        }
        // 如果外发的intent的目标应用是当前沙盒应用本身 则允许启动
        if(client.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        SandboxPermission perm = UUSettingHelper.getSandboxPermission(context, pkgname);
        if(isInShareWhiteList(perm, client.getPackageName())) {
            return true;
        }

        // The lists must be loaded here because the match helpers below read the static fields
        // directly.
        loadComponentLists();
        boolean bRes = true;
        int mode = getPackageKind(context, client.getPackageName());    //获取目标应用类型
        if (isPartialMatchComponent(client)) {
            bRes = checkBluetoothPermission(perm, pkgname, mode);
        } else if(isExactMatchComponent(client)) {
            bRes = checkCallPermission(perm, pkgname);
        } else if(isExemptComponent(client)) {
            bRes = checkSmsPermission(perm, pkgname);
        } else if(isPackageExempt(client.getPackageName())) {
            bRes = checkCameraPermission(perm, pkgname);
        } else if(isWhitelistedPackage(client.getPackageName())) {
            bRes = checkAudioPermission(perm, pkgname);
        } else if(isPickerComponent(client)) {
            bRes = true;
        } else {
            bRes = checkSafeSharePermission(perm, pkgname, mode);
        }
        return bRes;
    }

    /**
     * When useShareWhiteList is set, AppNetworkProvider is queried through delete with selection
     * "swl" and the package as argument; only a returned count of exactly 2 counts as listed.
     * Failing that, the policy's in-app whitelist decides. A null perm or a missing SafeShare
     * entry throws and ends in false.
     */
    private static boolean isInShareWhiteList(SandboxPermission perm, String pkgname) {
        try {
            PermissionShare ps = (PermissionShare)perm.getPermission(PermissionType.SafeShare);
            if(ps.useShareWhiteList()) {
                Context ctx = AppEnv.getContext();
                if(2 == ctx.getContentResolver().delete(AppNetworkProvider.getContentUri(), "swl", new String[] {pkgname})) {
                    return true;
                }
            }
            if(ps.isInAppShareWhiteList(pkgname)) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Allowed unless the Bluetooth permission exists and its use control is Forbidden. When Record
     * is active, the outcome is logged whether it is allowed or not.
     */
    private static boolean checkBluetoothPermission(SandboxPermission perm, String pkgname, int mode) {
        boolean bRes = true;
        PermissionBluetooth blue = (PermissionBluetooth)perm.getPermission(PermissionType.Bluetooth);
        if(null != blue) {
            bRes = (blue.getControlUse() != PermissionControl.Forbidden);
        }
        PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
        if(null != prec && prec.isActiveForbidden()) {
            recordPermissionAction(pkgname, PermissionType.Bluetooth, GroupSubControl.EGroupSub_Bluetooth_Switch, bRes);
        }
        return bRes;
    }

    public static boolean isChooserAction(String action) {
        return TextUtils.equals("android.intent.action.CHOOSER", action) || TextUtils.equals("com.huawei.intent.action.hwCHOOSER", action) ||
                TextUtils.equals("android.intent.action.hwCHOOSER", action);
    }

    /**
     * These codes are shared with isShareAllowed. Strict sandbox is tested first, so a sandboxed
     * package gets 1 even if isSystemApp would also be true. Packages that cannot be looked up
     * land on 2.
     */
    private static int getPackageKind(Context context, String pkg) {
        int clientMode;
        if(PackageUtils.isStrictSandboxed(context, pkg)) {            //沙盒包
            clientMode = 1;
        } else if(isSystemApp(context, pkg)) {
            clientMode = 0;
        } else {
            clientMode = 2;
        }
        return clientMode;
    }

    /**
     * On Android 10 (API 29) and later a package match alone is enough; below that the whole
     * ComponentName must be equal.
     */
    private static boolean isExemptComponent(ComponentName clientName) {
        if(null == sdk29ExemptComponents) {
            return false;
        }
        for(ComponentName item : sdk29ExemptComponents) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && item.getPackageName().equals(clientName.getPackageName())) {
                return true;
            } else if(item.equals(clientName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as checkBluetoothPermission, keyed on the audio control.
     */
    private static boolean checkAudioPermission(SandboxPermission perm, String pkgname) {
        boolean bRes = true;
        PermissionAudio audio = (PermissionAudio)perm.getPermission(PermissionType.Audio);
        if(null != audio) {
            bRes = (audio.getControl() != PermissionControl.Forbidden);
        }
        PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
        if(null != prec && prec.isActiveForbidden()) {
            recordPermissionAction(pkgname, PermissionType.Audio, GroupSubControl.EGroupSub_Audio, bRes);
        }
        return bRes;
    }

    /**
     * Only an active SafeShare restriction can deny. The answer then depends on the target kind,
     * and a record is sent only for denials, not for allowed shares.
     */
    private static boolean checkSafeSharePermission(SandboxPermission perm, String pkgname, int mode) {
        boolean bRes = true;
        PermissionShare pshare = (PermissionShare)perm.getPermission(PermissionType.SafeShare);
        if(null != pshare && pshare.isActiveForbidden()) {
            bRes = isShareAllowed(mode, pshare);

            //仅在禁止时记录
            if (!bRes) {
                PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
                if(null != prec && prec.isActiveForbidden()) {
                    recordPermissionAction(pkgname, PermissionType.SafeShare, GroupSubControl.EGroupSub_SafeShare, bRes);
                }
            }
        }
        return bRes;
    }
    /**
     * 判断UU特有action
     */
    public static boolean isSettingsAction(String action) {
        // Null, empty and all-whitespace actions return false before the exact string comparisons.
        if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(action.trim())) {
            if("gardatia.android.settings.BLUETOOTH_SETTINGS".equals(action) ||
                    "gardatia.android.intent.action.GET_CONTENT".equals(action) ||
                    "gardatia.android.media.action.IMAGE_CAPTURE".equals(action) ||
                    "gardatia.com.android.settings".equals(action)){
                return true;
            }
        }
        return false;
    }

    /**
     * ComponentName.equals needs both package and class to match, unlike the contained-class-name
     * rule of the other component lists.
     */
    private static boolean isExactMatchComponent(ComponentName clientName) {
        if(null == exactMatchComponents) {
            return false;
        }
        for(ComponentName item : exactMatchComponents) {
            if(item.equals(clientName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemApp(Context context, String pkgname) {
        try {
            PackageInfo ainfo = context.getPackageManager().getPackageInfo(pkgname, 0);
            // The target's flags go through PackageUtils.hasSandboxFlags. A NameNotFoundException
            // is caught and gives false.
            return PackageUtils.hasSandboxFlags(ainfo.applicationInfo.flags);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as checkBluetoothPermission, keyed on the camera control.
     */
    private static boolean checkCameraPermission(SandboxPermission perm, String pkgname) {
        boolean bRes = true;
        PermissionCamera cam = (PermissionCamera)perm.getPermission(PermissionType.Camera);
        if(null != cam) {
            bRes = (cam.getControl() != PermissionControl.Forbidden);
        }
        PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
        if(null != prec && prec.isActiveForbidden()) {
            recordPermissionAction(pkgname, PermissionType.Camera, GroupSubControl.EGroupSub_Camera, bRes);
        }
        return bRes;
    }

    /**
     * Matches on package only; the class names stored in packageWhiteList are ignored.
     */
    private static boolean isWhitelistedPackage(String packageName) {
        if (null == packageWhiteList) {
            return false;
        }
        for (ComponentName clientName : packageWhiteList) {
            if (clientName.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans chooserComponents with the same exact-package, contained-class-name rule as
     * isChooserComponent.
     */
    private static boolean isPickerComponent(ComponentName clientName) {
        if (null == chooserComponents) {
            return false;
        }
        for (ComponentName item : chooserComponents) {
            if (item.getPackageName().equals(clientName.getPackageName()) && item.getClassName().contains(clientName.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern, keyed on the SMS send control and logged under EGroupSub_Sms_Send.
     */
    private static boolean checkSmsPermission(SandboxPermission perm, String pkgname) {
        boolean bRes = true;
        PermissionSms sms = (PermissionSms)perm.getPermission(PermissionType.Sms);
        if(null != sms) {
            bRes = (sms.getControlSend() != PermissionControl.Forbidden);
        }
        PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
        if(null != prec && prec.isActiveForbidden()) {
            recordPermissionAction(pkgname, PermissionType.Sms, GroupSubControl.EGroupSub_Sms_Send, bRes);
        }
        return bRes;
    }

    /**
     * Package-only match, like isWhitelistedPackage, over packageExemptList.
     */
    private static boolean isPackageExempt(String packageName) {
        if (packageExemptList == null) {
            return false;
        }
        for (ComponentName item : packageExemptList) {
            if (item.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans pickerComponents; as in isChooserComponent, the stored class name need only contain
     * the client's.
     */
    private static boolean isPartialMatchComponent(ComponentName clientName) {
        if(null == pickerComponents) {
            return false;
        }
        for(ComponentName item : pickerComponents) {
            if(item.getPackageName().equals(clientName.getPackageName())
                    && item.getClassName().contains(clientName.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern, keyed on the call control.
     */
    private static boolean checkCallPermission(SandboxPermission perm, String pkgname) {
        boolean bRes = true;
        PermissionCall call = (PermissionCall)perm.getPermission(PermissionType.Call);
        if(null != call) {
            bRes = (call.getControl() != PermissionControl.Forbidden);
        }
        PermissionRecord prec = (PermissionRecord)perm.getPermission(PermissionType.Record);
        if(null != prec && prec.isActiveForbidden()) {
            recordPermissionAction(pkgname, PermissionType.Call, GroupSubControl.EGroupSub_Call, bRes);
        }
        return bRes;
    }
}
