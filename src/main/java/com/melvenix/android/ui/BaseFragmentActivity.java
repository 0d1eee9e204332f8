/*
 * Serves as a base AppCompat activity that logs each lifecycle callback through SyncLog, wraps its
 * context in the saved language, and on API 24 and below forces the stored font scale into its
 * resources. onResume drives the session steps in order: an optional ZManager login, bus
 * registration (undone in onPause), an optional VPN login, and finally opening any pending call
 * room taken from the intent or the tray. The fragment helpers hide and show fragments in single
 * transactions committed with state loss allowed. Permission requests keep one callback field,
 * which onRequestPermissionsResult passes the system result to.
 */
package com.melvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TextFormatUtil;
import com.garsadex.ssl.GarsadexAuthManager;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.TrayUtil;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.language.LocaleHelper;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.ixvitro.engine.app.sdk.ZManager;

import com.galvonex.logsdk.Logger;
import app.util2.PrefsHelper;
import app.util2.ServerUrls;
import app.util2.VpnManager;
import app.store.AppConfig;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Shared buffer for lifecycle log lines; every use first clears it with delete(0, length), so
     * each message starts empty and no text leaks from the previous one.
     */
    protected StringBuffer logBuilder = new StringBuffer();
    /**
     * Set from getLocalClassName in onCreate; it is null until then, and appending null to the
     * StringBuffer writes the text "null".
     */
    protected String logTag;
    /**
     * Holds only the most recent callback, so a second request replaces the first and the result
     * of the earlier request is delivered to the newer callback.
     */
    private PermissionCallback permissionCallback = null;
    /**
     * Gates the VPN login in onResume; onCreate resets it to true, so a value set through
     * setGestureCheckEnabled before onCreate is overwritten.
     */
    private boolean vpnAutoLogin;
    /**
     * Lets a subclass require the VPN login in onResume even when neither debug preference asks
     * for it.
     */
    protected boolean forceVpnLogin;

    public BaseFragmentActivity() {
        // The returned instance is discarded; only the getInstance call itself is made here.
        AppConfig.getInstance();
        this.vpnAutoLogin = true;
        this.forceVpnLogin = false;
    }

    // Opens the pending call room passed in the intent or stored in the tray, then clears it.
    private void handleCallIntent(Intent intent) {
        // The intent extra wins; the tray value is read only when the extra is null or empty.
        String stringExtra = intent.getStringExtra("call_roomId");
        if (TextFormatUtil.isEmpty(stringExtra)) {
            stringExtra = TrayUtil.getString(this, "call_roomId");
        }
        Logger.info("AVMEETING", "gotoWaitActivity roomId = " + stringExtra);
        if (!(TextFormatUtil.isEmpty(stringExtra))) {
            // Both stores are emptied before navigating because onResume calls this with the same
            // getIntent() every time, so without clearing, each resume would reopen the room.
            intent.putExtra("call_roomId", "");
            TrayUtil.putString(this, "call_roomId", "");
            gotoWaitRoom(stringExtra, intent.getBooleanExtra("isFromNotify", false));
        }
    }

    private void loginZManager() {
        String loginAccount = UserPrefs.getLoginAccount();
        if (!TextFormatUtil.isEmpty(loginAccount)) {
            // An empty account skips login entirely; otherwise login is also skipped after an
            // earlier success, when the debug flag is off, or when AppPrefs.isIdmLoginUser() is
            // true.
            if (AppPrefs.isMbsLoginSuccess() || !AppPrefs.isDebugMosEnabled() || AppPrefs.isIdmLoginUser()) {
                return;
            }
            // The login result becomes the success flag, so a success stops later attempts while a
            // false result leads to another try on the next onResume.
            AppPrefs.setMbsLoginSuccess(ZManager.login("YOUR_TENANT_ID", loginAccount, ServerUrls.getMbsBaseUrl(), "YOUR_APP_ID", "YOUR_APP_SECRET", true));
        }
    }

    public void switchFragment(int containerId, Fragment from, Fragment to, String tag) {
        switchFragmentForced(containerId, from, to, tag, false);
    }

    /**
     * With force set to true the transaction runs even when both fragments are the same object.
     * Without it, switching to the current fragment does nothing.
     */
    public void switchFragmentForced(int containerId, Fragment from, Fragment to, String tag, boolean force) {
        // This compares references, so two distinct instances of the same fragment class always
        // count as different.
        if (from != to || force) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            // A null or not-yet-added from fragment is left alone, which makes the first switch
            // (from == null) just show or add the target.
            if (from != null && from.isAdded()) {
                beginTransaction.hide(from);
            }
            if (to != null) {
                if (to.isAdded()) {
                    beginTransaction.show(to);
                } else {
                    // The first switch to a fragment adds it under the given tag, and later switches
                    // only show it, so tag must stay stable if findFragmentByTag is used to look
                    // it up.
                    beginTransaction.add(containerId, to, tag);
                }
            }
            // Allowing state loss lets a switch run after onSaveInstanceState without throwing, at
            // the cost that the change may be missing after the activity is restored.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    public void gotoWaitRoom(String str, boolean isFromNotify) {
        // The lookup is asynchronous; the listener runs later and uses the isFromNotify value
        // captured from this call.
        AudioVideoApi.fetchRoomInfo(str, new Response.Listener<RoomInfo>() {
            @Override
            protected void onSuccess(RoomInfo roomInfo) {
                // Elapsed seconds since the room started, with avStartTime treated as milliseconds
                // like currentTimeMillis; for example, a difference of 90,000 ms gives 90.
                long currentTimeMillis = (System.currentTimeMillis() - roomInfo.avStartTime) / 1000;
                // A notification tap on a room that has ended, or that started more than 60 s ago,
                // opens the group chat instead of the wait page.
                if (isFromNotify && (!roomInfo.isNoEnded() || currentTimeMillis > 60)) {
                    Logger.info("AVMEETING", "gotoWaitActivity  ChatActivity");
                    Intent intent = new Intent(BaseFragmentActivity.this, ChatActivity.class);
                    intent.putExtra("groupId", roomInfo.groupId);
                    BaseFragmentActivity.this.startActivity(intent);
                    return;
                }
                Logger.info("AVMEETING", "gotoWaitActivity  info.isNoEnded() = " + roomInfo.isNoEnded());
                // At exactly 60 s neither condition holds (not > 60 and not < 60), so nothing
                // opens for a room that is still running.
                if (roomInfo.isNoEnded() && currentTimeMillis < 60) {
                    // The wait page opens only when no client is recorded or the recorded client
                    // equals the fixed id; any other client leads to the close broadcast below.
                    if (TextFormatUtil.isEmpty(roomInfo.currentClientId) || roomInfo.currentClientId.equals("38882")) {
                        CallManager.getInstance().openWaitPage(roomInfo);
                        return;
                    }
                    Logger.info("AVMEETING", "其他设备已接听");
                    Context appContext = AppUtils.getAppContext();
                    appContext.sendBroadcast(new Intent("CALL_Colse"));
                }
            }

            @Override
            protected void onError(NetworkException networkException) {
                // Failures are only logged, so no screen opens and the cleared room id is not
                // restored.
                Logger.info("AVMEETING", "gotoWaitActivity exception = " + networkException.getErrorMessage());
            }
        });
    }

    public void requestPermissionsWithCallback(int requestCode, @NonNull PermissionCallback permissionCallback, @NonNull String... permissions) {
        this.permissionCallback = permissionCallback;
        // When everything is already granted, the callback runs synchronously with the full list
        // and no system dialog appears; otherwise the answer arrives later through
        // onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            ArrayList arrayList = new ArrayList<>();
            Collections.addAll(arrayList, permissions);
            permissionCallback.onPermissionsGranted(requestCode, arrayList);
            return;
        }
        PermissionHelper.requestPermissions(this, requestCode, permissions);
    }

    public Fragment findFragmentByTag(String str) {
        return getSupportFragmentManager().findFragmentByTag(str);
    }

    public void hideAllFragments() {
        // Entries can be null and are skipped; all non-null fragments are hidden in one commit.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    beginTransaction.hide(fragment);
                }
            }
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * After this call, later permission results are not forwarded to any callback.
     */
    public void clearPermissionCallback() {
        this.permissionCallback = null;
    }

    public void setGestureCheckEnabled(boolean enabled) {
        this.vpnAutoLogin = enabled;
    }

    private void initContentView() {
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The context is wrapped before any resources are read, so every string this activity
        // loads uses the language from LanguageUtils.
        super.attachBaseContext(LocaleHelper.wrapContext(context, LanguageUtils.getLanguage()));
    }

    @Override
    public void finish() {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".finish()").toString());
        super.finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // On API 24 or lower, each call overwrites fontScale with the stored preference and
        // updates the configuration again; later versions return the resources unchanged.
        if (Build.VERSION.SDK_INT <= 24) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = AppPrefs.getFontScale();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is treated as the Garsadex VPN auth result. The cancel flag is saved
        // before the call, so it is set even if that call throws.
        if (requestCode == 1) {
            // The flag is stored as true for every resultCode, including success.
            PrefsHelper.putBoolean(this, "garsadex_is_cancel", "garsadex_is_cancel", Boolean.valueOf(true));
            try {
                GarsadexAuthManager.getInstance().onActivityResult(requestCode, resultCode);
            } catch (Exception e) {
                Logger.error("garsadex", "  error = " + e);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onAttachedToWindow()").toString());
    }

    @Override
    public void onBackPressed() {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onBackPressed()").toString());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onConfigurationChanged()").append(configuration.toString()).toString());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.vpnAutoLogin = true;
        this.logTag = getLocalClassName();
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onCreate()").toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onNewIntent()").toString());
    }

    @Override
    protected void onPause() {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onPause()").toString());
        super.onPause();
        // Undoes the bus registration that onResume makes, keeping exactly one register per
        // resumed period.
        BusProvider.unregisterProducer(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A local copy is checked and used, so the dispatch works on the value read at this
        // moment.
        PermissionCallback permissionCallback = this.permissionCallback;
        if (permissionCallback != null) {
            PermissionHelper.dispatchResult(requestCode, permissions, grantResults, permissionCallback);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onRestart()").toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onRestoreInstanceState()").toString());
        // The extra key is written into the restored bundle before super reads it.
        bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginZManager();
        // The activity is registered on the bus on every resume.
        BusProvider.register(this);
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onResume()").toString());
        // Log in to the VPN when it is required and not yet online.
        if (((AppPrefs.isDebugVpnOff() && app.store.UserPrefs.getInstance().isOpenVpn()) || AppPrefs.isDebugVpnIntOn() || this.forceVpnLogin) && !VpnManager.create().isVpnOnline() && this.vpnAutoLogin) {
            VpnManager.create().login(this, UserPrefs.getCurrentInputUserName(), SecureSettings.getUserMmid());
        }
        // Runs last, after the logins. onNewIntent here does not call setIntent, so getIntent
        // returns the launch intent unless a subclass replaces it.
        handleCallIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onSaveInstanceState()").toString());
    }

    @Override
    public boolean onSearchRequested() {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onSearchRequested()").toString());
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onStart()").toString());
    }

    @Override
    protected void onStop() {
        SyncLog.info(this.logBuilder.delete(0, this.logBuilder.length()).append(this.logTag).append(".onStop()").toString());
        super.onStop();
    }

    @Override
    public void setContentView(@LayoutRes int i) {
        // The layout is inflated through the AppCompat delegate after the initContentView hook,
        // whose body is empty.
        initContentView();
        getDelegate().setContentView(i);
    }
}
