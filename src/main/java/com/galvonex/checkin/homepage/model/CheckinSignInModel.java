/*
 * Performs the in-office sign-in online and uploads stored offline sign-ins. The online path
 * stores its arguments with saveParams, optionally uploads photos first, reads the Wi-Fi SSID and
 * BSSID, and submits the sign-in with a 30 second timeout message. A successful response stores
 * the work times, then triggers CheckinAttendanceModel.load(). Its result comes back through
 * onResult and ends in forwardListener, which saves the sign record before notifying the outside
 * SignInListener. The offline path uses blocking performRequest calls and returns a boolean
 * instead of calling listeners.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.data.CheckinAttendanceNetBean;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignInRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class CheckinSignInModel extends CheckinBaseSignModel implements CheckinAttendanceModel.ResultListener {
    /**
     * Static, so it is shared by every instance: each uploadPhotos call overwrites it, and upload
     * callbacks whose tag no longer matches are cancelled.
     */
    private static String uploadTag = "";
    private CheckinAttendanceModel attendanceModel;
    private CheckinSignInNetBean signInData;
    /**
     * Set from the last sign-in response by applyWorkTimes; 0 when that response failed or had no
     * data.
     */
    private long innerWorkTime = 0;
    private long outerWorkTime = 0;

    /**
     * latitude through attachments hold the values from the last saveParams call and feed the
     * failure reports and the post-upload sign-in.
     */
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    private String ssid = "";
    private String bssid = "";
    private String remark = "";
    private String photoIds = "";
    private String fileIds = "";
    private String configId = "";
    private List<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
    private String token = "";
    /**
     * Id of the pending sign-in request; 0 when none is pending or it has already finished, failed
     * or timed out.
     */
    private long requestId = 0;

    private SignInListener listener;

    // Gives up on the pending sign-in request once the timeout message fires
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the model. On the 30 second message it
            // logs and hands the pending id to setTimeOffset, but it reports nothing to the
            // listener itself.
            if (msg.what == 1) {
                Logger.saveLogByType("checkin", "内勤签到 超时");
                if (0 != requestId) {
                    NetworkManager.getInstance().setTimeOffset(requestId);
                    requestId = 0;
                }
            }
        }
    };

    private Response.Callback2<List<KdFileInfo>> uploadCallback = new Response.Callback2<List<KdFileInfo>>() {
        @Override
        protected boolean isCanceled() {
            // Cancels when the context is finishing or when a newer uploadPhotos call has replaced
            // uploadTag, so only the latest upload continues; without a tag or context it never
            // cancels.
            if (getTag() != null && CheckinSignInModel.this.context != null) {
                boolean cancel = MessageTextUtils.isContextFinishing(context) || !((String) getTag()).equalsIgnoreCase(uploadTag);
                if (!cancel) {
                    Logger.saveLogByType("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
                }
                return cancel;
            }

            Logger.saveLogByType("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
            return false;
        }

        @Override
        protected void onError(NetworkException exception) {
            Logger.saveLogByType("checkin", "内勤签到 内勤拍照 上传照片 失败");
            forwardListener.onFailed(0, latitude, longitude, photoIds, ssid, bssid, fileIds, configId, attachments, "", 0);
        }

        @Override
        protected void onSuccess(List<KdFileInfo> typeResult) {
            Logger.saveLogByType("checkin", "内勤签到 内勤拍照 上传照片 成功");
            // Joins the returned file ids with commas and drops the trailing one, e.g. ids a and b
            // give "a,b," and then "a,b".
            if (typeResult != null && typeResult.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (KdFileInfo info : typeResult) {
                    builder.append(info.getFileId() + ",");
                }
                builder.deleteCharAt(builder.length() - 1);

                // The joined ids go in the photoIds position of sendSignInWithWifi, so they become
                // the photo ids the sign-in request sends; an empty or null list reports a failure
                // with code 0 instead.
                sendSignInWithWifi(token, latitude, longitude, builder.toString(), photoIds, configId);
            } else {
                forwardListener.onFailed(0, latitude, longitude, photoIds, ssid, bssid, fileIds, configId, attachments, "", 0);
            }
        }
    };

    /**
     * Funnels every outcome to the outside listener. Failures keep only the code and replace all
     * other details with zeros, empty strings and null.
     */
    private SignInListener forwardListener = new SignInListener() {
        @Override
        public void onFailed(int code, double latitude, double longitude, String photoIds, String ssid, String bssid, String fileIds, String configId, List<StatusAttachment> attachments, String requestToken, long requestId) {
            listener.onFailed(code, 0.0D, 0.0D, "", "", "", "", "", null, "", 0);
        }

        @Override
        public void onSuccess(CheckinSignInNetBean bean) {
            // On success the record is saved locally before the outside listener is told;
            // otherwise the bean's own error code is reported.
            if (bean.isSuccess()) {
                saveSignInRecord();
                listener.onSuccess(bean);
            } else {
                listener.onFailed(bean.getErrorCode(), 0.0D, 0.0D, "", "", "", "", "", null, "", 0);
            }
        }

        @Override
        public void onRetry() {
            listener.onRetry();
        }
    };

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    /**
     * Registers itself as the attendance model's listener, which is how a successful sign-in
     * reaches onResult.
     */
    public CheckinSignInModel(Context context) {
        super(context);
        attendanceModel = new CheckinAttendanceModel(context);
        attendanceModel.setListener(this);
    }

    /**
     * A null attachments list keeps the previous call's list. Both callers pass an empty fileIds,
     * so it is rebuilt from the attachments: each entry's file id or, when that is empty, its
     * thumb URL, each followed by a comma. An attachment with id f1 and one with thumb /p.jpg give
     * "f1,/p.jpg,".
     */
    private void saveParams(String token, double latitude, double longitude, String photoIds, String ssid, String bssid, String fileIds, String remark, String configId, ArrayList<StatusAttachment> attachments) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.ssid = ssid;
        this.bssid = bssid;
        this.remark = remark;
        this.photoIds = photoIds;
        this.fileIds = fileIds;
        this.configId = configId;
        this.token = token;
        if (null != attachments) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
        }
        if (TextUtils.isEmpty(this.fileIds)) {
            StringBuilder builder = new StringBuilder();
            for (StatusAttachment attachment : this.attachments) {
                if (!TextUtils.isEmpty(attachment.getFileId())) {
                    builder.append(attachment.getFileId() + ",");
                } else {
                    builder.append(attachment.getThumbUrl() + ",");
                }
            }
            this.fileIds = builder.toString();
        }
    }

    /**
     * Sends straight away without photos; because saveParams gets null attachments, any list left
     * by an earlier photo sign-in stays in the fields.
     */
    public void signInOnline(String token, double latitude, double longitude, String photoIds, String configId) {
        saveParams(token, latitude, longitude, photoIds, "", "", "", "", configId, null);
        sendSignInWithWifi(token, latitude, longitude, "", photoIds, configId);
    }

    /**
     * The sign-in itself is sent from uploadCallback once the upload succeeds.
     */
    public void signInWithPhotos(String token, double latitude, double longitude, String photoIds, ArrayList<StatusAttachment> attachments, String configId) {
        saveParams(token, latitude, longitude, photoIds, "", "", "", "", configId, attachments);
        uploadPhotos(attachments);
    }

    public void uploadPhotos(ArrayList<StatusAttachment> attachments) {
        Logger.saveLogByType("checkin", "内勤签到 内勤拍照 上传照片");
        SendShareLocalFileRequest postRequest = new SendShareLocalFileRequest(uploadCallback);
        ArrayList<String> paths = new ArrayList<String>();
        for (StatusAttachment attachment : attachments) {
            paths.add(attachment.getThumbUrl());
        }
        postRequest.setFilePaths(paths);
        // The request's toString becomes both its tag and uploadTag, marking this upload as the
        // current one.
        uploadTag = postRequest.toString();
        postRequest.setTag(uploadTag);
        postRequest.setBizType("attendance");
        NetworkManager.getInstance().submitRequest(postRequest);
    }

    /**
     * With no context, or with Wi-Fi off, the request goes out with an empty SSID and BSSID.
     * Otherwise the SSID is read only while Wi-Fi is connected and has its quotes removed, e.g.
     * "\"Office\"" becomes Office, while the BSSID comes from CheckinSignHelper either way.
     */
    private void sendSignInWithWifi(String token, double latitude, double longitude, String photoIds, String fileIds, String configId) {
        if (null == context) {
            sendSignInRequest(token, latitude, longitude, "", "", photoIds, "", configId);
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            sendSignInRequest(token, latitude, longitude, "", "", photoIds, "", configId);
            return;
        }
        wifiManager.startScan();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssidTmp = "";
        if (null != wifiInfo && NetworkUtils2.isWifiConnected(context)) {
            ssidTmp = wifiInfo.getSSID().replaceAll("\"", "");
        }
        String bssidTmp = CheckinSignHelper.getWifiBssid();

        sendSignInRequest(token, latitude, longitude, ssidTmp, bssidTmp, photoIds, "", configId);
    }

    private void sendSignInRequest(String token, double latitude, double longitude, String ssid, String bssid, String photoIds, String absenceReason, String configId) {
        Logger.saveLogByType("checkin", "内勤签到 参数：lat:" + latitude + " lng:" + longitude + " ssid:" + ssid + " bssid:" + bssid + " photoIds:" + photoIds + " token:" + absenceReason + " configId:" + configId);
        requestId = 0;
        CheckinSignInRequest signIn = new CheckinSignInRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                // Only a finishing context cancels; it also clears the id and the pending timeout,
                // so the timeout handler then does nothing.
                boolean isCancel = MessageTextUtils.isContextFinishing(CheckinSignInModel.this.context);
                if (isCancel) {
                    requestId = 0;
                    if (timeoutHandler.hasMessages(1)) {
                        timeoutHandler.removeMessages(1);
                    }
                }
                return isCancel;
            }

            // A network failure reports code 0 with the details saved by saveParams.
            @Override
            protected void onError(NetworkException exception) {
                Logger.saveLogByType("checkin", "内勤签到 签到 失败");
                requestId = 0;
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                }
                forwardListener.onFailed(0, CheckinSignInModel.this.latitude, CheckinSignInModel.this.longitude,
                        CheckinSignInModel.this.photoIds, CheckinSignInModel.this.ssid, CheckinSignInModel.this.bssid,
                        fileIds, CheckinSignInModel.this.configId, attachments, "", 0);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                Logger.saveLogByType("checkin", "内勤签到 签到 成功");
                requestId = 0;
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                }

                boolean workTimesApplied = false;

                Gson gson = new Gson();
                try {
                    // If parsing throws, signInData still holds the previous response's object, so
                    // the error code below comes from that earlier response, or is 0 when there
                    // was none.
                    signInData = NBSGsonInstrumentation.fromJson(gson,
                            !(result instanceof JSONObject) ? result.toString()
                            : NBSJSONObjectInstrumentation.toString(result), CheckinSignInNetBean.class);
                    workTimesApplied = applyWorkTimes();
                } catch (JsonSyntaxException e) {
                    Logger.saveLogByType("checkin", "内勤签到 解析 失败");
                    int errorCode = signInData == null ? 0 : signInData.getErrorCode();
                    forwardListener.onFailed(errorCode, CheckinSignInModel.this.latitude, CheckinSignInModel.this.longitude,
                            CheckinSignInModel.this.photoIds, CheckinSignInModel.this.ssid, CheckinSignInModel.this.bssid,
                            fileIds, CheckinSignInModel.this.configId, attachments, "", 0);
                    return;
                }
                // A successful response with data waits for the attendance fetch before reporting.
                // An unsuccessful response with error code -2 asks for a retry. Every other case,
                // including a successful response without data, reports a failure with the
                // response code, or 0.
                if (workTimesApplied) {
                    attendanceModel.load();
                } else {
                    if (signInData == null || signInData.isSuccess() || signInData.getErrorCode() != -2) {
                        int errorCode = signInData == null ? 0 : signInData.getErrorCode();
                        forwardListener.onFailed(errorCode, CheckinSignInModel.this.latitude, CheckinSignInModel.this.longitude,
                                CheckinSignInModel.this.photoIds, CheckinSignInModel.this.ssid, CheckinSignInModel.this.bssid,
                                fileIds, CheckinSignInModel.this.configId, attachments, "", 0);
                    } else {
                        forwardListener.onRetry();
                    }
                }
            }
        });
        signIn.setParams(token, latitude, longitude, ssid, bssid, photoIds, absenceReason, configId);


        requestId = NetworkManager.getInstance().submitRequest(signIn);
        // The 30000 ms timeout message is removed again by the cancel, error and success
        // callbacks.
        timeoutHandler.sendEmptyMessageDelayed(1, 30000);
    }

    /**
     * Zeroes both times first, so a failed or empty response leaves 0 in the getters. On success
     * with data the times are also written to UserPrefs and true is returned.
     */
    private boolean applyWorkTimes() {
        innerWorkTime = 0;
        outerWorkTime = 0;
        if (null != signInData && null != signInData.getData() && signInData.isSuccess()) {
            innerWorkTime = signInData.getData().getInnerWorkLong();
            outerWorkTime = signInData.getData().getOuterWorkLong();
            UserPrefs.setCheckinSignInnerWorkTime(innerWorkTime);
            UserPrefs.setCheckinSignOuterWorkTime(outerWorkTime);
            return signInData.isSuccess();
        }
        return false;
    }

    /**
     * Copies photo ids, clock-in type, time, feature and record id from the response data into a
     * CheckinSignData and stores it through the inherited persistenceModel; does nothing when
     * there is no data.
     */
    private void saveSignInRecord() {
        if (null != signInData && null != signInData.getData()) {
            CheckinSignData signData = new CheckinSignData();
            signData.photoIds = signInData.getData().getPhotoIds();
            signData.clockInType = signInData.getData().getClockInType();
            signData.time = signInData.getData().getTime();
            signData.feature = signInData.getData().getFeature();
            signData.recordId = signInData.getData().getRecordId();
            persistenceModel.saveSign(signData);
        }
    }

    /**
     * The flag is not consulted, so forwardListener.onSuccess runs with the sign-in response
     * whether the attendance fetch reported true or false.
     */
    @Override
    public void onResult(boolean result) {
        if (null != forwardListener) {
            forwardListener.onSuccess(signInData);
        }
    }

    public long getInnerWorkTime() {
        return innerWorkTime;
    }

    public long getOuterWorkTime() {
        return outerWorkTime;
    }

    public CheckinAttendanceNetBean getAttendanceData() {
        return attendanceModel.getAttendanceData();
    }

    public CheckinSignInNetBean getSignInData() {
        return signInData;
    }

    public interface SignInListener {
        void onFailed(int code, double latitude, double longitude, String photoIds, String ssid, String bssid, String fileIds, String configId, List<StatusAttachment> attachments, String requestToken, long requestId);

        void onRetry();

        void onSuccess(CheckinSignInNetBean signInData);
    }

    /**
     * Chooses by photoIds. An empty value is normalised to "" and sent directly. A value
     * containing the external storage path means local files, which are uploaded first. Anything
     * else is sent as is. Every path waits on performRequest.
     */
    public boolean signOfflineData(String token, CheckinSignOfflineData rawData) {
        boolean result = false;
        if (TextUtils.isEmpty(rawData.photoIds)) {
            rawData.photoIds = "";
            result = uploadOfflineSignIn(token, rawData);
        } else if (rawData.photoIds.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            result = signOfflineWithPhotos(token, rawData);
        } else {
            result = uploadOfflineSignIn(token, rawData);
        }
        return result;
    }

    private boolean signOfflineWithPhotos(String token, CheckinSignOfflineData rawData) {
        SendShareLocalFileRequest getPhotoIdRequest = new SendShareLocalFileRequest(null);
        ArrayList<String> paths = new ArrayList<>();
        // photoIds holds comma-separated local paths, so two paths become two upload entries.
        paths.addAll(Arrays.asList(rawData.photoIds.split(",")));
        getPhotoIdRequest.setFilePaths(paths);
        getPhotoIdRequest.setBizType("attendance");

        boolean result = false;
        try {
            // Any failure here is caught and returns false. This includes an empty id list, where
            // deleteCharAt has no character to remove.
            Response response = NetworkManager.getInstance().performRequest(getPhotoIdRequest);
            List<KdFileInfo> serverIds = (List<KdFileInfo>) response.getResult();
            StringBuilder builder = new StringBuilder();
            for (KdFileInfo info : serverIds) {
                builder.append(info.getFileId()).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            // The offline data is sent with the builder's server ids as its photo ids.
            rawData.photoIds = builder.toString();
            // rawData is changed in place, so a later call with the same object finds no storage
            // path and skips the upload.
            result = uploadOfflineSignIn(token, rawData);
        } catch (Exception ex) {
            Logger.saveLogByType("checkin", "内勤签到 内勤离线签到 失败");
        }
        return result;
    }

    private boolean uploadOfflineSignIn(String token, CheckinSignOfflineData rawData) {
        boolean result = false;
        CheckinSignInRequest request = new CheckinSignInRequest(null);
        request.setParams(token, rawData);
        try {
            Response response = NetworkManager.getInstance().performRequest(request);
            JSONObject json = (JSONObject) response.getResult();
            CheckinSignInNetBean bean = NBSGsonInstrumentation.fromJson(new Gson(),
                    !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json),
                    CheckinSignInNetBean.class);
            // Success returns true. Error codes 1004 and 1005 also return true, and any other code
            // or exception returns false.
            if (bean.isSuccess()) {
                result = true;
                Logger.saveLogByType("checkin", "内签到 内勤离线签到 成功");
            } else {
                result = 1004 == bean.getErrorCode() || 1005 == bean.getErrorCode();
                Logger.saveLogByType("checkin", "内勤签到 内勤离线签到 失败");
            }
        } catch (Exception ex) {
            Logger.saveLogByType("checkin", "内勤签到 内勤离线签到 失败");
            result = false;
        }
        return result;
    }
}
