/*
 * Submits a photo check-in, either online or synchronously for a stored offline record, and
 * reports the outcome to a SignPhotoCallback through forwarder. Online, uploadAttachments stores
 * the request fields and uploads the attachment thumbnails with SendShareLocalFileRequest on a
 * background task. fileListCallback then joins the returned file ids and calls signPhotoOnline,
 * which submits a CheckinSignPhotoRequest; the reply is parsed into netBean, the work durations go
 * to UserPrefs, and notifyResult builds a SignPhotoResult. forwarder saves the sign data before
 * telling the caller of a success. saveOfflinePhoto stores a record and reports an offline failure
 * at once; signPhotoOffline later uploads any local files, sends the record and returns whether
 * the server accepted it.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.data.CheckinSignPhotoNetBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.request.CheckinSignPhotoRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinSignPhotoModel extends CheckinBaseSignModel {
	
	private long innerWorkLong = 0;
	private long outerWorkLong = 0;

	private SignPhotoCallback callback = null;
	
	/**
	 * Written by both the online and the offline path. saveSignData reads whichever reply came
	 * last.
	 */
	private CheckinSignPhotoNetBean netBean = null;
	
	/**
	 * Cached by signPhotoOnline and uploadAttachments so that fileListCallback can reuse them once
	 * the upload finishes.
	 */
	private int clockInType = 0;
	private String feature = "";
	private String featureDetail = "";
	private long time = 0;
	private String token = "";

	public CheckinSignPhotoModel(Context context) {
		super(context);
	}
	
	public CheckinSignPhotoNetBean getPhotoBean() {
		return netBean;
	}

	public void setCallback(SignPhotoCallback callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the sign-out model, this does not check isSuccess. It stores the durations whenever
	 * the reply carries data.
	 */
	private void applyWorkTimes() {
		innerWorkLong = 0;
		outerWorkLong = 0;
		if (netBean == null || netBean.getData() == null) {
			return;
		}
		innerWorkLong = netBean.getData().getInnerWorkLong();
		outerWorkLong = netBean.getData().getOuterWorkLong();
		UserPrefs.setCheckinSignInnerWorkTime(innerWorkLong);
		UserPrefs.setCheckinSignOuterWorkTime(outerWorkLong);
	}	
	
	private void saveSignData() {
		if (netBean != null && netBean.getData() != null) {
			CheckinSignData data = new CheckinSignData();
			data.photoIds = netBean.getData().getPhotoIds();
			data.clockInType = netBean.getData().getClockInType();
			data.time = netBean.getData().getTime();
			data.feature = netBean.getData().getFeature();
			data.recordId = netBean.getData().getRecordId();
			persistenceModel.saveSign(data);
		}
	}
	
	/**
	 * Returns at once; the reply arrives through the anonymous callback.
	 */
	private void sendOnlinePhotoRequest(String token, final String photoIds, final int clockInType, final String feature, String featureDetail,
			final long time) {
		CheckinSignPhotoRequest request = new CheckinSignPhotoRequest(new Response.Callback2<JSONObject>() {
			@Override
			protected void onSuccess(JSONObject jsonResult) {
				Logger.saveLogByType("checkin", "签到 拍照签到成功");
				Gson gson = new Gson();
				try {
					netBean = gson.fromJson(jsonResult.toString(), CheckinSignPhotoNetBean.class);
					applyWorkTimes();
				} catch (JsonSyntaxException e) {
					Logger.saveLogByType("checkin", "签到 解析拍照失败");
					// photoIds fills notifyResult's token parameter, so the joined ids end up in
					// SignPhotoResult.token. Parse errors and network errors are both reported
					// with offline set to true.
					notifyResult(false, photoIds,null, feature, clockInType, time,true);
					return;
				}
				
				// An error code of -2 means an expired token. Any other server-reported failure
				// is reported as a failure, and any other reply is forwarded as success and saved.
				if(netBean!=null&&!netBean.isSuccess()&&netBean.getErrorCode()==-2){//token失效
					forwarder.onTokenInvalid();
				}else if(netBean!=null&&!netBean.isSuccess()){
					notifyResult(false, photoIds, null, feature, clockInType, time,false);
				}else{
					notifyResult(true, photoIds, null, feature, clockInType, time,false);
				}

			}

			@Override
			protected void onError(NetworkException exception) {
				Logger.saveLogByType("checkin", "签到 拍照签到失败");
				notifyResult(false, photoIds, null,feature, clockInType, time,true);
			}

			@Override
			protected boolean isCanceled() {
				return MessageTextUtils.isContextFinishing(context);
			}
		});
		// The empty string sits in the slot where the offline path passes the record's token.
		request.setParams(token, photoIds, "", clockInType, feature,featureDetail, time);
		NetworkManager.getInstance().submitRequest(request);
	}

	/**
	 * Blocks on performRequest. Any exception, including one from a null response or result,
	 * leaves the result false.
	 */
	private boolean sendOfflinePhotoRequest(String token, final int clockInType,CheckinSignOfflineData data,String photoIds) {
		CheckinSignPhotoRequest request = new CheckinSignPhotoRequest(null);
		request.setParams(token, photoIds, data.token, clockInType, data.feature, data.configId, data.time,data.teamId,data.teamName);
		boolean result = false;
		Response response;
		try {
			response = NetworkManager.getInstance().performRequest(request);
			Gson gson = new Gson();
			JSONObject jsonResult = (JSONObject) response.getResult();
			netBean = gson.fromJson(jsonResult.toString(), CheckinSignPhotoNetBean.class);
			if (netBean.isSuccess()) {
				Logger.saveLogByType("checkin", "拍照签到 拍照离线签到 成功");
				result = true;
			}
		} catch (Exception e) {
			Logger.saveLogByType("checkin", "拍照签到 拍照离线签到 失败");
		}
		return result;
	}
	
	/**
	 * The record is stored before the caller is told anything. The caller then gets onFailure with
	 * offline set to true and an empty token.
	 */
	public void saveOfflinePhoto(ArrayList<StatusAttachment> attachment, String feature, int clockInType, long time,String remark, String configID){
		final CheckinSignOfflineData data = new CheckinSignOfflineData();
		data.attachment = attachment;
		data.feature = feature;
		data.clockInType = clockInType;
		data.remark = feature;
		data.time = time;
		data.configId = configID;
		data.attachmentToJson();
		
		// Team id and name come from the JSON object stored in UserPrefs. If it is empty or
		// unparsable they stay unset, and the record is still saved.
		String workStr = UserPrefs.getTeamworksObject();
		if(!TextFormatUtil.isEmpty(workStr)){
			try {
				JSONObject workObj = NBSJSONObjectInstrumentation.init(workStr);
				if(workObj!=null){
					data.teamId = workObj.optString("teamId");
					data.teamName = workObj.optString("teamName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		persistenceModel.saveOfflineSign(data);
		notifyResult(false, "", attachment, feature, clockInType, time,true);
	}
	
	/**
	 * feature is copied into bean.remark. bean.feature, featureDetail and status keep their
	 * defaults. A true result goes through forwarder.onSuccess, which also saves the sign data.
	 */
	public void notifyResult(boolean result,String token,
                             ArrayList<StatusAttachment> attachments,
                             String feature, int clockInType, long time, boolean offline){
		SignPhotoResult bean = new SignPhotoResult();
		bean.attachments = attachments;
		bean.clockInType = clockInType;
		bean.remark = feature;
		bean.offline = offline;
		bean.time = time;
		bean.token = token;
		if (result) {
			forwarder.onSuccess(bean);
		} else {
			forwarder.onFailure(bean);
		}
	}
	
	public void signPhotoOnline(String token,String photoIds, int clockInType, String feature, String featureDetail,
			long time) {
		this.clockInType = clockInType;
		this.feature = feature;
		this.featureDetail = featureDetail;
		this.time = time;
		this.token = token;
		sendOnlinePhotoRequest(token,photoIds, clockInType, feature,featureDetail, time);
	}
	
	/**
	 * The background task only builds and submits the upload. The sign request is sent later by
	 * fileListCallback.
	 */
	public void uploadAttachments(final String token, final ArrayList<StatusAttachment> attachments, final int clockInType, final String feature,final String featureDetail,
			final long time) {
		this.clockInType = clockInType;
		this.feature = feature;
		this.featureDetail = featureDetail;
		this.token = token;
		this.time = time;
		AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SendShareLocalFileRequest request = new SendShareLocalFileRequest(fileListCallback);
				List<String> filePaths = new ArrayList<String>();
				for (StatusAttachment sa : attachments) {
					filePaths.add(sa.getThumbUrl());
				}
				request.setFilePaths(filePaths);
				// requestTag is static, so each new upload replaces the tag. Replies to any
				// earlier upload are then dropped by fileListCallback.isCanceled.
				requestTag = request.toString();
				request.setTag(requestTag);
				request.setBizType("attendance");
				NetworkManager.getInstance().submitRequest(request);
				return null;
			}
		}, new Void[] {});
	}
	
	public boolean signPhotoOffline(String token, final int clockInType,final CheckinSignOfflineData data) {
		return uploadOfflinePhotos(token, clockInType,data);
	}
	
	/**
	 * A non-null attachment list takes priority, and only thumbnails whose files still exist are
	 * kept. Otherwise photoIds is split into local paths, which are uploaded, and existing file
	 * ids, which are passed through.
	 */
	private boolean uploadOfflinePhotos(String token, final int clockInType,CheckinSignOfflineData data){
		boolean result = false;
		SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
		request.setBizType("attendance");
		List<String> filePaths = new ArrayList<String>();
		List<String> photoIdsArray =new ArrayList<String>();
		
		if(data.attachment!=null){
			for(StatusAttachment attachment:data.attachment){
				if(new File(attachment.getThumbUrl()).exists()){
					filePaths.add(attachment.getThumbUrl());
				}
			}
		}else if(!TextUtils.isEmpty(data.photoIds)){
			String tempPhotoIds = data.photoIds;
			String photoIdsTempArr[] = tempPhotoIds.split(",");
			for(String ids:photoIdsTempArr){
				if (ids.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
					filePaths.add(ids);
				}else{
					photoIdsArray.add(ids);
				}
			}
		}
		// With nothing to upload or send, it returns true without any request.
		if(filePaths.size()<=0 && photoIdsArray.size()<=0){
			return true;
		}
		// For example, "f1,<storage>/x.jpg" uploads x.jpg and, if the upload returns f2, sends
		// "f2,f1,". Uploaded ids come first and every entry has a trailing comma. If the upload
		// returns no ids, only the existing ids are sent.
		if(filePaths.size()>0){
			request.setFilePaths(filePaths);
			try {
				Response responseFile = NetworkManager.getInstance().performRequest(request);
				List<KdFileInfo> attachments = (List<KdFileInfo>) responseFile.getResult();
				StringBuilder sbPhotoIds = new StringBuilder();
				if (attachments != null && attachments.size() > 0) {
					for(KdFileInfo info:attachments){
						sbPhotoIds.append(info.getFileId());
						sbPhotoIds.append(",");
					}
				}
				if(photoIdsArray.size()>0){
					for(String ids:photoIdsArray){
						sbPhotoIds.append(ids);
						sbPhotoIds.append(",");
					}
				}
				result = sendOfflinePhotoRequest(token, clockInType, data,sbPhotoIds.toString());
			} catch (Exception e) {
				Logger.saveLogByType("checkin", "拍照签到 拍照离线签到 失败");
			}
		}else{
			StringBuilder sbPhotoIds = new StringBuilder();
			if(photoIdsArray.size()>0){
				for(String ids:photoIdsArray){
					sbPhotoIds.append(ids+",");
				}
			}
			result = sendOfflinePhotoRequest(token, clockInType, data,sbPhotoIds.toString());
		}
		return result;
	}

	/**
	 * notifyResult fills only attachments, clockInType, remark, offline, time and token.
	 */
	public static class SignPhotoResult {
		public int clockInType = 0;
		public String remark;
		public String token;
		public String feature;
		public String featureDetail;
		public long time;
		public int status;
		public boolean offline = false;
		public List<StatusAttachment> attachments;

		public List<StatusAttachment> getAttachments() {
			return attachments;
		}

		public int getClockInType() {
			return clockInType;
		}

		public String getRemark() {
			return remark;
		}

		public String getToken() {
			return token;
		}

		public String getFeature() {
			return feature;
		}

		public int getStatus() {
			return status;
		}

		public String getFeatureDetail() {
			return featureDetail;
		}
		
		public long getTime() {
			return time;
		}

		public boolean isOffline() {
			return offline;
		}
	}

	public interface SignPhotoCallback {
		public void onSuccess(SignPhotoResult bean);
		public void onFailure(SignPhotoResult bean);
		public void onTokenInvalid();
	}

	/**
	 * Shared by every instance and compared case-insensitively in isCanceled.
	 */
	private static String requestTag = "";
	
	private Response.Callback2<List<KdFileInfo>> fileListCallback = new Response.Callback2<List<KdFileInfo>>() {

		@Override
		protected void onSuccess(List<KdFileInfo> result) {
			// The trailing comma is removed here, unlike the offline path. An empty result leaves
			// the builder empty.
			StringBuilder sbPhotoIds = new StringBuilder();
			for (KdFileInfo attachment : result) {
				sbPhotoIds.append(attachment.getFileId() + ",");
			}
			if (sbPhotoIds.length() > 0) {
				sbPhotoIds.deleteCharAt(sbPhotoIds.length() - 1);
			}
			// The cached token, clockInType, feature, featureDetail and time set by
			// uploadAttachments are used here.
			signPhotoOnline(token,sbPhotoIds.toString(), clockInType, feature, featureDetail,time);
		}

		// An upload failure is reported to the caller as a failed sign.
		@Override
		protected void onError(NetworkException exception) {
			notifyResult(false, "", null, feature, clockInType, time, true);
		}

		@Override
		protected boolean isCanceled() {
			// Without a tag or a context, the reply is never treated as cancelled.
			if (getTag() == null || context == null) {
				return false;
			}
			return MessageTextUtils.isContextFinishing(context) || !((String)getTag()).equalsIgnoreCase(requestTag);
		}
	};
	
	/**
	 * Adds saving on success. On failure or an invalid token, nothing is saved.
	 */
	private SignPhotoCallback forwarder = new SignPhotoCallback(){

		@Override
		public void onSuccess(SignPhotoResult bean) {
			CheckinSignPhotoModel.this.saveSignData();
			CheckinSignPhotoModel.this.callback.onSuccess(bean);
			
		}

		@Override
		public void onFailure(SignPhotoResult bean) {
			CheckinSignPhotoModel.this.callback.onFailure(bean);
			
		}

		@Override
		public void onTokenInvalid() {
			CheckinSignPhotoModel.this.callback.onTokenInvalid();
		}
		
	};
}
