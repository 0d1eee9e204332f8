/*
 * Turns JSON responses from the control server into local state. Each parse method reads the
 * integer "code" field and branches on it: code 10 applies the payload (credentials and auth
 * headers, app downloads, or per-app policies), and the other codes save login info, trigger
 * commands, request a sync or add erase flags through EraseManager. The two policy parsers pass
 * each app entry to updatePermission, which records the app name, applies the status rule for the
 * host package and hands the policy JSON to UUSandboxSdk.Permissions. Each parse method catches
 * Throwable and only logs it, so a malformed response or a missing key stops processing at that
 * point and never reaches the caller.
 */
package com.gardatia.sandbox.sdk.daemon.server;

import android.text.TextUtils;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.sdk.daemon.ZService;
import com.gardatia.sandbox.sdk.daemon.support.ConfigStore;
import com.gardatia.sandbox.sdk.daemon.support.EraseManager;
import com.gardatia.sandbox.sdk.daemon.support.HeaderBuilder;
import com.gardatia.sandbox.sdk.daemon.support.Logger;
import com.gardatia.sandboxsdk.publish.UUSandboxSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    @SuppressWarnings("all")
    public static void updatePermission(String name, String pkgName, long timestamp, String json, int status) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.logDebug("updatePermission: get permission failed, package name is empty");
            Logger.showDebugToast("获取策略错误:invalid package name");
            return;
        } else if (!TextUtils.isEmpty(name)) {
            ConfigStore.setAppName(pkgName, name);
        } else {
            name = ConfigStore.getAppName(pkgName);
        }

        // The status rule applies only when the policy targets the host app's own package. Status
        // 0 requests a sync and skips the policy, and any other value cancels a pending sync.
        // Policies for other packages ignore status.
        if (TextUtils.equals(AppEnv.getPackageName(), pkgName)) {
            if (status == 0) {
                Logger.logDebug("updatePermission: get permission failed, app not available");
                EraseManager.requestSync();
                return;
            } else {
                EraseManager.cancelSync();
            }
        }

        // This check runs after the status rule, so status 0 for the host package still requests a
        // sync even when json is empty.
        if (TextUtils.isEmpty(json)) {
            Logger.logDebug("updatePermission:  json is empty");
            Logger.showDebugToast("获取策略错误：" + pkgName + ":invalid json info");
            return;
        }

        Logger.logDebug("updatePermission: onSuccess: " + timestamp + ", " + json);
        // Every exact "type":"upn" pair is rewritten to "type":"gateway" before the policy is
        // applied, so {"type":"upn"} becomes {"type":"gateway"}, while a spaced form such as
        // "type": "upn" is left unchanged. The timestamp is only logged.
        if (UUSandboxSdk.Permissions.setAppPerm(json.replace("\"type\":\"upn\"", "\"type\":\"gateway\""))) {
            Logger.showDebugToast("更新策略成功:" + (TextUtils.isEmpty(name) ? pkgName : name));
        } else {
            Logger.showDebugToast("更新策略失败:" + (TextUtils.isEmpty(name) ? pkgName : name));
        }
    }

    /**
     * On code 10 this stores the user id, token and file server URL, then derives header items
     * from the auth headers. Code 93 saves the "userId" and "token" values read from this
     * response, rather than the stored ones used by the sibling parsers.
     */
    public static void parseLoginResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int nResult = jsonObject.getInt("code");
            if (10 == nResult) {
                String userId = jsonObject.getString("userID");
                String token = jsonObject.getString("token");
                String fileServer = jsonObject.getString("fileServer");
                ConfigStore.setCtrlSvrUid(userId);
                ConfigStore.setToken(token);
                ConfigStore.setCtrlSvrUrlAppDld(fileServer);

                // Each known header name maps to a fixed ConfigStore key, and the header is stored
                // as "name=value". For example, an Authorization header with value X is saved
                // under ctrlSvrHeaderAuth as "Authorization=X". Headers with any other name are
                // skipped.
                Map<String, String> headerMap = HeaderBuilder.getAuthHeaders(userId, token);
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = null;
                    String mapKey = entry.getKey();
                    if ("Authorization".equals(mapKey)) key = "ctrlSvrHeaderAuth";
                    else if ("MOS".equals(mapKey))key = "ctrlSvrHeaderProduct";
                    else if ("version".equals(mapKey)) key = "ctrlSvrHeaderVer";
                    else if ("MosLanguage".equals(mapKey)) key = "ctrlSvrHeaderLanguage";

                    if (null != key) {
                        ConfigStore.setItem(key, mapKey + "=" + entry.getValue());
                    }
                }
            } else if (93 == nResult) {
                String userName = jsonObject.getString("userId");
                String pwd = jsonObject.getString("token");
                EraseManager.saveLoginInfo(userName, pwd);
            } else if (ResultCodes.isSyncCode(nResult)) {
                // The ResultCodes checks run in this order, so a code that is both a sync code and
                // a flag code takes the sync branch.
                EraseManager.requestSync();
            } else if (ResultCodes.isFlagCode(nResult)) {
                EraseManager.addFlags(ResultCodes.toFlags(nResult));
            } else {
                Logger.logDebug("parseLoginResponse, failed: " + nResult);
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * reqList holds the packages that were requested, and response entries outside it are ignored.
     * For a relogin code, command 4 is sent and then the same reqList is queued again for
     * download.
     */
    public static void parseAppListResponse(List<String> reqList, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int nReturn = jsonObject.getInt("code");
            if (10 == nReturn) {
                JSONArray jsonAppArray = jsonObject.getJSONArray("apps");
                for (int i = 0; i < jsonAppArray.length(); ++i) {
                    JSONObject jsonApp = jsonAppArray.getJSONObject(i);
                    String pkgname = jsonApp.getString("pkgName");

                    if (!reqList.contains(pkgname)) {
                        continue;
                    }

                    String appFid = jsonApp.getString("appFid");
                    String appName = jsonApp.getString("appName");
                    String md5 = jsonApp.getString("md5");
                    long appSize = jsonApp.getLong("appSize");
                    // The download URL is the stored file-server URL plus userId, companyCode and
                    // fId query parameters. For example, base B, uid 7, code C and fid 9 give
                    // B?userId=7&companyCode=C&fId=9. getCompanyCode throws when no code is set,
                    // which ends the loop for this app and all later ones.
                    String url = ConfigStore.getCtrlSvrUrlAppDld() + "?" + "userId"
                            + '=' + ConfigStore.getCtrlSvrUid() + "&" + "companyCode"
                            + '=' + ServerConfig.getCompanyCode() + "&" + "fId" + '='
                            + appFid;

                    AppDownloader.download(pkgname, url, appName, appFid, md5, appSize);
                }
            } else if (93 == nReturn) {
                EraseManager.saveLoginInfo(ConfigStore.getCtrlSvrUid(), ConfigStore.getToken());
            } else if (ResultCodes.isReloginCode(nReturn)) {
                ZService.sendCommand(4);
                ZService.sendAppDownloadCommand(reqList);
            } else if (ResultCodes.isSyncCode(nReturn)) {
                EraseManager.requestSync();
            } else if (ResultCodes.isFlagCode(nReturn)) {
                EraseManager.addFlags(ResultCodes.toFlags(nReturn));
            } else {
                Logger.logDebug("parseAppListResponse failed: " + nReturn);
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Applies each policy in the "apps" array in order. A relogin code clears the stored login
     * state and then sends command 1, which differs from the command parseAppListResponse sends.
     */
    public static void parsePermission(String response) {
        Logger.logDebug("parsePermission : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int nReturn = jsonObject.getInt("code");
            if (10 == nReturn) {
                JSONArray jsonAppArray = jsonObject.getJSONArray("apps");
                for (int i = 0; i < jsonAppArray.length(); ++i) {
                    JSONObject jsonAppPolicy = jsonAppArray.getJSONObject(i);
                    // Every backslash is stripped from the policy string, so {\"a\":1} becomes
                    // {"a":1}. Because the catch sits outside the loop, an exception on one entry
                    // skips all remaining entries.
                    String json = jsonAppPolicy.getString("appPolicyConfig").replace("\\", "");
                    String pkgname = jsonAppPolicy.getString("pkgName");
                    String name = jsonAppPolicy.getString("appName");
                    long timestamp = jsonAppPolicy.getLong("timestamp");
                    int status = jsonAppPolicy.getInt("appStatus");
                    updatePermission(name, pkgname, timestamp, json, status);
                }
            } else if (93 == nReturn) {
                EraseManager.saveLoginInfo(ConfigStore.getCtrlSvrUid(), ConfigStore.getToken());
            } else if (ResultCodes.isReloginCode(nReturn)) {
                ConfigStore.clearLoginState();
                ZService.sendCommand(1);
            } else if (ResultCodes.isSyncCode(nReturn)) {
                EraseManager.requestSync();
            } else if (ResultCodes.isFlagCode(nReturn)) {
                EraseManager.addFlags(ResultCodes.toFlags(nReturn));
            } else {
                Logger.logDebug("parsePermission failed: " + nReturn);
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Runs the same per-app flow as parsePermission, but any code other than 10 is only logged,
     * with no relogin, sync or flag handling.
     */
    public static void parsePlatformPermission(String response) {
        Logger.logDebug("parsePlatformPermission: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int nReturn = jsonObject.getInt("code");
            if (10 == nReturn) {
                JSONArray jsonAppArray = jsonObject.getJSONArray("apps");
                for (int i = 0; i < jsonAppArray.length(); ++i) {
                    JSONObject jsonAppPolicy = jsonAppArray.getJSONObject(i);
                    String json = jsonAppPolicy.getString("appPolicyConfig").replace("\\", "");
                    String pkgname = jsonAppPolicy.getString("pkgName");
                    String name = jsonAppPolicy.getString("appName");
                    long timestamp = jsonAppPolicy.getLong("timestamp");
                    int status = jsonAppPolicy.getInt("appStatus");
                    updatePermission(name, pkgname, timestamp, json, status);
                }
            } else {
                Logger.logDebug("parsePlatformPermission failed: " + nReturn);
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Code 10 and relogin codes both wipe EraseManager state and the stored user info. Other codes
     * do nothing, and a parse error is only logged.
     */
    public static void parseRefreshResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int nReturn = jsonObject.getInt("code");
            if ((nReturn == 10) || ResultCodes.isReloginCode(nReturn)) {
                EraseManager.clearAll();
                ConfigStore.clearUserInfo();
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }
}
