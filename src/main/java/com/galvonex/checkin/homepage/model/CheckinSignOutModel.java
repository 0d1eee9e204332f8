/*
 * Sends a sign-out check-in to the server, either asynchronously through sendOnlineRequest or
 * synchronously for a stored offline record, and reports the outcome to a caller-supplied
 * SignOutCallback. The online path caches its arguments, submits a CheckinSignOutRequest and
 * parses the JSON reply with Gson into netBean. applyWorkTimes then copies the work durations into
 * UserPrefs, and innerCallback chooses between success, token-invalid and failure; on success the
 * record is saved through persistenceModel. The offline path first uploads photo entries that are
 * local file paths, replaces them with the returned file ids, then sends the request on the
 * calling thread and returns whether the server reported success. setCallback must be called
 * before any reply arrives, because innerCallback calls callback directly.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.MessageTextUtils;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.request.CheckinSignOutRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckinSignOutModel extends CheckinBaseSignModel {
	
	/**
	 * Last parsed online reply. Both applyWorkTimes and saveSignData read it.
	 */
	private CheckinSignOutNetBean netBean = null;
	private SignOutCallback callback = null;
	/**
	 * Durations from the last parsed reply, reset to 0 at the start of every applyWorkTimes call.
	 */
	private long innerWorkLong = 0;
	private long outerWorkLong = 0;
	/**
	 * Assigned only when a reply with data reports failure, so otherwise it keeps its previous
	 * value (0 at first) and that value goes to onFailure.
	 */
	private int errorCode;
	
	/**
	 * Copies of the last online signOut arguments.
	 */
	private double lat = 0;
	private double lng = 0;
	private String remark = "";
	private String feature = "";
	private String photoIds = "";
	private String configId = "";
	private String featureDetail = "";
	private String token = "";
	
	/**
	 * Set by signOutOffline before sending. sendOfflineRequest writes the rebuilt photo id list
	 * back into it, so getOfflineData afterwards shows uploaded file ids instead of local paths.
	 */
	private CheckinSignOfflineData offlineData = null;

	public CheckinSignOutModel(Context context) {
		super(context);
	}
	
	public long getInnerWorkLong() {
		return innerWorkLong;
	}

	public long getOuterWorkLong() {
		return outerWorkLong;
	}
	
	public CheckinSignOfflineData getOfflineData(){
		return this.offlineData;
	}
	
	public void setCallback(SignOutCallback callback) {
        this.callback = callback;
    }
	
	/**
	 * Blocks until the photo uploads and the sign-out request finish, because both use
	 * performRequest. The record's own token is sent as the offline token, next to the caller's
	 * token.
	 */
	public boolean signOutOffline(String token,CheckinSignOfflineData data){
		this.offlineData = data;
		return this.sendOfflineRequest(token,data.lat,data.lng,data.photoIds,data.feature,data.featureDetail,data.remark,data.configId,data.token);
	}
	
	/**
	 * The argument order differs from signOut's, where photoIds comes before feature.
	 */
	private void cacheParams(final String token,double lat, double lng,
                             String feature,String featureDetail, String remark, String photoIds,String configId) {
		this.lat = lat;
		this.lng = lng;
		this.remark = remark;
		this.feature = feature;
		this.featureDetail = featureDetail;
		this.configId = configId;
		this.photoIds = photoIds;
		this.token = token;
		
	}

	public void signOut(final String token, double lat, double lng, String photoIds,
                        String feature,String featureDetail, String remark,String configId) {
		this.cacheParams(token,lat,lng,feature,featureDetail,remark,photoIds,configId);
		sendOnlineRequest(token, lat, lng, photoIds, feature, featureDetail, remark, configId);
	}
	
	/**
	 * Returns true only when the reply has data and isSuccess is set. For example, a successful
	 * reply with data stores both durations in UserPrefs and returns true. A reply with data but
	 * isSuccess false copies its error code into errorCode and returns false, with the durations
	 * left at 0. A reply with no data returns false without touching errorCode.
	 */
	private boolean applyWorkTimes() {
		innerWorkLong = 0;
		outerWorkLong = 0;
		if (netBean == null || netBean.getData() == null) {
			return false;
		}
		if(netBean.isSuccess()){
			innerWorkLong = netBean.getData().getInnerWorkLong();
			outerWorkLong = netBean.getData().getOuterWorkLong();
		}else{
			errorCode = netBean.getErrorCode();
			return false;
		}
		
		UserPrefs.setCheckinSignInnerWorkTime(innerWorkLong);
		UserPrefs.setCheckinSignOuterWorkTime(outerWorkLong);
		return true;
	}	
	
	/**
	 * Copies the reply data into a CheckinSignData and saves it. It is reached only through
	 * innerCallback.onSuccess after the reply reported success.
	 */
	private void saveSignData() {
		if (netBean != null && netBean.getData() != null) {
			CheckinSignData data = new CheckinSignData();
			data.photoIds = netBean.getData().getPhotoIds();
			data.clockInType = netBean.getData().getClockInType();
			data.time = netBean.getData().getTime();
			data.feature = netBean.getData().getFeature();
			data.featureDetail = netBean.getData().getFeatureDetail();
			data.recordId = netBean.getData().getRecordId();
			persistenceModel.saveSign(data);
		}
	}

	/**
	 * Returns at once, and the reply arrives later through the anonymous callback. The request is
	 * treated as cancelled once the context is finishing.
	 */
	private void sendOnlineRequest(final String token, double lat, double lng, final String photoIds,
                                   final String feature,final String featureDetail, final String remark, final String configId) {
		CheckinSignOutRequest request = new CheckinSignOutRequest(new Response.Callback2<JSONObject>() {

			@Override
			protected void onSuccess(JSONObject jsonResult) {
				Logger.info("checkin", "签到 外勤签到成功");
				Gson gson = new Gson();
				boolean bRet = false;
				try {
					netBean = gson.fromJson(jsonResult.toString(), CheckinSignOutNetBean.class);
					bRet = applyWorkTimes();
				} catch (JsonSyntaxException e) {
					Logger.info("checkin", "签到 解析外勤失败");
					innerCallback.onFailure(CheckinSignOutModel.this.lat, CheckinSignOutModel.this.lng,
							CheckinSignOutModel.this.feature, CheckinSignOutModel.this.featureDetail,
							CheckinSignOutModel.this.remark, CheckinSignOutModel.this.photoIds,
							CheckinSignOutModel.this.configId, "", 0, 0);
					return;
				}
				
				// bRet is false both for a reply without data and for a failure reply. Only a
				// failure reply whose code is -2 is routed to onTokenInvalid2. For example, a
				// failure reply with data and code 5 sets errorCode to 5 and calls onFailure with
				// 5.
				if (bRet) {
					innerCallback.onSuccess(netBean);	
				} else {
					if(netBean!=null&&!netBean.isSuccess()&&(netBean.getErrorCode()==-2)){//token失效
						innerCallback.onTokenInvalid2();
					}else{
						innerCallback.onFailure(CheckinSignOutModel.this.lat, CheckinSignOutModel.this.lng,
								CheckinSignOutModel.this.feature, CheckinSignOutModel.this.featureDetail,
								CheckinSignOutModel.this.remark, CheckinSignOutModel.this.photoIds,
								CheckinSignOutModel.this.configId, "", 0, errorCode);
					}
				}
			}

			@Override
			protected void onError(NetworkException exception) {
				Logger.info("checkin", "签到 外勤签到失败");
				innerCallback.onFailure(CheckinSignOutModel.this.lat, CheckinSignOutModel.this.lng,
						CheckinSignOutModel.this.feature, CheckinSignOutModel.this.featureDetail,
						CheckinSignOutModel.this.remark, CheckinSignOutModel.this.photoIds,
						CheckinSignOutModel.this.configId, "", 0, errorCode);
			}

			@Override
			protected boolean isCanceled() {
				return MessageTextUtils.isContextFinishing(context);
			}
		});
		// The empty string sits in the slot where the offline path passes the record's token, and
		// no team fields are sent.
		request.setParams(token, lat, lng, photoIds, feature, featureDetail,remark, "", configId);
		NetworkManager.getInstance().submitRequest(request);
	}

	/**
	 * Returns false when a local photo could not be turned into a file id, when the request
	 * throws, or when the server does not report success.
	 */
	private boolean sendOfflineRequest(String token, double lat, double lng, String photoIds,
                                       String imageFeature,String featureDetail, String remark, String configId,String offlineToken) {
		Logger.info("checkin", "sendSignOutOfflineRequest()");
		StringBuilder sbPhotoIds = new StringBuilder();
		// Entries containing the external storage path are treated as local files and uploaded one
		// at a time. The first file id returned replaces the path; if nothing comes back, the path
		// is kept.
		String photoIdsArr[] = photoIds.split(",");
		for (String photoId : photoIdsArr) {
			if (photoId.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
				List<String> filePaths = new ArrayList<String>();
				filePaths.add(photoId);
				request.setFilePaths(filePaths);
				request.setBizType("attendance");
				Response responseFile = NetworkManager.getInstance().performRequest(request);
				if (responseFile != null && responseFile.getResult() != null) {
					List<KdFileInfo> attachments = (List<KdFileInfo>) responseFile.getResult();
					if (attachments.size() > 0) {
						photoId = attachments.get(0).getFileId();
					}
				}
			}
			// Every entry gets a trailing comma. For example, "a,<storage>/x.jpg" becomes "a,f1,"
			// once the upload returns f1.
			sbPhotoIds.append(photoId + ",");
		}
		offlineData.photoIds = sbPhotoIds.toString();
		// If any local path survived the upload step, the sign-out request is not sent at all.
		if(offlineData.photoIds.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
			return false;
		}
		CheckinSignOutRequest request = new CheckinSignOutRequest(null);
		request.setParams(token, lat, lng, sbPhotoIds.toString(), imageFeature,featureDetail, remark, offlineToken, configId,offlineData.teamId,offlineData.teamName);
		boolean result = false;
		// Any exception, including one from a null response or result, is logged and leaves result
		// false.
		try {
			Response response = NetworkManager.getInstance().performRequest(request);
			Gson gson = new Gson();
			JSONObject jsonResult = (JSONObject) response.getResult();
			if (gson.fromJson(jsonResult.toString(), CheckinSignOutNetBean.class).isSuccess()) {
				Logger.saveLogByType("checkin", "外勤签到 外勤离线签到 成功");
				result = true;
			}else{
				Logger.saveLogByType("checkin", "外勤签到 外勤离线签到 失败");
			}
		} catch (Exception e) {
			Logger.saveLogByType("checkin", "外勤签到 外勤离线签到 失败");
		}

		return result;
	}

	/**
	 * onFailure declares the full attempt parameters, but innerCallback passes only the error code
	 * on to the caller.
	 */
	public interface SignOutCallback {
		
		public void onSuccess(CheckinSignOutNetBean bean);
		public void onTokenInvalid2();
		public void onFailure(double lat, double lng, String feature,String featureDetail, String remark, String photoIds, String configId, String token,long offlineTime, int errorCode);
	}
	
	/**
	 * Sits between the network callbacks and callback, so that a success is saved before the
	 * caller hears of it.
	 */
	private SignOutCallback innerCallback = new SignOutCallback() {
		
		@Override
		public void onSuccess(CheckinSignOutNetBean bean) {
			// When called from the online path, bean has already passed isSuccess in
			// applyWorkTimes. The else branch reports failure with code 0.
			if(bean.isSuccess()){
				CheckinSignOutModel.this.saveSignData();
				CheckinSignOutModel.this.callback.onSuccess(bean);
			}else{
				CheckinSignOutModel.this.callback.onFailure(0, 0, "", "", "", "", "", "",0, 0);
			}
		}
		
		@Override
		public void onFailure(double lat, double lng, String feature,
				String featureDetail, String remark, String photoIds,
				String configId, String token,long offlineTime, int errorCode) {
			// Replaces every attempt value with 0 or an empty string and keeps only errorCode.
			CheckinSignOutModel.this.callback.onFailure(0, 0, "", "", "", "", "", "",0, errorCode);
		}

		@Override
		public void onTokenInvalid2() {
			CheckinSignOutModel.this.callback.onTokenInvalid2();
		}
	};
}
