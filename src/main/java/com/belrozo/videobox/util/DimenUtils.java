/*
 * Relays PT and conference events onto the main thread through one lazily created instance that
 * owns a main-looper Handler. Notification methods wrap their arguments in a Runnable and post it.
 * Several public ones first return when VideoBoxApplication.getInstance() is null, and some also
 * skip posting while SdkHelper.shouldSkipUiNotify() is true. Query methods wrap a PTApp, ConfMgr,
 * ConfUI or FavoriteMgr call in a FutureTask, post it, block on get(), and turn any exception into
 * a fixed fallback value. A few methods also forward the event to the conf process through
 * ConfService, and the front-state check asks the peer process when no local activity is active.
 */
package com.belrozo.videobox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.PtService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.ipcdata.JMFInfo;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTBuddyHelper;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomContact;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sdk.SdkHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Forwards events between the PT and conf processes, running the work on the main thread.
 */
@NBSInstrumented
public final class DimenUtils {
    /**
     * Every log line from this class uses this tag value, so one filter on it catches all of them.
     */
    private static final String TAG = "IPCHelper";

    /**
     * Stays null until the first getInstance() call, which is the only place that assigns it.
     */
    @Nullable
    private static DimenUtils instance;

    /**
     * Bound to the main looper when the instance is created. Every Runnable and FutureTask in this
     * class is posted here, so that work runs on the main thread in the order it was posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DimenUtils() {
    }

    /**
     * Treats the conference as active when the conf process has a positive id or a ConfService
     * binder is already held; either is enough, so an id of 0 with no binder gives false.
     */
    public static boolean isConfActive() {
        return VideoBoxApplication.getInstance().getConfProcessId() > 0
            || VideoBoxApplication.getInstance().getConfService() != null;
    }

    /**
     * Like isConfActive, but it asks isConfProcessRunning() instead of checking the process id.
     * The binder check comes first, so the process query is skipped once a service is held.
     */
    private static boolean isConfRunning() {
        return VideoBoxApplication.getInstance().getConfService() != null || VideoBoxApplication.getInstance().isConfProcessRunning();
    }

    @NonNull
    public static synchronized DimenUtils getInstance() {
        if (instance == null) {
            instance = new DimenUtils();
        }
        
        return instance;
    }

    /**
     * Returns false without posting while SDK UI notifications are suppressed. Otherwise it queues
     * ShowNeedUpdateRunnable and returns true at once, before that runnable has run.
     */
    private boolean showNeedUpdateSdkCheck() {
        ZMLog.d(TAG, "showNeedUpdateSDK", new Object[0]);
        if (SdkHelper.shouldSkipUiNotify()) {
            return false;
        } else {
            this.mainHandler.post(new ShowNeedUpdateRunnable(this));
            return true;
        }
    }

    /**
     * Same steps as showNeedUpdateSdkCheck, so a change to the posting rule there needs the same
     * change here.
     */
    private boolean showNeedUpdateSdk() {
        ZMLog.d(TAG, "showNeedUpdateSDK", new Object[0]);
        if (SdkHelper.shouldSkipUiNotify()) {
            return false;
        } else {
            this.mainHandler.post(new ShowNeedUpdateRunnable(this));
            return true;
        }
    }

    private String[] getMatchedPhoneNumbers() {
        return this.getMatchedPhoneNumbersSdk();
    }

    /**
     * Runs the address-book match on the main thread and blocks the caller until it finishes.
     * Returns null both when no ABContactsHelper exists and when the task throws or the wait is
     * interrupted, so callers cannot tell the two cases apart.
     */
    private String[] getMatchedPhoneNumbersSdk() {
        ZMLog.d(TAG, "getMatchedPhoneNumbersSDK", new Object[0]);
        // The helper fills the list as an out-parameter, and the list is then copied into an array
        // of the same size, so no matches gives a zero-length array rather than null.
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                ABContactsHelper abContactsHelper = PTApp.getInstance().getABContactsHelper();
                if (abContactsHelper == null) {
                    return null;
                } else {
                    ArrayList array = new ArrayList();
                    abContactsHelper.getMatchedPhoneNumbers(array);
                    return (String[])array.toArray(new String[array.size()]);
                }
            }
        });
        // get() below waits until the main thread runs this task. A caller already on the main
        // thread would wait forever, because the task is queued behind the message that is
        // running, and the same holds for every FutureTask query in this class.
        this.mainHandler.post(task);

        try {
            return (String[])task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return null;
        }
    }

    public final boolean initIMSignedOn() {
        ZMLog.e(TAG, "initIMSignedOn ", new Object[0]);
        return this.initIMSignedOnSdk();
    }

    /**
     * Gives true only when an IMHelper exists and reports signed on. A missing helper, an
     * exception in the task or an interrupted wait all give false.
     */
    private boolean initIMSignedOnSdk() {
        ZMLog.d(TAG, "initIMSignedOnSDK", new Object[0]);
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                IMHelper imHelper = PTApp.getInstance().getIMHelper();
                // The boolean is autoboxed as the Callable's Object result and unboxed again after
                // get().
                return imHelper != null && imHelper.isIMSignedOn();
            }
        });
        this.mainHandler.post(task);

        try {
            return ((Boolean)task.get()).booleanValue();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
    }

    public final int getPTLoginType() {
        ZMLog.e(TAG, "getPTLoginType ", new Object[0]);
        return this.getPTLoginTypeSdk();
    }

    /**
     * Reads the login type from PTApp on the main thread and waits for it.
     */
    private int getPTLoginTypeSdk() {
        ZMLog.d(TAG, "getPTLoginTypeSDK", new Object[0]);
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                return PTApp.getInstance().getPTLoginType();
            }
        });
        this.mainHandler.post(task);

        try {
            return ((Integer)task.get()).intValue();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            // The fallback when the task or the wait fails; callers get 102 with no sign that the
            // lookup failed.
            return 102;
        }
    }

    /**
     * Only logs and returns false; no process or activity state is read.
     */
    private static boolean isPtAppAtFront() {
        ZMLog.e(TAG, "isPTAppAtFront", new Object[0]);
        return false;

    }

    /**
     * Returns the application's current ConfService binder, which is null while none is held.
     */
    private static ConfService getConfService2() {
        return VideoBoxApplication.getInstance().getConfService();
    }

    /**
     * True only when a front ZMActivity exists and reports itself active; no other process is
     * asked.
     */
    private static boolean isAtFrontForSdk() {
        ZMLog.d(TAG, "isAtFrontForSDK", new Object[0]);
        ZMActivity frontActivity = ZMActivity.getFrontActivity();
        return frontActivity != null && frontActivity.isActive();
    }

    /**
     * Tells the conf process first, then each local listener in array order. A RemoteException
     * from the binder is logged and does not stop the local loop.
     */
    public static void presentToRoomStatusUpdate2(int status, ListenerList listenerList) {
        ZMLog.e(TAG, "presentToRoomStatusUpdate ", new Object[0]);

        ConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.presentToRoomStatusUpdate(status);
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "notify presentToRoomStatusUpdate failed", new Object[0]);
            }
        }

        try {
            // When getAll() returns null the method returns with no local listener called.
            IListener[] listeners = listenerList.getAll();
            if (listeners == null) {
                return;
            } else {
                int count = listeners.length;

                for(int i = 0; i < count; ++i) {
                    // Each entry must implement PTUI.IPresentToRoomStatusListener. Any other type
                    // throws ClassCastException, which the catch below receives, and the listeners
                    // after it are skipped.
                    Object listener = listeners[i];
                    ((PTUI.IPresentToRoomStatusListener)listener).presentToRoomStatusUpdate(status);
                }

            }
        } catch (Throwable e) {
            // Any Throwable from a listener goes to the default uncaught-exception handler instead
            // of being rethrown to the caller.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * Returns the PT service binder held by the application, or null.
     */
    private static PtService getPtService() {
        return VideoBoxApplication.getInstance().getPTService();
    }

    /**
     * In SDK mode only the local front activity counts. Otherwise an active local activity gives
     * true at once. Failing that, the conf app asks the PT process and the PT app asks the conf
     * process, and a missing binder or a RemoteException gives false.
     */
    private static boolean isAtFront() {
        VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
        // With no application instance there is nothing to inspect, so the UI counts as not in
        // front.
        if (videoBoxApplication == null) {
            return false;
        }

        if (videoBoxApplication.isSDKMode()) {
            ZMLog.d(TAG, "isAtFrontForSDK", new Object[0]);
            ZMActivity frontActivity = ZMActivity.getFrontActivity();
            return frontActivity != null && frontActivity.isActive();
        } else {
            ZMActivity zmActivity = ZMActivity.getFrontActivity();
            if (zmActivity != null && zmActivity.isActive()) {
                return true;
            } else if (videoBoxApplication.isConfApp()) {
                PtService PTService = VideoBoxApplication.getInstance().getPTService();
                if (PTService != null) {
                    try {
                        if (PTService.isPTAppAtFront()) {
                            return true;
                        }
                    } catch (RemoteException e) {
                        ZMLog.e(TAG, e, "call PT service isPTAppAtFront() failure.", new Object[0]);
                    }
                }
                return false;
            } else {
                ConfService confService = VideoBoxApplication.getInstance().getConfService();
                if (confService != null) {
                    try {
                        if (confService.isConfAppAtFront()) {
                            return true;
                        }
                    } catch (RemoteException e) {
                        ZMLog.e(TAG, e, "call conf service isConfAppAtFront() failure.", new Object[0]);
                    }
                }
                return false;
            }
        }
    }

    private int inviteABContacts(String[] phoneNumbers, String invitationMsgTemplate) {
        return this.inviteABContactsSdk(phoneNumbers, invitationMsgTemplate);
    }

    private boolean getFavoriteListWithFilter(String filter, List<ZoomContact> favoriteContacts) {
        return this.getFavoriteListWithFilterSdk(filter, favoriteContacts);
    }

    private String getLocalPicturePath(String email) {
        return this.getLocalPicturePathSdk(email);
    }

    /**
     * sessionId is passed on as the topic argument and zoomId as the meeting number of
     * inviteBuddiesToConfSdk.
     */
    private int inviteBuddiesToConf2(String[] buddies, String[] phoneNumbers, String sessionId, long zoomId, String sessionPassword) {
        ZMLog.e(TAG, "inviteBuddiesToConf ", new Object[0]);
        return this.inviteBuddiesToConfSdk(buddies, phoneNumbers, sessionId, zoomId, sessionPassword);
    }

    /**
     * Reads the URL action, user name and sign-on state from PTApp on the calling thread, then
     * posts them together. userName stays "" unless the user is web-signed-on and a profile
     * exists.
     */
    public final void dispatchPtLoginResultToConf() {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        String urlAction = PTApp.getInstance().getUrlAction();
        String userName = "";
        PTUserProfile profile;
        // Thanks to short-circuit evaluation, the profile is fetched and assigned only when
        // isWebSignedOn() is true.
        if (PTApp.getInstance().isWebSignedOn() && (profile = PTApp.getInstance().getCurrentUserProfile()) != null) {
            userName = profile.getUserName();
        }

        // isWebSignedOn() is asked a second time here, so the posted flag can differ from the one
        // that decided userName if the state changes between the two calls.
        boolean webSignedOn = PTApp.getInstance().isWebSignedOn();
        ZMLog.i(TAG, "dispacthPtLoginResultEventToConfSDK ", new Object[0]);
        // urlAction goes into the eventType slot and userName into the displayName slot, matching
        // the parameter names of postPtLoginResultToConf.
        this.mainHandler.post(new PtLoginResultRunnable(this, webSignedOn, urlAction, userName));
    }

    /**
     * Posts the local stop first, then asks the conf process to leave with false. The post only
     * queues the runnable, so the binder call does not wait for the local stop to run.
     */
    public final void stopConference() {
        ZMLog.d(TAG, "stopConferenceSDK", new Object[0]);
        this.mainHandler.post(new StopConferenceRunnable(this));
        ConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.leaveCurrentMeeting(false);
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "call pt service leaveCurrentMeeting() failure.", new Object[0]);
            }
        }

    }

    /**
     * Queues only the local stop; the conf process is not asked to leave.
     */
    private void postStopConference() {
        ZMLog.d(TAG, "stopConferenceSDK", new Object[0]);
        this.mainHandler.post(new StopConferenceRunnable(this));
    }

    /**
     * Returns early with no application instance, and posts only while SDK UI notifications are
     * not suppressed.
     */
    public final void sendBoStatusChangeComplete() {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "sendBOStatusChangeCompleteSDK", new Object[0]);
        if (!SdkHelper.shouldSkipUiNotify()) {
            this.mainHandler.post(new BoStatusCompleteRunnable(this));
        }
    }

    /**
     * Same as sendBoStatusChangeComplete, without the application null check.
     */
    private void postBoStatusChangeComplete() {
        ZMLog.i(TAG, "sendBOStatusChangeCompleteSDK", new Object[0]);
        if (!SdkHelper.shouldSkipUiNotify()) {
            this.mainHandler.post(new BoStatusCompleteRunnable(this));
        }
    }

    /**
     * zoomId is logged under the label boMeetingName and passed unchanged into
     * BoStatusStartRunnable with isJoin and joinReason.
     */
    public final void sendBoStatusChangeStart(boolean isJoin, int joinReason, String zoomId) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "sendBOStatusChangeStartSDK join=" + isJoin + " joinReason=" + joinReason + " boMeetingName=" + zoomId, new Object[0]);
        if (!SdkHelper.shouldSkipUiNotify()) {
            this.mainHandler.post(new BoStatusStartRunnable(this, isJoin, joinReason, zoomId));
        }
    }

    private void postBoStatusChangeStart(boolean isJoin, int joinReason, String zoomId) {
        ZMLog.i(TAG, "sendBOStatusChangeStartSDK join=" + isJoin + " joinReason=" + joinReason + " boMeetingName=" + zoomId, new Object[0]);
        if (!SdkHelper.shouldSkipUiNotify()) {
            this.mainHandler.post(new BoStatusStartRunnable(this, isJoin, joinReason, zoomId));
        }
    }

    /**
     * result and success are logged as canJoinNow and hasScreenName and reach JoinConfirmRunnable
     * in that order.
     */
    public final void sendJoinConfConfirmMeetingStatus(boolean result, boolean success) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "sendJoinConfConfirmMeetingStatusSDK canJoinNow=" + result + " hasScreenName=" + success, new Object[0]);
        this.mainHandler.post(new JoinConfirmRunnable(this, result, success));
    }

    /**
     * Same as sendJoinConfConfirmMeetingStatus, without the application null check.
     */
    private void postJoinConfConfirmMeetingStatus(boolean result, boolean success) {
        ZMLog.i(TAG, "sendJoinConfConfirmMeetingStatusSDK canJoinNow=" + result + " hasScreenName=" + success, new Object[0]);
        this.mainHandler.post(new JoinConfirmRunnable(this, result, success));
    }

    /**
     * Runs ConfUI.tryRetrieveMicrophone() on the main thread and waits for it; any failure in the
     * task or the wait gives false.
     */
    private boolean retrieveMicrophoneSync() {
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                return ConfUI.getInstance().tryRetrieveMicrophone();
            }
        });
        this.mainHandler.post(task);

        try {
            return (Boolean)task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
    }

    /**
     * The local retrieve runs first and blocks until the main thread has done it; its result is
     * discarded. Only after that is the conf process asked to retrieve its microphone.
     */
    public final void tryRetrieveConfMicrophone() {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        this.retrieveMicrophoneSync();
        ZMLog.i(TAG, "[tryRetrieveConfMicrophone]", new Object[0]);
        // getNonNullInstance() follows the null check above, so the application is known to exist
        // here.
        ConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();
        if (confService != null) {
            try {
                confService.tryRetrieveMicrophone();
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "[tryRetrieveConfMicrophone] RemoteException", new Object[0]);
            }
        }

    }

    /**
     * status, event and success fill RoomSystemCallStatusRunnable's event, result and
     * isActiveMeeting slots, in that order, as postRoomSystemCallStatus names them.
     */
    public final void sendRoomSystemCallStatus(int status, long event, boolean success) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "sendRoomSystemCallStatusSDK event=" + status + " result=" + event + " isActiveMeeting=" + success, new Object[0]);
        this.mainHandler.post(new RoomSystemCallStatusRunnable(this, status, event, success));
    }

    /**
     * Uses -1 as deferredType; leaveAndPerformActionIfReady lets the caller pass its own value.
     */
    public final void sendLeaveAndPerformAction(int leaveAction, int leaveReason) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        this.postLeaveAndPerformAction(leaveAction, leaveReason, -1);
    }

    private void leaveAndPerformActionIfReady(int action, int leaveReason, int deferredType) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        this.postLeaveAndPerformAction(action, leaveReason, deferredType);
    }

    /**
     * The anonymous Runnable captures the three ints, which are effectively final, and hands them
     * to PTUI on the main thread.
     */
    private void postLeaveAndPerformAction(int leaveAction, int leaveReason, int deferredType)
    {
        this.mainHandler.post(new Runnable() {
            public void run() {
                PTUI.getInstance().notifyLeaveAndPerformAction(leaveAction, leaveReason, deferredType);
            }
        });
    }

    /**
     * info must be a JMFInfo, and errorDesc, when non-null, a LeaveReasonErrorDesc. A wrong type
     * throws ClassCastException, which is logged, and the runnable is still posted with null
     * strings.
     */
    public final void sendLeaveReasonStatus(int action, int reason, @NonNull Object info, Object errorDesc) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        String infoJson = null;
        String infoWithErrorJson = null;
        try {
            JMFInfo jmfInfo = (JMFInfo)info;
            JSONObject jSONObj = new JSONObject();
            jSONObj.put("needReportProblem", jmfInfo.isNeedReportProblem());
            jSONObj.put("extra", jmfInfo.getExtra());
            jSONObj.put("wlsUrl", jmfInfo.getWlsUrl());
            // infoJson is taken before the error fields are added, so it holds only needReportProblem,
            // extra and wlsUrl.
            infoJson = NBSJSONObjectInstrumentation.toString(jSONObj);
            if (errorDesc != null) {
                // If this cast fails, infoJson has already been set, so the runnable is posted
                // with infoJson filled and only infoWithErrorJson null.
                LeaveReasonErrorDesc leaveReasonErrorDesc = (LeaveReasonErrorDesc)errorDesc;
                jSONObj.put("errorTitle", leaveReasonErrorDesc.getErrorTitle());
                jSONObj.put("errorDesc", leaveReasonErrorDesc.getErrorDesc());
                jSONObj.put("errorDescLink", leaveReasonErrorDesc.getErrorDescLink());
                // infoWithErrorJson is serialised from the same object after the additions, so it holds the
                // three base fields plus errorTitle, errorDesc and errorDescLink. It stays null
                // when errorDesc is null.
                infoWithErrorJson = NBSJSONObjectInstrumentation.toString(jSONObj);
            }
        } catch (Exception exception) {
            ZMLog.e(TAG, exception.toString(), new Object[0]);
        }
        // The raw errorDesc object is passed as well as the two JSON strings, so the runnable gets
        // both forms.
        mainHandler.post(new LeaveReasonRunnable(this, errorDesc, action, reason, infoJson, infoWithErrorJson));
    }

    /**
     * Same building of the JSON strings as sendLeaveReasonStatus, without the application null
     * check.
     */
    private void postLeaveReasonStatus(int action, int reason, @NonNull Object info, Object error) {
        String infoJson = null;
        String infoWithErrorJson = null;
        try {
            JMFInfo jmfInfo = (JMFInfo)info;
            JSONObject jSONObj = new JSONObject();
            jSONObj.put("needReportProblem", jmfInfo.isNeedReportProblem());
            jSONObj.put("extra", jmfInfo.getExtra());
            jSONObj.put("wlsUrl", jmfInfo.getWlsUrl());
            infoJson = NBSJSONObjectInstrumentation.toString(jSONObj);
            if (error != null) {
                LeaveReasonErrorDesc leaveReasonErrorDesc = (LeaveReasonErrorDesc)error;
                jSONObj.put("errorTitle", leaveReasonErrorDesc.getErrorTitle());
                jSONObj.put("errorDesc", leaveReasonErrorDesc.getErrorDesc());
                jSONObj.put("errorDescLink", leaveReasonErrorDesc.getErrorDescLink());
                infoWithErrorJson = NBSJSONObjectInstrumentation.toString(jSONObj);
            }
        } catch (Exception exception) {
            ZMLog.e(TAG, exception.toString(), new Object[0]);
        }
        mainHandler.post(new LeaveReasonRunnable(this, error, action, reason, infoJson, infoWithErrorJson));
    }

    /**
     * Returns early with no application instance, then posts the status unchanged.
     */
    public final void sendCallOutStatus(int status) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "sendCallOutStatusSDK", new Object[0]);
        this.mainHandler.post(new CallOutStatusRunnable(this, status));
    }

    private void postCallOutStatus(int status) {
        ZMLog.i(TAG, "sendCallOutStatusSDK", new Object[0]);
        this.mainHandler.post(new CallOutStatusRunnable(this, status));
    }

    /**
     * zoomId is logged as meetingNo and handed to IncomingCallCanceledRunnable.
     */
    public final void sendNewIncomingCallCanceled(long zoomId) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        ZMLog.i(TAG, "onNewIncomingCallCanceledSDK meetingNo=" + zoomId, new Object[0]);
        this.mainHandler.post(new IncomingCallCanceledRunnable(this, zoomId));
    }

    private void postNewIncomingCallCanceled(long zoomId) {
        ZMLog.i(TAG, "onNewIncomingCallCanceledSDK meetingNo=" + zoomId, new Object[0]);
        this.mainHandler.post(new IncomingCallCanceledRunnable(this, zoomId));
    }

    /**
     * The boolean from callOutRoomSystemSdk is dropped, so the caller gets no report of success or
     * failure.
     */
    public final void callOutRoomSystem(String roomDevice, int callOutProtocol) {
        if (VideoBoxApplication.getInstance() == null) {
            return;
        }
        this.callOutRoomSystemSdk(roomDevice, callOutProtocol);
    }

    /**
     * Calls MeetingHelper on the main thread with a fixed third argument of 2 and waits. Gives
     * false when there is no MeetingHelper or when the task or the wait fails.
     */
    private boolean callOutRoomSystemSdk(String roomDevice, int callOutProtocol) {
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
                return meetingHelper == null ? Boolean.FALSE : meetingHelper.callOutRoomSystem(roomDevice, callOutProtocol, 2);
            }
        });
        this.mainHandler.post(task);

        try {
            return (Boolean)task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
    }

    /**
     * Returns false with no application instance; otherwise returns the ConfMgr result obtained on
     * the main thread.
     */
    public final boolean startPtLogin(String param) {
        if (VideoBoxApplication.getInstance() == null) {
            return false;
        }
        return this.notifyPtStartLoginSdk(param);
    }

    private void postPtLoginResultToConf(boolean isLogin, String eventType, String displayName) {
        ZMLog.i(TAG, "dispacthPtLoginResultEventToConfSDK ", new Object[0]);
        this.mainHandler.post(new PtLoginResultRunnable(this, isLogin, eventType, displayName));
    }

    /**
     * Blocks until the main thread has run ConfMgr.notifyPTStartLogin(param); an exception in the
     * task or the wait gives false.
     */
    private boolean notifyPtStartLoginSdk(String param) {
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                return ConfMgr.getInstance().notifyPTStartLogin(param);
            }
        });
        this.mainHandler.post(task);

        try {
            return (Boolean)task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
    }

    /**
     * Posts the local handler first, then forwards the same byte array to the conf process. A
     * RemoteException is logged and the local post still stands.
     */
    public final void sinkImReceived(byte[] data) {
        ZMLog.d(TAG, "sinkIMReceivedSDK", new Object[0]);
        this.mainHandler.post(new ImReceivedRunnable(this, data));
        ConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.sinkIMReceived(data);
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "notify conferen service failed", new Object[0]);
            }
        }
    }

    private void postImReceived(byte[] data) {
        ZMLog.d(TAG, "sinkIMReceivedSDK", new Object[0]);
        this.mainHandler.post(new ImReceivedRunnable(this, data));
    }

    /**
     * Unlike sendRoomSystemCallStatus, the log labels here match the parameter names.
     */
    private void postRoomSystemCallStatus(int event, long result, boolean isActiveMeeting) {
        ZMLog.i(TAG, "sendRoomSystemCallStatusSDK event=" + event + " result=" + result + " isActiveMeeting=" + isActiveMeeting, new Object[0]);
        this.mainHandler.post(new RoomSystemCallStatusRunnable(this, event, result, isActiveMeeting));
    }

    /**
     * Takes no data; it only queues a BuddySortRunnable.
     */
    public final void sinkBuddySort() {
        ZMLog.d(TAG, "sinkIMBuddySortSDK", new Object[0]);
        this.mainHandler.post(new BuddySortRunnable(this));
    }

    private void postBuddySort() {
        ZMLog.d(TAG, "sinkIMBuddySortSDK", new Object[0]);
        this.mainHandler.post(new BuddySortRunnable(this));
    }

    /**
     * The status is logged and carried to LocalStatusRunnable without change.
     */
    public final void sinkImLocalStatusChanged(int status) {
        ZMLog.d(TAG, "sinkIMLocalStatusChangedSDK  status=".concat(String.valueOf(status)), new Object[0]);
        this.mainHandler.post(new LocalStatusRunnable(this, status));
    }

    private void postLocalStatusChanged(int status) {
        ZMLog.d(TAG, "sinkIMLocalStatusChangedSDK  status=".concat(String.valueOf(status)), new Object[0]);
        this.mainHandler.post(new LocalStatusRunnable(this, status));
    }

    /**
     * Queues UiBackgroundRunnable, which reports both the UI and the app as moved to the
     * background.
     */
    public final void onUiMoveToBackground() {
        ZMLog.d(TAG, "onUIMoveToBackgroundSDK", new Object[0]);
        this.mainHandler.post(new UiBackgroundRunnable(this));
    }

    private void postUiMoveToBackground() {
        ZMLog.d(TAG, "onUIMoveToBackgroundSDK", new Object[0]);
        this.mainHandler.post(new UiBackgroundRunnable(this));
    }

    /**
     * Queues ActivityFrontRunnable, which reports both the activity and the app as moved to the
     * front.
     */
    public final void onActivityMoveToFront() {
        ZMLog.d(TAG, "onActivityMoveToFrontSDK", new Object[0]);
        this.mainHandler.post(new ActivityFrontRunnable(this));
    }

    private void postActivityMoveToFront() {
        ZMLog.d(TAG, "onActivityMoveToFrontSDK", new Object[0]);
        this.mainHandler.post(new ActivityFrontRunnable(this));
    }

    /**
     * Returns 1 at once, without touching the main thread, when either argument is null. Inside
     * the task a missing helper also gives 1, and a failure in the task or the wait gives 11.
     */
    private int inviteABContactsSdk(String[] phoneNumbers, String invitationMsgTemplate) {
        if (phoneNumbers != null && invitationMsgTemplate != null) {
            // String concatenation prints the array's identity string, not its phone numbers.
            ZMLog.d(TAG, "inviteABContactsSDK phoneNumbers=" + phoneNumbers + " invitationMsgTemplate=" + invitationMsgTemplate, new Object[0]);
            FutureTask task = new FutureTask(new Callable() {
                public final Object call() throws Exception {
                    ABContactsHelper abContactsHelper = PTApp.getInstance().getABContactsHelper();
                    if (abContactsHelper == null) {
                        return Integer.valueOf(1);
                    } else {
                        // Copies the numbers into the list one by one in array order; an empty
                        // array gives an empty list, which is still passed to the helper.
                        ArrayList phoneNumberList = new ArrayList();

                        for(int i = 0; i < phoneNumbers.length; ++i) {
                            String phoneNum = phoneNumbers[i];
                            phoneNumberList.add(phoneNum);
                        }

                        return Integer.valueOf(abContactsHelper.inviteABContacts(phoneNumberList, invitationMsgTemplate));
                    }
                }
            });
            this.mainHandler.post(task);

            try {
                return (Integer)task.get();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "", new Object[0]);
                return 11;
            }
        } else {
            return 1;
        }
    }

    public final void sinkImBuddyPresence(byte[] data) {
        ZMLog.d(TAG, "sinkIMBuddyPresenceSDK", new Object[0]);
        this.mainHandler.post(new BuddyPresenceRunnable(this, data));
    }

    private void postBuddyPresence(byte[] data) {
        ZMLog.d(TAG, "sinkIMBuddyPresenceSDK", new Object[0]);
        this.mainHandler.post(new BuddyPresenceRunnable(this, data));
    }

    /**
     * On the main thread, fetches the filtered favorites into a list and Java-serialises that
     * ArrayList to bytes. Gives null when there is no FavoriteMgr, when the manager returns false,
     * when serialisation throws, or when the task or the wait fails.
     */
    private byte[] getFavoriteListWithFilterBytes(String filter) {
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                // this is the anonymous Callable here, so fetchFavoriteBytes is the Callable's own
                // helper and not a DimenUtils method.
                return this.fetchFavoriteBytes();
            }

            private final byte[] fetchFavoriteBytes() throws Exception {
                FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
                if (favoriteMgr == null) {
                    return null;
                } else {
                    ArrayList<ZoomContact> favoriteContacts = new ArrayList<>();
                    if (!favoriteMgr.getFavoriteListWithFilter(filter, favoriteContacts)) {
                        return null;
                    } else {
                        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();

                        try {
                            // writeObject throws NotSerializableException, an IOException, if any
                            // ZoomContact cannot be serialised; that case is logged below and
                            // gives null.
                            new ObjectOutputStream(byteOS).writeObject(favoriteContacts);
                        } catch (IOException exception) {
                            ZMLog.w("IPCHelper", (Throwable)exception, "FavoriteMgr_getFavoriteListWithFilter: failed", new Object[0]);
                            return null;
                        }

                        return byteOS.toByteArray();
                    }
                }
            }
        });
        this.mainHandler.post(task);
        try {
            return (byte[])task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "", new Object[0]);
            return null;
        }
    }

    /**
     * Reads the serialised list back and appends its contacts to the caller's list without
     * clearing it first. readObject runs before addAll, so a failed read returns false and leaves
     * the caller's list unchanged.
     */
    private boolean getFavoriteListWithFilterSdk(String filer, List<ZoomContact> favoriteContactList) {
        ZMLog.d(TAG, "getFavoriteListWithFilterSDK filter=".concat(String.valueOf(filer)), new Object[0]);
        byte data[] = this.getFavoriteListWithFilterBytes(filer);
        if (data == null) {
            return false;
        } else {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);

            try {
                ObjectInputStream objectIS = new ObjectInputStream(byteArrayInputStream);
                List contactList = (List)objectIS.readObject();
                favoriteContactList.addAll(contactList);
                return true;
            } catch (Exception e) {
                ZMLog.w(TAG, (Throwable)e, "loadCapabilitiesFromConfig: read object failed", new Object[0]);
                return false;
            }
        }
    }

    /**
     * Looks up the picture path on the main thread; gives null when there is no FavoriteMgr, when
     * the manager has no path, or when the task fails.
     */
    private String getLocalPicturePathSdk(String email) {
        ZMLog.d(TAG, "getLocalPicturePathSDK email=".concat(String.valueOf(email)), new Object[0]);
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
                return favoriteMgr == null ? null : favoriteMgr.getLocalPicturePath(email);
            }
        });
        this.mainHandler.post(task);

        try {
            return (String)task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return null;
        }
    }

    /**
     * Posts the network flag as it is; there is no application null check or suppression check.
     */
    public final void sendDataNetworkStatus(boolean status) {
        ZMLog.d(TAG, "sinkDataNetworkStatusChangedSDK hasDataNetwork =".concat(String.valueOf(status)), new Object[0]);
        this.mainHandler.post(new DataNetworkRunnable(this, status));
    }

    private void postDataNetworkStatus(boolean status) {
        ZMLog.d(TAG, "sinkDataNetworkStatusChangedSDK hasDataNetwork =".concat(String.valueOf(status)), new Object[0]);
        this.mainHandler.post(new DataNetworkRunnable(this, status));
    }

    /**
     * When a conf binder exists, it fills in a missing caller screen name before forwarding the
     * invitation. IncomingCallManager is then told with the original object, not the enriched
     * item, whether or not the binder call worked.
     */
    public static void sinkImCall(PTAppProtos.InvitationItem object, int status) {
        ZMLog.e(TAG, "sinkIMCall ", new Object[0]);

        ConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();

        if (confService != null) {
            String screenName;
            String buddyJID;
            String callerPhoneNum;
            PTAppProtos.InvitationItem item;
            try {
                item = object;
                // A name is looked up only when the invitation has no screen name; otherwise it is
                // forwarded as received.
                if (ZmStringUtils.isEmptyOrNull(object.getFromUserScreenName())) {
                    item = object;
                    buddyJID = object.getSenderJID();
                    callerPhoneNum = object.getCallerPhoneNumber();
                    screenName = null;
                    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
                    if (messenger != null) {
                        ZoomBuddy buddy;
                        // a JID contains '@'; anything else is looked up as a phone number
                        if (buddyJID.indexOf(64) > 0) {
                            buddy = messenger.getBuddyWithJID(buddyJID);
                        } else {
                            buddy = messenger.getBuddyWithPhoneNumber(buddyJID);
                        }

                        if (buddy != null) {
                            screenName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                            // The name is tried in order: the buddy display name, then the first
                            // address-book contact for the caller number, then the raw number.
                            // This chain runs only when a buddy was found and the caller number is
                            // not empty.
                            if (ZmStringUtils.isEmptyOrNull(screenName) && !ZmStringUtils.isEmptyOrNull(callerPhoneNum)) {
                                ABContactsCache.Contact contactWithPhoneNumber = ABContactsCache.getInstance().getFirstContactByPhoneNumber(callerPhoneNum);
                                if (contactWithPhoneNumber != null) {
                                    screenName = contactWithPhoneNumber.displayName;
                                } else {
                                    screenName = callerPhoneNum;
                                }
                            }

                            item = object;
                            if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                                // The builder copies every other field of the original invitation
                                // and replaces only the screen name.
                                item = PTAppProtos.InvitationItem.newBuilder(object).setFromUserScreenName(screenName).build();
                            }
                        } else {
                            item = object;
                        }
                    } else {
                        item = object;
                    }
                }

                // The protobuf item is sent as bytes along with the status; a RemoteException is
                // logged and the PT-side notify below still runs.
                confService.onCallAccepted(status, item.toByteArray());
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "send call accepted to conf process failed", new Object[0]);
            }
        }

        IncomingCallManager.getInstance().onAcceptEventFromPTEvent(object);
    }

    /**
     * Reads each buddy item's bytes on the calling thread and posts one BuddyItemRunnable per item
     * in index order. A missing helper or a count of 0 posts nothing.
     */
    public final void reloadAllBuddyItems() {
        ZMLog.d(TAG, "reloadAllBuddyItemsSDK", new Object[0]);
        PTBuddyHelper buddyHelper = PTApp.getInstance().getBuddyHelper();
        if (buddyHelper != null) {
            int count = buddyHelper.getBuddyItemCount();

            for(int i = 0; i < count; i++) {
                byte[] buddyItemData = buddyHelper.getBuddyItemData(i);
                this.mainHandler.post(new BuddyItemRunnable(this, buddyItemData));
            }
        }

    }

    /**
     * Same loop as reloadAllBuddyItems, written with an early return.
     */
    private void reloadAllBuddyItemsLocal() {
        ZMLog.d(TAG, "reloadAllBuddyItemsSDK", new Object[0]);
        PTBuddyHelper buddyHelper = PTApp.getInstance().getBuddyHelper();
        if (buddyHelper == null) {
            return;
        }

        int count = buddyHelper.getBuddyItemCount();

        for(int i = 0; i < count; ++i) {
            byte[] data = buddyHelper.getBuddyItemData(i);
            mainHandler.post(new BuddyItemRunnable(this, data));
        }

    }

    /**
     * Asks PTApp to invite on the main thread and waits for its int result; a failure in the task
     * or the wait gives -1.
     */
    private int inviteBuddiesToConfSdk(final String[] buddies, final String[] phoneNumbers, final String topic, final long meetingNo, final String password) {
        ZMLog.d(TAG, "inviteBuddiesToConfSDK", new Object[0]);
        FutureTask task = new FutureTask(new Callable() {
            public final Object call() throws Exception {
                return PTApp.getInstance().inviteBuddiesToConf(buddies, phoneNumbers, topic, meetingNo, password);
            }
        });
        this.mainHandler.post(task);

        try {
            return (Integer)task.get();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "");
            return -1;
        }
    }

    /**
     * Posts the picture data to BuddyPicRunnable on the main thread.
     */
    public final void sinkImBuddyPic(byte[] data) {
        ZMLog.d(TAG, "sinkIMBuddyPicSDK", new Object[0]);
        this.mainHandler.post(new BuddyPicRunnable(this, data));
    }

    private void postBuddyPic(byte[] data) {
        ZMLog.d(TAG, "sinkIMBuddyPicSDK", new Object[0]);
        this.mainHandler.post(new BuddyPicRunnable(this, data));
    }

    /**
     * Posts the event code and result to PtAppEventRunnable on the main thread.
     */
    public final void sendPtAppEvent(int ptEvent, long result) {
        ZMLog.d(TAG, "sinkPTAppEventSDK ptEvent =" + ptEvent + " result=" + result, new Object[0]);
        this.mainHandler.post(new PtAppEventRunnable(this, ptEvent, result));
    }

    private void postPtAppEvent(int ptEvent, long result) {
        ZMLog.d(TAG, "sinkPTAppEventSDK ptEvent =" + ptEvent + " result=" + result, new Object[0]);
        this.mainHandler.post(new PtAppEventRunnable(this, ptEvent, result));
    }

    /**
     * These helpers read no state and have no side effects; each returns a constant or does
     * nothing.
     */
    private static void emptyHook() {
    }

    private static void emptyCallback() {
    }

    private static boolean alwaysTrue() {
        return true;
    }

    private static boolean alwaysFalse() {
        return false;
    }

    private static boolean neverTrue() {
        return false;
    }
}
