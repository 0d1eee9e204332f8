/*
 * Switches the signed-in user to the company network named by the "networkid" intent extra, then
 * leaves for either the home screen or the login screen. onCreate stops message sync, unregisters
 * push and schedules the back button to appear after 3.5 seconds; initViews then calls
 * handleNetworkSwitch, which may wait for an IM disconnect callback before switchCompany runs.
 * When a token is stored, switchCompany stores the new network id and logs in again through
 * SchemeRouter. On success it clears caches, cookies and portal data and finishes; on cancel or
 * error it shows a dialog whose button exits. The fromLogin flag decides whether every exit path
 * logs out to the login screen or reopens the main screen.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.repository.MenuRepository;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.contact.extperson.ContactIndexChecker;
import com.galvonex.erp.model.ErpRoleService;
import com.galvonex.utils.PersonCacheMigrator;
import com.galvonex.utils.ShortcutBadgeUtils;

import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.message.queue.SyncDispatcher;
import app.store.AppConfig;
import app.im.service.DisconnectListener;
import app.im.service.ImManager;
import app.portal.PortalManager;

import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class SwitchCompanyActivity extends MelveNixFragmentActivity {

    /**
     * Shared AppConfig singleton; clearCompanyData writes the target network id into it before the
     * login request starts.
     */
    private AppConfig companyManager = AppConfig.getInstance();

    /**
     * Read from the intent in handleNetworkSwitch; passed to the SSO login call and stored by
     * clearCompanyData.
     */
    private String networkId;

    /**
     * Handle of the SSO login request; stays null when no token is stored, which is why
     * cancelAndExit checks it before resetting.
     */
    private RequestChain netRequest;
    /**
     * True when the intent carries BUNDLE_COM_FROM_LOGIN; selects which branch goToMainOrLogin
     * takes.
     */
    private boolean fromLogin = false;

    private ImageView backButton;
    /**
     * Created on the main thread in onCreate so the timer task, which runs on the Timer's own
     * thread, can post the view change back to the UI thread.
     */
    private Handler handler;
    private Timer delayTimer;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SwitchCompanyActivity.class.getName());

        // The hardware back key is consumed by returning true, so during a switch the on-screen
        // back button (shown after 3.5 s) is the only user exit, through cancelAndExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets any pending login request before leaving, then routes to the login or main screen and
     * closes this screen.
     */
    private void cancelAndExit() {
        if (netRequest != null) {
            netRequest.reset();
        }
        goToMainOrLogin();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SwitchCompanyActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_network);

        AppSettings.flagEnabled = false;
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);

        SyncDispatcher.requestCompanyList();
        // 终止同步
        SyncDispatcher.shutdown();
        // 解绑
        PushRegistrar.unregisterDevice(SwitchCompanyActivity.this);
        handler = new Handler();
        delayTimer = new Timer();
        // 设置一个定时器延迟3.5秒显示返回按钮
        TimerTask task = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // backButton is assigned in initViews, which runs later in onCreate; the
                        // 3500 ms delay lets the task fire only after that assignment.
                        backButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        delayTimer.schedule(task, 3500);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so a task still pending does not post a change to views of a destroyed
        // activity.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        super.onDestroy();

        // Drops any listener set in handleNetworkSwitch so a later IM disconnect cannot call
        // switchCompany on this finished activity.
        ImManager.getInstance().setDisconnectListener(null);
    }

    // 退到登录或主界面
    private void goToMainOrLogin() {
        // When opened from login, logout runs in the background; success and failure both finish
        // the home activity and start LoginActivity in a new task showing XTLoginFragment, and
        // success also resets the launcher badge count to 0.
        if (fromLogin) {
            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

                @Override
                public void onError(Object object, AbsException exception) {
                    HomeMainFragmentActivity.finishHomeMainActivity();
                    Bundle args = new Bundle();
                    args.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(SwitchCompanyActivity.this, LoginActivity.class, args);
                }

                @Override
                public void doInBackground(Object data) throws AbsException {
                    LogoutHelper.logout(SwitchCompanyActivity.this);
                }

                @Override
                public void onSuccess(Object data) {
                    ShortcutBadgeUtils.updateBadgeCount(
                            SwitchCompanyActivity.this.getApplicationContext(), 0);
                    HomeMainFragmentActivity.finishHomeMainActivity();
                    Bundle args = new Bundle();
                    args.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(SwitchCompanyActivity.this, LoginActivity.class, args);
                }
            });
        } else {
            // Otherwise the session is re-initialised and the home screen is started without
            // logging out.
            LoginSession.initSession();

            Intent intent = new Intent(getApplicationContext(), HomeMainFragmentActivity.class);
            startActivity(intent);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.switch_network_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelAndExit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        handleNetworkSwitch();
    }

    /**
     * With no network id, the screen exits at once and both relation flags are reset to false;
     * nothing is switched.
     */
    private void handleNetworkSwitch() {
        networkId = getIntent().getStringExtra("networkid");
        if (StringUtils2.isEmpty(networkId)) {
            goToMainOrLogin();
            finish();
            UserPrefs.setRelationChanged(false);
            UserPrefs.setRelation(false);
            return;
        }

        // If hybrid mode is unusable and IM is connected, switchCompany waits for the next
        // disconnect callback after startConnection; the listener removes itself first so a later
        // disconnect cannot start a second switch.
        if (!HybridAppHelper.isHybridUsable()) {
            if (ImManager.getInstance().isConnected()) {
                ImManager.getInstance().setDisconnectListener(new DisconnectListener() {

                    @Override
                    public void onDisconnected() {
                        ImManager.getInstance().setDisconnectListener(null);
                        switchCompany();
                    }
                });
                ImManager.getInstance().startConnection();
                return;
            }

            // IM not connected: there is nothing to wait for, so the switch starts immediately.
            switchCompany();
            return;
        }

        // Hybrid mode: the connection is restarted, any listener is cleared, and the switch
        // proceeds without waiting for a disconnect.
        ImManager.getInstance().startConnection();
        ImManager.getInstance().setDisconnectListener(null);
        switchCompany();
    }

    /**
     * Clears push notifications, broadcasts the login_succeed action and records the
     * band_switch_ok event.
     */
    private void notifyLoginSucceeded() {
        PushRegistrar.clearPushNotifications(this);

        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));

        SigninEventTracker.trackEvent("band_switch_ok");
    }

    /**
     * Protected hook run just before the screen finishes after a successful switch; it only
     * delegates to notifyLoginSucceeded.
     */
    protected void onLoginSucceeded() {
        notifyLoginSucceeded();
    }

    private void switchCompany() {
        // Runs first so the new network id is stored before the login request is built.
        clearCompanyData();

        String token = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        // Without a token no login is attempted; only the cookie clearing and database helper
        // calls below run, and this method neither finishes the screen nor shows an error.
        if (token != null) {
            netRequest = SchemeRouter.loginWithSsoAccount(this, token, tokenSecret, networkId, null,
                    new SchemeRouter.LoginResultCallback() {
                        @Override
                        public void onFinish() {
                            // The person cache is reset only when PersonCacheMigrator reports that
                            // a migration is needed.
                            if (PersonCacheMigrator.needsDatabaseMigration()) {
                                PersonCacheMigrator.resetPersonCache();
                            }

                            ContactIndexChecker.getInstance().checkAndCreateIndex(new ContactIndexChecker.IndexCheckCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    ActivityIntentTools.runCallback(SwitchCompanyActivity.this, null,
                                            new SchemeRouter.SimpleAction() {
                                                @Override
                                                public void run() {
                                                    // Finishing waits 200 ms. The relation flag is then
                                                    // copied from relationChanged before relationChanged
                                                    // is reset: relationChanged true gives relation true
                                                    // and relationChanged false.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PortalManager.getInstance().clearPortal(SwitchCompanyActivity.this);
                                                            onLoginSucceeded();
                                                            finish();
                                                            if (UserPrefs.isRelationChanged()) {
                                                                UserPrefs.setRelation(true);
                                                            } else {
                                                                UserPrefs.setRelation(false);
                                                            }
                                                            UserPrefs.setRelationChanged(false);
                                                        }
                                                    }, 200);
                                                }
                                            }, false, false);
                                }
                            });


                            // Cookies are cleared from the com.tencent.smtt CookieManager when the
                            // app center is supported, otherwise from the platform WebView
                            // CookieManager.
                            if (TeamPrefs.isAppCenterSupported()) {
                                CookieManager.getInstance().removeAllCookie();
                            } else {
                                android.webkit.CookieManager.getInstance().removeAllCookie();
                            }

                            ErpRoleService.clearErpState();

                            MenuRepository.getInstance().clearAll();
                        }

                        @Override
                        public void onCancel() {
                            UserPrefs.setRelationChanged(false);
                            UserPrefs.setRelation(false);
                            showErrorDialog(getString(R.string.ext_162));
                        }

                        @Override
                        public void onError(String errorMessage) {
                            UserPrefs.setRelationChanged(false);
                            UserPrefs.setRelation(false);
                            showErrorDialog(errorMessage);
                        }
                    }, false);
        }
        // Account cookies are cleared in the background on every call, whether or not a token
        // exists; both outcomes are ignored.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object data) throws AbsException {
                AccountUtils.clearCookies(MelvenixApplication.getAppContext());
            }

            @Override
            public void onError(Object object, AbsException exception) {

            }

            @Override
            public void onSuccess(Object data) {

            }
        });
        DatabaseManager.getHelper();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * One-button dialog; pressing it routes to the login or main screen and closes this screen.
     */
    protected void showErrorDialog(String errorMessage) {
        DialogFactory.createSimpleDialog(SwitchCompanyActivity.this, null,
                errorMessage, getString(R.string.sure),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        goToMainOrLogin();
                        finish();
                    }
                });
    }

    /**
     * Stores only the target network id through setCust3gNoRaw; it clears no other state.
     */
    public void clearCompanyData() {
        companyManager.setCust3gNoRaw(networkId);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides wrap the super call with NBS instrumentation hooks and add no
        // behaviour of their own.
        NBSAppInstrumentation.activityRestartBeginIns(SwitchCompanyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SwitchCompanyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SwitchCompanyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SwitchCompanyActivity.class.getName());
        super.onStop();
    }
}
