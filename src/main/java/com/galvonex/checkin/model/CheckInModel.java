/*
 * Sends check-ins to the server and passes the results to listeners that are held weakly. A
 * check-in without attachments goes straight out as an amend request. With attachments, the photos
 * are uploaded first, unless every attachment already has a file id, and the resulting ids are
 * joined into the amend request. Parsed results become currentSign and go into signStore, and
 * several failure paths save the check-in offline in both stores. amendParams, attachments and
 * lastRequestTag are instance fields shared by the chained callbacks, so a newer attachment
 * check-in overwrites them and makes callbacks of older requests report themselves canceled.
 */
package com.galvonex.checkin.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.checkin.request.CheckInAttendanceNetworkSetRequest;
import com.galvonex.checkin.dao.CheckinTracker;
import com.galvonex.checkin.dao.SignStore;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.Md5Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CheckInModel {
    /**
     * Becomes sign.content on the first photo check-in for a user domain (see picCheckInCallback).
     */
    private String picCheckInContent = AppUtils.getString2(R.string.mobilesign_setcheckpoint_pic);

    /**
     * Each value picks one CheckInListener method in notifyListeners and fixes how many params,
     * and of what types, that call must pass.
     */
    public enum UpdateType {
        PHOTO_CHECK_IN_SUCCESS,
        AMEND_CHECK_IN_SUCCESS,
        CHECK_IN_SUCCESS,
        CHECK_IN_FAIL,
        CHECK_IN_FAIL_DATA_SAVE,
        CHECK_IN_TYPE_GET,
        GET_TEAM_SUCCESS
    }

    /**
     * Field initializers run in declaration order, so picCheckInContent above is already set when
     * it is appended after the check_in_auto string here.
     */
    private String picCheckInShareContent = AppUtils.getString2(R.string.check_in_auto) + picCheckInContent;

    private Context context;
    private SignStore signStore;
    /**
     * Holds the DataSignInfoOffLine records written by saveOfflineWithAttachments, next to the
     * offline-marked Sign copies that go into signStore.
     */
    private CheckinTracker offlineSignStore;
    private long requestId;
    /**
     * Overwritten by every success callback that parses a Sign, so it holds the most recent result
     * whichever request produced it.
     */
    private Sign currentSign;

    /**
     * Static and shared by every instance; it stays false until requestAttendanceNetworkSet
     * succeeds and then holds the server's value.
     */
    public static boolean networkSetOn = false;
    public static boolean networkSetReady = true;  // 认为这个值是准备好的

    public CheckInModel(Context context) {
        this.context = context;
        signStore = new SignStore("");
        offlineSignStore = new CheckinTracker("");
    }

    // 拉取外勤设置的状态
    public static void requestAttendanceNetworkSet() {
        // On success both static flags are written, and networkSetReady becomes true again after
        // an earlier error; on error only networkSetReady is cleared, so networkSetOn keeps its
        // last fetched value.
        CheckInAttendanceNetworkSetRequest request =
                new CheckInAttendanceNetworkSetRequest(new Response.Callback2<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        SyncLog.saveLogByType("checkin", "Attendance_NetworkSet:" + aBoolean);
                        networkSetOn = aBoolean;
                        //表示异步线程请求网络返回结果
                        networkSetReady = true;
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        SyncLog.saveLogByType("checkin", "Attendance_NetworkSet_Effect:false");
                        networkSetReady = false;
                    }
                });

        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Every id is followed by a comma, so the result carries a trailing separator: ["a","b"] gives
     * "a,b,", and an empty list gives "".
     */
    private String joinIds(ArrayList<String> fIds) {
        StringBuilder sb = new StringBuilder();

        for (String id : fIds) {
            sb.append(id);
            sb.append(",");
        }

        return sb.toString();
    }

    /**
     * Implemented by screens that call addListener; notifyListeners picks the method to call from
     * the UpdateType it receives.
     */
    public interface CheckInListener {
        void onPhotoCheckInSuccess(Sign sign);

        void onAmendCheckInSuccess(boolean more, Sign sign);

        void onCheckInSuccess(boolean more, Sign sign);

        void onCheckInFail(boolean result);

        void onOfflineSignSaved(Sign sign);

        void onCheckInTypeGet(int startWork);

        void onTeamLoaded();

        void onSignNeedReview(Sign sign);
    }

    /**
     * Weak references keep a registered listener from being held alive by this model; references
     * that have been cleared are pruned during add, remove and notify.
     */
    private ArrayList<WeakReference<CheckInListener>> listeners = new ArrayList<>();

    public void addListener(CheckInListener listener) {
        if (listener == null) {
            return;
        }

        // Walks backwards so that removing an entry by index does not shift the entries still to
        // be visited; returning on a match means that adding the same listener twice registers it
        // once.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            CheckInListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else if (l == listener) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(CheckInListener listener) {
        // Removes every entry that matches, not just the first one, and drops cleared references
        // along the way.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            CheckInListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else if (l == listener) {
                listeners.remove(i);
            }
        }
    }

    private void notifyListeners(UpdateType type, Object... params) {
        // Iterator.remove is used so that a cleared reference can be dropped while the list is
        // being walked without a ConcurrentModificationException.
        Iterator<WeakReference<CheckInListener>> it = listeners.iterator();

        while (it.hasNext()) {
            WeakReference<CheckInListener> ref = it.next();
            CheckInListener listener = ref.get();

            if (listener == null) {
                it.remove();
                continue;
            }

            switch (type) {
                case PHOTO_CHECK_IN_SUCCESS:
                    // When too few params are passed, this listener is skipped and "parameter
                    // error" is logged; the params are cast without a type check, so callers must
                    // pass exactly the types shown.
                    if (params != null && params.length >= 1) {
                        listener.onPhotoCheckInSuccess((Sign) params[0]);
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case AMEND_CHECK_IN_SUCCESS:
                    if (params != null && params.length >= 2) {
                        listener.onAmendCheckInSuccess((Boolean) params[0],
                                (Sign) params[1]);
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case CHECK_IN_SUCCESS:
                    if (params != null && params.length >= 2) {
                        Sign sign = (Sign) params[1];
                        // A sign whose status is 4 is sent to onSignNeedReview instead of
                        // onCheckInSuccess, so a listener gets one of the two calls, never both.
                        if (sign != null && sign.status == 4) {

                            listener.onSignNeedReview(sign);

                        } else {

                            listener.onCheckInSuccess((Boolean) params[0],
                                    (Sign) params[1]);
                        }

                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case CHECK_IN_FAIL:
                    if (params != null && params.length > 0) {
                        listener.onCheckInFail((Boolean) params[0]);
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case CHECK_IN_FAIL_DATA_SAVE:
                    if (params != null && params.length > 0) {
                        listener.onOfflineSignSaved((Sign) params[0]);
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case CHECK_IN_TYPE_GET:
                    if (params != null && params.length > 0) {
                        listener.onCheckInTypeGet((Integer) params[0]);
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                case GET_TEAM_SUCCESS:
                    // The param is only checked for presence and is not passed on, but a call with
                    // no params is still dropped.
                    if (params != null && params.length > 0) {
                        listener.onTeamLoaded();
                    } else {
                        SyncLog.debug("parameter error");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used when the check-in has no attachments; passing null keeps whatever attachment value
     * saveDataSignInfoOffline set.
     */
    private void saveOffline(AmendCheckInRequest.AmendCheckInParams params) {
        saveOfflineWithAttachments(params, null);
    }

    /**
     * Writes the offline record, then mirrors it as a Sign marked isOffLine that shares its id.
     * The copy goes into signStore so the local list can show the check-in, and
     * CHECK_IN_FAIL_DATA_SAVE is sent last, after both stores are written.
     */
    private void saveOfflineWithAttachments(AmendCheckInRequest.AmendCheckInParams params, ArrayList<StatusAttachment> attachments) {
        DataSignInfoOffLine signInfo = DataSignInfoOffLine.saveDataSignInfoOffline(params);

        // A null list leaves the record's attachment field as saveDataSignInfoOffline set it,
        // rather than clearing it.
        if (attachments != null) {
            signInfo.attachment = attachments;
        }

        offlineSignStore.insert(signInfo);

        Sign sign = new Sign();
        sign.datetime = signInfo.getClockInTime();
        sign.featureName = signInfo.getFeatureName();
        sign.extraRemark = signInfo.getRemark();
        sign.clockInType = signInfo.getClockInType();
        sign.isOffLine = true;
        sign.id = signInfo.id;

        signStore.insert(sign);

        notifyListeners(UpdateType.CHECK_IN_FAIL_DATA_SAVE, sign);
    }

    /**
     * Same as checkInWithAttachments with no team.
     */
    public void checkIn(double lat, double lng, double oldLat,
                        double oldLng, String x, String y, String addr,
                        ArrayList<StatusAttachment> attachments, String clockInType) {
        checkInWithAttachments(lat,
                lng,
                oldLat,
                oldLng,
                x,
                y,
                addr,
                attachments,
                clockInType, null);
    }

    /**
     * Fixes clockInType to "manual".
     */
    public void amendCheckIn(double lat, double lng, double oldLat,
                             double oldLng, String x, String y, String addr, SelectTeamWorkDialog.Team team) {
        amendCheckInWithType(lat, lng, oldLat, oldLng, x, y, addr, "manual", team);
    }

    public void amendCheckInWithType(double lat, double lng, double oldLat,
                                     double oldLng, String x, String y, String addr, String clockInType, SelectTeamWorkDialog.Team team) {
        // x, addr and y are passed in that order, so x lands before the address and y after it;
        // the log below names x featurename and y remark.
        final AmendCheckInRequest.AmendCheckInParams params = new AmendCheckInRequest.AmendCheckInParams(null,
                lat,
                lng, oldLat, oldLng, x,
                addr, y, clockInType, team);

        AmendCheckInRequest request = new AmendCheckInRequest(new Response.Callback2<JSONObject>() {

            @Override
            protected boolean isCanceled() {
                // Results that arrive after the screen is finishing are dropped.
                return MessageTextUtils.isContextFinishing(context);
            }

            @Override
            protected void onSuccess(JSONObject t) {
                try {
                    // new Sign throws WeiboException when the response can't be turned into a
                    // Sign; that path saves offline first and then reports CHECK_IN_FAIL, so
                    // listeners see the data-save event before the failure.
                    Sign sign = new Sign(t);
                    currentSign = sign;
                    signStore.insert(sign);
                    notifyListeners(UpdateType.AMEND_CHECK_IN_SUCCESS, true, sign);

                } catch (WeiboException e) {
                    saveOffline(params);
                    notifyListeners(UpdateType.CHECK_IN_FAIL, false);
                    // The user's phone goes into the log only as its MD5 hash, together with the
                    // raw response.
                    SigninEventTracker.logError("amendCheckIn/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + (!(t instanceof JSONObject) ? t.toString() : NBSJSONObjectInstrumentation.toString(t)));
                }
            }

            @Override
            protected void onError(NetworkException e) {
                // This path doesn't save offline: it only shows a no-network toast and reports
                // failure, and it reports failure only when an exception object was given.
                if (context != null) {
                    ToastUtils2.showShortToast(context,
                            R.string.mobilesign_hasnot_network);
                }

                if (e != null) {
                    notifyListeners(UpdateType.CHECK_IN_FAIL, false);

                    String errorMessage = "errCode=" + e.getErrorCode() + ";errMsg :" + e.getMessage();
                    SigninEventTracker.logError("amendCheckIn/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + errorMessage);
                }
            }
        });
        request.setParams(params);
        // Logged before submitting, so the attempt is recorded even if no callback ever runs.
        SyncLog.saveLogByType("checkin", "外勤签到 amendcheckinrequest: lat:" + lat + " lon:" + lng +
                " oldLat:" + oldLat + " oldLon:" + oldLng + " clockInType:" + clockInType +
                " detailAddress:" + addr + " featurename:" + x + " remark:" + y);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * A status of 1 is stored locally; any other status is not stored, and listeners get
     * more=true.
     */
    Response.Callback2<Sign> checkInCallback = new Response.Callback2<Sign>() {
        @Override
        protected boolean isCanceled() {
            return MessageTextUtils.isContextFinishing(context);
        }

        @Override
        protected void onSuccess(Sign sign) {
            currentSign = sign;
            if (1 == sign.status) {
                signStore.insert(sign);
            }
            // 记录本地签到时间
            TeamPrefs.setLastCheckinTimeInLocal(new Date().getTime());
            notifyListeners(UpdateType.CHECK_IN_SUCCESS, 1 != sign.status, sign);
        }

        @Override
        protected void onError(NetworkException e) {
            String errorMessage = "errCode=" + e.getErrorCode() + ";errMsg :" + e.getMessage();
            SigninEventTracker.logError("checkIn/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + errorMessage);
            // A 401 shows the invalid-local-time toast and reports onCheckInFail(false); any other
            // error code reports true.
            if (e.getErrorCode() == 401) {
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.toast_local_time_invalid);
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);
            } else {
                notifyListeners(UpdateType.CHECK_IN_FAIL, true);
            }
        }
    };

    /**
     * Holds the tag of the newest request in the attachment chain. Each callback compares its own
     * tag with it case-insensitively and counts as canceled on a mismatch, so only the latest
     * chain delivers results.
     */
    private String lastRequestTag = "";

    /**
     * Set by checkInWithAttachments and read later by the callbacks below; a new attachment
     * check-in replaces both of these fields before the earlier requests finish.
     */
    private AmendCheckInRequest.AmendCheckInParams amendParams;
    private ArrayList<StatusAttachment> attachments;

    private Response.Callback2<JSONObject> amendCheckInCallback = new Response.Callback2<JSONObject>() {

        @Override
        protected boolean isCanceled() {
            // getTag() is cast to String and dereferenced, so every request sent with this
            // callback must have had setTag called before it was submitted.
            return MessageTextUtils.isContextFinishing(context) || !((String) getTag()).equalsIgnoreCase(lastRequestTag);
        }

        @Override
        protected void onSuccess(JSONObject t) {
            try {
                Sign sign = new Sign(t);

                currentSign = sign;
                // The local attachment list is put on the parsed sign before storing, so the
                // stored sign keeps the photos the user picked.
                sign.statusAttachments = attachments;
                signStore.insert(sign);
                notifyListeners(UpdateType.AMEND_CHECK_IN_SUCCESS, true, sign);

                SyncLog.saveLogByType("checkin", "amendcheckin AmendCheckInRequest success");
            } catch (WeiboException e) {
                // Here the failure is reported before the offline save, so listeners see
                // CHECK_IN_FAIL first and then CHECK_IN_FAIL_DATA_SAVE, the reverse of the order
                // in amendCheckInWithType.
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);
                saveOfflineWithAttachments(amendParams, attachments);
                SigninEventTracker.logError("amendCheckIn+sign/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + (!(t instanceof JSONObject) ? t.toString() : NBSJSONObjectInstrumentation.toString(t)));

                SyncLog.saveLogByType("checkin", "amendcheckin AmendCheckInRequest exception: e:" + e.toString());
            }
        }

        @Override
        protected void onError(NetworkException e) {
            SyncLog.saveLogByType("checkin", "amendcheckin AmendCheckInRequest failed");
            // The check-in is saved offline even when e is null; only the failure event and the
            // error log depend on having an exception.
            saveOfflineWithAttachments(amendParams, attachments);

            if (e != null) {
                SyncLog.saveLogByType("checkin", "amendcheckin AmendCheckInRequest failed: exception: errCode: " + e.getErrorCode() + " errMsg:" + e.getMessage());
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);

                String errorMessage = "errCode=" + e.getErrorCode() + ";errMsg :" + e.getMessage();
                SigninEventTracker.logError("amendCheckIn+sign/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + errorMessage);
            }
        }
    };

    private Response.Callback2<List<KdFileInfo>> sendFileCallback = new Response.Callback2<List<KdFileInfo>>() {
        @Override
        protected void onSuccess(List<KdFileInfo> t) {
            // File ids are collected in the order the server returns them and become the amend
            // request's photo ids.
            if (t != null && !t.isEmpty()) {
                SyncLog.saveLogByType("checkin", "amendcheckin sendsharelocalfilerequest success: KdFileInfoList:" + t.toString());
                ArrayList<String> photoFileIds = new ArrayList<>();
                for (KdFileInfo info : t) {
                    photoFileIds.add(info.getFileId());
                }

                AmendCheckInRequest amendReq = new AmendCheckInRequest(amendCheckInCallback);
                amendReq.setParams(amendParams);
                amendReq.addPhotoIds(joinIds(photoFileIds));

                // Setting lastRequestTag to the new amend request's tag means only this request's
                // response is accepted from now on.
                lastRequestTag = amendReq.toString();
                amendReq.setTag(lastRequestTag);

                SyncLog.saveLogByType("checkin", "amendcheckin amendcheckinrequest: KdFileInfoList:" + t.toString());
                requestId = NetworkManager.getInstance().submitRequest(amendReq);
            } else {
                // An empty or null upload result saves the check-in offline but sends no
                // CHECK_IN_FAIL, so listeners only get CHECK_IN_FAIL_DATA_SAVE.
                SyncLog.saveLogByType("checkin", "amendcheckin sendsharelocalfilerequest failed");
                saveOfflineWithAttachments(amendParams, attachments);
                SigninEventTracker.logError("amendCheckIn+load/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + "KdFileInfoList is Empty");
            }
        }

        @Override
        protected boolean isCanceled() {
            return MessageTextUtils.isContextFinishing(context) || !((String) getTag()).equalsIgnoreCase(lastRequestTag);
        }

        @Override
        protected void onError(NetworkException e) {
            // An upload network error doesn't save offline: it shows a toast and reports failure
            // only when there is an exception object.
            if (context != null) {
                ToastUtils2.showShortToast(context,
                        R.string.mobilesign_hasnot_network);
            }

            if (e != null) {
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);

                String errorMessage = "errCode=" + e.getErrorCode() + ";errMsg :" + e.getMessage();
                SigninEventTracker.logError("amendCheckIn+load/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + errorMessage);
                SyncLog.saveLogByType("checkin", "amendcheckin amendcheckinrequest failed: exception:" + errorMessage);
            }
        }
    };

    public void checkInWithAttachments(double lat, double lng, double oldLat,
                                       double oldLng, String x, String y, String addr,
                                       final ArrayList<StatusAttachment> attachments, String clockInType, SelectTeamWorkDialog.Team team) {
        // Without attachments this goes straight to an amend check-in of the given clockInType.
        if (attachments == null || attachments.isEmpty()) {
            amendCheckInWithType(lat, lng, oldLat, oldLng, x, y, addr, clockInType, team);
            return;
        }

        // Kept in fields because the amend request is built later, either on the background thread
        // or in sendFileCallback, and the offline fallbacks read these same values.
        amendParams = new AmendCheckInRequest.AmendCheckInParams(null,
                lat,
                lng, oldLat, oldLng, x,
                addr, y, clockInType, team);
        this.attachments = attachments;

        // The file-id check, request building and submission all run on a background thread, which
        // also writes lastRequestTag and requestId there.
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Set false as soon as any one attachment lacks a file id; only when every
                // attachment has one is the upload skipped and the existing ids sent.
                boolean allUploaded = true;
                for (StatusAttachment a : CheckInModel.this.attachments) {
                    if (TextUtils.isEmpty(a.getFileId())) {
                        allUploaded = false;
                    }
                }

                // If even one attachment lacks an id, every attachment is uploaded by its
                // thumbUrl: with three attachments and one id missing, all three paths are sent.
                if (!allUploaded) {
                    //附带的图片
                    SendShareLocalFileRequest sendfileReq = new SendShareLocalFileRequest(sendFileCallback);
                    ArrayList<String> fPaths = new ArrayList<>();
                    for (StatusAttachment a : CheckInModel.this.attachments) {
                        fPaths.add(a.getThumbUrl());
                    }
                    sendfileReq.setFilePaths(fPaths);

                    // The tag is assigned before submit so that sendFileCallback.isCanceled can
                    // compare it with lastRequestTag.
                    lastRequestTag = sendfileReq.toString();
                    sendfileReq.setTag(lastRequestTag);
                    sendfileReq.setBizType("attendance");
                    SyncLog.saveLogByType("checkin", "amendcheckin sendsharelocalfilerequest: filePath:" + fPaths);

                    requestId = NetworkManager.getInstance().submitRequest(sendfileReq);
                } else {
                    // Every attachment already has an id, so the upload is skipped and the amend
                    // request carries those ids, joined in attachment order.
                    ArrayList<String> photoFileIds = new ArrayList<>();
                    for (StatusAttachment a : CheckInModel.this.attachments) {
                        photoFileIds.add(a.getFileId());
                    }

                    AmendCheckInRequest request = new AmendCheckInRequest(amendCheckInCallback);
                    request.setParams(amendParams);
                    request.addPhotoIds(joinIds(photoFileIds));

                    lastRequestTag = request.toString();
                    request.setTag(lastRequestTag);

                    requestId = NetworkManager.getInstance().submitRequest(request);
                }
                return null;
            }
        }, new Void[]{});
    }

    /**
     * Works like amendCheckInCallback, except that a success is reported as PHOTO_CHECK_IN_SUCCESS
     * and the first photo check-in in a user domain adds share text.
     */
    private Response.Callback2<JSONObject> picCheckInCallback = new Response.Callback2<JSONObject>() {

        @Override
        protected boolean isCanceled() {
            return MessageTextUtils.isContextFinishing(context) || !((String) getTag()).equalsIgnoreCase(lastRequestTag);
        }

        @Override
        protected void onSuccess(JSONObject t) {
            try {
                Sign sign = new Sign(t);

                currentSign = sign;
                sign.statusAttachments = attachments;
                signStore.insert(sign);

                // 第一次拍照签到发送拍照分享
                if (0 == AppPrefs.getSignPicShareCount(LoginSession.getUserDomain())) {
                    AppPrefs.setSignPicShareCount(LoginSession.getUserDomain(), 1);

                    sign.content = picCheckInContent;
                    sign.mbShare = picCheckInShareContent;
                }

                notifyListeners(UpdateType.PHOTO_CHECK_IN_SUCCESS, sign);
            } catch (WeiboException e) {
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);
                saveOfflineWithAttachments(amendParams, attachments);
                SigninEventTracker.logError("picCheckIn+sign/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + (!(t instanceof JSONObject) ? t.toString() : NBSJSONObjectInstrumentation.toString(t)));
            }
        }

        @Override
        protected void onError(NetworkException e) {
            // Saves offline on every error, then reports failure only when an exception object is
            // present.
            saveOfflineWithAttachments(amendParams, attachments);

            if (e != null) {
                notifyListeners(UpdateType.CHECK_IN_FAIL, false);

                String errorMessage = "errCode=" + e.getErrorCode() + ";errMsg :" + e.getMessage();
                SigninEventTracker.logError("picCheckIn+sign/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + errorMessage);
            }
        }
    };
}
