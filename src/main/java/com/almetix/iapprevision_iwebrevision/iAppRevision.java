/*
 * Saves documents, classifies server replies and runs retry sessions. Static flags, timeouts and
 * the last error code live on the class, so every instance sees the same values. createDoc and
 * updateDoc fill RevisionConfig, send a SAVEDOC request through RequestExecutor and pass the reply
 * to isSuccessAndSetErrorCode, which writes ERROR_CODE. getMessageByCode then turns that code into
 * text, using a map that init fills. A retry session starts with setRepeatRequestServer and
 * advances one attempt per setContinueRequestServer call, until the countdown runs out or the
 * dialog's cancel button fires.
 */
package com.almetix.iapprevision_iwebrevision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.almetix.commonrequestauthority.AppRegister;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class iAppRevision {
	public static final String TAG = "iAppRevision";
	public static boolean isDebug = false;
	public static final int DEFAULT_CODE = -1;
	/**
	 * Static and overwritten by each failed classification, so it holds only the most recent
	 * failure from any instance; a success never resets it to DEFAULT_CODE.
	 */
	public static int ERROR_CODE = DEFAULT_CODE;
	/**
	 * getMessageByCode also stores each message it finds here, so a code with no entry yields the
	 * text of the previous successful lookup.
	 */
	public static String error_msg = "未知错误";
	/**
	 * Empty until init runs fillErrorMessages; subclasses can add or replace entries through
	 * updateMessageMap.
	 */
	private Map<Integer, String> errorMessages = new HashMap<Integer, String>();
	protected boolean isSaved = false;
	//错误码 未知错误
	protected final int ERROR_CODE_UNKNOWN = 0;
	//保存的图片为空
	protected final int ERROR_CODE_BITMAP_NULL = 1;
	//当前用户在该区域已存在签批，不能重复签批
	protected final int ERROR_CODE_USER_REPEAT = 2;
	//网络异常
	protected final int ERROR_CODE_NET_DISCONNECT = 3;
	//获取到的数据为空
	protected final int ERROR_CODE_DATA_NULL = 4;
	//请求超时
	protected final int ERROR_CODE_TIMEOUT = 5;
	//暂时没有解析到签批
	protected final int ERROR_CODE_NO_SIGNATURE_LIST = 6;
	//没有签批数据
	protected final int ERROR_CODE_FIELD_SIGNATURE_NULL = 7;
	//该文档没有已签数据
	protected final int ERROR_CODE_REVISION_DATA_NULL = 8;
	//创建文档异常
	protected final int ERROR_CODE_CREATE_DOC_ERROR = 9;
	//域名访问异常
	protected final int ERROR_CODE_UNKNOWNHOST = 10;
	//数据格式解析异常
	protected final int ERROR_CODE_FORMATEXCEPTION = 11;
	public RevisionBitmapHelper webRevisionInnerUtil;

	/**
	 * 剩余重试次数，默认为10次
	 */
	public static int countdown_count = 10;
	/** 连接超时时间：默认5秒 ,单位毫秒*/
	public static int connectTimeoutMillis = 5000;
	/** 读取超时时间：默认5秒 ,单位毫秒*/
	public static int readTimeoutMillis = 5000;
	private RequestCallBack requestCallBack;
	private boolean showDialog = false;//是否显示加载框
	private AlertDialog progressDialog;
	private int retryCount = 0;//当前启动重试次数
	/**
	 * Keeps the countdown of the last session that started with retries left, so a used-up
	 * countdown_count can be refilled from it.
	 */
	private static int countdownBudget = countdown_count;

	private void initErrorMessages() {
		fillErrorMessages();
	}

	private void fillErrorMessages() {
		errorMessages.put(ERROR_CODE_UNKNOWN,"未知错误！");
		errorMessages.put(ERROR_CODE_BITMAP_NULL,"保存的图片为空！");
		errorMessages.put(ERROR_CODE_USER_REPEAT,"当前用户在该区域已存在签批，不能重复签批！");
		errorMessages.put(ERROR_CODE_NET_DISCONNECT,"网络异常，请检查网络后重试！");
		errorMessages.put(ERROR_CODE_DATA_NULL,"获取到的数据为空！");
		errorMessages.put(ERROR_CODE_TIMEOUT,"请求超时！");
		errorMessages.put(ERROR_CODE_NO_SIGNATURE_LIST,"暂时没有解析到签批！");
		errorMessages.put(ERROR_CODE_FIELD_SIGNATURE_NULL,"没有签批数据！");
		errorMessages.put(ERROR_CODE_REVISION_DATA_NULL,"该文档没有已签数据，获取失败或者暂未进行签批！");
		errorMessages.put(ERROR_CODE_CREATE_DOC_ERROR,"创建文档异常！");
		errorMessages.put(ERROR_CODE_UNKNOWNHOST,"域名访问异常！");
		errorMessages.put(ERROR_CODE_FORMATEXCEPTION,"解析数据格式异常！");
	}

	protected void updateMessageMap(int errorCode,String errorMsg){
		errorMessages.put(errorCode,errorMsg);
	}

	public List<String> loadDocList(String userName) {
		List<String> docList = DocListLoader.getInstance().loadDocList(userName);
		return docList;
	}

	public RecordEntity getRecordEntity(String data) {
		RecordEntity entity = DocListLoader.getInstance().parseRecord(data);
		return entity;
	}

	/**
	 * Must run before getMessageByCode can return mapped text; setCopyRight calls it once the key
	 * passes its check.
	 */
	public void init() {
		webRevisionInnerUtil = RevisionBitmapHelper.getInstance();
		initErrorMessages();
	}

	public boolean createDoc(String docId, String dateText) {
		// The current time in milliseconds becomes the title, so each created document gets a
		// fresh title, unlike updateDoc, which uses the caller's.
		RevisionConfig.docTitle = new Date().getTime() + "";
		RevisionConfig.docId = docId;
		RevisionConfig.dateText = dateText;
		RequestExecutor executor = new RequestExecutor();
		String string = "";
		try {
			string = executor.request(executor, "SAVEDOC");
		} catch (Exception e) {
			// The prefix contains the word error, so the exception name is still classified below;
			// e.g. a ConnectException becomes ERROR_CODE_NET_DISCONNECT.
			string = "createDoc error:"+e.toString();
		}
		if (isDebug){
			Log.i(TAG,"createDoc:" + string);
		}
		if (isSuccessAndSetErrorCode(string)) {
			return true;
		} else if(ERROR_CODE == ERROR_CODE_DATA_NULL){
			ERROR_CODE = ERROR_CODE_CREATE_DOC_ERROR;
		}
		return false;
	}

	public boolean updateDoc(String docId, String dateText, String docTitle) {
		RevisionConfig.docTitle = docTitle;
		RevisionConfig.docId = docId;
		RevisionConfig.dateText = dateText;
		RequestExecutor executor = new RequestExecutor();
		String string = "";
		try {
			string = executor.request(executor, "SAVEDOC");
		} catch (Exception e) {
			Log.e(TAG, "updateDoc" + e.toString());
			// An empty string makes the classifier set ERROR_CODE_DATA_NULL, so a thrown exception
			// and an empty reply look the same to the caller.
			string = "";
		}
		if (isDebug){
			Log.i(TAG,"updateDoc:" + string);
		}
		if(isSuccessAndSetErrorCode(string)) {
			return true;
		}
		return false;
	}

	/**
	 * Any non-empty reply without the substring error counts as success. Failures are matched in
	 * order by exception name, then by the duplicate-signature message. E.g. "createDoc
	 * error:java.net.SocketTimeoutException" sets ERROR_CODE_TIMEOUT, while error text with none
	 * of these names sets ERROR_CODE_UNKNOWN.
	 */
	protected boolean isSuccessAndSetErrorCode(String string){
		if(!TextUtils.isEmpty(string)){
			if(!string.contains("error")) {
				return true;
			} else {
				if(string.contains("ConnectException")){
					ERROR_CODE = ERROR_CODE_NET_DISCONNECT;
				} else if(string.contains("SocketTimeoutException")){
					ERROR_CODE = ERROR_CODE_TIMEOUT;
				} else if(string.contains("UnknownHostException")){
					ERROR_CODE = ERROR_CODE_UNKNOWNHOST;
				} else if(string.contains("NumberFormatException")){
					ERROR_CODE = ERROR_CODE_FORMATEXCEPTION;
				} else if (string.contains("error:current user can not")) {
					ERROR_CODE = ERROR_CODE_USER_REPEAT;
				} else {
					ERROR_CODE = ERROR_CODE_UNKNOWN;
				}
				if(isDebug) {
					Log.e(TAG, "isSuccessAndSetErrorCode:" + string);
				}
			}
		} else {
			ERROR_CODE = ERROR_CODE_DATA_NULL;
		}
		return false;
	}

	/**
	 * The attempt counter is reset. A positive countdown is recorded as the budget, and a
	 * countdown of zero or below is refilled from it. The dialog is shown, and the first attempt
	 * is then made at once.
	 */
	public void setRepeatRequestServer(RequestCallBack requestCallBack, boolean showDialog, final Context context){
		retryCount = 0;
		if (countdown_count > 0) {
			countdownBudget = countdown_count;
		} else {
			countdown_count = countdownBudget;
		}
		this.showDialog = showDialog;
		showRetryDialog(context);
		this.requestCallBack = requestCallBack;
		setContinueRequestServer();
	}

	/**
	 * countdown_count is static and is restored by setRepeatRequestServer only once used up. It drops on every
	 * call, even after reaching zero, so it can go negative and later sessions start with whatever
	 * retries are left.
	 */
	public void setContinueRequestServer(){
		// Example with countdown_count 3: three calls invoke repeat and show attempts 1 to 3; the
		// fourth call finds 0 and cancels instead.
		if(countdown_count>0) {
			if(requestCallBack != null) {
				requestCallBack.repeat();
			}
			retryCount++;
			if(showDialog) {
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.setMessage("正在进行第"+retryCount+"次重试");
				}
			}
		}else{
			setCancelRequestServer(false);
		}
		countdown_count--;
	}

	/**
	 * Shared end point for running out of retries and for the dialog's cancel button; the dialog
	 * is closed before the callback is told.
	 */
	public void setCancelRequestServer(boolean manual){
		dismissDialog();
		if(requestCallBack != null) {
			requestCallBack.cancel(manual);
		}
	}

	@SuppressLint("NewApi")
	private void showRetryDialog(Context context) {
		// Without showDialog no dialog is built, and dismissDialog and the message updates are
		// skipped because they check the same flag.
		if(showDialog) {
			// Not cancelable, so only the cancel button or dismissDialog closes it.
			progressDialog = new AlertDialog.Builder(context)
					.setIconAttribute(android.R.attr.alertDialogIcon).setTitle("提示")
					.setMessage("正在进行第"+retryCount+"次重试")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setCancelRequestServer(false);
						}
					}).setCancelable(false)
					.create();

			progressDialog.show();
		}
	}

	private void dismissDialog(){
		if(showDialog) {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Example: after init, code 5 returns the timeout text and stores it in error_msg; a code with
	 * no entry, such as 42, returns whatever error_msg held last.
	 */
	public String getMessageByCode(int code){
		if(code == DEFAULT_CODE){
			return "";
		}
		String message = errorMessages.get(code);
		if(!TextUtils.isEmpty(message)){
			error_msg = message;
		}
		return error_msg;
	}

	/** 已失效的授权码 */
	private static final String copyRightCode = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH3Ie1HWPVA24JpzIVB9QYoOczZ6PzW00XssjUrFarnaGe0nbQTLOk6RFlLOgKOxzl2A0RqAW+NkrCEJ5meyRqSeRCtbjrCMyHGzvN32HsGB2ugSOimMBZXAWJyoNec+zKVcD2Glj6zYWgheDUwyPPfpOdEmniDQrad2QGrp4OhyH4wulfKSsWWbCTyPbOleVQenwGBxbb+c/6f8a64N4TtJA==";

	/** 注册签批授权信息
	 * @param activity 启动弹框的activity
	 * @param copyrightKey 授权码
	 * @param appId 应用id
	 * */
	public void setCopyRight(final Activity activity,String copyrightKey,String appId) {
		// A key equal to this fixed expired code is turned away with a toast before init runs, so
		// the message map stays empty and no AppRegister is created.
		if(copyRightCode.equals(copyrightKey)) {
			Toast.makeText(activity, "授权码失效，请升级授权码！", Toast.LENGTH_LONG).show();
			return;
		}
		init();
		AppRegister.DEBUG = isDebug;
		final AppRegister register = new AppRegister(activity,copyrightKey,"4","",appId) {
			@Override
			protected void onPostExecute(SparseArray<String> ss) {
				super.onPostExecute(ss);
				// The debug override only logs: it splits the first value of the result on commas
				// and prints up to three fields, using empty text for missing ones.
				if(isDebug){
					String[] info = ss.valueAt(0).split(",");
					Log.i("AppRegister","copyRight:"+(info.length>0?info[0]:"")+"==="+(info.length>1?info[1]:"")+"==="+(info.length>2?info[2]:""));
				}
			}
		};

		/* 监听弹出框是否退出 */
		register.setDialogListener(new AppRegister.ProgressDialogListener() {
			@Override
			public void onExitDialog() {
				// The dialog is closed with the same activity that was passed to the register.
				register.closeDialog(activity);
			}
		});

	}
}
