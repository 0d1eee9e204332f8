/*
 * Static helpers that move the user between screens and carry data along. Most methods build an
 * Intent or Bundle from groups, persons, messages, files or statuses, start a screen and sometimes
 * finish the caller. Storage and network work runs through TaskManager runnables: run executes in
 * the background, then success or fail follows, and state such as a send response or an update
 * flag is held in the runnable between them. Several checks sync local data only when a server
 * time string is newer than the stored one. File helpers read, scale, encrypt or copy local images
 * before a share or forward, and push handlers send broadcasts limited to the app's own package.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import cn.norvavio.moffice.service.OfficeService;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.DirectMessageLionHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.DirectMessageLion;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientStatusesUpdatePacket;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.PlayVideoActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TimelineMoreAttachmentsActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.SessionDetailFragment;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.android.ui.fragment.MessageFragment;
import com.melvenix.android.ui.fragment.TimeLineBodyFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.controller.ImageController.Image;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.dornemex.eas.eclite.ui.portal.AppDetailActivity;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.GetAdminValueRequest;
import com.dornemex.emp.net.message.mcloud.GetAdminValueResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.IOUtils;

import cn.norvavio.moffice.demo.client.Util;

/**
 * Holds only static methods and static final string constants, with no instance state. Screens
 * call the methods directly, passing their own Activity or Context, and many methods cast that
 * context to Activity.
 */
public class ActivityIntentTools{
	
	/**
	 * Shares plain text only: the bundle carries just the "content" key, and
	 * SchemeOutUtil.gotoCommon with SHARE does the routing. The richer gotoShareStatus overloads
	 * use the same key.
	 */
	public static void gotoShareStatusByString(final Activity mActivity, String content){
		
		Bundle shareParams = new Bundle();
		shareParams.putString("content", content);
		SchemeOutUtil.gotoCommon(mActivity, shareParams, SchemeOutUtil.SharedEnum.SHARE);
	}
	
	/**
	 * 转发消息到最新动态
	 * @param mActivity
	 * @param item
	 * @param content
	 * @param currentGroup
	 */
	public static void gotoShareStatus(final Activity mActivity,RecMessageItem item, String content, Group currentGroup){
		// A null item makes this a no-op. A non-null one goes to the five-argument overload with
		// no file info, so the message's own type decides what is shared.
		if(item != null){
			gotoShareStatus(mActivity, item, null, content, currentGroup);
		}
	}
	
	/**
	 * 转发文件或消息到最新动态
	 * @param mActivity
	 * @param item
	 * @param fileInfos
	 * @param content
	 * @param currentGroup
	 */
	public static void gotoShareStatus(final Activity mActivity, RecMessageItem item, KdDocInfos fileInfos, String content, Group currentGroup){
		
		// Builds the bundle read by SchemeOutUtil.gotoCommon. The branch chosen below fills some
		// of the keys content, attachments, attachmentsNames, imageData and pictures.
		Bundle shareParams = new Bundle();
		
		// File info takes precedence over the message. When both are given, only the file id and
		// name go in and the message is ignored. With neither, the method returns and nothing is
		// shared.
		if(fileInfos != null){
			shareParams.putString("attachments", fileInfos.fileID);
			shareParams.putString("attachmentsNames", fileInfos.fileName);
		}else if(item == null){
			return;
		}else{
			// Type 4 carries an image. It can be shared only when its URL is already in the image
			// loader's disk cache, because the cached file's bytes are read and sent
			// Base64-encoded under imageData.
			if(item.msgType == 4){
				String imageUrl = SendMessageItem.getMsgImageUrl(item);
				if(!ImageLoaderUtils.isExistedInDiskCache(imageUrl)){
					ToastUtils.showMessage(mActivity, "未下载的资源不可分享");
					return;
				}
				
				// The whole cached file is read into memory before encoding, and Base64 output is
				// about four thirds of the input. A 3 MB picture therefore puts a string of about
				// 4 MB into the bundle.
				String util = com.dornemex.eas.eclite.ui.utils.Base64.encode(FileUtils.readFile(ImageLoaderUtils.getFileInDiskCache(imageUrl).getAbsolutePath()));
				shareParams.putString("imageData", util);
			}else if(item.msgType == 6){
				// Type 6 needs at least one param entry. A null or empty list returns before
				// anything is shared.
				if(item.param == null || item.param.isEmpty()){
					return;
				}
				
				// The caller's content is replaced by the title, name and value of the first
				// param, one per line, each passed through VerifyTools.trim.
				content = VerifyTools.trim(item.param.get(0).title) + "\n" + VerifyTools.trim(item.param.get(0).name) + "\n"
						+ VerifyTools.trim(item.param.get(0).value);
				String imageUrl = item.param.get(0).imageUrl;
				// When the entry has no image of its own, the share falls back to the avatar of
				// the current group.
				if(VerifyTools.isEmpty(imageUrl)){
					imageUrl = ImageLoaderUtils.getGroupAvatar(currentGroup);
				}
				
				shareParams.putString("pictures", imageUrl);
			}else if(item.msgType == 8 || item.msgType == 10){
				if(item.param != null && !item.param.isEmpty()){
					// A default caption is chosen only when the caller gave no content. Image
					// types, judged by VerifyTools.isImage on the param type, get one caption and
					// other files get another.
					if(TextUtils.isEmpty(content)){
						if(VerifyTools.isImage(item.param.get(0).type)){
							content = "分享图片";
						}else{
							content = "分享文件";
						}
					}
					
					shareParams.putString("attachments", item.param.get(0).picUrl);
					shareParams.putString("attachmentsNames", item.param.get(0).name);
				}
			}
		}
		
		// This line is reached by the file-info path, by types 4, 6, 8 and 10, and by any other
		// type. Those other types share only the content the caller passed.
		shareParams.putString("content", content);
		SchemeOutUtil.gotoCommon(mActivity, shareParams, SchemeOutUtil.SharedEnum.SHARE);
	}
	
	/**
     * 集成模式为 1
     * */
    public static boolean isIntergrationMode(){
    	// Only the exact string "1" counts. Because equals is called on the literal, null, empty
    	// or any other value simply means the mode is off.
    	String mode = ShellContextParamsModule.getInstance().getIsIntergrationMode();
		return "1".equals(mode);
    }
    
    public static void updatePersonInfoFirstThenIn(final Context context, final String schemeUri, 
    		final SchemeUtil.UpdatePersonInfoListener updatePersonInfoListener, final boolean cancelable){
    	
    	// The loading dialog shown here is dismissed in both success and fail, so every finished
    	// run leaves it closed.
    	LoadingDialog.getInstance().showLoading(context, "正在同步人员数据...");
		// Runs on the serial task manager, so this work queues behind other serial tasks. run
		// executes in the background, then success or fail.
		TaskManager.runInSerialTaskManager(null, new TaskRunnable<String>() {
			
			// Set by run and read by success. Each call creates a new runnable, so every attempt
			// starts from false.
			private boolean hasUpdate = false;
			
			@Override
			public void success(String data) {
				LoadingDialog.getInstance().dismissLoading();
				
				// A false flag after a normal run is handled like an exception: it goes to the
				// retry dialog, and the listener is not told.
				if(hasUpdate){
					if(updatePersonInfoListener != null){
						updatePersonInfoListener.onUpdateOK();
					}
				}else{
					updatePersonInfoFailed(context, schemeUri, updatePersonInfoListener, cancelable);
				}
			}
			
			@Override
			public void run(String data) throws AbsException {
				
				// A recorded last update time means person data was synced before, so the sync is
				// skipped and treated as done. Only a first sync calls
				// UpdatePersonInfoUtil.update.
				String oldTime = Cache.getLastUpdatePersonInfoUpdateTime();
				if(VerifyTools.isEmpty(oldTime)){
					hasUpdate = UpdatePersonInfoUtil.update(context);
				}else{
					hasUpdate = true;
				}
			}
			
			@Override
			public void fail(String data, AbsException e) {
				LoadingDialog.getInstance().dismissLoading();
				updatePersonInfoFailed(context, schemeUri, updatePersonInfoListener, cancelable);
			}
		});
    }
    
    /**
     * context is cast to Activity for the dialog, so it must be an Activity. Pressing OK dismisses
     * the dialog and calls updatePersonInfoFirstThenIn again with the same arguments. This forms a
     * retry loop that lasts until a sync succeeds or the user leaves the dialog, which cancelable
     * allows or forbids.
     */
    public static void updatePersonInfoFailed(final Context context, final String schemeUri, 
    		final SchemeUtil.UpdatePersonInfoListener updatePersonInfoListener, final boolean cancelable){
    	
    	DialogFactory.showAlert(
				((Activity)context),
				"温馨提示",
				"同步人员数据失败，点击确定重试",
				"确定",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						updatePersonInfoFirstThenIn(context, schemeUri, updatePersonInfoListener, cancelable);
					}
				},
				"", new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				null,
				new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				},
				cancelable);
    }

	/**
	 * Copies the local file of the original message into the image loader's disk cache under the
	 * keys of the new message's big and small images. Later lookups by either key then find the
	 * file without fetching it.
	 */
	public static void updateImageLoaderCache(RecMessageItem originRecItem,RecMessageItem recMessageItem) {
		if (originRecItem != null && recMessageItem != null) {
			// The original's oriPath is used as a local file path. A null path or a null big key
			// returns without caching anything.
			String sourceImageCacheKey = originRecItem.oriPath;
			
			// 获取大图的imageLoaderKey
			String destImagel = getRecMsgImagePath(recMessageItem, true);
			// 获取小图的imageLoaderKey
			String destImages = getRecMsgImagePath(recMessageItem, false);
			
			if(sourceImageCacheKey == null || destImagel == null){
				return;
			}
			// The same source file is stored under both keys. No scaling happens here, so the
			// small key also receives the full-size file.
			File sourceFile = new File(sourceImageCacheKey);
			// 更新小图的imageLoader缓存
			ImageLoaderUtils.saveFileInDiskCache(destImages, sourceFile);
			// 更新大图的imageLoader缓存
			ImageLoaderUtils.saveFileInDiskCache(destImagel, sourceFile);

		}
	}

	/**
	 * Builds the image loader key. An Image holding the message id, the gif flag and either the
	 * small or the big ImageController size goes through ImageUtils.makeImageUrl. A null message
	 * gives null.
	 */
	public static String getRecMsgImagePath(RecMessageItem rec, boolean isBig) {

		String image_path;
		if (rec == null) {
			image_path = null;
		} else {
			Image image = new Image();
			image.msgId = rec.msgId;
			image.isGif = rec.isGif;
			if (!isBig) {
				image.width = ImageController.SmallSize.x;
				image.height = ImageController.SmallSize.y;
			} else {
				image.width = ImageController.BigSize.x;
				image.height = ImageController.BigSize.y;
			}
			image_path = ImageUtils.makeImageUrl(image);
		}

		return image_path;
	}
    
	/**
	 * 返回大图加密文件地址
	 * @param context
	 * @param msg
	 * @param sendImgFile
	 * @return
	 */
	public static String getEncryptImgPath(Context context, RecMessageItem msg, File sendImgFile) {
		// Both arguments must be non-null; otherwise null is returned and nothing is written.
		if (msg != null && sendImgFile != null) {
			// The target name comes from the message id and the big size. One message therefore
			// always gets the same name, which lets getEncryptPath reuse a file it wrote before.
			final String bigImgName = MessageUtils.genImageMsgFileName(msg.msgId, ImageController.BigSize.x, ImageController.BigSize.y);
			String encryptBigImagePath = getEncryptPath(sendImgFile.getAbsolutePath(), bigImgName);

			return encryptBigImagePath;
		}
		return null;
	}
	
	/**
	 * With a notice URI, the home screen starts with that URI as its data. Without one,
	 * RegisterFlowUtil decides where to go. The caller is finished in both cases.
	 */
	public static void gotoHomeMainActivity(Activity mAct, Uri noticeUri){
		if(noticeUri != null){
			Intent intent = new Intent(mAct, com.melvenix.android.ui.fragment.HomeMainFragmentActivity.class);
			intent.setData(noticeUri);
			mAct.startActivity(intent);
			
		}else{
			RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(mAct);
		}
		
		mAct.finish();
	}
	
	public static void shareMsgToPerson(final Activity mAct, SendMessageItem msgItem, final String userId){
		
		// A null message or user id returns at once, with no send and no feedback.
		if(msgItem == null || userId == null){
			return;
		}
		
		TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {

			// This response is shared by run and success. run may replace it with the result of a
			// file upload, and success reads isOk from whichever object the field holds by then.
			SendResponse resp = new SendResponse();
			@Override
			public void success(Object data) {
				// The finishing check guards both the chat start and the failure toast. When the
				// activity is already going away, nothing is shown.
				if (!ActivityUtils.isActivityFinishing(mAct)) {
					if(resp.isOk()){
						Intent intent = new Intent();
						// The person extras are added only when the person detail is cached.
						PersonDetail p = Cache.getPersonDetail(userId);
						intent.putExtra("userId", userId);
						intent.putExtra("groupId", resp.getGroupId());
						if (p != null) {
							intent.putExtra("header",p);
							intent.putExtra("title", p.name);
							intent.putExtra("hasOpened", p.hasOpened());
							intent.putExtra("defaultPhone", p.defaultPhone);
						}
						intent.setClass(mAct, ChatActivity.class);
						mAct.startActivity(intent);
						// The sharing screen is finished after the chat starts, so back from the
						// chat skips it.
						mAct.finish();
					}else{
						ToastUtils.showMessage(mAct, "分享失败");
					}
				}
			}
			
			@Override
			public void run(Object data) throws AbsException {
				// A nanoTime string becomes the local message id, so every share gets a new id.
				// The target user is set before the type checks, so the blank-target test below
				// fails only when userId itself is blank.
				msgItem.msgId = ""+System.nanoTime();
				msgItem.toUserId = userId;
				// Types 7, 2, 8, 10, 9 and 5 go as a plain send request, and types 3 and 4 upload
				// a local file. Any other type sends nothing and keeps the initial response
				// object.
				if (msgItem.msgType == 7
						|| msgItem.msgType == 2
						|| msgItem.msgType == 8
						|| msgItem.msgType == 10
						|| msgItem.msgType == 9
						|| msgItem.msgType == 5) {
					
					if (StringUtils.isStickBlank(msgItem.groupId)
							&& StringUtils.isStickBlank(msgItem.toUserId)
							&& StringUtils.isStickBlank(msgItem.publicId)) {
						T.showShort(
								EContactApplication.getInstance().getApplicationContext(),
								"发送对象为空");
					} else {
						final SendRequest req = new SendRequest();
						req.setMessage(msgItem);
						HttpRemoter.doRemote(req, resp);
					}
					
				} else if (msgItem.msgType == 3) {
					// A voice message takes its file from the bundle's Voice entry and falls back
					// to oriPath when that entry is empty.
					String filePath = msgItem.getBundle().getString("Voice");
					if (TextUtils.isEmpty(filePath)) {
						filePath = msgItem.oriPath;
					}
					resp = MessageUtils.sendFileToServer(msgItem, new File(filePath));
					
				} else if (msgItem.msgType == 4) {
					// An image uses the bundle's BigImg entry first, then oriPath.
					String filePath = msgItem.getBundle().getString("BigImg");
					if (TextUtils.isEmpty(filePath)) {
						filePath = msgItem.oriPath;
					}
					resp = MessageUtils.sendFileToServer(msgItem, new File(filePath));
				}
				
				// The message is attached to the response for every type, including types for
				// which nothing was sent.
				resp.setSourceMsg(msgItem);
			}
			
			@Override
			public void fail(Object data, AbsException e) {
				ToastUtils.showMessage(mAct, "分享失败");
			}
		});
		
	}
	
	/**
	 * Writes an encrypted copy of sourcePath to destName with MessageUtils.encrypt and returns
	 * destName. If the destination already exists, it is returned as is and its content is not
	 * checked. Any exception while opening or encrypting is logged and gives null. Both streams
	 * are closed quietly in finally on every path.
	 */
	public static String getEncryptPath(String sourcePath, String destName) {
		if (sourcePath != null && destName != null) {
			File desFile = new File(destName);
			if (!desFile.exists()) {
				// 1从sourcePath取出文件写入到desFile中
				// 2加密desFile
				InputStream is = null;
				OutputStream os = null;
				try {
					is = new FileInputStream(sourcePath);
					os = new FileOutputStream(destName);

					MessageUtils.encrypt(is, os);

				} catch (Exception e) {
					LogUtil.i("getEncryptPath", e.getMessage(), e);
					return null;
				} finally {
					IOUtils.closeQuietly(is);
					IOUtils.closeQuietly(os);
				}

			}

			return destName;
		}
		return null;
	}
	
	public static boolean judgeIsGif(Context context, String imgUrl) {
		if (imgUrl == null) {
			return false;
		}
		if (imgUrl.startsWith("content://")) {
			Uri imgUri = Uri.parse(imgUrl);
			Cursor cursor = context.getContentResolver().query(imgUri, null, null, null, null);
			// An empty cursor means there is no row for the URI, and the method returns false.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String actualPath = cursor.getString(cursor.getColumnIndex("_data"));
				if (actualPath.toLowerCase().endsWith(".gif")) {
					return true;
				}
			}
		} else if (imgUrl.startsWith("file://") && imgUrl.toLowerCase().endsWith(".gif")) {
			return true;
		}
		return false;
	}
	
	/**
	 * gif 图片直接拷贝并返回 true，其余图片按宽高缩放后写入 myCaptureFile
	 */
	public static boolean transImage(Context context, Uri fromFile, File myCaptureFile, int width, int height,
			int quality, boolean sendOriginImg) {
		// A null source returns false before anything is read.
		if (fromFile == null) {
			return false;
		}
		try {
			// A gif is copied byte for byte unless the original is to be sent, and true is
			// returned in either case. Decoding it with BitmapFactory would keep only one frame.
			// True is returned only here; every other outcome returns false.
			if (judgeIsGif(context, fromFile.toString())) {
				if (!sendOriginImg) {
					InputStream is = context.getContentResolver().openInputStream(fromFile);
					wirteFile(myCaptureFile, is);
				}
				return true;
			}
			// For any other image with sendOriginImg set, nothing is written and false is
			// returned, so the caller keeps the original.
			if (sendOriginImg) {
				return false;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size. With inJustDecodeBounds set, no pixels are
			// decoded, and outWidth and outHeight are filled in.
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream is = context.getContentResolver().openInputStream(fromFile);
			Bitmap btp = BitmapFactory.decodeStream(is, null, options);
			is.close();
			int bitmapWidth = options.outWidth;
			int bitmapHeight = options.outHeight;
			// The sample size is the larger of the two integer ratios. A 2000x1500 source with an
			// 800x600 target gives wb 2 and wh 2, so the picture decodes at 1000x750. A 700x500
			// source gives ratios of 0, so no sampling is set.
			int wb = bitmapWidth / width;
			int wh = bitmapHeight / height;
			if (wh > wb) {
				wb = wh;
			}
			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			// inSampleSize is set only for a ratio above 1; otherwise the picture decodes at full
			// size.
			if (wb > 1) {
				sampleOptions.inSampleSize = wb;
			}
			sampleOptions.inJustDecodeBounds = false;
			sampleOptions.inPurgeable = true;
			sampleOptions.inInputShareable = true;
			// With inJustDecodeBounds, the first decode returns no bitmap, so btp is normally
			// null. The check also covers a decoder that did return one.
			if (btp != null && !btp.isRecycled()) {
				btp.recycle();
			}
			is = context.getContentResolver().openInputStream(fromFile);
			// A fresh stream is opened for the pixel pass because the bounds stream was closed
			// after the first decode.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, sampleOptions);
			is.close();
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// The factors are target size over decoded size. In the 1000x750 example with an
			// 800x600 target, both are 0.8 and the bitmap is scaled to 800x600. When both factors
			// are at least 1, the decoded bitmap is written unscaled.
			float scaleWidth = 1.0F * width / bitmapWidth;
			float scaleHeight = 1.0F * height / bitmapHeight;
			Bitmap resizeBitmap = bitmap;
			if (scaleWidth < 1.0F || scaleHeight < 1.0F) {
				Matrix matrix = new Matrix();
				// The larger factor is applied to both axes. This keeps the aspect ratio and makes
				// the result at least as large as the target on each side.
				if (scaleWidth < scaleHeight) {
					scaleWidth = scaleHeight;
				}
				matrix.postScale(scaleWidth, scaleWidth);
				resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
			}
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			// The image is written as PNG with the given quality into myCaptureFile, replacing its
			// previous content.
			if (resizeBitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
				out.flush();
				out.close();
			}
			// Both bitmaps are recycled after writing. When no scaling happened they are the same
			// object, and the isRecycled check stops the second recycle from running on it.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (!resizeBitmap.isRecycled()) {
				resizeBitmap.recycle();
			}
		} catch (Exception ex) {
			// Any failure is only logged and falls through to false, the same return value as a
			// resize that worked.
			try {
				LogUtil.i("GET_IMAGE", ex.getMessage(), ex);
			} catch (Exception logEx) {
				LogUtil.i("GET_IMAGE", logEx.getMessage(), logEx);
			}
		}
		return false;
	}
	
	/**
	 * Copies the stream into tempFile in 4096-byte chunks, overwriting the file. Both streams are
	 * closed in finally, so the caller must not use the stream afterwards. Errors are printed, not
	 * thrown.
	 */
	public static void wirteFile(File tempFile, InputStream is) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(tempFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts the start screen with the notice URI as its data, then finishes the context only when
	 * it is an Activity.
	 */
	public static void gotoStartActivity(Context context, Uri noticeUri){
		Intent intent = new Intent(context, com.melvenix.android.ui.activity.StartActivity.class);
		intent.setData(noticeUri);
        context.startActivity(intent);
        finishActivity(context);
	}
	
	/**
	 * A null or non-Activity context is left alone.
	 */
	public static void finishActivity(Context context){
		if(context != null && context instanceof Activity){
			((Activity)context).finish();
		}
	}
	
	public static void shareMsgToGroup(final Activity mAct, SendMessageItem msgItem, final Group group){
		// Follows the same flow as shareMsgToPerson, aimed at the group. group must be non-null
		// and hold a participant list, because both run and success read them.
		TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {

			SendResponse resp = new SendResponse();
			@Override
			public void success(Object data) {
				if (!ActivityUtils.isActivityFinishing(mAct)) {
					if(resp.isOk()){
						Intent intent = new Intent();
						intent.setClass(mAct, ChatActivity.class);
						// isCreate true is passed to the chat that opens after a successful share.
						intent.putExtra("isCreate", true);
						intent.putExtra("groupId",group.groupId);
						intent.putExtra("header", group);
						intent.putExtra("title", group.groupName);
						// With exactly one participant, the chat also receives that participant's
						// id as userId, matching the toUserId that run set on the message.
						if(group.paticipant.size() == 1){
							intent.putExtra("userId", group.paticipant.get(0).id);
						}
						mAct.startActivity(intent);
						mAct.finish();
					}else{
						ToastUtils.showMessage(mAct, "分享失败");
					}
				}
			}
			
			@Override
			public void run(Object data) throws AbsException {
				
				msgItem.msgId = ""+System.nanoTime();
				msgItem.groupId = group.groupId;
				if(group.paticipant.size() == 1){
					msgItem.toUserId = group.paticipant.get(0).id;
				}
				// Same list as the person variant, type 5 included.
				if (msgItem.msgType == 7
						|| msgItem.msgType == 2
						|| msgItem.msgType == 8
						|| msgItem.msgType == 10
						|| msgItem.msgType == 9
						|| msgItem.msgType == 5) {
					
					if (StringUtils.isStickBlank(msgItem.groupId)
							&& StringUtils.isStickBlank(msgItem.toUserId)
							&& StringUtils.isStickBlank(msgItem.publicId)) {
						T.showShort(
								EContactApplication.getInstance().getApplicationContext(),
								"发送对象为空");
					} else {
						final SendRequest req = new SendRequest();
						req.setMessage(msgItem);
						HttpRemoter.doRemote(req, resp);
					}
					
				} else if (msgItem.msgType == 3) {
					String filePath = msgItem.getBundle().getString("Voice");
					if (TextUtils.isEmpty(filePath)) {
						filePath = msgItem.oriPath;
					}
					resp = MessageUtils.sendFileToServer(msgItem, new File(filePath));
					
				} else if (msgItem.msgType == 4) {
					String filePath = msgItem.getBundle().getString("BigImg");
					if (TextUtils.isEmpty(filePath)) {
						filePath = msgItem.oriPath;
					}
					resp = MessageUtils.sendFileToServer(msgItem, new File(filePath));
				}
				
				resp.setSourceMsg(msgItem);
			}
			
			@Override
			public void fail(Object data, AbsException e) {
				ToastUtils.showMessage(mAct, "分享失败");
			}
		});
	}
	
	/**
	 * 选择联系人并分享动态
	 * @param context
	 * @param status
	 */
	public static void gotoPersonContactsSelectAndShare(Context context, Status status){
		// A null status does nothing. Otherwise the picker opens in create mode, with the status
		// turned into a send item by fromStatusForShare and ActionType 1, as in every picker start
		// in this class.
		if(status != null){
			Intent selectPerson = new Intent(context,
					PersonContactsSelectActivity.class);
			selectPerson.putExtra("grouplist", "create");
			
			SendMessageItem shareSendMsg = SendMessageItem.fromStatusForShare(status);
			
			selectPerson.putExtra("ShareMsg", shareSendMsg);
			selectPerson.putExtra("ActionType", 1);
			
			context.startActivity(selectPerson);
		}
	}
	
	/**
	 * 选择联系人并分享文件
	 * @param context
	 * @param fileInfos
	 */
	public static void gotoPersonContactsSelectAndShare(Context context, KdDocInfos fileInfos){
		// The document info is copied field by field into a KdFileInfo before fromFileForShare
		// builds the message.
		if(fileInfos != null){
			Intent selectPerson = new Intent(context,
					PersonContactsSelectActivity.class);
			selectPerson.putExtra("grouplist", "create");
			
			SendMessageItem shareSendMsg = SendMessageItem.fromFileForShare(new com.melvenix.android.domain.KdFileInfo(fileInfos.fileID, fileInfos.fileName, fileInfos.fileExt, fileInfos.length, fileInfos.uploadDate));
			
			selectPerson.putExtra("ShareMsg", shareSendMsg);
			selectPerson.putExtra("ActionType", 1);
			
			context.startActivity(selectPerson);
		}
	}
	
	
	public static void gotoShareStatus(Context context, KdDocInfos fileInfos, String content){
		// Posts the file as a status directly, with no editor screen. The file id goes into
		// mUploadIDs, createFileIds runs, and the packet is put on the concurrent HTTP engine. A
		// null file info does nothing.
		if (fileInfos != null) {
			HttpClientStatusesUpdatePacket statusesUpdatePacket = new HttpClientStatusesUpdatePacket();
			
			statusesUpdatePacket.mText = content;
			statusesUpdatePacket.mUploadIDs.add(fileInfos.fileID);
			statusesUpdatePacket.createFileIds();
			// mText is set again after the file ids are created; "分享文件" is used only when
			// no content was given.
			statusesUpdatePacket.mText = TextUtils.isEmpty(content) ? "分享文件" : content;
			
			// Success shows a toast and records the msg_sharetoweibo event; failure only shows a
			// toast.
			HttpManager.getInstance().getConcurrentEngineManager()
					.putHttpEngine(statusesUpdatePacket, context,
							new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
								
								@Override
								public void onSuccess(
										int Id,
										HttpClientStatusesUpdatePacket packet) {
									ToastUtils.showMessage(context, "发送成功");
									TrackUtil.traceEvent(context, "msg_sharetoweibo");
								}
								
								@Override
								public void onFail(
										int Id,
										HttpClientStatusesUpdatePacket packet,
										AbsException e) {
									ToastUtils.showMessage(context, "发送失败");
								}
							});
		}
	}
	
	/**
	 * 选择联系人并转发消息
	 * @param context
	 * @param recMsg
	 * @param currentGroup
	 */
	public static void gotoPersonContactsSelectAndShare(final Context context, final RecMessageItem recMsg, final Group currentGroup){
		// Type 6 messages become a news item carrying the current group's name, or an empty name
		// when there is no group. Other types go through fromRecMsgForShare.
		if(recMsg != null){
			final Intent selectPerson = new Intent(context,
					PersonContactsSelectActivity.class);
			selectPerson.putExtra("grouplist", "create");
			
			SendMessageItem shareSendMsg;
			
			if(recMsg.msgType == 6){
				String groupName = "";
				if(currentGroup != null){
					groupName = currentGroup.groupName;
				}
				shareSendMsg = SendMessageItem.fromNewsForShare(groupName, recMsg, currentGroup);
			}else{
				shareSendMsg = SendMessageItem.fromRecMsgForShare(recMsg);
				// An image can be forwarded only when it is in the disk cache. The cached file is
				// then encrypted into a new file in the background before the picker opens.
				if(shareSendMsg.msgType == 4){
					final String imageUrl = SendMessageItem.getMsgImageUrl(recMsg);
					if(!ImageLoaderUtils.isExistedInDiskCache(imageUrl)){
						ToastUtils.showMessage(context, "未下载的资源不可转发");
						return;
					}
					
					shareSendMsg.oriPath = imageUrl;
					
					final SendMessageItem source = shareSendMsg;
					LoadingDialog.getInstance().showLoading(context, "请稍候");
					// This path returns right after scheduling. The picker is started from success
					// with the prepared item, and the intent built above is not started.
					TaskManager.runInConcurrentTaskManager(source, new TaskManager.TaskRunnable<SendMessageItem>() {
						SendMessageItem resultItem = null;
						@Override
						public void success(SendMessageItem data) {
							LoadingDialog.getInstance().dismissLoading();
							
							final Intent selectPerson = new Intent(context,
									PersonContactsSelectActivity.class);
							selectPerson.putExtra("grouplist", "create");
							selectPerson.putExtra("ShareMsg", resultItem);
							selectPerson.putExtra("ActionType", 1);
							
							context.startActivity(selectPerson);
						}
						
						@Override
						public void run(SendMessageItem section) throws AbsException {
							// oriPath still holds the image URL at this point, and judgeIsGif
							// returns true only for content or file schemes ending in .gif.
							section.isGif = judgeIsGif(context, section.oriPath) ? 1 : 0;
							
							// 大图
							section.oriPath = getEncryptImgPath(context, recMsg,ImageLoaderUtils.getFileInDiskCache(section.oriPath));
							
							// oriPath now points at the encrypted copy. It is null when the cached
							// file was missing or encryption failed.
							resultItem = section;
						}
						
						@Override
						public void fail(SendMessageItem section, AbsException e) {
							// On failure a toast is shown, the loading dialog closes, and no
							// picker opens.
							ToastUtils.showMessage(context, "分享失败");
							LoadingDialog.getInstance().dismissLoading();
						}
					});
					
					return;
				}
			}
			
			selectPerson.putExtra("ShareMsg", shareSendMsg);
			selectPerson.putExtra("ActionType", 1);
			
			context.startActivity(selectPerson);
		}
	}
	
	/**
	 * Opens the picker in create mode without any message to share.
	 */
	public static void gotoPersonSearchActivity(Activity mActivity){
        Intent intent = new Intent();
        intent.setClass(mActivity,PersonContactsSelectActivity.class);
        intent.putExtra("grouplist", "create");
        mActivity.startActivity(intent);
	}
	
	/** Opens the list of a folded group; its type is the list's show type. */
	public static void gotoFoldedGroupList(Activity activity, int type) {
		gotoNewMsgFragmentAct(activity, type);
	}

	/** Opens the list of the folded group whose id (its key) is given. */
	public static void openNewMsg(Activity activity, String foldedGroupId) {
		// FoldedGroupType.fromKey maps the folded group id to its type, and that type's sort order
		// becomes the show type.
		gotoNewMsgFragmentAct(activity, com.galvonex.im.group.FoldedGroupType.fromKey(foldedGroupId).getSortOrder());
	}

	/** Opens the groups of the related network networkId (show type 5 is the relation list). */
	public static void gotoRelationGroupList(Activity activity, int showType, String groupName, String networkId) {
		Bundle bundle = new Bundle();
		bundle.putInt("ShowType", showType);
		bundle.putString("GroupName", groupName);
		bundle.putString("networkId", networkId);
		gotoActivityNotFinishWithBundle(activity, NewMsgActivity.class, bundle);
	}

	/**
	 * Opens NewMsgActivity with only a ShowType extra; the caller stays open.
	 */
	public static void gotoNewMsgFragmentAct(Activity activity, int showType){
		Bundle bundle = new Bundle();
        bundle.putInt("ShowType", showType);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, NewMsgActivity.class ,bundle);
	}
	
	/**
	 * Saves the input as the group's draft in the background, writing only when it differs from
	 * the stored draft. A null input does nothing.
	 */
	public static void storeDraft(final Context context, final String groupId, final String publicId, String editInputStr) {
		if(editInputStr != null){
			// Input made only of whitespace becomes the empty string and so clears any stored
			// draft. Other input is passed untrimmed to doCheckLast.
			String temp = editInputStr.trim();
			if(!TextUtils.isEmpty(temp)){
				temp = com.dornemex.eas.eclite.ui.utils.StringUtils.doCheckLast(editInputStr);
			}
			final String message = temp;
			TaskManager.runInConcurrentTaskManager(message, new TaskManager.TaskRunnable<String>() {

				@Override
				public void success(String data) {
				}

				@Override
				public void run(String data) throws AbsException {
					// A public id selects show type 3 for the data helper, otherwise 0. getDraft
					// uses the same rule, so both reach the same store.
					int showType = 0;
					if(!TextUtils.isEmpty(publicId)){
						showType = 3;
					}
					XTMessageDataHelper dataHelper = new XTMessageDataHelper(context, showType, publicId);
					dataHelper.setPublicId(publicId);
					String draft = dataHelper.queryDraftByGroupId(groupId);
					// Nothing is written when both strings are empty. For example, a stored "hi"
					// with input "  " gives message "", which differs, so the draft is cleared. A
					// stored "" with input "" skips the write.
					if(!TextUtils.isEmpty(message)||!TextUtils.isEmpty(draft)){
						if(!message.equals(draft)){
							dataHelper.updateDraft(groupId,message);
						}
					}
				}
				
				@Override
				public void fail(String data, AbsException e) {
				}
			});
		}
	}
	
	/**
	 * Reads the draft on the caller's thread. An empty group id gives null without touching the
	 * store.
	 */
	public static String getDraft(Context context, String groupId, String publicId) {
		String result = null;
		if(!TextUtils.isEmpty(groupId)){
			int showType = 0;
			if(!TextUtils.isEmpty(publicId)){
				showType = 3;
			}
			XTMessageDataHelper dataHelper = new XTMessageDataHelper(context, showType, publicId);
			result = dataHelper.queryDraftByGroupId(groupId);
		}
		return result;
	}
	
	/**
	 * Wraps the title in a new Group that has only its name set, then opens the public account
	 * message list.
	 */
	public static void gotoPublicAccountChatActivity(final Activity mActivity,String titleName,String publicId){
		Group g = new Group();
		g.groupName = titleName;
		gotoPublicAccountChatActivity(mActivity, g, publicId);
	}
	
	/**
	 * Loads the group's participants in the background. On success it opens the public account
	 * list when group.manager is 1 and the normal chat otherwise. A null group does nothing, and
	 * fail does nothing.
	 */
	public static void checkForGotoPublicAccountChatAct(final Activity mActivity, Group group,final XTMessageDataHelper dataHelper, final String publicId) {
		if (group != null) {
			TaskManager.runInConcurrentTaskManager(group, new TaskManager.TaskRunnable<Group>() {
				private int manager = 0;

				@Override
				public void success(Group group) {
					if (group.manager == 1) {
						gotoPublicAccountChatActivity(mActivity, group, publicId);
					}else{
						gotoChatActivity(mActivity, group, dataHelper, publicId);
					}
				}

				@Override
				public void run(Group gp) throws AbsException {
					List<PersonDetail> t = XTMessageDataHelper.loadPaticipant(gp.groupId);
					if(t != null && !t.isEmpty()){
						manager = t.get(0).manager;
					}
				}

				@Override
				public void fail(Group t, AbsException e) {
				}
			});
		}
	}
	
	/**
	 * When no public id is given, it is taken from the first participant. If the group has no
	 * participants, they are loaded from the store on the caller's thread first. The id stays
	 * empty when the group still has none.
	 */
	public static void gotoPublicAccountChatActivity(final Activity mActivity,Group group,String publicId){
		if(VerifyTools.isEmpty(publicId)){
			if (group.paticipant == null || group.paticipant.size() == 0) {
				group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
				if(group.paticipant != null && group.paticipant.size() > 0){
					publicId = group.paticipant.get(0).id;
				}
			}else{
				publicId = group.paticipant.get(0).id;
			}
		}
		
		// Show type 3, the public id and the current group go to NewMsgActivity; the caller stays
		// open.
		Bundle bundle = new Bundle();
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", publicId);
        bundle.putString("GroupName", group.groupName);
        bundle.putSerializable("CurrentGroup", group);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, NewMsgActivity.class ,bundle);
	}
	
	
	public static void clearUnreadCount(final Activity mActivity,
			final XTMessageDataHelper dataHelper, final String groupId) {
		// Both the id and the helper must be non-null. In the background, the group's unread count
		// is cleared, then updateMentionUnreadCount is called with 1.
		if (groupId != null && dataHelper != null) {
			TaskManager.runInConcurrentTaskManager(groupId,
					new TaskManager.TaskRunnable<String>() {

						@Override
						public void success(String t) {
						}

						@Override
						public void run(String t) throws AbsException {
							dataHelper.clearUnreadCount(t);
							dataHelper.updateMentionUnreadCount(t, 1);
						}

						@Override
						public void fail(String t, AbsException e) {
						}
					});
		}
	}
	
	/**
	 * The chat starts at once. The background task sleeps 500 ms before clearing the unread count
	 * with a fresh helper of show type 0, so the clear runs after the chat start has been issued.
	 */
	public static void gotoChatActivityFromPush(final Activity mActivity, final String groupId){
		if (groupId != null) {
			TaskManager.runInConcurrentTaskManager(groupId,
					new TaskManager.TaskRunnable<String>() {

						@Override
						public void success(String t) {
						}

						@Override
						public void run(String t) throws AbsException {
							SystemClock.sleep(500);
							XTMessageDataHelper dataHelper = new XTMessageDataHelper(
									mActivity, 0, null);
							dataHelper.clearUnreadCount(t);
						}

						@Override
						public void fail(String t, AbsException e) {
						}
					});
			
			Intent intent = new Intent();
			intent.setClass(mActivity, ChatActivity.class);
			intent.putExtra("groupId", groupId);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * Opens a chat by user id alone, with no group, header or title.
	 */
	public static void gotoChatActivityByPublicManager(final Activity mActivity, String publicId){
		Intent intent = new Intent();
		intent.setClass(mActivity, ChatActivity.class);
		intent.putExtra("userId", publicId);
		mActivity.startActivity(intent);
	}
	
	
	/**
	 * The unread count is cleared in the background after 500 ms, but only when the group has
	 * unread messages and a helper is given. The chat starts without waiting for it.
	 */
	public static void gotoChatActivity(final Activity mActivity, Group group, final XTMessageDataHelper dataHelper, String publicId){
		if(group != null){
			if(dataHelper != null && group.unreadCount>0){
				TaskManager.runInConcurrentTaskManager(group.groupId, new TaskManager.TaskRunnable<String>() {
					@Override
					public void success(String data) {
					}

					@Override
					public void run(String data) throws AbsException {
						SystemClock.sleep(500);
						dataHelper.clearUnreadCount(data);
					}
					@Override
					public void fail(String data, AbsException e) {
					}
				});
			}
			
			Intent intent = new Intent();
	        intent.setClass(mActivity, ChatActivity.class);
	        intent.putExtra("groupId", group.groupId);
	        // The publicId, header and title extras are added only when the group has an id.
	        if(group.groupId != null){
	        	intent.putExtra("publicId", publicId);
		        intent.putExtra("header", group);
		        intent.putExtra("title", group.groupName);
	        }
	        // userId comes from publicId when one is given, with the first participant URL as the
	        // avatar. Otherwise, for a public-account group, it comes from its single participant,
	        // loading participants on the caller's thread when none are held.
	        if(!VerifyTools.isEmpty(publicId)){
        		intent.putExtra("userId", publicId);
        		if (group.paticipantUrls != null && group.paticipantUrls.length > 0) {
					intent.putExtra("publicUserAvatar", group.paticipantUrls[0]);
				}
        	}else if(group.isPublicAccount()){
	          	if (group.paticipant == null || group.paticipant.size() == 0) {
					group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
					if(group.paticipant != null && group.paticipant.size() == 1){
						intent.putExtra("userId", group.paticipant.get(0).id);
					}
				}else if (group.paticipant.size() == 1) {
					intent.putExtra("userId", group.paticipant.get(0).id);
				}
	        }
	        
	        mActivity.startActivity(intent);
		}

	}
	
	/**
	 * personDetail must be non-null; its id, name, phone, opened flag and menu go as extras. menu
	 * is cast to Serializable, so its runtime type must implement it.
	 */
	public static void gotoChatActivity(final Activity mAct,PersonDetail personDetail){
		Intent chat_intent = new Intent();
		chat_intent.putExtra("userId", personDetail.id);
		chat_intent.putExtra("personDetail",personDetail);
		chat_intent.putExtra("title", personDetail.name);
		chat_intent.putExtra("hasOpened", personDetail.hasOpened());
		chat_intent.putExtra("defaultPhone", personDetail.defaultPhone);
		chat_intent.putExtra("menu", (Serializable) personDetail.menu);
		chat_intent.setClass(mAct, ChatActivity.class);
		mAct.startActivity(chat_intent);
	}
	
	/**
	 * A blank public id does nothing. The person header is optional.
	 */
	public static void gotoPublicInfoActivity(Activity mAct, String publicId,PersonDetail person){
		if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(publicId)){
			Intent intent = new Intent();
	        intent.setClass(mAct, PublicInfoActivity.class);
	        intent.putExtra("userId", publicId);
	        if(person != null){
	        	intent.putExtra("header", person);
	        }
	        mAct.startActivity(intent);
		}
	}
	
	/**
	 * Returns true once startActivity accepts an ACTION_VIEW intent for the URL. It returns false
	 * for null, or when starting throws, for example because no app handles the scheme.
	 */
	public static boolean gotoTargetActivityByScheme(Context context,String url){
		if(url == null){
			return false;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri content_uri2 = Uri.parse(url);
			intent.setData(content_uri2);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false; 
	}
	
	/**
	 * Opens the status editor with msg_title set to true; the caller stays open.
	 */
	public static void gotoStatusNewActThenToStatus(Context mActivity) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("msg_title", true);
		gotoActivityNotFinishWithBundle(mActivity, StatusNewActivity.class, bundle);
	}
	
	/**
	 * For content URIs, the path is read from column index 1 of the first row, so the result
	 * depends on the provider's column order. Other schemes use getPath, and a null URI gives
	 * null.
	 */
	public static String getIntentDataFilePath(Activity activity,Uri uri) {

		String filePath = null;
		if (uri != null) {
			if ("content".equals(uri.getScheme())) {
				Cursor cursor = activity.managedQuery(uri, null, null, null,
						null);
				cursor.moveToFirst();
				filePath = cursor.getString(1);

			} else {
				filePath = uri.getPath();
			}
		}
		
		return filePath;
	}

	/**
	 * Works like getIntentDataFilePath, but reads column index 3 for content URIs and the last
	 * path segment otherwise.
	 */
	public static String getIntentDataFileName(Activity activity,Uri uri) {

		String fileName = null;
		if (uri != null) {
			if ("content".equals(uri.getScheme())) {
				Cursor cursor = activity.managedQuery(uri, null, null, null,
						null);
				cursor.moveToFirst();
				fileName = cursor.getString(3);

			} else {
				fileName = uri.getLastPathSegment();
			}
		}
		
		return fileName;
	}
	
	/**
	 * Syncs person data when the server's address book time is newer than the stored one, or when
	 * none is stored, then broadcasts a colleague refresh. Times are compared as strings, so both
	 * need the same fixed-width layout for string order to match time order.
	 */
	public static void checkUpdatePersonInfo(final Context context, final String addressBookLastUpdateTime) {
		if(!VerifyTools.isEmpty(addressBookLastUpdateTime)){
			TaskManager.runInSerialTaskManager(addressBookLastUpdateTime, new TaskRunnable<String>() {
				
				private boolean hasUpdate = false;
				
				@Override
				public void success(String data) {
					if(hasUpdate){
						sendBroastcastToRefreshColleague(context);
					}
				}
				
				@Override
				public void run(String data) throws AbsException {
					
					String oldTime = Cache.getLastUpdatePersonInfoUpdateTime();
					
					if(VerifyTools.isEmpty(oldTime)){
						hasUpdate = UpdatePersonInfoUtil.update(context);
					}else{
						// Equal times skip the sync; only a strictly greater server time triggers
						// it.
						int result = addressBookLastUpdateTime.compareTo(oldTime);
						if(result > 0){
							// 更新
							hasUpdate = UpdatePersonInfoUtil.update(context);
						}
					}
				}
				
				@Override
				public void fail(String data, AbsException e) {}
			});
		}
	}
	
	/**
	 * Sends the recent-contacts action as a broadcast without setting a package.
	 */
	public static void sendBroastcastToRefreshColleague(Context context){
		 Intent intent = new Intent("com.dornemex.xt.recent_contacts");
         context.sendBroadcast(intent);
	}
	
	/**
	 * Applies the same rule as checkUpdatePersonInfo, with the time kept in UserPrefs and the
	 * fetch done by GetMsgManager. Nothing is reported back to the caller.
	 */
	public static void checkUpdateMCloudParam(final Context context, final String mCloudParamLastUpdateTime) {
		if(!VerifyTools.isEmpty(mCloudParamLastUpdateTime)){
			TaskManager.runInSerialTaskManager(mCloudParamLastUpdateTime, new TaskRunnable<String>() {
				@Override
				public void success(String data) {}
				
				@Override
				public void run(String data) throws AbsException {
					String oldTime = UserPrefs.getMCloudParamLastUpdateTime();
					if(VerifyTools.isEmpty(oldTime)){
						GetMsgManager.getInstance().remoteUpdateMCloudParam(mCloudParamLastUpdateTime);
					}else{
						int result = mCloudParamLastUpdateTime.compareTo(oldTime);
						if(result > 0){
							// 更新
							GetMsgManager.getInstance().remoteUpdateMCloudParam(mCloudParamLastUpdateTime);
						}
					}
				}
				
				@Override
				public void fail(String data, AbsException e) {}
			});
		}
	}

	/**
	 * 检查公众号信息是否有更新，有更新就更新
	 * @param context
	 * @param lastPublicAccountLastUpdateTime
	 * @param publicId
	 */
	public static void checkUpdatePublicAccounts(final Context context, final String lastPublicAccountLastUpdateTime, final String publicId) {
		// Both the time and the public id must be non-empty. The stored time is compared the same
		// way as for persons and cloud parameters.
		if(!VerifyTools.isEmpty(lastPublicAccountLastUpdateTime) && !VerifyTools.isEmpty(publicId)){
			TaskManager.runInSerialTaskManager(lastPublicAccountLastUpdateTime, new TaskRunnable<String>() {
				@Override
				public void success(String data) {}
				
				@Override
				public void run(String data) throws AbsException {
					String oldTime = UserPrefs.getPublicAccoutLastUpdateTime();
					if(VerifyTools.isEmpty(oldTime)){
						GetMsgManager.getInstance()
						.remoteUpdatePublicAccoutsInfo(context, lastPublicAccountLastUpdateTime,publicId);
					}else{
						int result = lastPublicAccountLastUpdateTime.compareTo(oldTime);
						if(result > 0){
							// 更新
							GetMsgManager.getInstance()
							.remoteUpdatePublicAccoutsInfo(context, lastPublicAccountLastUpdateTime,publicId);
						}
					}
				}
				
				@Override
				public void fail(String data, AbsException e) {}
			});
		}
	}
	
	
	/**
	 * In integration mode only an alert is shown. Otherwise the admin flag is fetched from the
	 * server with the open eid, the open id and the stored openToken, and the invite page opens
	 * with IsAdmin and fromwhere.
	 */
	public static void checkIsAdmin(final Activity activity, final String fromwhere){
		if(isIntergrationMode()){
			//集成模式下不能进行邀请操作
			DialogFactory.showAlert(
					activity,
					"温馨提示",
					"该工作圈由管理员设置为后台维护,不支持移动端邀请操作",
					"确定",
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					},
					"",
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					},
					null
					);
		}else{
			LoadingDialog.getInstance().showLoading(activity, "请稍候...", true, false);
        	//非集成模式
        	GetAdminValueRequest req = new GetAdminValueRequest();
        	req.method = "isadmin";
        	req.eid = Me.get().open_eid;
        	req.openid = Me.get().openId;
        	req.token = AppSPConfigModule.getInstance().fetchString("openToken");
        	NetInterface.doSimpleHttpRemoter(req, new GetAdminValueResponse(),  new AsynCallback<Response>() {
    			@Override
    			public void callback(Response r) {
    				LoadingDialog.getInstance().dismissLoading();
    				// A failed response shows its error as a toast and opens nothing. The loading
    				// dialog is closed either way.
    				if (r.isOk()) {
    					GetAdminValueResponse response = (GetAdminValueResponse)r;
    					if(response != null){
    						boolean isAdmin = response.isAdmin;
    						Bundle bundle = new Bundle();
    						bundle.putBoolean("IsAdmin",isAdmin);
    						bundle.putString("fromwhere", fromwhere);
    						ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, InviteColleagueActivity.class,bundle);
    					}
    				}else {
    					ToastUtils.showMessage(activity, r.getError());
    		        }
    			}
    		});
		}
	}
	
	/**
	 * Starts DiscussTaskFragment as an activity, passing the task id.
	 */
	public static void gotoDiscussTaskActivity(Activity act, String taskId) {
		Intent bIntent =new Intent(act,DiscussTaskFragment.class);
		bIntent.putExtra("task_id", taskId);
		act.startActivity(bIntent);
	}
	
	/**
	 * Opens the direct-message session with the user. An existing session found by user id opens
	 * at once. Otherwise a pair id is built, the session is created in the store if missing, and
	 * it opens from success. The dialog is dismissed on every path, and NEW_TASK lets context be a
	 * non-Activity.
	 */
	public static void gotoMessageActivity (final ProgressDialog dialog,final Context context,final User user){
		final DirectMessageLionHelper mHelper = new DirectMessageLionHelper(context);
		String user_id = user.id;
		final DirectMessageLion mDirectMessageLion = mHelper.queryByUserId(user_id);
		if (mDirectMessageLion!=null) {
			dialog.dismiss();
			final Intent intent = new Intent(context,SessionDetailFragment.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("tid",mDirectMessageLion.id);
			bundle.putString("tne",mDirectMessageLion.getShowTitle());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else {
			ArrayList<User> users = new ArrayList<User>(2);
			users.add(user);
			users.add(RuntimeConfig.getUser());
			//按id由小到大排序
			Collections.sort(users, new Comparator<User>() {
				@Override
				public int compare(User lhs, User rhs) {
					// Sorting makes the pair order-independent, so the two users always give the
					// same temp id whichever one is listed first.
					return lhs.id.compareTo(rhs.id);
				}
			});
			final MessageFragment.DirectMessageLionHolder holder = new MessageFragment.DirectMessageLionHolder();
			holder.users = users;
			TaskManager.runInConcurrentTaskManager(holder, new TaskRunnable<MessageFragment.DirectMessageLionHolder>() {
				
				@Override
				public void success(MessageFragment.DirectMessageLionHolder data) {
					dialog.dismiss();
					final Intent intent = new Intent(context,SessionDetailFragment.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("tid",data.tempId);
					bundle.putString("tne",DirectMessageLion.getShowTitle(data.users));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				
				@Override
				public void run(MessageFragment.DirectMessageLionHolder data) throws AbsException {
					StringBuffer buffer = new StringBuffer();
					for (User u : data.users) {
						buffer.append(u.id).append(",");
					}
					// Removes the trailing comma. For example, ids "b" and "a" sort to "a", "b",
					// are appended as "a,b," and are trimmed to "a,b".
					buffer.delete(buffer.length()-1, buffer.length());
					data.tempId = buffer.toString();
					
					DirectMessageLionHelper messageHelper = new DirectMessageLionHelper(context);
					DirectMessageLion directMessageLion = messageHelper.queryService(data.tempId);
					// A session is created only when none exists for the temp id, so repeated
					// calls don't insert duplicates.
					if(directMessageLion == null){
						directMessageLion = DirectMessageLion.createDefaultDirectMessageLion(data.users, data.tempId);
						ArrayList<DirectMessageLion> list = new ArrayList<DirectMessageLion>(1);
						list.add(directMessageLion);
						messageHelper.bulkInsert(list);
					}
					
				}
				
				@Override
				public void fail(MessageFragment.DirectMessageLionHolder data, AbsException e) {
					dialog.dismiss();
					ToastUtils.showMessage(context, "创建会话失败",Toast.LENGTH_SHORT);
				}
			});
		}
		
	}
	
	/**
	 * Posts the request's JSON entity to its send path with the openToken header, then decodes the
	 * body into a MyFileResponse. Errors never throw. A non-200 status, a network exception or a
	 * decode failure each mark the response through raiseException and return it, so callers check
	 * the response state.
	 */
	public static MyFileResponse operationFile(Context context, MyFileRequest request) {
		MyFileResponse resp = new MyFileResponse();
		byte[] resultBytes;
		try {
			String sendURL = request.getSendPath();
			HttpPost post = new HttpPost(sendURL);
			post.setHeader("Content-Type", "application/json");
			post.addHeader("openToken", HttpRemoter.openToken);
			post.setEntity(new StringEntity(request.getEntity(), "UTF-8"));
			HttpResponse response = HttpRemoter.getOpenRemoter().getHttpClient().execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status aborts the connection and keeps the code on the response; for
			// example, a 500 is stored through setExceptionStatusCode.
			if (statusCode != 200) {
				post.abort();
				resp.raiseException(AndroidUtils.s(R.string.request_server_error));
				LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + statusCode);
				resp.setExceptionStatusCode(statusCode);
				return resp;
			}
			resultBytes = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			resp.raiseException("网络调用失败:" + e.getMessage());
			return resp;
		}
		
		String respName = resp.getClass().getSimpleName();
		// A null body skips decoding and is still logged as parsed.
		if (resultBytes != null) {
			try {
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
				return resp;
			}
		}
		LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
		return resp;
	}
	
	/**
	 * Takes the text after the last dot, lowercased, and checks it against a fixed list.
	 * "Plan.DOCX" gives "docx" and true. A name with no dot, such as "notes", is tested whole and
	 * gives false.
	 */
	private static boolean IsWPSFile(File file){
		String temp = file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length()).toLowerCase();
		return temp.equals("doc") ||
				temp.equals("docx") ||
				temp.equals("wps") ||
				temp.equals("dot") ||
				temp.equals("wpt") ||
				temp.equals("xls") ||
				temp.equals("xlsx") ||
				temp.equals("et") ||
				temp.equals("ppt") ||
				temp.equals("pptx") ||
				temp.equals("dps")||
				temp.equals("txt")||
				temp.equals("pdf");
	}
	

	/**
	 * The local copy is looked up at ATTACHMENT_PATH plus the file id plus the extension of the
	 * attachment name. An existing copy opens in place, and a missing one sends the user to the
	 * download screen.
	 */
	public static void gotoPlayVideoActivity(Activity act, Attachment att,String statusId,OfficeService mService){
		StringBuffer fileName = new StringBuffer(FileUtils.ATTACHMENT_PATH);
		fileName.append(att.getFileId());
		if(att.getFileName().lastIndexOf('.')!=-1){
			fileName.append(att.getFileName().substring(att.getFileName().lastIndexOf('.')));
		}
        
		File file = new File(fileName.toString());
		if(file.exists()){
			Intent intent = new Intent();
			// An mp4 name plays only when the file-id .mp4 copy exists; otherwise nothing happens.
			if(att.getFileName().toLowerCase().lastIndexOf(".mp4") != -1){
				if(att.getFileName().toLowerCase().lastIndexOf(".mp4") != -1 && FileUtils.isAttachmentFileExist(att.getFileId() + ".mp4")){
					intent.putExtra("source", FileUtils.ATTACHMENT_PATH + att.getFileId() + ".mp4");
					intent.setClass(act, PlayVideoActivity.class);
					act.startActivity(intent);
				}
			}else{
                FileOpenUtils fo= new FileOpenUtils();
              // Names accepted by IsWPSFile open through the office service when one is given.
              if(IsWPSFile(file)){
                	if(mService != null){
    					fo.openFile(att.getFileName(),file, act, mService);
    				}else{
    					//判断是否是加密文件
    					boolean isEncrypt = FileEncryptAndDecrypt.readFileLastByte(file.getAbsolutePath(),MD5.toMD5(MelvenixApplication.getContext().getPackageName()).length()).equals(MD5.toMD5(MelvenixApplication.getContext().getPackageName()));
    					// Without a service, the file counts as encrypted when its trailing bytes
    					// equal the toMD5 string of the package name. The number of bytes read is
    					// that string's length. An encrypted file gets a toast when no download
    					// URL is configured, and Util.downloadWps otherwise.
    					if(isEncrypt){ // 是加密文件
    						 // 判断是否配置了WPS下载地址
    						 if(StringUtils.isBlank(ShellSPConfigModule.getInstance().getWpsApkUrl()))
    						 {
    							 ToastUtils.showMessage(act, "您打开的文件已加密，需要下载WPS专业版打开，请联系管理员！");
    						 }else
    						 {

    							Util.downloadWps(act);
    						 }
    					}else{
    						fo.openFile(att.getFileName(),file, act, null);
    					}
    				}
            	 
               } else{
            	   // Other types open through FileOpenUtils without a service.
            	   fo.openFile(att.getFileName(),file, act, null);
               }

			}
		}else {
			// For a missing file, when an allowed-extension list is configured and
			// Util.IsSupportFile rejects the name, a toast is shown and nothing is downloaded.
			if(!StringUtils.isBlank(ShellContextParamsModule.getInstance().getAppAllowedDownloadFileExt()) && !Util.IsSupportFile(att.getFileName().toLowerCase())){
				Toast.makeText(act, "暂不支持此文件预览",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			// mp4 names open the download screen without the comefrom extra; other names add an
			// empty comefrom.
			if(att.getFileName().toLowerCase().lastIndexOf(".mp4") != -1){
				if(att.getFileName().toLowerCase().lastIndexOf(".mp4") == -1 || !FileUtils.isAttachmentFileExist(att.getFileId() + ".mp4")){
					intent.putExtra("attachment", (Serializable)att);
					intent.putExtra("timeline_id", statusId);
					intent.setClass(act, DownloadAttachmentActivity.class);
					act.startActivity(intent);
				}
			}else{
				intent.putExtra("comefrom", "");
				intent.putExtra("attachment", (Serializable)att);
				intent.putExtra("timeline_id", statusId);
				intent.setClass(act, DownloadAttachmentActivity.class);
				act.startActivity(intent);
			}
		}
    }	
	/*
	 * 判断是否是wps的文件
	 */
    private static boolean IsWPSFile(String filename){
		// Applies the same extension test as the File overload to a bare name.
		String temp = filename.substring(filename.lastIndexOf(".") + 1,filename.length()).toLowerCase();
		return temp.equals("doc") ||
				temp.equals("docx") ||
				temp.equals("wps") ||
				temp.equals("dot") ||
				temp.equals("wpt") ||
				temp.equals("xls") ||
				temp.equals("xlsx") ||
				temp.equals("et") ||
				temp.equals("ppt") ||
				temp.equals("pptx") ||
				temp.equals("dps")||
				temp.equals("txt")||
				temp.equals("pdf");
	}
	
    
    /**
     * Passes the user's id, screen name and avatar URL, then records two tracking events; the
     * caller stays open.
     */
    public static void gotoUserInfoActivity(final Context ctx,final User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Properties.userID,user.id);
        bundle.putSerializable("userName", user.getScreenName());
        bundle.putSerializable("profileImageURL",user.profileImageUrl);
        gotoActivityNotFinishWithBundle(ctx,XTUserInfoFragmentActivity.class,bundle);
      //友盟自定义事件 联系人-点击查看个人信息
        TrackUtil.traceEvent(ctx, "contact_personinfo");
        TrackUtil.traceEvent(ctx, "contact_total");
    }
	
    /**
     * Opens SettingFragment as an activity and records the open event with the given label.
     */
    public static void gotoSettingFragmentActivity(Context ctx,String umeng_label) {
        gotoActivityNotFinish(ctx,SettingFragment.class);
      //友盟自定义事件 设置-打开
        TrackUtil.traceEvent(ctx, "settings_personal_open",umeng_label);
    }
    
	/**
	 * Prefills task creation with the status text. When the status has a user, that user's screen
	 * name is passed as the owner.
	 */
	public static void gotoTaskActivity(final Context ctx,final Status status){
		if(status!=null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("forwardContent", status.text);
			if(status.user != null){
				bundle.putSerializable("task_owner",status.user.screenName);
			}
			gotoActivityNotFinishWithBundle(
					ctx,
					CreateTaskFragment.class,
					bundle);
		}
	}
	
	/**
	 * The owner is the message's nickname when it isn't blank, else the cached person's name for
	 * the sender. When neither is found, no owner is set.
	 */
	public static void gotoTaskActivity(final Context ctx, final RecMessageItem msg) {
		if (msg != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("forwardContent", msg.content);
			if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(msg.nickname)) {
				bundle.putSerializable("task_owner", msg.nickname);
			}else{
				PersonDetail person = Cache.getPersonDetail(msg.fromUserId);
				if(person != null){
					bundle.putSerializable("task_owner", person.name);
				}
			}

			gotoActivityNotFinishWithBundle(ctx, CreateTaskFragment.class,bundle);
		}
	}
    
	/**
	 * status must be non-null. Its comments are marked read before it is passed. The helper's
	 * category goes along only when a helper is given.
	 */
	public static void gotoTimelineBodyActivity(final Context ctx,Status status,final int fromType,final AbstractDataHelper<Status> dataHelper) {
		status.updateCommentIsRead(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TimelineStatus", status);
        bundle.putInt("TimelineFromType", fromType);
        if(dataHelper != null){
        	bundle.putString("TimelineCategory", dataHelper.getCategory());
        }
        gotoActivityNotFinishWithBundle(ctx,TimeLineBodyFragmentActivity.class,bundle);
        TrackUtil.traceEvent(ctx, "status_detail");
    }
	
	/**
	 * Opens the detail screen by status and inbox ids, with TimelineFromType 3.
	 */
	public static void gotoTimelineBodyActivity(final Context ctx,final String timelineID,final String inboxID) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TimelineStatusId", timelineID);
        bundle.putSerializable("InboxId", inboxID);
        bundle.putInt("TimelineFromType",3);
        gotoActivityNotFinishWithBundle(ctx,TimeLineBodyFragmentActivity.class,bundle);
    }
	
	/**
	 * The activity must be a SherlockFragmentActivity; the height is read from its support action
	 * bar.
	 */
	public static int getActionBarHeight(Activity activity) {
		return ((SherlockFragmentActivity) activity).getSupportActionBar()
				.getHeight();
	}

	/**
	 * Returns the top of the window's visible display frame, which is the status bar height while
	 * the bar is shown.
	 */
	public static int getWindowStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Subtracts the status bar height from the content view's top. For example, a content top of
	 * 210 and a status bar of 75 give 135.
	 */
	public static int getTitleBarHeight(Activity activity) {
		return activity.getWindow().findViewById(android.R.id.content).getTop() - getWindowStatusBarHeight(activity);
	}
	
	/**
	 * context must be an Activity, because it is cast for finish.
	 */
	public static void gotoActivity(final Context context, final Class actClass) {
		Intent intent = new Intent(context, actClass);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	public static void gotoActivityNotFinish(final Context context, final Class actClass) {
		Intent intent = new Intent(context, actClass);
		context.startActivity(intent);
	}
	
	public static void gotoActivityWithBundle(final Context context,
			final Class actClass, final Bundle bundle) {
		Intent intent = new Intent(context, actClass);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	
	public static void gotoActivityForResult(final Activity activity,
			final Class actClass, int requestCode) {
		Intent intent = new Intent(activity, actClass);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Delegates to gotoActivityForResultWithBundle with the same arguments.
	 */
	public static void gotoActivityForResult(final Activity activity,
			final Class actClass, Bundle bundle, int requestCode) {
		gotoActivityForResultWithBundle(activity, actClass, bundle, requestCode);
	}

	/**
	 * Unlike gotoActivityWithBundle, the caller stays open.
	 */
	public static void gotoActivityNotFinishWithBundle(final Context context,
			final Class actClass, Bundle bundle) {
		Intent intent = new Intent(context, actClass);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void gotoActivityForResultWithBundle(
			final Activity activity, final Class actClass, Bundle bundle,
			int key) {
		Intent intent = new Intent(activity, actClass);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, key);
	}
	
	/**
	 * Wraps a plain-text ACTION_SEND in a chooser titled with title. msgContent becomes the text
	 * and subject the subject. NEW_TASK lets a non-Activity context start it.
	 */
	public static void startShare(Context context, String subject, String title, String msgContent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, msgContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, title));
	}
	
	/**
	 * Opens the profile only for a person with a non-blank id that starts with neither XT- nor
	 * EXT_ and whose hasOpened is at least 0. Other persons are ignored without feedback.
	 */
	public static void gotoPersonInfoActivity(Activity activity,PersonDetail item) {
        //  跳过ID异常用户的个人信息页面
        if(item != null && !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(item.id) && !item.id.startsWith("XT-") && !item.id.startsWith("EXT_") && item.hasOpened >= 0) {

            Intent intent = new Intent();
            intent.setClass(activity,XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", item.id);
            intent.putExtra("header", item);
            activity.startActivity(intent);
        //友盟自定义事件 点击任一联系人查看个人信息
            TrackUtil.traceEvent(activity, "contact_personinfo");
            TrackUtil.traceEvent(activity, "contact_total");

        }
    }
	
	/**
	 * Applies the same checks as gotoPersonInfoActivity and starts the profile for a result.
	 */
	public static void gotoPersonInfoActivityForResult(Activity activity,PersonDetail item, int requestCode) {
        //  跳过ID异常用户的个人信息页面
        if(item != null && !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(item.id) && !item.id.startsWith("XT-") && !item.id.startsWith("EXT_") && item.hasOpened >= 0) {

            Intent intent = new Intent();
            intent.setClass(activity,XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", item.id);
            intent.putExtra("header", item);
            activity.startActivityForResult(intent,requestCode);
        //友盟自定义事件 点击任一联系人查看个人信息
            TrackUtil.traceEvent(activity, "contact_personinfo");
            TrackUtil.traceEvent(activity, "contact_total");
        }
    }
	
	/**
	 * Applies the same checks. The fragment starts the profile, so the result goes to the
	 * fragment's onActivityResult.
	 */
	public static void gotoPersonInfoActivityForResult(Fragment fragment,PersonDetail item, int requestCode) {
        //  跳过ID异常用户的个人信息页面
        if(item != null && !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(item.id) && !item.id.startsWith("XT-") && !item.id.startsWith("EXT_") && item.hasOpened >= 0) {

            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(),XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", item.id);
            intent.putExtra("header", item);
            fragment.startActivityForResult(intent,requestCode);
        //友盟自定义事件 点击任一联系人查看个人信息
            TrackUtil.traceEvent(fragment.getActivity(), "contact_personinfo");
            TrackUtil.traceEvent(fragment.getActivity(), "contact_total");
        }
    }
	
	/**
	 * Always uses request code 1.
	 */
	public static void gotoAppDetailActivity(Activity activity,PortalModel item) {
        Intent intent = new Intent();
        intent.putExtra("portal", item);
        intent.setClass(activity,AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }
	
	/** Switches to the network; fromLogin tells the switch screen it was opened from the login flow. */
	public static void switchCompany(Activity activity, String networkId, boolean fromLogin) {
		// Unlike gotoSwitchCompanyActivity, the caller stays open and no fromWhere is set.
		Bundle bundle = new Bundle();
		bundle.putString("networkid", networkId);
		bundle.putBoolean("BUNDLE_COM_FROM_LOGIN", fromLogin);
		gotoActivityNotFinishWithBundle(activity, SwitchCompanyActivity.class, bundle);
	}

	/**
	 * Delegates to gotoSwitchCompanyActivity, which finishes the caller.
	 */
	public static void switchNetwork(Activity activity, String networkId) {
		gotoSwitchCompanyActivity(activity, networkId);
	}

	public static void startIntentActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Opens the own profile screen, logged with the label of where it was opened from. */
	public static void openPersonalInfo(Activity activity, String umengLabel) {
		activity.startActivity(new Intent(activity, com.melvenix.android.ui.userdetail.SetProfileActivity.class));
		TrackUtil.traceEvent(activity, "settings_personal_open", umengLabel);
	}

	public static void openPersonalSettings(Activity activity, String umengLabel) {
		gotoSettingFragmentActivity(activity, umengLabel);
	}

	/**
	 * Sets fromWhere to 1, starts the switch screen, then finishes the caller 200 ms later through
	 * a Handler bound to the calling thread's looper. It must be called on a thread with a looper,
	 * such as the main thread.
	 */
	public static void gotoSwitchCompanyActivity(Activity mActivity,String eid){
		Bundle bundle = new Bundle();
		bundle.putString("networkid", eid);
		bundle.putInt("fromWhere", 1);
        gotoActivityNotFinishWithBundle(mActivity,SwitchCompanyActivity.class,bundle);
		final Activity act = mActivity;
        Handler h  = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				act.finish();
			}
		}, 200);
	}
	
	
	public static void gotoActivityFromWeiboAttachment(Context context, Status status,int position,OfficeService mService) {
    	// Does nothing unless the status has attachments and isCanOperator is true. Position 3
    	// opens the list of all attachments. Any other position opens that attachment, which needs
    	// context to be an Activity and the index to be in range.
    	if(status != null && status.attachment != null && status.attachment.size() != 0 && status.isCanOperator()){
    		if(position == 3){
    			Intent intent = new Intent();
        		if(status.attachment != null && status.attachment.size() > 0){
        			intent.putExtra("timeline_id", status.id);
        			intent.putParcelableArrayListExtra("attachment", status.attachment);
        		}
            	intent.putExtra("comefrom", "");
    			intent.setClass(context, TimelineMoreAttachmentsActivity.class);
    			context.startActivity(intent);
    		}else{
    			gotoPlayVideoActivity((Activity)context,status.attachment.get(position),status.id,mService);
    		}
    	}
	}
	
	/**
	 * Checks the top activity of the top task and returns true when its package starts with the
	 * client prefix. Any exception, such as an empty task list, is logged and gives false.
	 */
	public static boolean isClientTopActivy(Context context) {
		boolean rlt = false;
		try {
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);

			if (null != runningTaskInfos
					&& runningTaskInfos.get(0).topActivity.getPackageName().startsWith("com.aldemex.melvenix.client")) {
				rlt = true;
			}
		} catch (Exception e) {
			Log.e("EContactApplication", "isClientTopActivy");
		}

		return rlt;
	}
	
	/**
	 * Returns the class name of the top activity, or the empty string when it can't be read.
	 */
	public static String getClientTopActivy(Context context) {
		String ret = "";
		try {
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);

			if (null != runningTaskInfos) {

				ret = runningTaskInfos.get(0).topActivity.getClassName();
			}
		} catch (Exception e) {
			Log.e("EContactApplication", "isClientTopActivy");
		}

		return ret;
	}
	
	/**
	 * Relies on isClientTopActivy, so an exception there counts as not in front and also clears
	 * the flag.
	 */
	public static void doUnlcokIfHomemainKilled(Context context){
		boolean ret = isClientTopActivy(context);
		if(!ret && com.melvenix.android.data.prefs.AppPrefs.islock() && com.melvenix.android.data.prefs.AppPrefs.islockinduration()) {//客户端不在前台时清除锁屏期间标记
			com.melvenix.android.data.prefs.AppPrefs.setIslockinduration(false);
		}
		
	}
	/**
	 * NEW_TASK is added only for a non-Activity context, which Android requires when starting an
	 * activity from outside an activity.
	 */
	public static void startActivity(Context context, Class<?> actClass) {
		Intent intent = new Intent(context, actClass);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A null bundle is allowed and adds no extras.
	 */
	public static void startActivity(Context context, Class<?> actClass, Bundle bundle) {
		Intent intent = new Intent(context, actClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity2(Context context, Class<?> actClass) {
		startActivity(context, actClass);
	}

	public static void startActivityWithBundle(Context context, Class<?> actClass, Bundle bundle) {
		startActivity(context, actClass, bundle);
	}

	public static void openActivityWithBundle(Context context, Class<?> actClass, Bundle bundle) {
		startActivity(context, actClass, bundle);
	}

	public static void startActivityForResult(Activity activity, Class<?> actClass, int requestCode) {
		gotoActivityForResult(activity, actClass, requestCode);
	}

	/**
	 * A null bundle is replaced by an empty one before delegating.
	 */
	public static void startActivityWithBundleForResult(Activity activity, Class<?> actClass, Bundle bundle,
			int requestCode) {
		gotoActivityForResultWithBundle(activity, actClass, bundle == null ? new Bundle() : bundle, requestCode);
	}

	/** Starts the screen and finishes the caller. */
	public static void startActivityAndFinish(Context context, Class<?> actClass) {
		// Only an Activity context is finished; other contexts just start the screen.
		startActivity(context, actClass);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** Starts the screen in a new task, on its own, and finishes the caller. */
	public static void startActivityFinishNewTask(Activity activity, Class<?> actClass, Bundle bundle) {
		Intent intent = new Intent(activity, actClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// CLEAR_TASK together with NEW_TASK clears the target task first, so the new screen
		// becomes its root.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Always adds NEW_TASK, whatever the context.
	 */
	public static void startActivityNewTask(Context context, Class<?> actClass, Bundle bundle) {
		Intent intent = new Intent(context, actClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppTopActivity(Context context) {
		return isClientTopActivy(context);
	}

	/** True when a chat screen is in front. */
	public static boolean isChatActivityTop(Context context) {
		// Matches by class name suffix, so any top activity whose name ends in ChatActivity
		// counts. An unreadable top activity gives an empty name and false.
		return getClientTopActivy(context).endsWith("ChatActivity");
	}

	public static int getStatusBarHeight(Activity activity) {
		return getWindowStatusBarHeight(activity);
	}

	public static boolean isGifUri(Context context, String uri) {
		return judgeIsGif(context, uri);
	}

	/** Opens the link in a browser; false when no app takes it. */
	public static boolean openUrlInBrowser(Activity activity, String url) {
		// resolveActivity checks for a handler before starting, so an unhandled URL returns false
		// instead of throwing.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	/** Opens the app store's page of the package. */
	public static void openMarket(Activity activity, String packageName) {
		// Tries the market scheme first and falls back to the store's web page when nothing
		// handles it. If starting still throws, the package name is shown as a toast.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, packageName, Toast.LENGTH_SHORT).show();
		}
	}

	/** Opens the login screen and finishes the caller. */
	public static void openLogin(Activity activity) {
		Intent intent = new Intent(activity, com.galvonex.account.login.activity.LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Logs out, tells why, and opens the login screen in a new task. */
	public static void logoutToLogin(Context context, String error) {
		// An empty error shows no toast. Logout runs before the login screen starts, and NEW_TASK
		// with CLEAR_TASK makes login the only screen of the new task.
		if (!TextUtils.isEmpty(error)) {
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
		}
		com.melvenix.android.config.LogoutHelper.logout(context);
		Intent intent = new Intent(context, com.galvonex.account.login.activity.LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public static void logoutWithError(Activity activity, String error) {
		// Without an activity the application context is used, which works because logoutToLogin
		// sets NEW_TASK.
		logoutToLogin(activity != null ? activity : MelvenixApplication.getAppContext(), error);
		if (activity != null) {
			activity.finish();
		}
	}

	public static void openUserInfo(Activity activity, PersonDetail person) {
		gotoPersonInfoActivity(activity, person);
	}

	public static void openUserInfoResult(Activity activity, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(activity, person, requestCode);
	}

	public static void openUserInfoResult2(Activity activity, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(activity, person, requestCode);
	}

	/** Opens the profile of the person with the id; with a header the screen shows it at once. */
	public static void openUserInfoWithHeader(Activity activity, String userId, PersonDetail header) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Intent intent = new Intent(activity, XTUserInfoFragmentActivity.class);
		intent.putExtra("userId", userId);
		if (header != null) {
			intent.putExtra("header", header);
		}
		activity.startActivity(intent);
	}

	public static void openUserInfoById(Activity activity, String userId) {
		openUserInfoWithHeader(activity, userId, null);
	}

	/**
	 * The caller is finished even when the id is empty and nothing was started.
	 */
	public static void openUserInfoFinish(Activity activity, String userId) {
		openUserInfoWithHeader(activity, userId, null);
		activity.finish();
	}

	/** Opens the profile of the person with the id for a result; a negative code starts it plainly. */
	public static void openUserInfoIdForResult(Activity activity, String userId, int requestCode) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Intent intent = new Intent(activity, XTUserInfoFragmentActivity.class);
		intent.putExtra("userId", userId);
		// For example, requestCode 5 starts the profile for a result, while -1 starts it plainly.
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * A new acceptance-evaluation code came in: asks the server whether the evaluation prompt is
	 * due and, when it is, opens it for the code (source is the app the evaluation is for).
	 */
	public static void checkEvaluate(final Context context, final String evaluateCode, final String source) {
		// An empty code sends no request. onError ignores failures, and a null or false answer
		// opens nothing.
		if (TextUtils.isEmpty(evaluateCode)) {
			return;
		}
		com.aldemex.message.EvaluateToastQueryRequest request = new com.aldemex.message.EvaluateToastQueryRequest(
				new com.galvonex.networksdk.network.Response.Callback2<Boolean>() {
					@Override
					protected void onError(com.galvonex.networksdk.exception.NetworkException e) {
					}

					@Override
					protected void onSuccess(Boolean show) {
						if (show != null && show) {
							com.galvonex.ui.activity.EvaluateDialogActivity.launch(context, evaluateCode, source, null);
						}
					}
				});
		com.galvonex.networksdk.network.NetworkManager.getInstance().submitRequest(request);
	}

	public static void openAppDetail(Activity activity, PortalModel app) {
		gotoAppDetailActivity(activity, app);
	}

	public static void openChatWithPerson(Activity activity, PersonDetail person) {
		gotoChatActivity(activity, person);
	}

	public static void openPersonChat(Context context, PersonDetail person) {
		if (context instanceof Activity) {
			gotoChatActivity((Activity) context, person);
		}
	}

	public static void openPersonChat(Activity activity, PersonDetail person, String from) {
		gotoChatActivity(activity, person);
	}

	public static void openPublicInfo(Activity activity, String publicId, PersonDetail person) {
		gotoPublicInfoActivity(activity, publicId, person);
	}

	/** Starts the company switch screen and finishes this one after a delay, both on the main thread. */
	public static void openSwitchCompanyDelayFinish(Context context, final String eid) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gotoSwitchCompanyActivity(activity, eid);
				}
			});
		}
	}

	public static void openDiscussTask(Activity activity, String taskId) {
		gotoDiscussTaskActivity(activity, taskId);
	}

	public static void openHomeWithUri(Activity activity, Uri noticeUri) {
		gotoHomeMainActivity(activity, noticeUri);
	}

	/**
	 * Tells the user, when the field may not be edited, that only an administrator can change
	 * it.
	 */
	public static void passFlag(Activity activity, boolean editable) {
		if (!editable) {
			ToastUtils2.showShortToast(activity, R.string.no_permission);
		}
	}

	/**
	 * Runs the action on the activity's UI thread once the activity is still there; with no
	 * activity it runs at once.
	 */
	public static void runCallback(final Activity activity, final Object data,
			final SchemeRouter.SimpleAction action, boolean finish, boolean clearTop) {
		// A null action does nothing, and with no activity the action runs at once on the caller's
		// thread. Otherwise it is posted to the UI thread and skipped if the activity has started
		// finishing by then.
		if (action == null) {
			return;
		}
		if (activity == null) {
			action.run();
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					action.run();
				}
			}
		});
	}
	/** Fetches the cloud parameters again, in the background. */
	public static void syncMCloudParam() {
		// The stored time is read when this method is called, not when the task runs, and is
		// passed to the fetch.
		TaskManager.runInSerialTaskManager(UserPrefs.getMCloudParamLastUpdateTime(), new TaskRunnable<String>() {
			@Override
			public void run(String lastUpdateTime) throws AbsException {
				GetMsgManager.getInstance().remoteUpdateMCloudParam(lastUpdateTime);
			}
		});
	}

	/** Asks the server what changed (groups, people, parameters) and syncs it, in the background. */
	public static void triggerServiceSync() {
		TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {
			@Override
			public void run(Object data) throws AbsException {
				GetMsgManager.getInstance().remoteNeedUpdate();
			}
		});
	}

	// ------------------------------------------------------------------ companies

	/** Opens the list of the user's companies. */
	public static void openMyCompany(Activity activity, boolean fromMe, boolean fromLogin) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.MyCompanyActivity.class);
		intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", fromMe);
		intent.putExtra("BUNDLE_COM_FROM_LOGIN", fromLogin);
		activity.startActivity(intent);
	}

	/**
	 * Opens the list of the user's companies for a result; rightName is the text of the title's
	 * right button, shown when showRight is set.
	 */
	public static void openMyCompanyForResult(Activity activity, boolean fromMe, boolean fromLogin, boolean showRight,
											  String rightName, int requestCode) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.MyCompanyActivity.class);
		intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", fromMe);
		intent.putExtra("BUNDLE_COM_FROM_LOGIN", fromLogin);
		// The right button name is added only when showRight is set.
		if (showRight) {
			intent.putExtra("mefragment_right_name", rightName);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the company finder; fromWhere tells the pages after it where the flow started. */
	public static void openFindCompany(Activity activity, String fromWhere) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.FindCompanyActivity.class);
		intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
		activity.startActivity(intent);
	}

	/** Opens the company search of the company finder. */
	public static void openFindCompanySearch(Activity activity, String fromWhere) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.FindCompanySearchActivity.class);
		intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
		activity.startActivity(intent);
	}

	/** Opens the introduction of a found company; fromType 1 is the finder, 2 its search. */
	public static void openCompanyIntroduce(Activity activity, com.melvenix.android.domain.CompanyContact contact,
											int fromType, String fromWhere) {
		if (activity == null || contact == null) {
			return;
		}
		Intent intent = new Intent(activity, com.galvonex.ui.activity.CompanyIntroduceActivity.class);
		intent.putExtra("BUNDLE_FROM_TYPE", fromType);
		intent.putExtra("BUNDLE_COMPANYCONTACT", contact);
		intent.putExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
		activity.startActivity(intent);
	}

	/** Opens company creation with a proposed name; fromWhere marks the flow it came from. */
	public static void openCreateCompany(Activity activity, String companyName, String fromWhere) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.galvonex.account.login.activity.CreateEnterpriseActivity.class);
		Bundle bundle = new Bundle();
		// A null name becomes the empty string, and is_first_create is always the string "false".
		bundle.putString("BUNDLE_CREATE_COMPANY_NAME", companyName == null ? "" : companyName);
		bundle.putString("INTENT_FROMWHERE", fromWhere);
		bundle.putString("is_first_create", "false");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** Opens company creation from the company search, proposing the searched name. */
	public static void openCreateCompanyDefault(Activity activity, String companyName) {
		openCreateCompany(activity, companyName, "search");
	}

	/** Opens the teams associated with the current company. */
	public static void openTeamAssociated(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.startActivity(new Intent(activity, com.melvenix.android.ui.activity.TeamAssociatedActivity.class));
	}

	/**
	 * After a login: a user who belongs to no company is led to find or create one; returns
	 * whether that page was opened.
	 */
	public static boolean checkAndJoinCompany(Activity activity) {
		if (activity == null) {
			return false;
		}
		// An empty open eid means the user has no company, so the join page opens and true is
		// returned. The caller stays open.
		String eid = Me.get().open_eid;
		if (!TextUtils.isEmpty(eid)) {
			return false;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.JoinCompanyAfterRegister.class);
		activity.startActivity(intent);
		return true;
	}

	// ------------------------------------------------------------------ chats

	/** Opens the one-to-one chat with a person known by id (name is its title until loaded). */
	public static void openGroupChatByName(Activity activity, String name, String personId) {
		if (activity == null || TextUtils.isEmpty(personId)) {
			return;
		}
		// A cached person is used when present. Otherwise a PersonDetail holding only the id and
		// the given name is built, so the chat title shows that name.
		PersonDetail person = Cache.getPersonDetail(personId);
		if (person == null) {
			person = new PersonDetail();
			person.id = personId;
			person.name = name;
		}
		gotoChatActivity(activity, person);
	}

	/** Opens the one-to-one chat with the person; from names the page that opened it. */
	public static void openChatWithPersonFrom(Activity activity, PersonDetail person, String from) {
		if (activity == null || person == null) {
			return;
		}
		// Passes the same extras as gotoChatActivity does for a person, plus from.
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", person.id);
		intent.putExtra("personDetail", person);
		intent.putExtra("title", person.name);
		intent.putExtra("hasOpened", person.hasOpened());
		intent.putExtra("defaultPhone", person.defaultPhone);
		intent.putExtra("menu", (Serializable) person.menu);
		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	/** Opens the chat of a public account, showing its menu. */
	public static void openChatWithUserMenu(Activity activity, String publicId) {
		if (activity == null || TextUtils.isEmpty(publicId)) {
			return;
		}
		// Person extras are added only when the public id is in the cache; show_menu is always
		// true.
		PersonDetail person = Cache.getPersonDetail(publicId);
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", publicId);
		if (person != null) {
			intent.putExtra("personDetail", person);
			intent.putExtra("title", person.name);
			intent.putExtra("menu", (Serializable) person.menu);
		}
		intent.putExtra("show_menu", true);
		activity.startActivity(intent);
	}

	/** Opens the chat with the first person an invite reached. */
	public static void openChatFromContact(Context context, List<com.melvenix.android.domain.ExtFriendInviteResult> results) {
		if (context == null || results == null) {
			return;
		}
		// Only the first result that succeeded and yields an id is opened, and later ones are
		// skipped. The id is the person info's id when present, else extId. The title is the
		// person's name, else the account.
		for (com.melvenix.android.domain.ExtFriendInviteResult result : results) {
			if (result == null || !result.success) {
				continue;
			}
			String userId = result.personInfo != null && !TextUtils.isEmpty(result.personInfo.id)
					? result.personInfo.id : result.extId;
			if (TextUtils.isEmpty(userId)) {
				continue;
			}
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("title", result.personInfo != null && !TextUtils.isEmpty(result.personInfo.name)
					? result.personInfo.name : result.account);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return;
		}
	}

	/** Opens a chat and scrolls to a message (msgId may be null for the end of the chat). */
	public static void openChatAtMessage(Activity activity, String groupId, String msgId, String title) {
		if (activity == null || TextUtils.isEmpty(groupId)) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("groupId", groupId);
		// A cached group supplies the header and title; the given title is used only when the
		// group isn't cached. CLEAR_TOP closes screens above an existing chat in the task instead
		// of stacking another one.
		Group group = Cache.loadGroup(groupId);
		if (group != null) {
			intent.putExtra("header", group);
			intent.putExtra("title", group.groupName);
		} else if (title != null) {
			intent.putExtra("title", title);
		}
		if (msgId != null) {
			intent.putExtra("msgId", msgId);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/** Opens a group chat; source tells the chat where it was opened from. */
	public static void openGroupChat(Activity activity, Group group, String msgId, String title, int source) {
		if (activity == null || group == null) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", title != null ? title : group.groupName);
		// A group with exactly one participant also passes that participant's id as userId.
		if (group.paticipant != null && group.paticipant.size() == 1) {
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		if (msgId != null) {
			intent.putExtra("msgId", msgId);
		}
		intent.putExtra("source", source);
		activity.startActivity(intent);
	}

	/** Opens a group just created; the creator's chat shows the creation hints. */
	public static void openGroupChatCreate(Activity activity, Group group, String msgId, String title, boolean isCreator) {
		if (activity == null || group == null) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("isCreate", isCreator);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", title != null ? title : group.groupName);
		if (msgId != null) {
			intent.putExtra("msgId", msgId);
		}
		// The caller is finished after the chat starts.
		activity.startActivity(intent);
		activity.finish();
	}

	/** Opens the chat of a public account's group. */
	public static void openNewMsgGroup(Activity activity, Group group, String userId) {
		if (activity == null || group == null) {
			return;
		}
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", group.groupName);
		if (!TextUtils.isEmpty(userId)) {
			intent.putExtra("userId", userId);
		}
		activity.startActivity(intent);
	}

	/** Opens the chat with the company's admin (userId), offering phone as the fallback. */
	public static void openAdminChat(Activity activity, String userId, String phone) {
		if (activity == null) {
			return;
		}
		// Without a user id, a phone number opens the dialer with the number filled in. With
		// neither, nothing happens.
		if (TextUtils.isEmpty(userId)) {
			if (!TextUtils.isEmpty(phone)) {
				Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				activity.startActivity(dial);
			}
			return;
		}
		// A person missing from the cache is replaced by a PersonDetail holding only the id and
		// phone.
		PersonDetail person = Cache.getPersonDetail(userId);
		if (person == null) {
			person = new PersonDetail();
			person.id = userId;
			person.defaultPhone = phone;
		}
		gotoChatActivity(activity, person);
	}

	/**
	 * The chat page with a share waiting: home opens first (the chat can't be the task root) and
	 * passes the chat intent on.
	 */
	public static void openHomeWithShare(Activity activity, Intent chatIntent) {
		if (activity == null || chatIntent == null) {
			return;
		}
		// A chat intent without a target component is pointed at ChatActivity.
		if (chatIntent.getComponent() == null) {
			chatIntent.setClass(activity, ChatActivity.class);
		}
		Intent home = new Intent();
		home.setClassName(activity, "com.melvenix.android.ui.fragment.HomeMainFragmentActivity");
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivities starts both in order, so the chat sits on top of home and back returns
		// to home.
		activity.startActivities(new Intent[]{home, chatIntent});
	}

	// ------------------------------------------------------------------ forwarding and sharing

	/** Opens the forward target picker for one message. */
	public static void openForwardingSelect(Context context, SendMessageItem item, boolean extFriendOnly, boolean notFinishItself) {
		if (context == null || item == null) {
			return;
		}
		Intent intent = new Intent(context, com.galvonex.im.forward.activity.ForwardingSelectActivity.class);
		intent.putExtra("ShareMsg", item);
		intent.putExtra("intent_extra_extfriend", extFriendOnly);
		intent.putExtra("not_finish_itself", notFinishItself);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Forwards a received message: the picker opens with the message as the item to send. */
	public static void forwardMessage(Activity activity, RecMessageItem message, int index, Group group, boolean notFinishItself) {
		if (activity == null || message == null) {
			return;
		}
		// fromRecMsgForShare may return null, and then nothing opens.
		SendMessageItem item = SendMessageItem.fromRecMsgForShare(message);
		if (item == null) {
			return;
		}
		openForwardingSelect(activity, item, false, notFinishItself);
	}

	/** Shares a received message (an attachment of it by index) to another chat. */
	public static void shareRecMessage(Activity activity, RecMessageItem message, int index, Group group) {
		forwardMessage(activity, message, index, group, false);
	}

	/** Forwards a file to a chat picked next; the file message is sent once the target is chosen. */
	public static void forwardFileToChat(Context context, com.melvenix.android.domain.KdFileInfo file, boolean extFriendOnly,
										 boolean notFinishItself) {
		if (context == null || file == null) {
			return;
		}
		openForwardingSelect(context, SendMessageItem.fromFileForShare(file), extFriendOnly, notFinishItself);
	}

	/** Same as {@link #forwardFileToChat}; from names the page for the statistics. */
	public static void forwardFile(Activity activity, com.melvenix.android.domain.KdFileInfo file, boolean extFriendOnly,
								   boolean notFinishItself, int from) {
		forwardFileToChat(activity, file, extFriendOnly, notFinishItself);
	}

	/** Forwards several files together: one picker, one message per file. */
	public static void forwardFiles(Context context, List<com.melvenix.android.domain.KdFileInfo> files, boolean extFriendOnly,
									boolean notFinishItself) {
		if (context == null || files == null || files.isEmpty()) {
			return;
		}
		// One file goes through the single-file path. With more, the first item is also put as
		// ShareMsg next to the full ShareMsgList, and null entries are dropped; three files with
		// one null give a list of two.
		if (files.size() == 1) {
			forwardFileToChat(context, files.get(0), extFriendOnly, notFinishItself);
			return;
		}
		ArrayList<SendMessageItem> items = new ArrayList<SendMessageItem>();
		for (com.melvenix.android.domain.KdFileInfo file : files) {
			if (file != null) {
				items.add(SendMessageItem.fromFileForShare(file));
			}
		}
		if (items.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, com.galvonex.im.forward.activity.ForwardingSelectActivity.class);
		intent.putExtra("ShareMsg", items.get(0));
		intent.putExtra("ShareMsgList", items);
		intent.putExtra("intent_extra_extfriend", extFriendOnly);
		intent.putExtra("not_finish_itself", notFinishItself);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Sends the share waiting in the activity's intent ("ShareMsg") to the group. */
	public static void shareToGroup(Activity activity, Group group) {
		if (activity == null || group == null) {
			return;
		}
		Intent source = activity.getIntent();
		// Only a SendMessageItem extra is sent. A missing intent, a missing extra or an extra of
		// another type does nothing.
		Serializable extra = source == null ? null : source.getSerializableExtra("ShareMsg");
		if (!(extra instanceof SendMessageItem)) {
			return;
		}
		shareMsgToGroup(activity, (SendMessageItem) extra, group);
	}

	/**
	 * Sends a forwarded message to a person; merged messages (with the id, name and type of the
	 * chat they came from) go as one merged record when given.
	 */
	public static void forwardToPerson(Activity activity, SendMessageItem message, String personId,
									   List<SendMessageItem> mergedMessages, String mergeGroupId, String mergeGroupName,
									   int mergeGroupType, boolean notFinishItself) {
		if (activity == null || TextUtils.isEmpty(personId)) {
			return;
		}
		// Each merged item is sent with its own shareMsgToPerson call, as a separate background
		// send. message itself is then not sent.
		if (mergedMessages != null && !mergedMessages.isEmpty()) {
			for (SendMessageItem item : mergedMessages) {
				shareMsgToPerson(activity, item, personId);
			}
			return;
		}
		shareMsgToPerson(activity, message, personId);
	}

	/**
	 * Forwarding to several people: the persons picked (left in GlobalCache by the picker) go back
	 * to the forward page, which sends the message to each.
	 */
	/** Starts the multi-forward send; returns the result intent that tells the caller it was sent. */
	public static Intent buildMultiForwardIntent(Activity activity, Intent forwardIntent) {
		// Starts the send first, then returns a new intent holding only forward_multi_send set to
		// true.
		startForwardMultiSend(activity, forwardIntent);
		return new Intent().putExtra("forward_multi_send", true);
	}

	public static void startForwardMultiSend(Context context, Intent forwardIntent) {
		if (context == null || forwardIntent == null) {
			return;
		}
		// Copies the forward intent and adds the targets kept in GlobalCache when they are
		// Serializable. CLEAR_TOP with SINGLE_TOP delivers the intent to an existing forward page
		// instead of creating a new one.
		Intent intent = new Intent(forwardIntent);
		intent.putExtra("forward_multi_send", true);
		Object selected = GlobalCache.getInstance().getValue();
		if (selected instanceof Serializable) {
			intent.putExtra("forward_multi_targets", (Serializable) selected);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the confirm page for sharing to the picked targets. */
	public static void openShareChoice(Activity activity, ArrayList<com.galvonex.im.forward.ForwardTarget> targets) {
		if (activity == null || targets == null || targets.isEmpty()) {
			return;
		}
		// A copy of the target list is passed, together with the activity's own intent.
		com.galvonex.im.forward.ForwardDialogHelper.createDialog(activity, new ArrayList<com.galvonex.im.forward.ForwardTarget>(targets), activity.getIntent());
	}

	/** Turns a voice message into text on its own page. */
	public static void openVoiceChangeText(Activity activity, String msgId, String recognizedText) {
		if (activity == null) {
			return;
		}
		// Passes the message id and the recognized text as extra_msgid and extra_translate.
		Intent intent = new Intent(activity, com.galvonex.ui.iflytek.VoiceChangeTextActivity.class);
		intent.putExtra("extra_msgid", msgId);
		intent.putExtra("extra_translate", recognizedText);
		activity.startActivity(intent);
	}

	// ------------------------------------------------------------------ user pages

	public static void openUserInfoForResult(Fragment fragment, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(fragment, person, requestCode);
	}

	public static void openUserInfoWithOperation(Fragment fragment, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(fragment, person, requestCode);
	}

	public static void openUserInfoFragmentResult(Fragment fragment, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(fragment, person, requestCode);
	}

	public static void openPersonDetailForResult(Fragment fragment, PersonDetail person, int requestCode) {
		gotoPersonInfoActivityForResult(fragment, person, requestCode);
	}

	/** Opens a person's page; in a link-space group the page shows the space's view of them. */
	public static void openUserInfoLinkSpace(Activity activity, PersonDetail person, boolean linkSpace) {
		if (activity == null || person == null) {
			return;
		}
		// Opens XTUserInfoFragmentNewActivity with the person and isLinkSpace set from linkSpace.
		Intent intent = new Intent(activity, com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity.class);
		intent.putExtra("userId", person.id);
		intent.putExtra("personDetail", person);
		intent.putExtra("isLinkSpace", linkSpace);
		activity.startActivity(intent);
	}

	// ------------------------------------------------------------------ apps

	/** Opens an app's detail page by id (name shown until the app is loaded). */
	public static void openAppDetailById(Activity activity, String appId, String appName) {
		if (activity == null || TextUtils.isEmpty(appId)) {
			return;
		}
		// A PortalModel holding only the id and name is passed on, and the details page opens for
		// request code 1 through gotoAppDetailActivity.
		PortalModel model = new PortalModel();
		model.setAppId(appId);
		model.setAppName(appName);
		gotoAppDetailActivity(activity, model);
	}

	/** Opens an app's detail page from the app center; source names the list it came from. */
	public static void openAppDetailCategory(Activity activity, PortalModel app, String source) {
		if (activity == null || app == null) {
			return;
		}
		// Unlike gotoAppDetailActivity, this starts without a result and adds the source.
		Intent intent = new Intent(activity, com.dornemex.eas.eclite.ui.portal.AppDetailActivity.class);
		intent.putExtra("portal", app);
		intent.putExtra("source", source);
		activity.startActivity(intent);
	}

	// ------------------------------------------------------------------ contacts and invites

	/**
	 * Contact editing can be turned off for the company; the user is then told so and true is
	 * returned (the caller stops), otherwise false.
	 */
	public static boolean showDisabledDialogIfNeeded(Activity activity) {
		// Returns false without a dialog when there is no activity or the contact_edit_disabled
		// team flag is off.
		if (activity == null || !TeamPrefs.getFlag("contact_edit_disabled")) {
			return false;
		}
		DialogFactory.showAlert(activity, "温馨提示", "管理员已关闭通讯录编辑功能，请联系管理员",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
		return true;
	}

	/** Whether the organisation-management entry is on for this company. */
	public static boolean isFlagEnabled() {
		// True unless the org_manage_disabled team flag is set.
		return !TeamPrefs.getFlag("org_manage_disabled");
	}

	/** Opens the colleague invite page; fromWhere is the entry it was opened from. */
	public static void openInviteColleague(Activity activity, String fromWhere) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.InviteColleagueActivity.class);
		intent.putExtra("fromwhere", fromWhere);
		activity.startActivity(intent);
	}

	public static void gotoInvite(Activity activity, String fromWhere) {
		openInviteColleague(activity, fromWhere);
	}

	/** Opens the colleague invite page for a department. */
	public static void openAddColleagues(Activity activity, String deptId, String fromWhere) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.melvenix.android.ui.activity.InviteColleagueActivity.class);
		intent.putExtra("fromwhere", fromWhere);
		intent.putExtra("orgId", deptId);
		// IS_FROM_DEPT_ADD_PEOPLE is true only when a department id is given.
		intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", !TextUtils.isEmpty(deptId));
		activity.startActivity(intent);
	}

	/** Offers the invite page in a dialog. */
	public static void showInviteDialog(final Activity activity) {
		if (activity == null) {
			return;
		}
		DialogFactory.showAlert(activity, "邀请同事", "邀请同事加入团队，一起高效协作",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// OK dismisses the dialog and opens the invite page with invite_dialog as
						// the entry.
						openInviteColleague(activity, "invite_dialog");
					}
				}, null);
	}

	/** Told when only admins may invite and the user isn't one. */
	public static void showInvitePermissionDenied(Activity activity) {
		if (activity == null) {
			return;
		}
		DialogFactory.showAlert(activity, "温馨提示", "只有管理员才能邀请同事，请联系管理员",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	/** Invites need an admin when the company requires approval; true when the user was stopped. */
	public static boolean shouldInterceptInvite(Activity activity) {
		// Admins, with isAdmin 1, always pass. Others are stopped only when the invite_admin_only
		// team flag is set.
		if (Me.get().isAdmin == 1) {
			return false;
		}
		if (!TeamPrefs.getFlag("invite_admin_only")) {
			return false;
		}
		showInvitePermissionDenied(activity);
		return true;
	}

	/** Reports the outcome of invites: the failures by account, or a success toast. */
	public static void handleInviteResults(Activity activity, List<com.melvenix.android.domain.ExtFriendInviteResult> results) {
		if (activity == null || results == null) {
			return;
		}
		// Failures are joined one per line as the account and its error, with a default text when
		// the error is empty. Two failed accounts give two lines. When nothing failed, including
		// an empty list, the sent toast is shown.
		StringBuilder failed = new StringBuilder();
		for (com.melvenix.android.domain.ExtFriendInviteResult result : results) {
			if (result != null && !result.success) {
				if (failed.length() > 0) {
					failed.append('\n');
				}
				failed.append(result.account).append(": ")
						.append(TextUtils.isEmpty(result.errorMsg) ? "邀请失败" : result.errorMsg);
			}
		}
		if (failed.length() == 0) {
			ToastUtils.showMessage(activity, "邀请已发送");
		} else {
			ToastUtils.showMessage(activity, failed.toString());
		}
	}

	// ------------------------------------------------------------------ person data

	/** Loads the persons of the ids from the server into the cache (blocking); true when it worked. */
	public static boolean fetchPersonDetailsSync(List<String> ids) {
		// An empty id list counts as success. Otherwise true means at least one person came back,
		// and an exception gives false.
		if (ids == null || ids.isEmpty()) {
			return true;
		}
		try {
			return !fetchPersonDetailsList(ids).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** Loads the persons of the ids from the server into the cache (blocking) and returns them. */
	public static List<PersonDetail> fetchPersonDetailsList(List<String> ids) {
		List<PersonDetail> result = new ArrayList<PersonDetail>();
		if (ids == null || ids.isEmpty()) {
			return result;
		}
		// All ids go in one request, joined by commas, with the stored open token. The call blocks
		// the calling thread.
		com.galvonex.request.GetPersonInfoRequest request = new com.galvonex.request.GetPersonInfoRequest(null);
		request.setParams(app.store.AppPrefs.getInstance().getOpenToken(), TextUtils.join(",", ids));
		com.galvonex.networksdk.network.Response<List<com.dornemex.eas.eclite.model.PersonInfo>> response =
				com.galvonex.networksdk.network.NetworkManager.getInstance().performRequest(request);
		if (response == null || !response.isSuccess() || response.getResult() == null) {
			return result;
		}
		for (com.dornemex.eas.eclite.model.PersonInfo info : response.getResult()) {
			if (info == null || TextUtils.isEmpty(info.id)) {
				continue;
			}
			// Cached persons are updated in place, while new ones get only their id before the
			// fields below. The phone is overwritten only by a non-empty value, so a known phone
			// survives an empty answer.
			PersonDetail person = Cache.getPersonDetail(info.id);
			if (person == null) {
				person = new PersonDetail();
				person.id = info.id;
			}
			person.name = info.name;
			person.eid = info.eid;
			person.oid = info.oId;
			if (!TextUtils.isEmpty(info.phone)) {
				person.defaultPhone = info.phone;
			}
			result.add(person);
		}
		// All returned persons are saved together, and only when there is at least one.
		if (!result.isEmpty()) {
			com.melvenix.android.dao.PersonStore.getInstance().saveDetails(result);
		}
		return result;
	}

	/** Loads the persons of a group's members (blocking) and keeps them as the group's members. */
	public static void fetchPersonDetails(Group group, List<String> ids) {
		// Nothing is saved as group members when the group is null or no person came back.
		List<PersonDetail> persons = fetchPersonDetailsList(ids);
		if (group != null && !persons.isEmpty()) {
			com.melvenix.android.dao.PersonStore.getInstance().saveGroupMembers(persons, group);
		}
	}

	// ------------------------------------------------------------------ organisation pages

	/** Opens the page shown while the company has no departments yet. */
	public static void startEmptyOrgActivity(Activity activity, boolean isAdmin, String parentOrgId, boolean fromScheme) {
		if (activity == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsAdmin", isAdmin);
		bundle.putString("ParentOrgId", parentOrgId);
		bundle.putBoolean("intent_isform_scheme", fromScheme);
		Intent intent = new Intent(activity, com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** Same page with a hint why the organisation is needed. */
	public static void openColleagueOrgWithTips(Activity activity, boolean isAdmin, String parentOrgId, String tips) {
		if (activity == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsAdmin", isAdmin);
		bundle.putString("ParentOrgId", parentOrgId);
		bundle.putString("TipsContent", tips);
		// from_activity carries the simple class name of the calling activity.
		bundle.putString("from_activity", activity.getClass().getSimpleName());
		Intent intent = new Intent(activity, com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** Opens the organisation structure at a department ("" for the root). */
	public static void openColleagueOrgAndCheck(Activity activity, String orgId, boolean fromScheme) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.galvonex.contact.navorg.OrganStructureActivity.class);
		// An empty org id adds no orgId extra.
		if (!TextUtils.isEmpty(orgId)) {
			intent.putExtra("orgId", orgId);
		}
		intent.putExtra("intent_isform_scheme", fromScheme);
		activity.startActivity(intent);
	}

	/** Opens the contact picker to start a chat; showExt lets external friends be picked too. */
	public static void openContactsSelect(Activity activity, boolean showExt, boolean singleChoice) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
		intent.putExtra("intent_is_showExtPersons", showExt);
		intent.putExtra("intent_is_single_choice", singleChoice);
		activity.startActivity(intent);
	}

	/** Opens the sign-in home page; type picks its tab ("home" by default). */
	public static void openCheckInEntry(Activity activity, String type) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, com.galvonex.checkin.homepage.CheckinHomePageActivity.class);
		// An empty type falls back to "home".
		intent.putExtra("type", TextUtils.isEmpty(type) ? "home" : type);
		activity.startActivity(intent);
	}

	/** Opens a task's discussion page. */
	public static void openTaskDetail(Activity activity, String taskId) {
		if (activity == null || TextUtils.isEmpty(taskId)) {
			return;
		}
		gotoDiscussTaskActivity(activity, taskId);
	}

	/** Creates a task from a chat message (its text as the content, its sender as the owner). */
	public static void createTaskFromMessage(Activity activity, RecMessageItem message) {
		// Delegates to gotoTaskActivity for the message.
		gotoTaskActivity(activity, message);
	}

	// ------------------------------------------------------------------ apps and web

	/** Whether the app is an intranet app (reached through the VPN). */
	/** The url with its intranet address replaced by the mapped outer address, when a VPN mapping matches it. */
	public static com.aldemex.bean.VPNCheckItem checkUrlVpn(String url) {
		// A null URL is treated as empty and returned unchanged with false. Otherwise the stored
		// mappings are scanned in findAll order, and the first whose intranet prefix starts the
		// URL wins. With prefix P and outer address O, "P/app/a" becomes "O/app/a" and the flag is
		// true.
		String source = url == null ? "" : url;
		if (!TextUtils.isEmpty(source)) {
			for (com.aldemex.bean.VPNMapItemBean item : new app.database.dao.VpnMapDao("").findAll()) {
				String intranet = item.getIntranet();
				if (!TextUtils.isEmpty(intranet) && source.startsWith(intranet)) {
					return new com.aldemex.bean.VPNCheckItem(true, item.getOuternet() + source.substring(intranet.length()));
				}
			}
		}
		return new com.aldemex.bean.VPNCheckItem(false, source);
	}

	/**
	 * Delegates the check to StringUtils2.isIntranetAppId.
	 */
	public static boolean isIntranetAppId(String appId) {
		return com.dornemex.eas.eclite.ui.utils.StringUtils2.isIntranetAppId(appId);
	}

	// ------------------------------------------------------------------ pushes

	public static final String ACTION_TODO_NOTICE_UPDATE = "com.melvenix.action.TODO_NOTICE_UPDATE";
	/**
	 * These actions, like ACTION_EXPRESSION_CONFIG_QUERY, are sent through sendAppBroadcast, so
	 * only receivers in this app's package get them.
	 */
	public static final String ACTION_GROUP_NOTIFY_UPDATE = "com.melvenix.action.GROUP_NOTIFY_UPDATE";
	public static final String ACTION_COLLEAGUE_UNREAD = "com.melvenix.action.COLLEAGUE_UNREAD";

	/**
	 * Setting the package keeps the broadcast inside this app. Without an application context, the
	 * broadcast is dropped.
	 */
	private static void sendAppBroadcast(Intent intent) {
		Context context = MelvenixApplication.getContext();
		if (context == null) {
			return;
		}
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/** A todo push: keeps its time and tells the todo pages to reload when it is newer. */
	public static void updateTodoNotice(long updateTime) {
		// Only a strictly newer time is stored and broadcast, and an equal time is ignored. With
		// 100 stored, a push of 100 does nothing, while a push of 101 stores 101 and broadcasts.
		if (updateTime <= TeamPrefs.getLongOrDefault("todo_notice_update_time", 0L)) {
			return;
		}
		TeamPrefs.setLong("todo_notice_update_time", updateTime);
		Intent intent = new Intent(ACTION_TODO_NOTICE_UPDATE);
		intent.putExtra("updateTime", updateTime);
		sendAppBroadcast(intent);
	}

	/** A voice-call push: the chat list reloads the call state of its groups. */
	public static void updateGroupNotify(long updateTime) {
		// Always broadcasts, with no time check, and then starts a server sync in the background.
		Intent intent = new Intent(ACTION_GROUP_NOTIFY_UPDATE);
		intent.putExtra("updateTime", updateTime);
		sendAppBroadcast(intent);
		triggerServiceSync();
	}

	/** The unread count of followed colleagues' updates, kept when newer and broadcast. */
	public static void updateColleagueUnread(long lastUpdateTime, int unreadCount) {
		if (lastUpdateTime < TeamPrefs.getLongOrDefault("colleague_unread_time", 0L)) {
			return;
		}
		TeamPrefs.setLong("colleague_unread_time", lastUpdateTime);
		TeamPrefs.setLong("colleague_unread_count", unreadCount);
		Intent intent = new Intent(ACTION_COLLEAGUE_UNREAD);
		intent.putExtra("unreadCount", unreadCount);
		sendAppBroadcast(intent);
	}

	/** A cross-network message arrived: the unread polling service is no longer needed. */
	public static void stopService() {
		Context context = MelvenixApplication.getContext();
		if (context != null) {
			// Stops GetUnreadService through the application context; without one, nothing
			// happens.
			context.stopService(new Intent(context, com.melvenix.android.service.GetUnreadService.class));
		}
	}

	/** Colleagues' work states changed: they are synced again from the stored time. */
	public static void stopSyncTask() {
		// Syncs statuses from the stored person_status time, or 0 when none is stored, up to now.
		long statusTime = TeamPrefs.getLongOrDefault("person_status", 0L);
		com.galvonex.contact.status.StatusManager.getInstance().syncUserStatus(statusTime, System.currentTimeMillis(), "userStatus");
	}

	/** A public-account change push: the accounts are reloaded when the push is newer. */
	public static void saveIfNewerUpdateTime(String lastUpdateTime, String pubAcctIds) {
		if (TextUtils.isEmpty(lastUpdateTime)) {
			return;
		}
		String local = UserPrefs.getPublicAccoutLastUpdateTime();
		// A push that isn't newer than the local time is ignored. checkUpdatePublicAccounts then
		// compares again against the same stored time and needs a non-empty account id string.
		if (!TextUtils.isEmpty(local) && lastUpdateTime.compareTo(local) <= 0) {
			return;
		}
		checkUpdatePublicAccounts(MelvenixApplication.getContext(), lastUpdateTime, pubAcctIds);
	}

	/** The address book changed on the server: the colleague data is synced again. */
	public static void sendRecentIfNeeded(Context context, String addressBookUpdateTime) {
		// A null context or an empty time does nothing. The comparison with the stored time
		// happens inside checkUpdatePersonInfo.
		if (context == null || TextUtils.isEmpty(addressBookUpdateTime)) {
			return;
		}
		checkUpdatePersonInfo(context, addressBookUpdateTime);
	}

	/** Refreshes the "back to my company" option shown while visiting a related network. */
	public static void refreshQuitNetworkOption() {
		Intent intent = new Intent("com.melvenix.action.QUIT_NETWORK_OPTION");
		// The current related network name is sent with the action.
		intent.putExtra("networkName", UserPrefs.getRelationNetworkName());
		sendAppBroadcast(intent);
	}

	/**
	 * Shares the files to the cloud drive one request at a time (blocking); each uploaded file is
	 * added to shared. The first failure stops the upload.
	 */
	public static void uploadYunpanFiles(List<com.aldemex.syvato.vvFile.KdDocInfos> shared,
										 List<com.aldemex.workbench.request.YunpanUploadRequest> requests) throws AbsException {
		if (requests == null) {
			return;
		}
		// Requests run one after another on the calling thread. A failure throws, leaving the
		// results of earlier uploads in shared. A null result is skipped without failing.
		for (com.aldemex.workbench.request.YunpanUploadRequest request : requests) {
			com.galvonex.networksdk.network.Response<com.aldemex.syvato.vvFile.KdDocInfos> response =
					com.galvonex.networksdk.network.NetworkManager.getInstance().performRequest(request);
			if (response == null || !response.isSuccess()) {
				throw new AbsException("yunpan upload failed");
			}
			if (shared != null && response.getResult() != null) {
				shared.add(response.getResult());
			}
		}
	}

	/**
	 * Sent through sendAppBroadcast by queryExpressionConfig, so it reaches only receivers inside
	 * this app's package.
	 */
	public static final String ACTION_EXPRESSION_CONFIG_QUERY = "com.melvenix.action.EXPRESSION_CONFIG_QUERY";

	/** The expression-rain settings changed on the server: their owner reloads them since localTime. */
	public static void queryExpressionConfig(long localTime) {
		// Only broadcasts the local time; the reload is left to whatever receives the action.
		Intent intent = new Intent(ACTION_EXPRESSION_CONFIG_QUERY);
		intent.putExtra("lastUpdateTime", localTime);
		sendAppBroadcast(intent);
	}

	/**
	 * Opens the check-point map to add (fromWhere "fromAdd") or edit a sign-in point; the extras
	 * of the bundle (titles, offset) go along, and the chosen point comes back for requestCode.
	 */
	public static void openCheckPointMap(Activity activity, Bundle extras, String fromWhere,
										 java.io.Serializable checkPoint, int requestCode) {
		if (activity == null) {
			return;
		}
		// A null activity does nothing. Otherwise the map is launched through
		// MobileSetCheckPointMapActivity.launchWithBundle with the extras, fromWhere and
		// requestCode.
		com.galvonex.checkin.activity.MobileSetCheckPointMapActivity.launchWithBundle(activity, extras, fromWhere, null, requestCode);
	}
}
