/*
 * Downloads a single attachment, opens it and then closes itself, showing a progress bar the whole
 * time. onCreate runs init, which reads the intent extras, derives the display name and icon, and
 * picks one of two routes: the "outsideUrl" extra downloads a shared file saved as an APK, and
 * otherwise the Attachment's URL is fetched. Both routes write to a temporary path, rename the
 * file on success and hand it to FileOpenUtils, or to a bound office service on a worker thread.
 * fileName, targetFilePath, downloadId and alertDialog are shared by the callbacks, and
 * stopDownload's confirmation dialog uses them to cancel the transfer and delete the partial file.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvavio.moffice.demo.client.MOfficeClientService;
import cn.norvavio.moffice.service.OfficeService;

import androidx.appcompat.app.ActionBar;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AttachmentDaoHelper;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDDowmLoadPacket;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.FileEncryptAndDecrypt;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;

import cn.norvavio.moffice.demo.client.Util;

/**
 * 下载附件的Activity
 * 
 */
public class DownloadAttachmentActivity extends KDBaseFragmentActivity {

	/**
	 * Intent extra keys read in initValue; the attachment extra must hold a Serializable
	 * Attachment, while the shared-file URL uses the literal key "outsideUrl".
	 */
	public static final String INTENT_ATTACHMENT_KEY = "attachment";
	public static final String INTENT_TIMELINE_ID_KEY = "timeline_id";
	public static final String INTENT_COME_FROM_KEY = "comefrom";

	private Context mContext;
	private TitleBar mTitleBar;

	private RelativeLayout download_attach_layout;
	private RelativeLayout back_layout;
	private ImageView icon;
	private TextView tvProText;
	private TextView tvAllTitle;
	/**
	 * Derived in initViewVlaue from the URL's last segment or the attachment name; the shared-file
	 * route may append ".apk" before building paths from it.
	 */
	private String fileName = "";
	/**
	 * File name on disk for the attachment route: fileId plus the original extension, keeping its
	 * case.
	 */
	private String reNamedFileName = "";
	private ProgressBar progressBar;
	private Button back_video_btn;
	private LinearLayout progressLayout;

	private HttpManager mHttpManager;

	private HttpClientKDDowmLoadPacket recentPacket;

	private AlertDialog alertDialog;

	/**
	 * Holds the temporary path while downloading and the final path after the rename; stopDownload
	 * deletes whatever path it holds at that moment.
	 */
	private String targetFilePath;

	private String timelineId;
	private String comefrom;
	private Attachment attachment;

	/**
	 * Id returned by putHttpEngine; stopDownload passes it to cancelById.
	 */
	private int downloadId;

	private LocalDocumentsDaoHelper documentsDaoHelper;
	private AttachmentDaoHelper attachmentDaoHelper;

	private String outSideUrlPath;// 外链地址，不为空则为分享跳转过来的
	// WPS 相关 start
	private OfficeService mService; // MOffice对象
	/**
	 * Set only by the connection callbacks, so onDestroy unbinds only after a connection was
	 * actually made.
	 */
	boolean isBind = false; // 是否绑定WPS服务
	/**
	 * Receives the office service binder asynchronously; mService stays null until
	 * onServiceConnected runs.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isBind = true;
			mService = (OfficeService.Stub.asInterface(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			isBind = false;
		}
	};

	ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_download_attachment);
		mContext = this;
		mHttpManager = HttpManager.getInstance();
		// Both helpers are used only from background tasks in saveDocements and saveAttachments
		// after a successful attachment download.
		documentsDaoHelper = new LocalDocumentsDaoHelper("");
		attachmentDaoHelper = new AttachmentDaoHelper("");
		init();
	}

	/**
	 * 绑定WPS服务
	 * 
	 * @return
	 */
	private boolean bindOfficeService() {
		Intent intent = new Intent();
		intent.setAction("cn.norvavio.moffice.service.ProOfficeService");
		intent.putExtra("DisplayView", true);
		// From API 21 bindService rejects implicit intents, so the action is resolved within this
		// app's own package.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			intent.setPackage(getPackageName());
		}
		// When binding is refused the connection is unbound and false is returned; the openFile
		// thread relies on this result to decide whether to proceed.
		if (!bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			unbindService(connection);
			return false;
		}
		return true;
	}

	/**
	 * Order matters: initViewVlaue needs the title bar and views from the first two steps and the
	 * extras from initValue, and the download choice reads outSideUrlPath set by initValue.
	 */
	private void init() {
		initTitleBar();
		initView();
		initValue();
		initViewsEvent();
		initViewVlaue();
		// This choice tests only for null, while initViewVlaue tests for text, so an empty URL
		// still takes the shared-file route but is named from the attachment.
		if (outSideUrlPath != null) {
			startOutsideDownload();
		} else {
			startDownload();
		}

		// 是否安装了企业版WPS，启动moffice并绑定对应的service，连接WPS
		if (Util.isInstallEnterpriseWps()) {
			// 启动moffice
			Intent intent = new Intent(this, MOfficeClientService.class);
			// The client service is started before binding so the office service can be reached
			// once bindOfficeService runs.
			startService(intent);

			// 绑定office service
			bindOfficeService();
		}
	}

	public void initTitleBar() {
		mActionBar = getSupportActionBar();
		mTitleBar = new TitleBar(this);
		mActionBar.setCustomView(mTitleBar);
		mActionBar.setDisplayShowTitleEnabled(false);

		// Passing only DISPLAY_SHOW_CUSTOM replaces all other display flags, so only the custom
		// TitleBar is shown.
		mActionBar.setDisplayOptions(mActionBar.DISPLAY_SHOW_CUSTOM);
		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_back);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_file);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	// initView
	public void initView() {
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		download_attach_layout = (RelativeLayout) findViewById(R.id.download_attach_layout);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);

		tvAllTitle = (TextView) findViewById(R.id.allName);
		icon = (ImageView) findViewById(R.id.file_icon);
		tvProText = (TextView) findViewById(R.id.progresstext);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		back_video_btn = (Button) findViewById(R.id.back_video_btn);
	}

	/**
	 * Missing comefrom and timeline extras become empty strings; attachment and outSideUrlPath
	 * stay null when absent.
	 */
	public void initValue() {
		Intent intent = getIntent();
		comefrom = intent.getStringExtra(INTENT_COME_FROM_KEY);
		comefrom = comefrom != null ? comefrom : "";
		timelineId = intent.getStringExtra(INTENT_TIMELINE_ID_KEY);
		timelineId = timelineId != null ? timelineId : "";
		attachment = (Attachment) intent.getSerializableExtra(INTENT_ATTACHMENT_KEY);
		outSideUrlPath = intent.getStringExtra("outsideUrl");
	}

	/**
	 * For a URL such as ".../files/setup" the name becomes "setup"; without URL text the
	 * attachment's name is used, so an attachment must be supplied then.
	 */
	public void initViewVlaue() {
		// 截取文件名
		if (StringUtils.hasText(outSideUrlPath) && outSideUrlPath.lastIndexOf("/") != -1) {
			fileName = outSideUrlPath.substring(outSideUrlPath.lastIndexOf("/") + 1);
		} else {
			fileName = attachment.getFileName();
		}

		mTitleBar.setTopTitle(fileName);
		tvAllTitle.setText(fileName);
		tvProText.setText("已下载 " + "0%");

		// Lowercased extension including the dot: "Report.DOCX" gives ".docx" and the Word icon,
		// and a name without a dot gives the blank icon.
		String houzhui = "";
		if (fileName.lastIndexOf('.') != -1)
			houzhui = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		if (VerifyTools.isEmpty(houzhui)) {
			icon.setImageResource(R.drawable.file_img_blank_normal);
		} else if (houzhui.equals(".doc") || houzhui.equals(".docx")) {
			icon.setImageResource(R.drawable.file_img_doc_normal);
		} else if (houzhui.equals(".pdf")) {
			icon.setImageResource(R.drawable.file_img_pdf_normal);
		} else if (houzhui.equals(".ppt") || houzhui.equals(".pptx")) {
			icon.setImageResource(R.drawable.file_img_ppt_normal);
		} else if (houzhui.equals(".xls") || houzhui.equals(".xlsx")) {
			icon.setImageResource(R.drawable.file_img_xls_normal);
		} else if (houzhui.equals(".txt")) {
			icon.setImageResource(R.drawable.file_img_txt_normal);
		} else if (houzhui.equals(".rar") || houzhui.equals(".zip")) {
			icon.setImageResource(R.drawable.file_img_zip_normal);
		} else if (houzhui.equals(".mp4")) {
			// An .mp4 switches to a full-screen video style: title and action bar hidden,
			// back_layout with its own back button shown, and a 10-pixel progress bar.
			mTitleBar.setVisibility(View.GONE);
			mActionBar.hide();
			back_layout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = progressBar.getLayoutParams();
			params.height = 10;
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_video_style_bg));
			progressBar.setLayoutParams(params);
			// 设置进度条两侧的边距
			int returnMargin = (int) getResources().getDimension(R.dimen.download_attach_return_margin);
			progressLayout.setPadding(returnMargin, 0, returnMargin, 0);
			download_attach_layout.setBackgroundColor(getResources().getColor(R.color.download_video_bg));
			icon.setImageResource(R.drawable.status_img_playbg_normal);
			tvAllTitle.setVisibility(View.INVISIBLE);
			tvProText.setTextSize(18.0f);
			tvProText.setText("视频加载中   " + "0%");
		} else {
			icon.setImageResource(R.drawable.file_img_blank_normal);
		}
	}

	/**
	 * Both back buttons lead to the confirmation dialog; tapping the main layout retries, and it
	 * only responds while enabled, which happens after a failure or a missing network.
	 */
	public void initViewsEvent() {
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopDownload();
			}
		});

		back_video_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopDownload();
			}
		});

		download_attach_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outSideUrlPath != null) {
					startOutsideDownload();
				} else {
					startDownload();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unbinding only when isBind is set avoids unbinding a connection that never connected.
		super.onDestroy();
		if (isBind) {
			unbindService(connection);
		}
	}

	/**
	 * 下载文件指定的文件名字
	 * 
	 * @param targetFilePath
	 * @param reNamedFileName
	 */
	private void reNameDownloadedFile(String targetFilePath, String reNamedFileName) {
		// The boolean from renameTo is ignored; callers reassign targetFilePath to the new name
		// regardless.
		File downLoadFile = new File(targetFilePath);
		File newFile = new File(reNamedFileName);
		downLoadFile.renameTo(newFile);
	}

	/**
	 * 文件是否是安装包
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean getUninatllApkInfo(Context context, String filePath) {
		// Returns true when PackageManager can parse the file as an installable archive; a null
		// result or any exception gives false.
		boolean result = false;
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 下载分享出来的文件
	 */
	private void startOutsideDownload() {

		// Disabled first so taps cannot start a second download; every failure path re-enables it.
		download_attach_layout.setEnabled(false);
		if (!NetworkUtils.isNetConnect(DownloadAttachmentActivity.this)) {
			tvProText.setText("下载失败, 点击任意位置重新加载");
			download_attach_layout.setEnabled(true);
			ToastUtils.show_net_prompt(DownloadAttachmentActivity.this, DownloadAttachmentActivity.this.getString(R.string.no_connection));
			return;
		}

		// Shared files are always saved as APKs: "setup" becomes "setup.apk", downloaded to
		// ATTACHMENT_PATH + "setup.apk.tmp".
		if (!fileName.endsWith(".apk")) {
			fileName += ".apk";
		}

		targetFilePath = FileUtils.ATTACHMENT_PATH + fileName + ".tmp";
		HttpClientKDOutSideDowmLoadPacket out_packet = BusinessPacket.downLoadOutSideFile(outSideUrlPath, targetFilePath);
		downloadId = mHttpManager.getConcurrentEngineManager().putHttpEngine(out_packet, MelvenixApplication.getContext(),
				new GJHttpCallBack<HttpClientKDOutSideDowmLoadPacket>() {

					@Override
					public void onSuccess(int Id, HttpClientKDOutSideDowmLoadPacket packet) {
						// Moves the ".tmp" file to its final name and points targetFilePath there,
						// so the validity check, the open step and later deletes use the final
						// file.
						reNameDownloadedFile(targetFilePath, FileUtils.ATTACHMENT_PATH + fileName);
						targetFilePath = (FileUtils.ATTACHMENT_PATH + fileName);
						download_attach_layout.setEnabled(false);
						progressBar.setProgress(100);
						tvProText.setText("已下载 " + "100%");

						// A file the package manager can parse is opened, after optional
						// encryption; otherwise the user is told to download again, the file is
						// deleted and the activity finishes.
						boolean canInstall = getUninatllApkInfo(DownloadAttachmentActivity.this, targetFilePath);
						File file = new File(targetFilePath);
						if (canInstall) {
							FileOpenUtils openFile = new FileOpenUtils();
							if (alertDialog != null)
								alertDialog.dismiss();
							// Encryption runs only in WPS open mode; if it throws, the failure is
							// logged and the file is still opened.
							if (ShellSPConfigModule.getInstance().getWpsOpenMode()) {
								// 文件加密
								try {
									FileEncryptAndDecrypt.encrypt(targetFilePath, getPackageName());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							openFile.openFile(fileName, file, DownloadAttachmentActivity.this, null);
						} else {
							ToastUtils.showMessage(DownloadAttachmentActivity.this, "下载的安装包出错，请重新下载");
							if (file != null && file.exists()) {
								file.delete();
							}
							if (alertDialog != null)
								alertDialog.dismiss();
							finish();
						}
					}

					@Override
					public void onFail(int Id, HttpClientKDOutSideDowmLoadPacket packet, AbsException exception) {
						if (alertDialog != null)
							alertDialog.dismiss();
						tvProText.setText("下载失败, 点击任意位置重新加载");
						download_attach_layout.setEnabled(true);
						File file = new File(targetFilePath);
						if (file == null || !file.exists())
							return;
						file.delete();
					}

				}, new GJHttpProgressListener() {

					@Override
					public void transferred(int id, Object object, GJHttpBasePacket packet, long hasPass, long sum) {
						// The multiplication is done in long before dividing, so large sizes do
						// not overflow: 3,000,000 of 12,000,000 bytes gives 25.
						int percentResult = (int) (hasPass * 100 / sum);
						progressBar.setProgress(percentResult);

						// Zero or negative progress is shown as 0%.
						String text = percentResult > 0 ? "已下载 " + percentResult + "%" : "已下载 0%";
						tvProText.setText(text);
					}

				}, null);

	}

	private void startDownload() {

		download_attach_layout.setEnabled(false);
		if (!NetworkUtils.isNetConnect(DownloadAttachmentActivity.this)) {
			tvProText.setText("下载失败, 点击任意位置重新加载");
			download_attach_layout.setEnabled(true);
			ToastUtils.show_net_prompt(DownloadAttachmentActivity.this, DownloadAttachmentActivity.this.getString(R.string.no_connection));
			return;
		}
		// For fileId "abc" and name "Report.DOCX" this gives "abc.DOCX"; a name without a dot
		// gives just "abc".
		if (fileName.lastIndexOf('.') != -1)
			reNamedFileName = attachment.getFileId() + fileName.substring(fileName.lastIndexOf('.'));
		else
			reNamedFileName = attachment.getFileId();
		// Downloads go to "<reNamedFileName>.temp" and are renamed only on success.
		targetFilePath = FileUtils.ATTACHMENT_PATH + reNamedFileName + ".temp";// 存放下载的路径
		// Downloading is skipped when an .mp4-named attachment already has fileId.mp4 on disk, or
		// when fileId.amr exists whatever the name.
		if (!((attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1 && FileUtils.isAttachmentFileExist(attachment.getFileId() + ".mp4")) || FileUtils
				.isAttachmentFileExist(attachment.getFileId() + ".amr"))) {
			recentPacket = BusinessPacket.downLoadKingDeeFile(attachment.getUrl(), targetFilePath);
			downloadId = mHttpManager.getConcurrentEngineManager().putHttpEngine(recentPacket, MelvenixApplication.getContext(),
					new GJHttpCallBack<HttpClientKDDowmLoadPacket>() {
						@Override
						public void onSuccess(int Id, HttpClientKDDowmLoadPacket packet) {
							// Renames the ".temp" file and switches targetFilePath to the final
							// path before it is recorded in the database and opened.
							reNameDownloadedFile(targetFilePath, FileUtils.ATTACHMENT_PATH + reNamedFileName);
							targetFilePath = (FileUtils.ATTACHMENT_PATH + reNamedFileName);
							download_attach_layout.setEnabled(false);
							progressBar.setProgress(100);
							if (attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
								tvProText.setText("视频加载中   " + "100%");
							} else {
								tvProText.setText("已下载 " + "100%");
							}
							// Both database writes run as background tasks and receive the final
							// path; encryption and opening continue on this callback without
							// waiting for them.
							saveAttachments(attachment, timelineId, targetFilePath, comefrom);
							saveDocements();
							if (ShellSPConfigModule.getInstance().getWpsOpenMode()) {
								// 文件加密
								try {
									FileEncryptAndDecrypt.encrypt(targetFilePath, getPackageName());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							openFileAfterSuccess();
						}

						@Override
						public void onFail(int Id, HttpClientKDDowmLoadPacket packet, AbsException exception) {

							// Video failures only change the text; other failures also dismiss a
							// pending cancel dialog. Both re-enable retry and remove the partial
							// file.
							if (attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
								tvProText.setText("视频加载失败，点击任意位置重新加载");
							} else {
								tvProText.setText("下载失败, 点击任意位置重新加载");
								if (alertDialog != null)
									alertDialog.dismiss();
							}
							download_attach_layout.setEnabled(true);
							File file = new File(targetFilePath);
							if (file == null || !file.exists())
								return;
							file.delete();
						}
					}, new GJHttpProgressListener() {
						@Override
						public void transferred(int id, Object object, GJHttpBasePacket packet, long hasPass, long sum) {
							// Same percentage as the shared-file route, with a separate label for
							// video.
							int percentResult = (int) (hasPass * 100 / sum);
							progressBar.setProgress(percentResult);
							if (attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
								tvProText.setText("视频加载中   " + percentResult + "%");
							} else {
								String text = percentResult > 0 ? "已下载 " + percentResult + "%" : "已下载 0%";
								tvProText.setText(text);
							}
						}
					}, null);
		} else {
			// Cached file: the path is rebuilt from fileId with .mp4 or .amr and opened directly
			// without network access.
			targetFilePath = FileUtils.ATTACHMENT_PATH + attachment.getFileId()
					+ (attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1 ? ".mp4" : ".amr");
			progressBar.setProgress(100);
			openFileAfterSuccess();
		}

	}

	// 附件下载完毕后触发打开事件
	private void openFileAfterSuccess() {
		// Videos play after a 1000 ms delay from fileId.mp4, a path built here rather than taken
		// from targetFilePath; the activity then finishes.
		if (attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("source", FileUtils.ATTACHMENT_PATH + attachment.getFileId() + ".mp4");
					intent.setClass(DownloadAttachmentActivity.this, PlayVideoActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		} else {
			// Any cancel dialog is closed before the file is handed to a viewer.
			if (alertDialog != null)
				alertDialog.dismiss();
			FileOpenUtils openFile = new FileOpenUtils();
			File file = new File(targetFilePath);

			// 是否是WPS文件
			if (Util.IsWPSFile(file)) {
				// 是否安装企业版WPS
				if (Util.isInstallEnterpriseWps()) {
					// With enterprise WPS installed, the document is opened through the bound
					// office service on a separate thread, and the activity finishes immediately.
					openFile(file);
					finish();
				} else {
					// 检查文件末尾是否为包名的MD5值，判断文件是否已加密
					boolean isEncrypt = FileEncryptAndDecrypt.readFileLastByte(file.getAbsolutePath(),
							MD5.toMD5(MelvenixApplication.getContext().getPackageName()).length()).equals(
							MD5.toMD5(MelvenixApplication.getContext().getPackageName()));
					// The file counts as encrypted when its trailing characters, as many as the
					// package-name MD5 string is long, equal that MD5 string.
					if (isEncrypt) {
						// 文件已加密
						if (StringUtils.isBlank(ShellSPConfigModule.getInstance().getWpsApkUrl())) {
							// An encrypted file with no WPS download URL configured cannot be
							// opened: the user is told to contact an administrator and the
							// activity closes. Otherwise Util.downloadWps is offered, and
							// cancelling it finishes the activity.
							ToastUtils.showMessage(DownloadAttachmentActivity.this, "您打开的文件已加密，需要下载WPS专业版打开，请联系管理员！");
							finish();
						} else {
							Util.downloadWps(this, new DialogCancel() {
								@Override
								public void cancel() {
									finish();
								}
							});

						}
					} else {
						// An unencrypted file is opened with a general viewer, using the
						// attachment's display name.
						openFile.openFile(attachment.getFileName(), file, DownloadAttachmentActivity.this, null);
						finish();
					}
				}

			} else {
				openFile.openFile(attachment.getFileName(), file, DownloadAttachmentActivity.this, null);
				finish();

			}
		}
	}

	/**
	 * 打开WPS
	 * 
	 * @param file
	 * @return
	 */
	private boolean openFile(File file) {
		// Returns true as soon as the thread starts; the outcome of openDocument is not reported
		// back.
		openFile of = new openFile(file);
		of.start();
		return true;
	}

	/**
	 * WPS跳转
	 * 
	 */
	class openFile extends Thread {
		private File path;

		public openFile(File paths) {
			path = paths;
		}

		@Override
		public void run() {
			// Proceeds when the service is already connected, or when a new bind request is
			// accepted. Binding completes asynchronously, so right after a bind mService can still
			// be null; that call then ends in the NullPointerException handler without opening
			// anything.
			if ((mService != null && path != null) || bindOfficeService()) {
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ThirdPackage", getPackageName());
					// 判断是否是只读模式
					if (ShellSPConfigModule.getInstance().getWpsOpenMode()) {
						bundle.putString("OpenMode", "ReadOnly");
					}
					bundle.putString("UserName", "");
					intent.putExtras(bundle);

					mService.openDocument(path.getAbsolutePath(), "", intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 把文档存入本地数据库
	 */
	private void saveDocements() {
		// Inserts the document record off the main thread; attachment is read when the task runs.
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				documentsDaoHelper.bulkInsert(attachment);
				return null;
			}
		});
	}

	/**
	 * 把附件数据保存到数据库
	 */
	private void saveAttachments(final Attachment att, final String timeline_id, final String real_name, final String come_from) {
		// Parameters are final so the background task captures the values passed at call time.
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				attachmentDaoHelper.saveDownloadAttachment(att, timeline_id, real_name, come_from);
				return null;
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back-key press is handled, by asking for confirmation, and it is consumed
		// so the activity does not close directly.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopDownload();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shown whenever it is called, with wording chosen by whether the attachment is a video.
	 */
	public void stopDownload() {
		String hint_message = "";
		if (attachment != null && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
			hint_message = "视频加载还未完成，确定要取消下载吗？";
		} else {
			hint_message = "文档下载还未完成，确定要取消下载吗？";
		}
		// Stored in the field so the download callbacks and openFileAfterSuccess can dismiss it
		// when the download ends first.
		alertDialog = new AlertDialog.Builder(DownloadAttachmentActivity.this).setTitle("提示").setMessage(hint_message)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// Confirming cancels the transfer by id, deletes whatever targetFilePath
						// holds (temporary or final), shows a toast and finishes; "否" only closes
						// the dialog.
						mHttpManager.getConcurrentEngineManager().cancelById(downloadId, true);
						if (StringUtils.hasText(targetFilePath)) {
							File file = new File(targetFilePath);
							if (file != null && file.exists()) {
								file.delete();
							}
						}
						ToastUtils.showMessage(DownloadAttachmentActivity.this, "停止下载", 0);
						DownloadAttachmentActivity.this.finish();
					}
				}).setNeutralButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 对话框取消事件接口
	 * 
	 */
	public interface DialogCancel {
		/**
		 * Called when the WPS download offer is cancelled; here it finishes the activity.
		 */
		void cancel();

	}
}
