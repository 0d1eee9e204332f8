/*
 * Uploads locally stored offline check-ins of the photo and manual types. Each upload first sends
 * the attachment files and collects the returned file ids. It then builds amend parameters from
 * the record and posts a check-in request with those ids. On success the server's Sign replaces
 * the record's entry in signCache and the record is deleted from signStore. syncOffline does this
 * in the background for the records signStore returns for today. uploadSign does one record on the
 * caller's thread.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.dao.CheckinTracker;
import com.galvonex.checkin.dao.SignStore;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.checkin.request.PhotoCheckInRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OfflineSignUtil {

    /**
     * Holds the pending offline records: the source for syncOffline and the place a record is
     * removed from once uploaded.
     */
    private CheckinTracker signStore;
    /**
     * Receives the server's Sign after a successful upload, replacing any entry with the offline
     * record's id.
     */
    private SignStore signCache;
    private List<DataSignInfoOffLine> offlineSigns;
    /**
     * Keeps syncOffline from starting a second run while one is in progress.
     */
    private boolean syncing = false;
    /**
     * Set by any single successful upload, so one success among several failures still counts as
     * success for the run.
     */
    private boolean syncSuccess = false;
    private Context context;

    public OfflineSignUtil(Context context) {
        this.context = context;
        signCache = new SignStore("");
        signStore = new CheckinTracker("");
        offlineSigns = new ArrayList<>();
    }

    /**
     * Returns null for any type other than photo or manual, and both submit paths then skip the
     * request. Photo uses remark, type, manager, in-company flag and time. Manual adds the sign
     * id, current and original coordinates and feature names. In both cases clockInTime is passed
     * as a string.
     */
    private AmendCheckInRequest.AmendCheckInParams buildAmendParams(DataSignInfoOffLine offLine) {
        AmendCheckInRequest.AmendCheckInParams params = null;
        String type = offLine.clockInType;
        if ("photo".equals(type)) {
            params = new AmendCheckInRequest.AmendCheckInParams(offLine.remark,
                    offLine.clockInType, offLine.managerOId, offLine.inCompany, String.valueOf(offLine.clockInTime));
        } else if ("manual".equals(type)) {
            params = new AmendCheckInRequest.AmendCheckInParams(offLine.updateSignId,
                    offLine.latitude, offLine.longtitude, offLine.org_latitude, offLine.org_longitude,
                    offLine.featureName, offLine.featurenamedetail, offLine.remark,
                    offLine.clockInType, String.valueOf(offLine.clockInTime));
        }
        return params;
    }

    /**
     * Every id is followed by a comma, so ["a","b"] gives "a,b," and an empty list gives "".
     */
    private String joinIds(ArrayList<String> images) {
        StringBuffer sb = new StringBuffer();
        for (String s : images) {
            sb.append(s);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * With attachments, the files are uploaded first, and any exception in that upload makes this
     * return null. Without attachments, the amend is still submitted, with an empty photo id
     * string.
     */
    private Sign submitManualSign(DataSignInfoOffLine offLine) {
        if (offLine.attachment != null && !offLine.attachment.isEmpty()) {
            SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(null);
            ArrayList<String> pathList = new ArrayList<>();
            for (StatusAttachment statusAttachment : offLine.attachment) {
                // The thumbnail is sent when it exists on disk; otherwise the original path is
                // used.
                if (new File(statusAttachment.getThumbUrl()).exists()) {
                    pathList.add(statusAttachment.getThumbUrl());
                } else {
                    pathList.add(statusAttachment.getOriginalUrl());
                }
            }
            try {
                sendShareLocalFileRequest.setFilePaths(pathList);
                Response response = NetworkManager.getInstance().performRequest(sendShareLocalFileRequest);
                // The result is cast to a file info list; any other result type throws here and is
                // caught below.
                List<KdFileInfo> kdFileInfos = (List<KdFileInfo>) response.getResult();
                AmendCheckInRequest.AmendCheckInParams amendCheckInParams = buildAmendParams(offLine);
                return submitAmendSign(kdFileInfos, amendCheckInParams, offLine.id);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AmendCheckInRequest.AmendCheckInParams amendCheckInParams = buildAmendParams(offLine);
            return submitAmendSign(null, amendCheckInParams, offLine.id);
        }
        return null;
    }

    /**
     * Null parameters return null without sending anything. A null file list yields no photo ids.
     */
    private Sign submitAmendSign(List<KdFileInfo> kdFileInfos, AmendCheckInRequest.AmendCheckInParams amendCheckInParams, String id) {
        if (amendCheckInParams != null) {
            final ArrayList<String> images = new ArrayList<>();
            if (kdFileInfos != null) {
                for (KdFileInfo kdFileInfo : kdFileInfos) {
                    images.add(kdFileInfo.getFileId());
                }
            }
            AmendCheckInRequest request = new AmendCheckInRequest(null);
            request.setParams(amendCheckInParams);
            request.addPhotoIds(joinIds(images));
            try {
                Response response = NetworkManager.getInstance().performRequest(request);
                Sign amendCheckInSign = new Sign((JSONObject) response.getResult());
                // Local stores are changed only after the request succeeds, so a failed request
                // leaves the offline record in place for the next sync.
                signCache.deleteById(id);
                signCache.insert(amendCheckInSign);
                signStore.deleteById(id);
                syncSuccess = true;
                return amendCheckInSign;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 执行同步数据库里本地离线签到（照片和打卡）
     */
    private void syncOfflineSigns(List<DataSignInfoOffLine> offlineSigns) {
        // Return values are ignored; the run's outcome is seen only through syncSuccess. Records
        // of the auto type are left untouched.
        for (final DataSignInfoOffLine offLine : offlineSigns) {
            if ("photo".equals(offLine.clockInType)) {
                submitPhotoSign(offLine);
            } else if ("manual".equals(offLine.clockInType)) {
                submitManualSign(offLine);
            } else if ("auto".equals(offLine.clockInType)) {

            }
        }
    }

    /**
     * Unlike the manual path, a photo record without attachments returns null and sends no
     * request.
     */
    private Sign submitPhotoSign(DataSignInfoOffLine offLine) {
        if (offLine.attachment == null || offLine.attachment.isEmpty())
            return null;
        //需要先上传图片
        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(null);
        ArrayList<String> pathList = new ArrayList<>();
        for (StatusAttachment statusAttachment : offLine.attachment) {
            if (new File(statusAttachment.getThumbUrl()).exists()) {
                pathList.add(statusAttachment.getThumbUrl());
            } else {
                pathList.add(statusAttachment.getOriginalUrl());
            }
        }

        sendShareLocalFileRequest.setFilePaths(pathList);
        try {
            Response response = NetworkManager.getInstance().performRequest(sendShareLocalFileRequest);
            List<KdFileInfo> filesList = (List<KdFileInfo>) response.getResult();
            final AmendCheckInRequest.AmendCheckInParams params = buildAmendParams(offLine);
            return submitPhotoCheckIn(filesList, params, offLine.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requires both parameters and the uploaded file list. The request carries the Wi-Fi SSID and
     * BSSID along with the same parameters and photo ids.
     */
    private Sign submitPhotoCheckIn(List<KdFileInfo> kdFileInfos, AmendCheckInRequest.AmendCheckInParams amendCheckInParams, String id) {
        if (amendCheckInParams == null || kdFileInfos == null)
            return null;
        final ArrayList<String> images = new ArrayList<>();
        for (KdFileInfo kdFileInfo : kdFileInfos) {
            images.add(kdFileInfo.getFileId());
        }

        // The SSID is read only when a context exists, Wi-Fi is enabled, connection info is
        // present and the network is connected. Every other case uses "".
        final String ssid;

        // The BSSID comes from the helper whatever the Wi-Fi state checked below.
        String bssid = CheckinSignHelper.getWifiBssid();

        WifiManager wifiManager;
        if (context != null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && NetworkUtils2.isNetworkConnected(context)) {

                    ssid = wifiInfo.getSSID();
                } else {

                    ssid = "";
                }
            } else {

                ssid = "";
            }
        } else {

            ssid = "";
        }
        PhotoCheckInRequest request = new PhotoCheckInRequest(ssid, bssid, null);
        request.setParams(amendCheckInParams);
        request.addPhotoIds(joinIds(images));

        try {
            Response response = NetworkManager.getInstance().performRequest(request);
            Sign photo = new Sign((JSONObject) response.getResult());
            signCache.deleteById(id);
            signCache.insert(photo);
            signStore.deleteById(id);
            syncSuccess = true;
            return photo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Uploads one offline check-in (blocking); the server's record, or null when it failed. */
    public Sign uploadSign(DataSignInfoOffLine offLine) {
        if ("photo".equals(offLine.clockInType)) {
            return submitPhotoSign(offLine);
        } else if ("manual".equals(offLine.clockInType)) {
            return submitManualSign(offLine);
        }
        // Any other type, including auto, returns null without a request.
        return null;
    }

    /**
     * 同步离线签到，成功之后提示
     */
    public void syncOffline() {

        // A call made while a run is active returns at once and does nothing.
        if (syncing) {
            return;
        }
        syncing = true;
        // Reset so the success message reflects only this run.
        syncSuccess = false;
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The result replaces the offlineSigns field. A null or empty list skips the
                // upload loop.
                offlineSigns = signStore.findByDate(new Date());
                if (offlineSigns != null && !offlineSigns.isEmpty()) {
                    syncOfflineSigns(offlineSigns);
                }

                // Cleared before the message step, so a new sync may start from then on.
                syncing = false;
                if (syncSuccess) {
                    showMessage(context.getResources().getString(
                            R.string.mobilesign_offlinesign_success));

                }
                return null;
            }
        }, new Void[0]);


    }

    private void showMessage(String message) {
    }

}
