/*
 * Runs a single SIP phone line for the app. A lazily created singleton holds the current call
 * session, the SIP account and a numeric call state, and it forwards dial, answer, decline,
 * hang-up and DTMF requests to ZoomAssistantIPCServer. Registration results come back through
 * onRegisterResult, which sets callState and publishes status. Network changes reported by a
 * NetworkStatusReceiver lead to disconnects and reconfiguration through onNetworkChanged and
 * updateServerConfig. Call events go out through notifyCallEvent to local listeners, then to the
 * remote ISipServiceCallback, then to the call history store. The nested PasswordInputDialog lets
 * the user re-enter a password after an authentication failure and pushes it back into the account
 * and the server configuration.
 */
package com.belrozo.videobox.sip.server;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.ISipServiceCallback;
import com.belrozo.videobox.ZoomApp;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.CallHistory;
import com.belrozo.videobox.sip.CallHistoryMgr;
import com.belrozo.videobox.sip.SipAccountInfo;
import com.belrozo.videobox.sip.SipCallSession;
import com.belrozo.videobox.util.SipNotificationUtil;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.NetworkStatusReceiver;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.resources.R;

/**
 * The constructor registers the instance with both PTUI and ZMActivity. Only onPTAppEvent has a
 * body; the other listener callbacks are empty.
 */
public class SipCallManager implements PTUI.IPTUIListener, ZMActivity.GlobalActivityListener {

    private static final String TAG = "SipCallManager";

    /**
     * instance
     */

    private static SipCallManager instance;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * creates the manager. scheduleRegistration posts its delayed registerSip call here.
     */
    private Handler mHandler = new Handler();
    /**
     * notifyCallEvent casts every entry to SipCallEventListener, so only that type may be added;
     * addListener's signature enforces this.
     */
    private ListenerList mListenerList = new ListenerList();

    /**
     * Assigned once in the constructor and reset in endCall rather than replaced.
     */
    private SipCallSession currentCall;
    /**
     * Holds the credentials and the last registration outcome (responseCode, failureReason,
     * status). It is filled by updateAccountFromProfile and the password dialog and read by
     * updateServerConfig.
     */
    private SipAccountInfo sipAccount;

    /**
     * Forwards every receiver callback to onNetworkChanged. It is kept in a field so that one
     * fixed instance is added to the receiver.
     */
    private NetworkStatusReceiver.NetworkStatusListener networkListener =
            new NetworkStatusReceiver.NetworkStatusListener() {
                @Override
                public void onNetworkStateChanged(boolean isIdle, boolean isWifi,
                              int networkType, String localIp) {
                    onNetworkChanged(isIdle, isWifi, networkType, localIp);
                }
            };
    private NetworkStatusReceiver networkReceiver;

    /**
     * Snapshot of the network the server was last configured on. updateServerConfig sets it;
     * disconnectServer and a failed registration reset it to 0 and the all-zero address, so a
     * later event with a real address counts as an interface change.
     */
    private int lastNetworkType;

    private String lastLocalIp;

    /**
     * Set true by startSip and false by endCall.
     */
    private boolean sipStarted;
    /**
     * Reported by isCallTerminated and cleared by endCall.
     */
    private boolean callTerminated;
    /**
     * The predicates below read this number: 4 means isConnecting, 6 or more means isRegistered,
     * 10, 20 and 50 mean isCallInProgress, and 20 and 50 mean isInCall. onRegisterResult sets 5 or
     * 6, and endCall sets 0.
     */
    private int callState;
    /**
     * Stays null when there is no app context or no WifiManager.
     */
    private android.net.wifi.WifiManager.WifiLock mWifiLock;

    /**
     * private constructor
     */
    private SipCallManager() {
        // Setup runs in this order: an empty session and a reset account, then the core bridge is
        // initialized and added as a call-event listener, then network monitoring starts.
        currentCall = new SipCallSession();
        sipAccount = new SipAccountInfo();
        sipAccount.reset();
        SipCoreBridge bridge = SipCoreBridge.getInstance();
        bridge.init();
        addListener(bridge);
        initNetworkReceiver();
        // Begins with no remembered network, so the first network event is treated as an interface
        // change.
        lastNetworkType = 0;
        lastLocalIp = "0.0.0.0";
        Context context = ZoomApp.getAppContext();

        // getAppContext may return null, and then no Wi-Fi lock is created.
        if (context != null) {
            android.net.wifi.WifiManager mgr = (android.net.wifi.WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (mgr != null) {
                mWifiLock = mgr.createWifiLock("zoom-sip");
            }
        }

        // Subscribes to app events so onPTAppEvent can hang up the SIP call on event 22.
        PTUI.getInstance().addPTUIListener(this);

        ZMActivity.addGlobalActivityListener(this);
    }

    /**
     * Builds one call history record from currentCall and the event type, and stores it in the
     * history manager. Events 4 and 8 record a connected call and stamp the start time. Events 7
     * and 9 also stamp the start time but record state 3. Event 11 ends an outgoing call. Events
     * 3, 10 and 12 stamp the current time. Any other event stores nothing.
     */
    private void saveCallHistory(int eventType, String callId) {
        CallHistory callHistory = new CallHistory();
        // Type 3 is written for every record, whatever the event.
        callHistory.setType(3);
        long mmNow;
        // Incoming sessions fill the caller fields with direction 1, and outgoing ones fill the
        // callee fields with direction 2, from the same session values.
        if (currentCall != null) {
            callHistory.setNumber(currentCall.getPhoneNumber());
            callHistory.setId(callId);
            if (currentCall.isIncoming()) {
                callHistory.setDirection(1);
                callHistory.setCallerDisplayName(currentCall.getDisplayName());
                callHistory.setCallerJid(currentCall.getCallId());
                callHistory.setCallerUri(currentCall.getUri());
            } else {
                callHistory.setDirection(2);
                callHistory.setCalleeDisplayName(currentCall.getDisplayName());
                callHistory.setCalleeJid(currentCall.getCallId());
                callHistory.setCalleeUri(currentCall.getUri());
            }
        }
        // The connected branches overwrite the session start time, which getCallDuration and the
        // event-11 branch later subtract from. For example, a start of 1000 and a hang-up at 61000
        // give a duration of 60000.
        if (4 == eventType || 8 == eventType) {
            callHistory.setState(2);
            currentCall.setStartTime(CmmTime.getMMNow());
            mmNow = currentCall.getStartTime();
            callHistory.setTime(mmNow);
        } else if (7 == eventType || 9 == eventType) {
            currentCall.setStartTime(CmmTime.getMMNow());
            mmNow = currentCall.getStartTime();
            callHistory.setTime(mmNow);
            callHistory.setState(3);
        } else if (11 == eventType) {
            // Incoming calls produce no record on event 11.
            if (currentCall == null || currentCall.isIncoming()) {
                return;
            }
            // makeCall clears the start time, so 0 means none of events 4, 7, 8 or 9 fired for
            // this call. The record then gets state 3, the current time and no duration.
            if (currentCall.getStartTime() == 0) {
                callHistory.setState(3);
                mmNow = CmmTime.getMMNow();
            } else {
                callHistory.setState(2);
                callHistory.setTimeLong(CmmTime.getMMNow() - currentCall.getStartTime());
                mmNow = currentCall.getStartTime();
            }
            callHistory.setTime(mmNow);
        } else if (12 == eventType) {
            mmNow = CmmTime.getMMNow();
            callHistory.setTime(mmNow);
            callHistory.setState(3);
        } else if (10 == eventType) {
            mmNow = CmmTime.getMMNow();
            callHistory.setTime(mmNow);
            callHistory.setState(3);
        } else if (3 == eventType) {
            mmNow = CmmTime.getMMNow();
            callHistory.setTime(mmNow);
            callHistory.setState(1);
        } else {
            return;
        }
        // Nothing is stored when the history manager is unavailable.
        CallHistoryMgr callHistoryMgr = PTApp.getInstance()
                .getCallHistoryMgr();
        if (callHistoryMgr != null) {
            callHistoryMgr.addCallHistory(callHistory);
        }
    }

    /**
     * Falls back to the session's call id when none is given, and sends request 51 with reason 0
     * straight to the server. It returns false when there is no server or no id. Because it skips
     * sendServerRequest, event 5 is not fired.
     */
    private boolean sendDeclineRequest(String callId, boolean isBusy) {
        if (StringUtil.isEmptyOrNull(callId)) {
            callId = currentCall.getCallId();
        }
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server == null) {
            return false;
        }
        if (!StringUtil.isEmptyOrNull(callId)) {
            return server.sendRequest(callId, 51, 0);
        }
        return false;
    }

    /**
     * create instance
     */
    public static SipCallManager getInstance() {
        // The first call runs the constructor, which starts network monitoring and registers the
        // global listeners.
        if (instance == null) {
            instance = new SipCallManager();
        }
        return instance;
    }

    /**
     * init network receiver
     */
    private void initNetworkReceiver() {
        // Keeps the receiver from being created and registered twice.
        if (networkReceiver != null) {
            return;
        }
        // register network event listener
        Context context = ZoomApp.getAppContext();
        networkReceiver = new NetworkStatusReceiver(context);
        networkReceiver.register(context);
        networkReceiver.addListener(networkListener);
    }

    /**
     * Tells the remote callback whether SIP is connected. A RemoteException is swallowed so the
     * caller carries on.
     */
    private void notifySipStatus(boolean connected) {
        ISipServiceCallback listener = ZoomApp.getInstance().getSipServiceCallback();
        if (listener != null) {
            try {
                listener.onSipStatusEvent(connected);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    private void hideCallUi(boolean hangupByRemote) {

    }

    /**
     * Each check fails fast with false before the session is touched: registered, no call status
     * reported by PTApp, an IPC server present, and a non-empty number.
     */
    public boolean makeCall(String number) {
        if (!isRegistered()) {
            return false;
        }
        if (PTApp.getInstance().getCallStatus() != 0) {
            return false;
        }
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(number)) {
            return false;
        }
        // Marks the session as outgoing with start time 0, so history and getCallDuration treat it
        // as unconnected until event 4 or 8.
        currentCall.setIncoming(false);
        currentCall.setDisplayName(resolveDisplayName(number));
        currentCall.setStartTime(0);
        currentCall.setPhoneNumber(number);
        Context context = ZoomApp.getAppContext();
        // On API 23 and above, when microphone permission is missing, the call goes to
        // SipInCallActivity.startCall instead of the server. The method then returns true even
        // though the server was not asked to dial.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                SipInCallActivity.startCall(context, number, true);
                return true;
            }
        }
        // The in-call screen and the notification appear only if the server accepted the dial.
        boolean result = server.dial(number);
        if (result) {
            SipInCallActivity.showInCall(context, number);
            SipNotificationUtil.showCallNotification(ZoomApp.getAppContext());
        }
        return result;
    }

    /**
     * Looks up a messenger contact by SIP phone number and returns its screen name. It falls back
     * to the number itself when the messenger or the contact is missing, and returns null for an
     * empty number.
     */
    public String resolveDisplayName(String number) {
        if (StringUtil.isEmptyOrNull(number)) {
            return null;
        }

        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return number;
        }
        ZoomBuddy buddy = messenger.getBuddyWithSipPhone(number);
        if (buddy == null) {
            return number;
        }
        return buddy.getScreenName();
    }

    /**
     * Sends command 50 through sendCommand, which fires call event 4 before the request. A null
     * argument is replaced by the session's call id in sendServerRequest, which is how
     * makeDefaultCall works.
     */
    public boolean dialNumber(String phoneNumber) {
        return sendCommand(phoneNumber, 50);
    }

    public boolean rejectIncomingCall(String callId) {
        return sendDeclineRequest(callId, false);
    }

    /**
     * Delivers the event to local listeners first, then to the remote callback, and saves history
     * last. A RemoteException from the remote side does not stop the history step.
     */
    public void notifyCallEvent(int eventType, String callId) {
        IListener[] listeners = mListenerList.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                ((SipCallEventListener) l).onSipCallEvent(eventType, callId);
            }
        }
        ISipServiceCallback listener = ZoomApp.getInstance().getSipServiceCallback();
        if (listener != null) {
            try {
                listener.onSipCallEvent(eventType, callId);
            } catch (RemoteException e) {
                // ignore
            }
        }
        // Runs after the listeners, so the record reflects any change they made to currentCall. It
        // also runs for events that saveCallHistory ignores, which store nothing.
        saveCallHistory(eventType, callId);
    }

    /**
     * Removes an existing registration of the same object before adding it, so one listener is not
     * registered twice. A null listener is ignored.
     */
    public void addListener(SipCallEventListener l) {
        if (l == null) {
            return;
        }
        IListener[] listeners = mListenerList.getAll();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == l) {
                removeListener((SipCallEventListener) listeners[i]);
            }
        }
        mListenerList.add(l);
    }

    /**
     * Runs only while SIP is enabled. A change counts as a new interface unless the type and the
     * IP are the same. When registered or connecting, the old connection is dropped on any
     * non-idle event or interface change, and it is reconfigured only once idle. When neither, it
     * is configured as soon as the network is idle.
     */
    public void onNetworkChanged(boolean isIdle, boolean isWifi, int networkType, String localIp) {
        if (!isSipEnabled()) {
            return;
        }
        boolean changedNetworkInterface = true;
        Context context = ZoomApp.getAppContext();
        // The callback's type and IP arguments are not used here; the current values are read
        // fresh from NetworkUtil.
        int currentNetworkType = NetworkUtil.getNetworkType(context);
        String currentLocalIp = NetworkUtil.getLocalIpAddress(context);
        if (currentNetworkType == lastNetworkType && StringUtil.isSameString(currentLocalIp, lastLocalIp)) {
            changedNetworkInterface = false;
        }
        if (isRegistered()) {
            if (!isIdle || changedNetworkInterface) {
                disconnectServer();
            }
            if (isIdle && changedNetworkInterface) {
                updateServerConfig();
            }
        } else if (isConnecting()) {
            if (!isIdle || changedNetworkInterface) {
                disconnectServer();
            }
            if (isIdle && changedNetworkInterface) {
                updateServerConfig();
            }
        } else if (isIdle) {
            updateServerConfig();
        }
    }

    /**
     * Uses the session's call id when none is given. It returns false when there is still no id or
     * no IPC server, otherwise the server's answer result. Unlike hangUpCall, it fires no call
     * event itself.
     */
    public boolean answerCall(String callId, boolean videoCall) {
        if (StringUtil.isEmptyOrNull(callId)) {
            callId = currentCall.getCallId();
        }
        if (StringUtil.isEmptyOrNull(callId)) {
            return false;
        }
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server == null) {
            return false;
        }
        return server.answer(callId, videoCall);
    }

    public void removeListener(SipCallEventListener l) {
        mListenerList.remove(l);
    }

    public void stopSipService() {
        stopSipServer();
    }

    /**
     * Starts the router, then pushes the account to the server. sipStarted is set even when
     * updateServerConfig returns early.
     */
    public void startSip() {
        SipCallRouter.getInstance().start();
        updateServerConfig();
        sipStarted = true;
    }

    public void shutdownSip() {
        SipCoreBridge bridge = SipCoreBridge.getInstance();
        bridge.shutdown();
    }

    /**
     * Returns null while registered or when there is no context. Otherwise it maps the last
     * registration response code to a message; codes not listed, such as 401 or 0, get the generic
     * one.
     */
    public String getCallFailureMessage() {
        Context context = ZoomApp.getAppContext();
        if (isRegistered() || context == null) {
            return null;
        }
        int stringResId;
        switch (sipAccount.responseCode) {
            case 403:
                stringResId = R.string.zm_mm_msg_sip_unavailable_403_14480;
                break;
            case 404:
                stringResId = R.string.zm_mm_msg_sip_unavailable_404_14480;
                break;
            case 408:
                stringResId = R.string.zm_mm_msg_sip_unavailable_408_14480;
                break;
            case 437:
                stringResId = R.string.zm_mm_msg_sip_unavailable_437_14480;
                break;
            case 480:
                stringResId = R.string.zm_mm_msg_sip_unavailable_480_14480;
                break;
            case 486:
                stringResId = R.string.zm_mm_msg_sip_unavailable_486_14480;
                break;
            case 488:
                stringResId = R.string.zm_mm_msg_sip_unavailable_488_14480;
                break;
            default:
                stringResId = R.string.zm_mm_msg_sip_unavailable_14480;
                break;
        }
        return context.getString(stringResId);
    }

    public boolean isCallTerminated() {
        return callTerminated;
    }

    /**
     * Refreshes the account from the profile at once, then calls registerSip 500 ms later on the
     * handler's thread. Repeated calls queue separate registrations.
     */
    public void scheduleRegistration() {
        updateAccountFromProfile();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerSip();
            }
        }, 500);
    }

    /**
     * Hangs up, disconnects and stops the service, then resets the account. The account must be
     * reloaded from the profile before the server can be configured again.
     */
    public void restartSip() {
        hangUpCall();
        unregisterSip();
        if (sipAccount != null) {
            sipAccount.reset();
        }
        ZoomApp.getInstance().resetSipUi();
    }

    /**
     * A call in progress first gets event 11 so history can close it; otherwise the remote side is
     * told SIP is disconnected. Event 11 fires before currentCall.reset so that saveCallHistory
     * reads the session as it stood.
     */
    public void endCall() {
        sipStarted = false;
        if (isCallInProgress()) {
            this.notifyCallEvent(11, currentCall.getCallId());
        } else {
            notifySipStatus(false);
        }
        resetCallUi();
        shutdownSip();
        callTerminated = false;
        // State 0 makes isCallInProgress, isRegistered and isConnecting false, and both status
        // updates publish it. Event 2 then goes out with no call id, and after that the
        // notification is cancelled.
        callState = 0;
        updateSipStatus();
        updateSipStatusLocal();
        if (currentCall != null) {
            this.currentCall.reset();
        }
        this.notifyCallEvent(2, null);
        SipNotificationUtil.cancelCallNotification(ZoomApp.getAppContext());
    }

    /**
     * Does nothing while SIP is disabled. On API 23 and above it asks for audio permission before
     * starting the service.
     */
    public void registerSip() {
        if (!isSipEnabled()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            ZoomApp.getInstance().requestAudioPermission();
        }
        startSipService();
    }

    public void unregisterSip() {
        disconnectServer();
        SipServiceManager.getInstance().stop();
    }

    public void startSipService() {
        stopSipService();
        isSipRunning();
    }

    public boolean isSipRunning() {
        return SipServiceManager.getInstance().isRunning();
    }

    public boolean stopSipServer() {
        SipServiceManager.getInstance().stop();
        return true;
    }

    /**
     * Configures the IPC server with the account and the current local IP. It returns with nothing
     * changed when SIP is disabled, when there is no local IP, or when the account has no user
     * name.
     */
    public void updateServerConfig() {
        if (!isSipEnabled()) {
            return;
        }
        Context context = ZoomApp.getAppContext();
        String localIp = NetworkUtil.getLocalIpAddress(context);
        if (StringUtil.isEmptyOrNull(localIp)) {
            return;
        }
        if (StringUtil.isEmptyOrNull(sipAccount.userName)) {
            return;
        }
        String server = sipAccount.registerServer;
        String username = sipAccount.userName;
        String password = sipAccount.password;
        String fullname = sipAccount.profileUserName;
        String domain = sipAccount.domain;
        String proxy = sipAccount.proxyServer;
        String authName = sipAccount.authorizationName;
        // updateAccountFromProfile always sets this to 60.
        int timeout = sipAccount.refreshInterval;
        // Recording the type and IP here is the baseline that onNetworkChanged compares against.
        this.lastNetworkType = NetworkUtil.getNetworkType(ZoomApp.getAppContext());
        this.lastLocalIp = localIp;
        ZoomAssistantIPCServer ipcServer = ZoomAssistantIPCServer.getInstance();
        if(ipcServer != null){
            ipcServer.configure(localIp, server, sipAccount.protocol, username, password, authName, fullname, domain, proxy, timeout);
        }
    }

    /**
     * For a call in progress, sends request 52 with reason 1 before disconnecting, then forgets
     * the network snapshot. With no IPC server nothing happens, and the snapshot is not reset
     * either.
     */
    public void disconnectServer() {
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server != null) {
            if (isCallInProgress()) {
                server.sendRequest(currentCall.getCallId(), 52, 1);
            }
            server.disconnect();
            lastNetworkType = 0;
            lastLocalIp = "0.0.0.0";
        }
    }

    /**
     * Acts only while callState counts as in progress and the session has an id. It goes through
     * sendCommand, so event 11 fires and history is saved before the request is sent.
     */
    public boolean hangUpCall() {
        if (!isCallInProgress()) {
            return false;
        }
        if (currentCall == null || StringUtil.isEmptyOrNull(currentCall.getCallId())) {
            return false;
        }
        return sendCommand(currentCall.getCallId(), 52);
    }

    public boolean makeDefaultCall() {
        return dialNumber(null);
    }

    /**
     * Gives the time elapsed since the start stamp in CmmTime units, and 0 before the call has
     * connected.
     */
    public long getCallDuration() {
        if (currentCall == null || currentCall.getStartTime() == 0) {
            return 0;
        }
        return CmmTime.getMMNow() - currentCall.getStartTime();
    }

    /**
     * Copies callState into the account and publishes it through ZoomMessengerUI.
     * updateSipStatusLocal below makes the same copy without publishing.
     */
    public void updateSipStatus() {
        if (sipAccount == null) {
            return;
        }
        sipAccount.status = callState;
        ZoomMessengerUI.getInstance().notifyWebSipStatus(sipAccount);
    }

    public void updateSipStatusLocal() {
        if (sipAccount == null) {
            return;
        }
        sipAccount.status = callState;
    }

    /**
     * Reads the session's own call status, not callState. Only statuses 15, 20, 26 and 28 count,
     * and only while SIP is enabled.
     */
    public boolean isCallActive() {
        if (currentCall == null) {
            return false;
        }
        // Check if is in one of the in-call status
        if (isSipEnabled()) {
            int status = currentCall.getCallStatus();
            if (status == 15
                    || status == 20
                    || status == 26
                    || status == 28
                    ) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Also true for state 10, which isInCall excludes.
     */
    public boolean isCallInProgress() {
        return 50 == callState
                || 20 == callState
                || 10 == callState;
    }


    public void resetCallUi() {
        hideCallUi(false);
    }

    public SipCallSession getCurrentCall() {
        return currentCall;
    }

    public SipAccountInfo getSipAccount() {
        return sipAccount;
    }

    /**
     * Copies the SIP integration settings from the user profile into the account, creating it if
     * needed, and reports whether any credential, server or protocol changed. The profile user
     * name and the fixed refresh interval are written but not compared, so a change to only those
     * returns false.
     */
    public boolean updateAccountFromProfile() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return false;
        }
        PTAppProtos.SipPhoneIntegration integration = userProfile.getSipPhoneIntegration();
        if (integration == null) {
            return false;
        }
        if (sipAccount == null) {
            sipAccount = new SipAccountInfo();
        }
        boolean dataChanged = false;
        sipAccount.profileUserName = userProfile.getUserName();
        // Each field is compared before any of them is overwritten; if the comparison came after
        // the assignments, it would always report no change.
        if (!StringUtil.isSameString(sipAccount.userName, integration.getUserName())
                || !StringUtil.isSameString(sipAccount.domain, integration.getDomain())
                || !StringUtil.isSameString(sipAccount.password, integration.getPassword())
                || !StringUtil.isSameString(sipAccount.authorizationName, integration.getAuthoriztionName())
                || !StringUtil.isSameString(sipAccount.registerServer, integration.getRegisterServer())
                || !StringUtil.isSameString(sipAccount.proxyServer, integration.getProxyServer())
                || sipAccount.protocol != integration.getProtocol()) {
            dataChanged = true;
        }

        sipAccount.userName = integration.getUserName();
        sipAccount.domain = integration.getDomain();
        sipAccount.password = integration.getPassword();
        sipAccount.authorizationName = integration.getAuthoriztionName();
        sipAccount.registerServer = integration.getRegisterServer();
        sipAccount.proxyServer = integration.getProxyServer();
        sipAccount.refreshInterval = 60;
        sipAccount.protocol = integration.getProtocol();
        return dataChanged;
    }

    public boolean isSipEnabled() {
        return PTApp.getInstance().isSipPhoneEnabled();
    }

    public String getSipUserName() {
        if (!isSipEnabled()) {
            return null;
        }
        return sipAccount.userName;
    }

    /**
     * Both this and isConnecting return false until SipServiceManager reports the service ready,
     * whatever callState holds.
     */
    public boolean isRegistered() {
        if (!SipServiceManager.getInstance().isServiceReady()) {
            return false;
        }
        return callState >= 6;
    }

    public boolean isConnecting() {
        if (!SipServiceManager.getInstance().isServiceReady()) {
            return false;
        }
        return callState == 4;
    }

    /**
     * True for responses 401, 403 and 407. This check decides whether PasswordInputDialog.show
     * displays anything.
     */
    public boolean isAuthenticationFailed() {
        if (sipAccount == null) {
            return false;
        }
        return sipAccount.responseCode == 403 || sipAccount.responseCode == 401 || sipAccount.responseCode == 407;
    }

    /**
     * Accepts codes from 1 to 52 inclusive; 0 or 53, for example, return false without contacting
     * the server.
     */
    public boolean sendCommand(String callId, int commandCode) {
        if (commandCode > 52 || commandCode <= 0) {
            return false;
        }
        return sendServerRequest(callId, commandCode, 0);
    }

    public boolean declineCall() {
        return rejectIncomingCall(null);
    }

    /**
     * Sends a DTMF string for a call. Unlike the other requests, it does not fall back to the
     * session's call id, so both arguments must be non-empty.
     */
    public boolean sendInfo(String callId, String dtmf) {
        if (StringUtil.isEmptyOrNull(dtmf) || StringUtil.isEmptyOrNull(callId)) {
            return false;
        }
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server == null) {
            return false;
        }
        return server.sendInfo(callId, dtmf);
    }

    public String getActiveCallId() {
        if (currentCall != null) {
            return currentCall.getCallId();
        }
        return null;
    }

    /**
     * True for states 20 and 50 only, unlike isCallInProgress, which also counts 10.
     */
    public boolean isInCall() {
        return 50 == callState
                || 20 == callState;
    }

    public void onRegisterResult(int regError, int responseCode, String errorMsg) {
        // Suppresses a repeated failure. Example: two failures in a row with code 403 and the same
        // message; the first sets status 5 and fires event 2, and the second returns here without
        // any effect.
        if (regError != 0
        && 5 == sipAccount.status
        && responseCode == sipAccount.responseCode
        && !StringUtil.isEmptyOrNull(errorMsg)
        && StringUtil.isSameString(sipAccount.failureReason, errorMsg)) {
            return;
        }
        boolean success = 0 == regError;
        sipAccount.responseCode = responseCode;
        sipAccount.failureReason = errorMsg;
        // Event 1 on success and 2 on failure. It fires before callState changes, so listeners
        // still see the previous state.
        notifyCallEvent(success ? 1 : 2, null);
        if (regError != 0) {
            callState = 5;
            updateSipStatus();
            updateSipStatusLocal();
            lastNetworkType = 0;
            lastLocalIp = "0.0.0.0";
            return;
        }
        callState = 6;
        updateSipStatus();
        updateSipStatusLocal();
    }

    public interface SipCallEventListener extends IListener {
        void onSipCallEvent(int eventType, String callId);
    }

    @Override
    public void onActivityMoveToFront(ZMActivity activity) {

    }

    @Override
    public void onDataNetworkStatusChanged(boolean dataAvialbe) {

    }

    @Override
    public void onUIMoveToBackground() {

    }

    /**
     * On app event 22, hangs up the SIP call when PTApp reports a non-zero call status and the
     * session is in an active call status. Every other event is ignored.
     */
    @Override
    public void onPTAppEvent(int evtType, long p1) {
        if (evtType == 22) {
            if (PTApp.getInstance().getCallStatus() != 0
                    && isCallActive()) {
                hangUpCall();
            }
            return;
        }
    }

    @Override
    public void onUserActivityOnUI() {

    }

    /**
     * Fills an empty call id from the session, then fires the matching call event before the
     * request: command 50 fires 4, 51 fires 5 and 52 fires 11, and other codes fire none. The
     * event and its history record exist even if the server then rejects the request.
     */
    public boolean sendServerRequest(String callId, int cmd, int reason) {
        if (StringUtil.isEmptyOrNull(callId)) {
            if (currentCall != null) {
                callId = currentCall.getCallId();
            }
        }
        ZoomAssistantIPCServer server = ZoomAssistantIPCServer.getInstance();
        if (server == null) {
            return false;
        }
        if (50 == cmd) {
            notifyCallEvent(4, callId);
        } else if (51 == cmd) {
            notifyCallEvent(5, callId);
        } else if (52 == cmd) {
            notifyCallEvent(11, callId);
        }
        return server.sendRequest(callId, cmd, reason);
    }

    /**
     * Uses the code as both the error and the response code, so getCallFailureMessage and
     * isAuthenticationFailed see it. Zero is ignored.
     */
    public void handleRegisterError(int errorCode) {
        if (errorCode != 0) {
            onRegisterResult(errorCode, errorCode, "Register failed");
        }
    }

    /**
     * Shown after an authentication failure. OK stores the typed password and reconfigures the
     * server, and Cancel notifies the cancel listener.
     */
    public static class PasswordInputDialog extends ZMDialogFragment {
        private EditText passwordEdit;
        private Button okButton;

        public interface PasswordCancelListener{
            void onPasswordInputCancelled();
        };
        /**
         * Not restored when the framework recreates the dialog, so a recreated instance has none
         * until it is set again.
         */
        private PasswordCancelListener cancelListener;

        /**
         * An adapter with no overrides. It is registered in the constructor and removed in
         * onDestroy.
         */
        private ZoomAssistantIPCMessageUI.MessageUiListener messageUiListener = new ZoomAssistantIPCMessageUI.MessageUiAdapter() {

        };

        /**
         * Registering here pairs every instance, including one the framework recreates, with the
         * removal in onDestroy. Back presses and outside taps do not dismiss it.
         */
        public PasswordInputDialog() {
            ZoomAssistantIPCMessageUI.getInstance().addListener(messageUiListener);
            setCancelable(false);
        }

        /**
         * Writes straight into the shared account. updateServerConfig then reconfigures only if
         * SIP is enabled and a local IP and a user name exist.
         */
        private void savePassword(String pwd) {
            SipCallManager manager = SipCallManager.getInstance();
            manager.getSipAccount().password = pwd;
            manager.updateServerConfig();
        }

        /**
         * Finds the dialog by the class-name tag that show uses. It returns null for a null
         * activity or when no such fragment is attached.
         */
        public static PasswordInputDialog findDialog(FragmentActivity activity) {
            if (activity == null) {
                return null;
            }
            return (PasswordInputDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(PasswordInputDialog.class.getName());
        }

        /**
         * Shows the dialog only when the last registration failed authentication; otherwise it
         * returns null without showing anything.
         */
        public static PasswordInputDialog show(ZMActivity activity) {
            if (activity == null) {
                return null;
            }
            SipCallManager manager = SipCallManager.getInstance();
            if (!manager.isAuthenticationFailed()) {
                return null;
            }
            PasswordInputDialog dialog = new PasswordInputDialog();
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), PasswordInputDialog.class.getName());
            return dialog;
        }

        public void setCancelListener(PasswordCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View contentView = View.inflate(getContext(),
                    R.layout.zm_sip_input_passwd, null);

            passwordEdit = (EditText) contentView.findViewById(R.id.edtPassword);
            // Keeps OK enabled only while the field is non-empty. The check is skipped until
            // onStart has fetched the button.
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    if (okButton == null) {
                        return;
                    }
                    okButton.setEnabled(editable.length() > 0);
                }
            });


            ZMAlertDialog dlg = new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_lbl_sip_wrong_passwd_title_25326)
                    .setView(contentView)
                    .setNegativeButton(R.string.zm_btn_cancel,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (cancelListener != null) {
                                cancelListener.onPasswordInputCancelled();
                            }
                            // The keyboard is closed on Cancel as well as after a successful save.
                            UIUtil.closeSoftKeyboard(getActivity(), passwordEdit);
                        }
                    })
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (passwordEdit == null) {
                                return;
                            }
                            String pwtString = passwordEdit.getText().toString();
                            // Empty input returns without saving.
                            if (TextUtils.isEmpty(pwtString)) {
                                return;
                            }
                            savePassword(pwtString);
                            UIUtil.closeSoftKeyboard(getActivity(), passwordEdit);
                        }
                    })
                    .create();
            return dlg;
        }

        @Override
        public void onDestroy() {
            // Removes the listener added in the constructor.
            ZoomAssistantIPCMessageUI.getInstance().removeListener(messageUiListener);
            super.onDestroy();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The button is fetched here, after the dialog has started, and its state is set from
            // the current text, so an empty field starts with OK disabled.
            Dialog dlg = getDialog();
            if (dlg != null) {
                ZMAlertDialog alertDialog = (ZMAlertDialog) dlg;
                okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setEnabled(passwordEdit.length() > 0);
                }
            }
        }

    }


}
