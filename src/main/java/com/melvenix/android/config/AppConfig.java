/*
 * Holds process-wide, mutable static configuration: contact phone numbers, server hosts and
 * endpoints, websocket and mail URLs, feature flags and zoom scales. applyEnvironment rewrites the
 * host and endpoint fields from the app's manifest meta-data or from AppServerConfig according to
 * a server type. It then persists that type in AppPrefs, pushes the endpoint into
 * app.store.AppConfig and HttpRemoter, and may restart the process when the type changes.
 * switchEnvironment maps a name prefix to a server type. Several fields are computed once when the
 * class loads and are not refreshed by later environment switches.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.homemain.menu.repository.MenuRepository;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.config.EnvConfig;

import app.im.service.ImManager;
import app.util3.AppServerConfig;
import app.dialog.factory.DialogFactory;

public class AppConfig {
    public static String extSuffix = "_ext";
    /**
     * Loaded once when the class initializes, like supportPhone and freeCallNumber.
     */
    public static String servicePhone = AppUtils.getString2(R.string.config_1);
    public static String beijingPhone = "01055550101";
    public static String beijingPhone2 = "01055550102";
    public static String hotline = "4000-555-010";
    public static String supportPhone = AppUtils.getString2(R.string.config_3);
    public static String shenzhenPhone = "075555550103";
    public static String shanghaiPhone = "02155550104";
    public static String shanghaiPhone2 = "02155550105";
    public static String guangzhouPhone = "02055550106";
    public static String guangzhouPhone2 = "02055550107";
    public static String guangzhouPhone3 = "02055550108";
    public static String shenzhenPhone2 = "075555550109";
    public static String shenzhenPhone3 = "075555550110";
    public static String freeCallNumber = AppUtils.getString2(R.string.yzj_free_call);

    public static String hangzhouPhone = "057155550111";

    public static String otherPhone = "02555550112";

    public static String chengduPhones[] = { "02855550113", "02855550114",
            "02855550115", "02855550116", "02855550117", "02855550118",
            "02855550119" };
    public static String chengduPhones2[] = { "02855550120", "02855550121",
            "02855550122" };

    public static String sichuanPhones[] = { "08375550001", "08375550002",
            "08375550003", "08375550004", "08375550005", "08375550006",
            "08375550007", "08375550008", "08375550009", "08375550010",
            "08375550011", "08375550012", "08375550013", "08375550014",
            "08375550015", "08375550016", "08375550017", "08375550018",
            "08375550019", "08375550020" };
    /**
     * Replaced by applyEnvironment for every server type, and getApiBaseUrl prefixes it with the
     * scheme; devHost is rewritten only for types 0 and 1.
     */
    public static String apiHost = "apitest.corp.example";
    public static String devHost = "apitest.corp.example";
    public static String websocketUrl = "wss://websocket.galvonex.com/xuntong/websocket";
    public static final String envUrl = EnvConfig.getAppId();
    public static boolean useHttps = true;
    /**
     * Computed from useHttps once at class load; changing useHttps later does not rebuild it,
     * though applyEnvironment assigns it directly.
     */
    public static String openEndpoint = useHttps ? "https://portal.corp.example" : "http://portal.corp.example";
    public static String emailUrl = "https://mail.corp.example/";
    /** The environment id sent with account requests (same as {@link #envUrl}). */
    public static final String ENV_URL = envUrl;
    /** The default host of the web pages (the open endpoint of the default environment). */
    public static final String defaultEndpoint = useHttps ? "https://portal.corp.example" : "http://portal.corp.example";

    public static boolean isFeatureEnabled = true;

    public static boolean isDebugMode = false;

    public static String fileProviderAuthority = "com.aldemex.melvenix.client.fileprovider";

    /**
     * These are final copies taken at class load, so reassigning fileProviderAuthority or
     * extSuffix later does not change FILE_PROVIDER_AUTHORITY, EXT_SUFFIX, alq, extPersonSuffix or
     * ACCOUNT_SUFFIX.
     */
    public static final String FILE_PROVIDER_AUTHORITY = fileProviderAuthority;

    /** The suffix of an external person's id, under the names the older code uses. */
    public static final String EXT_SUFFIX = extSuffix;
    public static final String alq = extSuffix;
    public static final String extPersonSuffix = extSuffix;
    /** The suffix of external (cross-company) account ids. */
    public static final String ACCOUNT_SUFFIX = extSuffix;

    /** The number an app manager calls about an expired app: the service phone. */
    public static String phoneNumber = servicePhone;

    /**
     * Chosen once when the class loads, from the server type stored at that moment; a later
     * applyEnvironment does not switch it.
     */
    public static String wpsAppId = isCustomEnvironment() ? "YOUR_WPS_APP_ID_TEST" : "YOUR_WPS_APP_ID";
    public static String wpsTransferPath = "/aldemex-wps-service/weboffice/transferFile?permission=write&fileId=";

    /**
     * Zoom factors in ascending order, with 1.0F as the second entry.
     */
    public static float[] zoomScales = {
            0.85F, 1.0F, 1.1F, 1.25F, 1.4F, 1.55F
    };

    /**
     * With useHttps true this yields the https scheme followed directly by apiHost, with no
     * trailing slash or path.
     */
    public static String getApiBaseUrl() {
        return (useHttps ? "https://" : "http://") + apiHost;
    }

    public static String getPhotoUrl(String userId) {
        String photoUrl = "";
        // Server type 0 uses the fixed static host; every other type builds the address on the
        // current openEndpoint.
        if (AppPrefs.getServerType() == 0) {
            photoUrl = "https://static.galvonex.com/space/c/photo/load?userId=";
        } else {
            photoUrl = openEndpoint + "/space/c/photo/load?userId=";
        }

        // A null userId leaves the URL ending in the bare query key with no value.
        if (userId != null) {
            photoUrl = photoUrl + userId;
        }

        return photoUrl;
    }

    public static int getSyncIntervalMinutes() {
        String duration = TeamPrefs.getWithdrawDuration();
        // Any value StringUtils2.isDigits rejects falls back to 30; if it accepts a digit string
        // outside the int range, Integer.parseInt throws NumberFormatException.
        if (StringUtils2.isDigits(duration)) {
            return Integer.parseInt(duration);
        } else {
            return 30;
        }
    }

    public static void switchEnvironment(Context context, String extendName) {
        // A null name leaves the environment unchanged, as does any name without one of the three
        // prefixes below.
        if (extendName == null) {
            return;
        }

        // dev/ maps to type 1, test/ to 4 and kdtest/ to 2; a kdtest/ name never matches the test/
        // check, because startsWith compares from the first character.
        if (extendName.startsWith("dev/")) {
            applyEnvironment(context, 1);
        } else if (extendName.startsWith("test/")) {
            applyEnvironment(context, 4);
        } else if (extendName.startsWith("kdtest/")) {
            applyEnvironment(context, 2);
        }
    }

    public static void applyEnvironment(Context context, int serverType) {
        ApplicationInfo info = null;
        // Manifest meta-data supplies every type except 3; if the package lookup fails, the method
        // returns before touching any field.
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }

        boolean isEnvChanged = false;
        // The comparison must come before the switch, which overwrites the stored type; a change
        // clears the cached open ids and later enables the restart path.
        if (AppPrefs.getServerType() != serverType) {
            AccountUtils.clearOpenIds();
            isEnvChanged = true;
        }

        // Each case sets the endpoint here and in app.store.AppConfig, sets the API host, turns
        // HTTPS on and persists the type. Only types 0 and 1 update devHost, only 0 and 2 update
        // emailUrl, and type 3 leaves websocketUrl as it was.
        switch (serverType) {
            case 4:
                openEndpoint = info.metaData.getString("devtest_open_endpoint");
                app.store.AppConfig.getInstance().setOpenEndpoint(info.metaData.getString("devtest_open_endpoint"));
                apiHost = info.metaData
                        .getString("devtest_melvenix_ip_address");
                useHttps = true;
                websocketUrl = info.metaData.getString("websocket_devtest");
                AppPrefs.setServerType(4);
                break;
            case 1:
                openEndpoint = info.metaData.getString("dev_open_endpoint");
                app.store.AppConfig.getInstance().setOpenEndpoint(info.metaData.getString("dev_open_endpoint"));
                devHost = apiHost = info.metaData
                        .getString("dev_melvenix_ip_address");
                useHttps = true;
                websocketUrl = info.metaData.getString("websocket_dev");
                AppPrefs.setServerType(1);
                break;

            case 2:
                openEndpoint = info.metaData.getString("kdtest_open_endpoint");
                app.store.AppConfig.getInstance().setOpenEndpoint(info.metaData.getString("kdtest_open_endpoint"));
                apiHost = info.metaData.getString("kdtest_melvenix_ip_address");
                useHttps = true;
                websocketUrl = info.metaData.getString("websocket_kdtest");
                emailUrl = info.metaData.getString("email_test");
                AppPrefs.setServerType(2);
                break;

            case 3:
                openEndpoint = AppServerConfig.getOpenEndpoint();
                app.store.AppConfig.getInstance().setOpenEndpoint(AppServerConfig.getOpenEndpoint());
                apiHost=AppServerConfig.getMelvenixIp();
                useHttps = true;
                AppPrefs.setServerType(3);
                break;

            // Type 0 and any unrecognised number land here, so for example 7 is stored as 0.
            case 0:
            default:
                openEndpoint = info.metaData.getString("open_endpoint");
                app.store.AppConfig.getInstance().setOpenEndpoint(info.metaData.getString("open_endpoint"));
                devHost = apiHost = info.metaData.getString("melvenix_ip_address");
                useHttps = true;
                websocketUrl = info.metaData.getString("websocket_normal");
                emailUrl = info.metaData.getString("email_normal");
                AppPrefs.setServerType(0);
                break;
        }

        // Reads the endpoint back from app.store.AppConfig, which every case above has just set.
        HttpRemoter.setBaseUrl(app.store.AppConfig.getInstance().getOpenEndpoint());

        // A restart follows only an actual type change while hybrid apps are usable; otherwise the
        // new values take effect in the running process.
        if (isEnvChanged && HybridAppHelper.isHybridUsable()) {
            // With the tip enabled, the restart waits for the confirm button, which also turns the
            // tip off so that later changes restart at once.
            if (AppPrefs.isShowEnvChgTip()) {
                DialogFactory.createNormalDialogForContext(context,
                        context.getString(R.string.tip),
                        context.getString(R.string.please_restart_app), null,
                        null, context.getString(R.string.sure),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View btn) {
                                AppPrefs.setShowEnvChgTip(false);
                                AppConfig.restartApp(context);
                            }
                        }, false, false);
            }else{
                AppConfig.restartApp(context);
            }
        }
    }

    public static boolean isKingdeeOnly() {
        return Me.isOnlyKingdee();
    }
    
    public static boolean isCustomEnvironment() {
        // Any stored type other than 0 counts as custom, which covers types 1 to 4.
        return AppPrefs.getServerType() != 0;
    }


    /**
     * Clears the menu cache and launches StartActivity in a new task, so a non-Activity context
     * can start it. It then pauses IM and kills the current process; the launch is issued before
     * the kill.
     */
    public static void restartApp(Context context) {
        MenuRepository.getInstance().clearAll();
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ImManager.getInstance().pauseIm();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
