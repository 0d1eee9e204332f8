/*
 * Runs one chat conversation screen for a group, a one-to-one chat or a public account, and shows
 * its messages in a ListView through XTMessageAdapter. onCreate works out groupId, userId,
 * publicId and group from the intent extras or a scheme Uri, then loads up to 20 cached messages
 * and builds the bottom input bar (text, voice or menu). Outgoing text, voice, image, file and
 * emoji items all go through MessageSender, which shows them at once, caches them and hands them
 * to EcLite. The send callback later updates or fails each row. MessageFetcher registers EcLite
 * listeners in onResume and asks for messages newer than lastUpdateTime, then drops them again in
 * onPause. groupId, group, publicId, userId and messageAdapter are shared by every path, and
 * groupId may first be learned from a send response.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareTipsDialog;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.ChatSearchView;
import com.melvenix.android.ui.view.MultExpressionView;
import com.melvenix.android.ui.view.MentionPopup;
import com.melvenix.android.ui.view.RecMessageListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.SmartBarUtils;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelMessageRequest;
import com.dornemex.eas.eclite.message.DelMessageResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.InviteRequest;
import com.dornemex.eas.eclite.message.InviteResponse;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.ProgressLoadingWindow;
import com.dornemex.eas.eclite.ui.widget.SubMenuWindow;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.SendShareLocalFileRequest;
import com.aldemex.syvato.vvFile.KdDocInfos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;

public class ChatActivity extends SwipeBackActivity {

	/**
	 * Request code for the contact picker opened when "@" is typed; onActivityResult inserts the
	 * chosen screen names at mLocation.
	 */
	public static final int REQ_REPLY_SETTING = 100;

	/**
	 * Request codes for startActivityForResult; each one is matched by value in the
	 * onActivityResult switch, so the values must stay distinct from each other and from
	 * REQ_REPLY_SETTING.
	 */
	private static final int REQ_CHAT_SETTING = 0;
	private static final int REQ_GET_IMAGE = 1;
	private static final int REQ_TAKE_PICTURE = 2;
	private static final int REQ_PERSON_INFO = 3;
	private static final int REQ_SHAREFILE_INFO = 4;
	private static final int REQ_PHOTO_FILTER = 5;
	private static final int REQ_FILTER_SEARCH = 6;
	private static final int GET_MULTIIMGS = 10;
	private static final int IMAGE_FILTER = 11;
	// 底部输入状态类型：文字 语音 操作
	private static final int MODE_TEXT = 0;
	/**
	 * Kept in currentMode. MODE_TEXT and MODE_VOICE are also the two values saved through
	 * AppPrefs.setInputMethodTextOrVoice and read back in onCreate.
	 */
	private static final int MODE_VOICE = 1;
	private static final int MODE_MENU = 2;

	public static final String IMAGE_GRALLY = "image_grally";
	// 底部菜单
	private LinearLayout llMode;// 左侧模式切换菜单
	private ImageButton btnMode;// 按钮-输入模式切换
	private ImageButton btnKeyboardOrVoice;// 按钮-键盘或语音(根据切换类型显示)
	private ImageButton btnMore;// 按钮-更多
	private ImageButton btnFace;// 按钮-表情
	private EditText editInput;// 文字输入框
	private LinearLayout llVoiceSend;// 语音输入
	private LinearLayout llSend;// 发送区域(非语音)
	private LinearLayout llSendInput;// 文字、表情(输入类型)
	private LinearLayout llMenu;// 百宝箱(操作类型)
	private Button btnSend;// 文字输入-发送按钮
	private Button btnVoiceSend;// 语音输入
	private View mLineView; // 分割线

	private MultExpressionView mExpressionView;

	private ChatSearchView mChatSearchView; // 搜索View

	private ProgressDialog mProgressDialog;
	/**
	 * Null whenever initChatSearchView skipped the search view (public account groups), which is
	 * why most uses check it first. Touch, scroll and resume code post it with a delay to hide the
	 * search bar on its own.
	 */
	private Runnable mSearchViewHideRunnable;

	private Uri mUri;

	private ShareTipsDialog mShareTipsDialog = null;
	/**
	 * State of the "someone mentioned you" popup. mMentionTaskId is the running query task (-1
	 * before the first one). mMentionMsg holds that query's result, and mMentionCrouton is created
	 * on first use. ifShowMentionTips gates all of it and is never reassigned in this class.
	 */
	private TimerUtils mMentionTimer = null;
	private int mMentionTaskId = -1;
	private RecMessageItem mMentionMsg = null;
	private MentionPopup mMentionCrouton = null;
	private boolean ifShowMentionTips = true;

	/**
	 * With no personDetail, for example in a plain group chat, relaying and sharing are allowed.
	 * Otherwise the PersonDetail decides, with an empty string as its argument.
	 */
	public boolean ifCanRelayOrShare() {
		if (personDetail == null) {
			return true;
		} else {
			return personDetail.isCanShare("");
		}
	}

	/**
	 * 分享提示
	 */
	private void checkShowShareTips() {
		// Shows the share tip at most once per kind, public account or person. The pref flag is
		// cleared before the dialog is shown, so a second visit gets nothing even if this one is
		// interrupted. The dialog object is created once and reused.
		if (ifCanRelayOrShare()) {
			boolean isPublicAccount = personDetail != null && personDetail.isPublicAccount();
			boolean isNeedShow = false;
			int tipResId = 0;
			// 私聊和公共号分享提示逻辑
			if (isPublicAccount) {
				isNeedShow = AppPrefs.getIsNeedShowPublicShareTips();
				if (isNeedShow) {
					AppPrefs.setIsNeedShowPublicShareTips(false);
				}
				tipResId = com.melvenix.client.R.drawable.tips_img_public_normal;
			} else {
				isNeedShow = AppPrefs.getIsNeedShowPersonShareTips();
				if (isNeedShow) {
					AppPrefs.setIsNeedShowPersonShareTips(false);
				}
				tipResId = com.melvenix.client.R.drawable.tips_img_message_normal;
			}
			// 显示分享提示
			if (isNeedShow) {
				if (mShareTipsDialog == null) {
					mShareTipsDialog = new ShareTipsDialog(ChatActivity.this);
				}
				mShareTipsDialog.showShareTips(tipResId);
			}
		}
	}

	/**
	 * Binds the bottom bar views into fields and wires the expression/function panel. This must
	 * run before initChatBottomListener and before any changeMode call, because both dereference
	 * these fields without null checks.
	 */
	private void initChatBottomView() {

		btnMode = (ImageButton) findViewById(com.melvenix.client.R.id.chat_bottom_btn_mode);
		btnKeyboardOrVoice = (ImageButton) findViewById(com.melvenix.client.R.id.chat_bottom_btn_keyboard);
		btnMore = (ImageButton) findViewById(com.melvenix.client.R.id.chat_bottom_btn_more);
		btnFace = (ImageButton) findViewById(com.melvenix.client.R.id.chat_bottom_btn_face);

		editInput = (EditText) findViewById(com.melvenix.client.R.id.chat_bottom_edit_input);
		editInput.addTextChangedListener(mTextWatcher);

		llVoiceSend = (LinearLayout) findViewById(com.melvenix.client.R.id.chat_bottom_ll_voice_send);
		llSend = (LinearLayout) findViewById(com.melvenix.client.R.id.chat_bottom_ll_send);
		llMode = (LinearLayout) findViewById(com.melvenix.client.R.id.chat_bottom_ll_mode);
		mLineView = findViewById(com.melvenix.client.R.id.chat_bottom_divider);

		llSendInput = (LinearLayout) findViewById(com.melvenix.client.R.id.chat_bottom_ll_send_input);
		llMenu = (LinearLayout) findViewById(com.melvenix.client.R.id.chat_bottom_ll_mainMenu);

		btnSend = (Button) findViewById(com.melvenix.client.R.id.chat_bottom_btn_send);
		btnVoiceSend = (Button) findViewById(com.melvenix.client.R.id.chat_bottom_btn_voice_send);

		// LinkedHashMap keeps insertion order, so photo, camera and file become grid positions 0,
		// 1 and 2. Those are exactly the positions the switch in the function item listener below
		// tests.
		LinkedHashMap<String, Integer> data = new LinkedHashMap<String, Integer>();
		data.put("照片", com.melvenix.client.R.drawable.selector_dm_btn_drop_picture);
		data.put("拍照", com.melvenix.client.R.drawable.selector_dm_btn_drop_photo);
		data.put("文件", com.melvenix.client.R.drawable.selector_dm_btn_drop_file);
		mExpressionView = new MultExpressionView(this, editInput, findViewById(com.melvenix.client.R.id.chat_lay), data, false);
		mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel's delete key sends a DEL key event, so the EditText removes the
				// character before the cursor the way the soft keyboard would.
				ActivityUtils.simulateKey(KeyEvent.KEYCODE_DEL);

			}
		});
		mExpressionView.setSendGifExpressionOnClickListener(new MultExpressionView.SendGifExpressionOnClickListener() {

			@Override
			public void onClick(String name, String fileId, String info) {
				sendEmojiExpression(name, fileId, info);

			}

			// The Uri/bgType variant of the callback is ignored here; only the name/fileId/info
			// form sends anything.
			@Override
			public void onClick(Uri fromFile, String bgType) {
			}
		});
		mExpressionView.setOnFunctionItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Positions must match the insertion order of the data map above. Reordering one
				// without the other opens the wrong feature.
				switch (postion) {
				case 0:// 照片
					mExpressionView.hide();
					sendImageByCloudHome();
					break;
				case 1:// 相机拍照
				{
					// 如果SD卡不存在
					if (!Utils.chekSDCardExist()) {
						ToastUtils.showMessage(ChatActivity.this, "没有SD卡", Toast.LENGTH_LONG);
						return;
					}
					mExpressionView.hide();
					Intent intentCapture = new Intent("android.media.action.IMAGE_CAPTURE");
					// The name comes from System.nanoTime. It is also saved in Cache because the
					// field is only in memory, and the REQ_TAKE_PICTURE branch of onActivityResult
					// falls back to the saved name when the field is blank.
					cameraImgFileName = System.nanoTime() + "-org.xtimg";
					Cache.saveLastCameraImgFileName(cameraImgFileName);
					Uri photoUri = Uri.fromFile(new File(ECContextParameter.IMAGE_PATH, cameraImgFileName));
					intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// The camera app writes the full picture into photoUri, and "return-data"
					// false asks it not to return a thumbnail in the result intent.
					intentCapture.putExtra("return-data", false);
					startActivityForResult(intentCapture, REQ_TAKE_PICTURE);
					TrackUtil.traceEvent(ChatActivity.this, "msg_send", "拍照");
				}
					break;
				case 2:// 文件
				{
					mExpressionView.hide();
					Intent intentFile = new Intent(ChatActivity.this, MyFileActivity.class);
					intentFile.putExtra("titleName", "选择文件");
					intentFile.putExtra("selectFileMode", true);
					startActivityForResult(intentFile, REQ_SHAREFILE_INFO);
				}
					break;
				}
			}
		});
	}

	/**
	 * Public account groups get no search view, so mChatSearchView and mSearchViewHideRunnable
	 * stay null for them. Each button first cancels the pending auto-hide and then opens a search
	 * screen. The chosen message id comes back under REQ_FILTER_SEARCH and is passed to jumpToMsg.
	 */
	private void initChatSearchView() {

		if (group == null || !group.isPublicAccount()) {

			mChatSearchView = new ChatSearchView(this);
			mSearchViewHideRunnable = new Runnable() {

				@Override
				public void run() {
					mChatSearchView.hideSearchView(true);
				}
			};
			mChatSearchView.setOnLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrackUtil.traceEvent(ChatActivity.this, "session_filter", "图片");
					if (mSearchViewHideRunnable != null) {
						handler.removeCallbacks(mSearchViewHideRunnable);
					}
					// The adapter's mScrolledImageId (and mScrolledFileId below) is handed on as
					// it stands.
					SearchConversationActivity.actionSearchImage(REQ_FILTER_SEARCH, ChatActivity.this, groupId, publicId, userId, title,
							messageAdapter.mScrolledImageId);
				}
			});
			mChatSearchView.setOnMiddleClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrackUtil.traceEvent(ChatActivity.this, "session_filter", "文件");
					if (mSearchViewHideRunnable != null) {
						handler.removeCallbacks(mSearchViewHideRunnable);
					}
					SearchConversationActivity.actionSearchFile(REQ_FILTER_SEARCH, ChatActivity.this, groupId, publicId, userId, title,
							messageAdapter.mScrolledFileId);
				}
			});

			mChatSearchView.setOnRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrackUtil.traceEvent(ChatActivity.this, "session_filter", "搜索");
					if (mSearchViewHideRunnable != null) {
						handler.removeCallbacks(mSearchViewHideRunnable);
					}
					SearchConversationInputActivity.actionSearch(REQ_FILTER_SEARCH, ChatActivity.this, groupId, publicId, userId, title);
				}
			});
		}
	}

	/**
	 * 上传优化，进入默认进入多选界面
	 */
	private void sendImageByCloudHome() {
		openMultiImageChoose(this, GET_MULTIIMGS);
	}

	/**
	 * @param callBackCode
	 *            回调代码
	 */
	public static void openMultiImageChoose(Activity activity, int callBackCode) {
		// Static so other screens can reuse it. It refuses without an SD card, and the picker
		// result reaches the calling activity's onActivityResult under callBackCode (GET_MULTIIMGS
		// here).
		if (!Utils.chekSDCardExist()) {
			ToastUtils.showMessage(activity, "没有SD卡", Toast.LENGTH_LONG);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, MultiImageChooseActivity.class);
		activity.startActivityForResult(intent, callBackCode);// 图片/相册
	}

	/**
	 * 回复 - 提及某人设置
	 */
	private void toReplyContact() {
		// Called from the TextWatcher when a single typed character starts an "@" run. If a
		// restored draft raised hasFirstBadDraftWord, that one event is consumed and the picker
		// stays closed. The picker opens only for a known group whose paticipant list has more
		// than one entry.
		if (hasFirstBadDraftWord) {
			hasFirstBadDraftWord = false;
			return;
		} else {
			if (group == null) {
				return;
			}
			if (group.paticipant != null && group.paticipant.size() > 1) {
				gotoReplyContactActivity();
			}
		}
	}

	/**
	 * The mode, keyboard, more, face and send buttons share onChatBottomClick, which dispatches on
	 * view id. The voice area gets its own press-and-hold touch handling.
	 */
	private void initChatBottomListener() {
		btnMode.setOnClickListener(onChatBottomClick);
		btnKeyboardOrVoice.setOnClickListener(onChatBottomClick);
		btnMore.setOnClickListener(onChatBottomClick);
		btnFace.setOnClickListener(onChatBottomClick);
		btnSend.setOnClickListener(onChatBottomClick);

		llVoiceSend.setOnTouchListener(new View.OnTouchListener() {
			// 5dp converted to pixels once. A release above the view by more than this amount
			// cancels the recording instead of sending it.
			private final int disYPX = DensityUtil.dip2px(getApplicationContext(), 5);

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN clears the cancel flag and starts recording. UP or CANCEL stops it, sending
				// unless the finger is above the threshold. MOVE only flips isCancelSend, which
				// showRecordingStatus reads on its next tick to swap in the cancel view.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnVoiceSend.setPressed(true);
					isCancelSend.set(false);
					startRecorder();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The value is y * (1 + yPrecision). For example, with a precision of 1.0, a
					// finger 10 px above the view gives -20, and that is below -disYPX, so the
					// recording is dropped.
					float y = event.getYPrecision() * event.getY() + event.getY();
					if (y < -disYPX) {
						stopRecorder(false);
					} else {
						stopRecorder(true);
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float xPrecision = event.getYPrecision();
					float y = xPrecision * event.getY() + event.getY();
					if (y < -disYPX) {
						isCancelSend.set(true);
					} else {
						isCancelSend.set(false);
					}
				}
				// Returning true claims the whole gesture, so MOVE and UP events keep arriving
				// here after DOWN.
				return true;
			}
		});
	}

	public void changeTextMode() {
		changeMode(MODE_TEXT);
	}

	/**
	 * 设置发送图片时的背景类型
	 * 
	 * @param bgType
	 */
	public void changeBgType(String bgType) {
		// Stored only; sendImages writes it into each image message's param JSON as bgType.
		this.bgType = bgType;
	}

	/**
	 * 根据模式切换视图
	 * 
	 * @param mode
	 */
	private void changeMode(int mode) {
		// currentMode is set before the switch, so the mode button can read it. Text mode shows
		// the input row and defers focus and keyboard by 100 ms. Voice mode hides the keyboard and
		// the expression panel. Menu mode hides only llSend, so llSendInput and llVoiceSend keep
		// whatever state they had.
		currentMode = mode;
		switch (mode) {
		case MODE_TEXT:
			llMenu.setVisibility(View.GONE);
			llSend.setVisibility(View.VISIBLE);
			llSendInput.setVisibility(View.VISIBLE);
			llVoiceSend.setVisibility(View.GONE);
			btnFace.setVisibility(View.VISIBLE);

			btnMode.setImageResource(com.melvenix.client.R.drawable.dm_btn_public_list_normal);
			btnKeyboardOrVoice.setImageResource(com.melvenix.client.R.drawable.selector_dm_btn_voice);
			// The tag records what the next tap on this button switches to: false means voice
			// next, true means text next. onChatBottomClick reads it as isKeyboard.
			btnKeyboardOrVoice.setTag(Boolean.valueOf(false));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean checkFocus = editInput.requestFocus();
					LogUtil.i("CheckFocus", checkFocus + "");
					// The keyboard opens only if focus was actually taken and isOpenInputSoft is
					// still true. The face button clears that flag so the emoji panel isn't
					// covered by the keyboard.
					if (checkFocus && isOpenInputSoft) {
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(editInput, 0);
					} else {
						ActivityUtils.hideInputManager(ChatActivity.this);
					}
					// Runs after the keyboard call so a list already at its last row is re-pinned
					// there once the window resizes.
					adjuestListView();
				}
			}, 100);

			break;
		case MODE_VOICE:
			ActivityUtils.hideInputManager(ChatActivity.this);
			mExpressionView.hide();
			llMenu.setVisibility(View.GONE);
			llSend.setVisibility(View.VISIBLE);
			llSendInput.setVisibility(View.GONE);
			llVoiceSend.setVisibility(View.VISIBLE);
			btnFace.setVisibility(View.GONE);

			btnMode.setImageResource(com.melvenix.client.R.drawable.dm_btn_public_list_normal);
			btnKeyboardOrVoice.setImageResource(com.melvenix.client.R.drawable.selector_dm_btn_keyboard);
			btnKeyboardOrVoice.setTag(Boolean.valueOf(true));
			break;
		case MODE_MENU:
			ActivityUtils.hideInputManager(ChatActivity.this);

			llSend.setVisibility(View.GONE);
			llMenu.setVisibility(View.VISIBLE);
			btnMode.setImageResource(com.melvenix.client.R.drawable.dm_btn_public_keyboard_normal);

			break;

		default:
			break;
		}
	}

	/**
	 * 百宝箱菜单点击
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		// Every menu button's tag is its XtMenu. A "menu" type toggles its submenu popup, while
		// any other type first closes the open popup and then runs an app, opens a web view or
		// sends a click event.
		@Override
		public void onClick(View v) {
			XtMenu xtmenu = (XtMenu) v.getTag();
			if (!"menu".equals(xtmenu.getType())) {
				if (currentMenuWindow != null) {
					currentMenuWindow.dismiss();
				}
			}

			if ("menu".equals(xtmenu.getType())) {
				SubMenuWindow pop = popWindows.get(xtmenu.getId());
				if (pop != null) {
					// A second tap on the same menu closes its popup. A tap on a different menu
					// closes the old popup and shows the new one.
					if (currentMenuWindow != null && currentMenuWindow == pop && currentMenuWindow.isShowing()) {
						currentMenuWindow.dismiss();
					} else {
						if (currentMenuWindow != null) {
							currentMenuWindow.dismiss();
						}
						currentMenuWindow = pop;
						int location[] = new int[2];
						((View) v.getParent()).getLocationOnScreen(location);
						// The popup sits the button height plus 5 px above the bottom bar, and 96
						// px more when SmartBarUtils.hasSmartBar is true. For a 48 px button that
						// is 53 px, or 149 px with the bar.
						int offY = v.getHeight() + 5;
						if (SmartBarUtils.hasSmartBar()) {
							offY += 96;
						}
						currentMenuWindow.showAtLocation((View) findViewById(com.melvenix.client.R.id.xt_chat_ll_bottom), Gravity.BOTTOM | Gravity.LEFT, location[0], offY);
						currentMenuWindow.update();
					}
				}
			} else if ("app".equals(xtmenu.getType())) {
				gotoApp(xtmenu);
			} else if ("view".equals(xtmenu.getType())) {
				gotoNewsWebViewActivity(xtmenu, "返回", null, group);
			} else if ("click".equals(xtmenu.getType())) {
				// While the loading window is still showing, repeated taps send nothing, so one
				// tap yields one event.
				if (loadWindow == null || !loadWindow.isShowing()) {
					loadWindow = new ProgressLoadingWindow(ChatActivity.this);
					loadWindow.showAsDropDown(findViewById(com.melvenix.client.R.id.xt_chat_ll_bottom), 0, 10);
					loadWindow.update();
					SendMessageItem messageItem = new SendMessageItem();
					messageItem.groupId = groupId;
					messageItem.toUserId = userId;
					// Items of type 9 skip the list, the cache and the pending-id set inside
					// MessageSender.send, so they are never shown as rows.
					messageItem.msgType = 9;
					messageItem.content = xtmenu.getName();
					// The event payload holds the menu key and the current local time as
					// yyyy-MM-dd HH:mm:ss, from fmt.
					String paras = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}", xtmenu.getKey(), fmt.format(new Date()));
					messageItem.param = paras;
					messageSender.send(messageItem);
				}
			}

		}
	};

	/**
	 * Written by the voice touch listener and read by showRecordingStatus on every timer tick.
	 */
	private AtomicBoolean isCancelSend = new AtomicBoolean(false);
	/**
	 * Created by startRecorder. onRecording raises msgLen as seconds pass, and stopRecorder sends
	 * the item and clears it.
	 */
	private SendMessageItem currentMessageItem;
	private MessageSender messageSender = new MessageSender();
	private MessageFetcher messageFetcher = new MessageFetcher();

	/**
	 * Null for a chat that has no cached group yet. It is reloaded from cache in the send
	 * callback, on chat-settings results and by reInitUI.
	 */
	private Group group;
	private XTMessageAdapter messageAdapter;
	private String groupId;
	private ListView listview;
	private String userId;
	private String title;
	private boolean hasInvited;
	private PersonDetail personDetail;
	private List<XtMenu> menu;
	private ImageController imageController;

	/**
	 * Passed to every fetch request and advanced by each accepted timeline response, so each
	 * request asks only for newer messages.
	 */
	private String lastUpdateTime;
	private String publicId;
	private String tag; // 通知进入时所需要传入的参数
	private SubMenuWindow currentMenuWindow;
	private ProgressLoadingWindow loadWindow;
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Map<String, SubMenuWindow> popWindows = new HashMap<String, SubMenuWindow>();
	private String publicUserAvatar = null; // 自定义头像
	private boolean isCreate = false; // 是否从创建群聊进入，如果是，加入一个“邀请别人加入群聊”的提示
	/**
	 * Count of cached messages already shown, used as the offset when paging older messages in on
	 * scroll. It becomes -1 once a page comes back empty, which stops paging.
	 */
	private int loadSize = 0;
	private String cameraImgFileName = "";
	private int currentMode = MODE_TEXT;
	/**
	 * Set in onCreate and cleared only by finishForNoPerson; getChatActivity hands it to outside
	 * code.
	 */
	public static ChatActivity instance;
	private int message_status = 0;
	private String msgId;
	private String bgType = "0";
	private String defaultPhone;
	private boolean hasOpened;

	/**
	 * Static full message list of the current group, filled by jumpToMsg on a background thread.
	 * doRecordTimelineResponse extends it only when it is already loaded. onCreate and onDestroy
	 * clear it and set it to null.
	 */
	public static List<RecMessageItem> mAllMsgCache = null;

	public static final String RESULT_EXTRA_MSGID = "extra_messageid";

	/**
	 * Created in onResume. reInitUI, quickSendImg and the timeline append all post to it, so they
	 * depend on onResume having run first.
	 */
	private Handler chatActHandler = null;
	private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	/**
	 * List touches do three things. With a submenu open, the touch only closes it and is consumed.
	 * Otherwise a pull down of more than 15dp shows the search bar, any upward move hides it, and
	 * release schedules the auto-hide after 2000 ms. Every unconsumed touch also hides the
	 * keyboard and the expression panel.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		private final int disYPX = DensityUtil.dip2px(MelvenixApplication
				.getContext(), 15);

		float startY;

		boolean isFirstPoint = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (currentMenuWindow != null && currentMenuWindow.isShowing()) {
				currentMenuWindow.dismiss();
				return true;
			} else {

				if (mSearchViewHideRunnable != null) {
					handler.removeCallbacks(mSearchViewHideRunnable);
				}

				float y = event.getY();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startY = y;
					isFirstPoint = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

					startY = 0;
					isFirstPoint = true;

					if (mChatSearchView != null && mChatSearchView.isShowing()) {
						if (mSearchViewHideRunnable != null) {
							handler.postDelayed(mSearchViewHideRunnable, 2000);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// The start point is reset on the first MOVE, so the 15dp threshold counts
					// from where the drag began moving, not from the DOWN point.
					if (isFirstPoint) {
						startY = y;
					}
					isFirstPoint = false;

					if (y - startY > disYPX) {
						if (mChatSearchView != null) {
							mChatSearchView.showSearchView(true);
						}
					} else if (y - startY < 0) {
						if (mChatSearchView != null) {
							mChatSearchView.hideSearchView(true);
						}
					}
				}

				ActivityUtils.hideInputManager(ChatActivity.this);
				mExpressionView.hide();
				// Returning false leaves the event to the ListView, so scrolling still works.
				return false;
			}
		}
	};

	/**
	 * last is set once, when this controller is built. Logos that arrive within the first 30000 ms
	 * don't refresh the list, and later ones do, posting to the list's UI thread.
	 */
	private HeaderController headerController = new HeaderController() {
		long last = System.currentTimeMillis();

		protected void notifyLogoReady(HeaderController.Header header) {
			if ((System.currentTimeMillis() - last) >= 30000) {
				listview.post(new Runnable() {
					@Override
					public void run() {
						messageAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	/**
	 * Builds one weighted (weight 1) button per XtMenu in llMenu, so the items share the bar width
	 * equally. The first item hides its divider. A "menu" item with sub-items gets a SubMenuWindow
	 * stored under its id, and menuClickListener later looks that popup up.
	 */
	private void addMenu() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < menu.size(); i++) {
			XtMenu xtmenu = menu.get(i);
			View menuView = mInflater.inflate(com.melvenix.client.R.layout.xt_menu_item_h, null);
			if (i == 0) {
			   menuView.findViewById(com.melvenix.client.R.id.menu_diver).setVisibility(View.GONE);
			}
			ImageView menu_flag = (ImageView) menuView.findViewById(R.id.menu_flag);

			Button button = (Button) menuView.findViewById(R.id.menuBtn);
			button.setText(xtmenu.getName());
			button.setTag(xtmenu);
			button.setOnClickListener(menuClickListener);
			lp.gravity = Gravity.CENTER;
			menuView.setLayoutParams(lp);
			llMenu.addView(menuView);
			if ("menu".equals(xtmenu.getType())) {
				if (xtmenu.getSub().size() != 0) {
					menu_flag.setVisibility(View.VISIBLE);
					SubMenuWindow pop = new SubMenuWindow(this, menuClickListener, xtmenu.getSub());
					popWindows.put(xtmenu.getId(), pop);
				}
			}
		}
	}

	/**
	 * 菜单弹窗显示时，返回键先关闭菜单
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open submenu and is consumed; otherwise the usual back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentMenuWindow != null && currentMenuWindow.isShowing()) {
			currentMenuWindow.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The jumpToMsg task is cancelled and the static message cache dropped first. Next come
	 * popups, the fetcher, the recorder, the voice player and header loading. The input mode is
	 * saved under groupId, or under userId when there is no group. The receiver registered in
	 * onCreate is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		if (taskId != -1) {
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
		}
		if (mAllMsgCache != null) {
			mAllMsgCache.clear();
			mAllMsgCache = null;
		}
		super.onDestroy();

		unreadVdCount();
		if (currentMenuWindow != null) {
			currentMenuWindow.dismiss();
			currentMenuWindow = null;
		}
		if (loadWindow != null) {
			loadWindow.dismiss();
			loadWindow = null;
		}
		messageFetcher.destroyFetcher();
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
		}
		VoicePlayer.onDestroy();
		headerController.onDestroy();

		// 保存上一次输入状态(语音,键盘,菜单)
		if (!StringUtils.isBlank(groupId)) {
			ShellSPConfigModule.getInstance().putInt(shellContext.getCurCust3gNo(), groupId, message_status);

		} else if (!StringUtils.isBlank(userId)) {
			ShellSPConfigModule.getInstance().putInt(shellContext.getCurCust3gNo(), userId, message_status);
		}

		unregisterReceiver(myBroadcastReceiver);
		mExpressionView.recycle();

		ImageUitls.cleanUnusedBitmapCache();

		if (mMentionTimer != null) {
			mMentionTimer.cancelTimer();
		}

		MentionPopup.dismissMention(mMentionCrouton);
	}

	/**
	 * Stops the search auto-hide, stores the draft, detaches the adapter's sensor listener and
	 * stops the fetcher. onResume starts the fetcher again.
	 */
	@Override
	protected void onPause() {

		if (mSearchViewHideRunnable != null) {
			handler.removeCallbacks(mSearchViewHideRunnable);
		}
		super.onPause();
		VoicePlayer.onDestroy();
		EContactApplication.activityPaused();
		storeDraft();
		messageAdapter.unRegisterSensorListener();
		messageFetcher.destroyFetcher();
	}

	/**
	 * Runs on the UI thread every 100 ms while recording, so mlCount counts tenths of a second.
	 * For example, mlCount 125 gives 12 s plus 5 tenths, shown as "00:12:5", and msgLen 12. Once
	 * sec reaches 59 (mlCount 590) the recording is stopped and sent, so a voice message stays
	 * under a minute.
	 */
	private void onRecording() {
		if (recording.get()) {
			mlCount = mlCount + 1;
			int totalSec = (int) (mlCount / 10);
			int yushu = (int) (mlCount % 10);
			int min = totalSec / 60;
			int sec = totalSec % 60;

			String msg;
			try {
				msg = String.format(Locale.US, "%1$02d:%2$02d:%3$d", min, sec, yushu);
				showRecordingStatus(msg, sec);
				currentMessageItem.msgLen = (int) (mlCount / 10.0);
				if (sec > 58) {
					stopRecorder(true);
				}
			} catch (Exception ex) {
				// A formatting or status failure ends the recording and still sends it, rather
				// than leaving the recorder running.
				stopRecorder(true);
				ex.printStackTrace();
				LogUtil.e("MyTimer onCreate", "Format string error.");
			}
		}
	}

	/**
	 * Marks this group as the current one in EcLite and creates chatActHandler. Sender and fetcher
	 * start only when there is no group, the group is enabled, or it is a MESSAGE_NOTICE_GROUP. If
	 * the search bar is still showing, it is scheduled to hide after 1000 ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EcLite.setCurrentGroupId(groupId);
		EContactApplication.activityResumed();
		chatActHandler = new ChatActivityHandler(this);

		if (group == null || group.isEnable() || group.groupType == Group.MESSAGE_NOTICE_GROUP) {
			messageSender.startSender();
			messageFetcher.startFetcher();
		}
		messageAdapter.registerSensorListener();

		if (mChatSearchView != null && mChatSearchView.isShowing()) {
			if (mChatSearchView.isShowing()) {
				if (mSearchViewHideRunnable != null) {
					handler.postDelayed(mSearchViewHideRunnable, 1000);
				}
			}
		}
	}

	/**
	 * Called from the fetcher's group-list callbacks with fresh group data. The UI update is
	 * posted through chatActHandler. The title adds one to the participant count for the current
	 * user, so 3 participants show as "Name(4人)". A group that is no longer enabled stops the
	 * fetcher.
	 */
	private void reInitUI(Group g) {
		this.group = g;
		this.chatActHandler.post(new Runnable() {

			@Override
			public void run() {
				title = group.groupName;
				if (group != null && group.groupType == Group.MULTI_GROUP) {
					mTitleBar.setTopTitle(title + "(" + (group.paticipant.size() + 1) + "人)");
				} else {
					mTitleBar.setTopTitle(title);
				}

				checkInitChatBottonOrTitle(group);
				if (group != null && !group.isEnable()) {
					messageFetcher.destroyFetcher();
				}
			}

		});
	}

	/**
	 * Works only when groupId is set. On success it empties the list and deletes the group's
	 * cached messages, and on failure it only shows a toast.
	 */
	private void remoteDelRecord() {
		if (!StringUtils.isBlank(groupId)) {
			DelGroupRecordRequest request = new DelGroupRecordRequest();
			request.setGroupId(group.groupId);
			NetInterface.doHttpRemote(this, request, new DelGroupRecordResponse(), new AsynCallback<Response>() {

				@Override
				public void callback(Response r) {
					if (r.isSuccess()) {
						Toast.makeText(ChatActivity.this, "已清除", Toast.LENGTH_SHORT).show();
						messageAdapter.reload(new LinkedList<RecMessageItem>());
						MsgCacheItem.delMessage(group.groupId);
					} else {
						Toast.makeText(ChatActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * On success the rows and the cache are both marked read, so the list and the stored state
	 * agree.
	 */
	private void remoteMarkAllAsRead() {
		if (!StringUtils.isBlank(groupId)) {
			GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
			request.setGroupId(groupId);
			NetInterface.doHttpRemote(this, request, new GroupMarkAllAsReadResponse(), new AsynCallback<Response>() {

				@Override
				public void callback(Response r) {
					if (r.isSuccess()) {
						Toast.makeText(ChatActivity.this, "已标识为已读", Toast.LENGTH_SHORT).show();
						messageAdapter.markAllAsRead();
						MsgCacheItem.markAllAsRead(group.groupId);
					} else {
						Toast.makeText(ChatActivity.this, "标识失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 递归清除背景，跳过指定的子View
	private void removeBackground(View view, View excluded) {
		// Depth first. The excluded child's whole subtree keeps its backgrounds, while the root
		// view itself is always cleared.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				if (child != excluded) {
					removeBackground(child, excluded);
				}
			}
		}
		if (view != null) {
			view.setBackgroundResource(0);
		}
	}

	/**
	 * A null conversion means nothing is sent. The item is re-addressed to the current groupId and
	 * userId, and MessageSender.send replaces an existing row with the same msgId instead of
	 * appending a new one.
	 */
	public void reSend(RecMessageItem item) {
		SendMessageItem messageItem = SendMessageItem.changeFromRecMessageItem(item);
		if (messageItem != null) {
			messageItem.groupId = groupId;
			messageItem.toUserId = userId;
			messageSender.send(messageItem);
			TrackUtil.traceEvent(this, "msg_resend");
		}
	}

	void saveToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		TrackUtil.traceEvent(this, "msg_copy");
	}

	/**
	 * Maps an image url to the row holder that asked for it. Soft references let the holders be
	 * collected while the map still holds the key.
	 */
	private Map<String, SoftReference<XTMessageAdapter.XTViewHolder>> imgViewMapping = new HashMap<String, SoftReference<XTMessageAdapter.XTViewHolder>>();

	public void putViewHolderIntoMapper(XTMessageAdapter.XTViewHolder viewHolder, String url) {
		imgViewMapping.put(url, new SoftReference<XTMessageAdapter.XTViewHolder>(viewHolder));
	}

	/**
	 * Returns null when the holder is gone, or when its contentImage tag no longer equals url,
	 * which happens once the row has been recycled for another image. Callers must treat null as
	 * "don't touch the view".
	 */
	public XTMessageAdapter.XTViewHolder getHolderFromMapper(String url) {
		SoftReference<XTMessageAdapter.XTViewHolder> ref = imgViewMapping.get(url);
		XTMessageAdapter.XTViewHolder holder = ref == null ? null : ref.get();
		Object tag = holder == null ? null : holder.contentImage.getTag();
		if (holder == null || tag == null || !url.equals(tag.toString())) {
			// 如果holder=null或者holder的tag为空，或者前后tag不一致
			holder = null;
		}
		return holder;
	}

	public void gotoChatSettingActivity(String groupid, String userid, boolean isSetName) {
		ActivityUtils.hideInputManager(ChatActivity.this);
		Intent intent = new Intent();
		intent.setClass(this, ChatSettingActivity.class);
		intent.putExtra("groupId", groupid);
		intent.putExtra("userId", userid);
		intent.putExtra("IsSetName", isSetName);
		startActivityForResult(intent, REQ_CHAT_SETTING);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static final String EXTRA_DEPARTMENT = "extra_department";

	/**
	 * Ignores blank ids, a null header and the id "XT-10000", and returns when a PersonDetail
	 * header has hasOpened < 0. Ids starting with "XT-" or "EXT_" open PublicInfoActivity. All
	 * other ids open the user info screen with the group type, and the result returns under
	 * REQ_PERSON_INFO.
	 */
	public void gotoPersonInfoActivity(String id, HeaderController.Header header) {
		if (!StringUtils.isBlank(id) && header != null && !id.equals("XT-10000")) {
			if ((header instanceof PersonDetail) && ((PersonDetail) header).hasOpened < 0) {
				return;
			}
			ActivityUtils.hideInputManager(ChatActivity.this);

			Intent intent = new Intent();
			if (id.startsWith("XT-") || id.startsWith("EXT_")) {
				intent.setClass(this, PublicInfoActivity.class);
			} else {
				intent.setClass(this, XTUserInfoFragmentActivity.class);
				intent.putExtra("extra_group_type", group.groupType);
				intent.putExtra("ParentActivityName", "ChatActivity");

				TrackUtil.traceEvent(this, "contact_personinfo");
				TrackUtil.traceEvent(this, "contact_total");
			}
			intent.putExtra("userId", id);
			intent.putExtra("header", header);
			intent.putExtra("isFromChat", true);
			startActivityForResult(intent, REQ_PERSON_INFO);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	// 跳转到公共号信息页
	private void gotoPublicInfoActivity(PersonDetail person) {
		// Null persons and persons with hasOpened < 0 are ignored. The groupId is passed only when
		// a group is known.
		if (person == null || person.hasOpened < 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PublicInfoActivity.class);
		intent.putExtra("userId", person.id);
		intent.putExtra("header", person);
		intent.putExtra("isFromChat", true);
		if (group != null) {
			intent.putExtra("groupId", group.groupId);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Collects messages of types 4, 10 and 8 in list order, skipping type 8 attachments that
	 * aren't images by extension or are original emoji, and notes the 1-based position of msgid.
	 * For example, with image A, a text row, image file B and image C, tapping C gives ids [A, B,
	 * C] and start index 2. If msgid isn't among them, nothing opens.
	 */
	public void gotoPicViewerActivity(String msgid) {
		int count = messageAdapter.getCount();
		List<String> msgids = new LinkedList<String>();
		ArrayList<Integer> gifStateList = new ArrayList<Integer>();
		ArrayList<Integer> imageServerList = new ArrayList<Integer>();
		int current = -1;

		for (int i = 0; i < count; i++) {
			RecMessageItem msg = (RecMessageItem) messageAdapter.getItem(i);

			if (msg.msgType == 4 || msg.msgType == 10 || msg.msgType == 8) {

				if (msg.msgType == 8) {
					List<MessageAttach> attachs = msg.param;
					if (attachs != null && attachs.size() > 0) {
						if (!ImageUitls.isImageByExt(attachs.get(0).type) || attachs.get(0).isOriginalEmoji()) {
							continue;
						}
					}
				}

				msgids.add(msg.msgId);
				gifStateList.add(new Integer(msg.isGif));
				// Flag per image: 0 for type 4 messages and 1 for types 10 and 8, kept in the same
				// order as msgids.
				imageServerList.add(msg.msgType == 4 ? 0 : 1);
				if (msgid.equals(msg.msgId)) {
					current = msgids.size();
				}
			}
		}
		if (current > 0) {
			View rootView = listview.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			MultiImagesFrameActivity.actionShowGalleryFromChatting(this, publicId, msgids.toArray(new String[msgids.size()]), gifStateList, imageServerList, current - 1);
		}
	}

	/**
	 * Sends an InviteRequest for userId only if the user confirms. The response is ignored.
	 */
	private void gotoSMSInvite() {
		DialogFactory.showAlert(this, String.format("亲，%s 尚未使用该应用，赶快邀请TA吧", title), "邀请", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!StringUtils.isBlank(userId)) {
					InviteRequest req = new InviteRequest();
					req.setUserId(userId);
					NetInterface.doHttpRemote(ChatActivity.this, req, new InviteResponse(), new AsynCallback<Response>() {

						@Override
						public void callback(Response r) {
						}
					});
				}
			}
		}, "不邀请", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	private void hidRecordingStatus() {
		findViewById(com.melvenix.client.R.id.record_dialog).setVisibility(View.GONE);
	}

	protected void loadHeader(HeaderController.Header header) {
		headerController.onMore(header);
	}

	/**
	 * The right title button opens the public account page for public account groups. It does the
	 * same when personDetail has hasOpened >= 0 with bit 2 set: 4 (binary 100) counts, 3 does not.
	 * Otherwise it opens chat settings with groupId or "".
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_details);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (group != null && group.isPublicAccount()) {
					gotoPublicInfoActivity(personDetail);
				} else {

					boolean isPublicAccount = personDetail != null && personDetail.hasOpened >= 0 && ((personDetail.hasOpened >> 2) & 1) == 1 ? true : false;
					if (isPublicAccount) {
						gotoPublicInfoActivity(personDetail);
					} else {
						gotoChatSettingActivity((StringUtils.isBlank(groupId) ? "" : groupId), userId, false);
					}
				}
			}
		});
	}

	public static ChatActivity getChatActivity() {
		return instance;
	}

	/**
	 * The receiver is registered before anything can return. Extras give the ids directly, and
	 * without extras they come from the scheme Uri, or the screen closes. Blank publicId and
	 * userId become "". The group is then resolved, the title set, and the bottom bar built before
	 * its listeners. The adapter comes next, then up to 20 cached messages, then the saved input
	 * mode, menu, network banner, draft, unread state and the optional jump to msgId.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.melvenix.client.R.layout.fag_xtchat_new);
		initActionBar(this);
		instance = this;

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.dornemex.xt.chatactivity_close");
		intentFilter.addAction("light_app_share_chat");
		intentFilter.addAction("com.dornemex.xt.net_state");
		intentFilter.addAction("com.dornemex.network.connect.success");
		registerReceiver(myBroadcastReceiver, intentFilter);

		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			isCreate = data.getBoolean("isCreate", false);
			groupId = data.getString("groupId");// 会话无必填项
			msgId = data.getString("msgId");
			EcLite.setCurrentGroupId(groupId);
			publicId = data.getString("publicId");
			userId = data.getString("userId");// 非会话必填项
			publicUserAvatar = data.getString("publicUserAvatar");
			personDetail = (PersonDetail) data.getSerializable("personDetail");

			if (personDetail == null) {
				if (userId != null) {
					personDetail = PersonCacheItem.getPersonDetail(userId);
				}
			}
			tag = data.getString("tag");
			hasOpened = data.getBoolean("hasOpened", true);
			defaultPhone = data.getString("defaultPhone");
			title = data.getString("title");
		} else { // 通过Scheme传参方式进入
			mUri = getIntent().getData();
			if (mUri == null) {
				// super.finish() skips this class's finish(), which reads messageAdapter and would
				// fail because the adapter isn't created yet.
				super.finish();
				return;
			}
			SchemeUtil.isNeedVerifyScheme(this);
			userId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "userId");
			msgId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "msgId");
			groupId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "groupId");
		}

		if (personDetail != null) {
			menu = personDetail.menu;
		}
		if (StringUtils.isBlank(publicId))
			publicId = "";
		if (StringUtils.isBlank(userId))
			userId = "";

		group = null;
		if (StringUtils.isBlank(publicId)) {
			if (StringUtils.isBlank(groupId)) {
				// With no groupId, a one-to-one chat looks up its group id by userId. It may still
				// be blank for a first conversation, and then group stays null.
				groupId = Cache.getSingleGroupid(userId);
			}
			if (!StringUtils.isBlank(groupId)) {
				group = Cache.loadGroup(groupId);
			}
		} else {
			// Public account chats load their group from PublicGroupCacheItem instead.
			group = PublicGroupCacheItem.loadGroup(groupId);
		}

		if (!StringUtils.isBlank(userId)) {
			hasInvited = InviteCacheItem.isInvited(userId);
		}

		// 标题
		if (title == null)
			title = group != null ? group.groupName : "";
		if (group != null && group.groupType == Group.MULTI_GROUP) {
			mTitleBar.setTopTitle(title + "(" + (group.paticipant.size() + 1) + "人)");
		} else {
			if (personDetail != null && StringUtils.isBlank(title)) {
				title = personDetail.name;
			}
			mTitleBar.setTopTitle(title);
		}

		// 初始化底部导航
		initChatBottomView();
		// 绑定底部监听
		initChatBottomListener();

		initChatSearchView();

		listview = (ListView) findViewById(R.id.listview);
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);

		imageController = new ImageController();
		messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId);
		messageAdapter.setIsCreate(isCreate);
		messageAdapter.setPublicUserAvatar(publicUserAvatar);
		initNotifyListener();

		messageAdapter.setMessageSender(messageSender);

		headerController.setup(listview, null);

		listview.setAdapter(messageAdapter);
		listview.setOnTouchListener(onTouchListener);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll cancels the pending search-bar auto-hide; it is scheduled again below
				// once scrolling stops.
				handler.removeCallbacks(mSearchViewHideRunnable);

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Near the top, the next 20 older messages are loaded from offset loadSize.
					// For example, loadSize 20 asks for "20,20", and 20 inserted rows raise it to
					// 40, and setSelection(20) keeps the previously top row in view. An empty page
					// sets loadSize to -1 and ends paging.
					if (view.getFirstVisiblePosition() < 2 && loadSize > 0) {
						List<RecMessageItem> msg = Cache.loadMsgFromCache(groupId, (loadSize) + ",20");
						int len = messageAdapter.insertToFront(msg);
						if (len == 0) {
							loadSize = -1;
						} else {
							loadSize += len;
							listview.setSelection(len);
						}
					}

					// Looks for the newest unread mention 500 ms after scrolling stops.
					startQueryLastestMentionMsgItem(500);

					if (mChatSearchView != null && mChatSearchView.isShowing()) {
						if (mChatSearchView.isShowing()) {
							if (mSearchViewHideRunnable != null) {
								handler.postDelayed(mSearchViewHideRunnable, 2000);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// The posted runnable runs after onCreate has appended the cached messages, so it sees the
		// real count. With more than 6 rows the list stacks from the bottom; otherwise it selects
		// the last row.
		scrollFristListviewToBottom();
		messageAdapter.setEt_sendmessage(editInput);
		editInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adjuestListView();
			}

		});

		// Cached messages and lastUpdateTime exist only when groupId is known; otherwise the list
		// starts empty.
		if (!StringUtils.isBlank(groupId)) {
			checkInitChatBottonOrTitle(group);
			if (StringUtils.isBlank(publicId)) {
				lastUpdateTime = Cache.getUpdateLastUpdateTime(groupId);
			} else {
				lastUpdateTime = PublicGroupCacheItem.getUpdateLastUpdateTime(groupId);
			}
			List<RecMessageItem> msg = Cache.loadMsgFromCache(groupId, "20");
			loadSize = msg.size();
			messageAdapter.appendAll(msg, false, 0);
		}
		if (group != null && group.groupType == Group.MULTI_GROUP) {
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_duoren);
		}

		updateUnreadMark();

		// 读取上次聊天输入方式
		if (!StringUtils.isBlank(groupId)) {
			// 读取上次停留输入方式
			int message_status = AppPrefs.getInputMethodTextOrVoice();
			// The saved mode comes from one global preference, not one per chat, so every
			// conversation opens in the last mode chosen anywhere.
			if (message_status == MODE_TEXT) {
				changeMode(MODE_TEXT);
			} else {
				changeMode(MODE_VOICE);
			}
		} else if (!StringUtils.isBlank(userId)) {
			int message_status = AppPrefs.getInputMethodTextOrVoice();
			if (message_status == MODE_TEXT) {
				changeMode(MODE_TEXT);
			} else {
				changeMode(MODE_VOICE);
			}
		}

		// 底部有菜单，增加百宝箱菜单栏
		if (menu == null || menu.size() == 0) {
			llMode.setVisibility(View.GONE);
			llMenu.setVisibility(View.GONE);

			mLineView.setVisibility(View.GONE);

		} else {
			addMenu();
			llMode.setVisibility(View.VISIBLE);
			llMenu.setVisibility(View.VISIBLE);
			mLineView.setVisibility(View.VISIBLE);
			changeMode(MODE_MENU);
		}

		mNoNetworkToastView = findViewById(com.melvenix.client.R.id.quick_network_failed);
		mNoNetworkToastView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

		// For this single fixed userId the expression panel is opened straight away.
		if (userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
			mExpressionView.show();
		}

		// Runs after the mode choice, so a stored draft switches the bar back to text mode.
		showDraft();

		if (mAllMsgCache != null) {
			mAllMsgCache.clear();
			mAllMsgCache = null;
		}

		sendPushSettingInfo();
		sendUmengSessionInfo();

		// 未读消息提示
		if (group != null) {
			// The unread count at open; showNewUnReadView shows its banner only when this is at
			// least 10.
			timelineUnReadCount = group.unreadCount;
			extra_groupType = group.groupType;
		}
		tvUnRead = (TextView) findViewById(com.melvenix.client.R.id.chat_unread);
		tvUnRead.setVisibility(View.GONE);
		tvUnRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvUnRead.setVisibility(View.GONE);
				// Selects the row just before the first new message. For example, 50 rows with 12
				// new select row 37.
				listview.setSelection(messageAdapter.getCount() - messageAdapter.getNewUnReadCount() - 1);
			}
		});

		// 跳转到指定消息
		jumpToMsg(msgId);
	}

	/**
	 * Only for a launching Uri with this chat scheme prefix and a non-empty token: it opens
	 * DialogShareSuccessActivity and returns true.
	 */
	private boolean checkThirdJump() {
		if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
			String token = SchemeUtil.getSchemeValueByKey(mUri, "token");
			if (!TextUtils.isEmpty(token)) {
				Intent intent = new Intent();
				intent.setData(mUri);
				intent.setClass(this, DialogShareSuccessActivity.class);
				startActivity(intent);
				return true;
			}
		}
		return false;
	}

	private void checkInitChatBottonOrTitle(Group group) {
		if (group != null) {
			// A group that can't chat loses the whole bottom bar and the title's right button.
			if (group.isUnableChatBottom()) {
				findViewById(com.melvenix.client.R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
				mTitleBar.setRightBtnStatus(View.INVISIBLE);
			} else if (group.groupType == Group.MULTI_GROUP) {
				mTitleBar.setRightBtnStatus(View.VISIBLE);
				mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_duoren);
			} else if (group.groupType == Group.SINGLE_GROUP) {
				if (personDetail != null) {
					if (!personDetail.isAcitived()) {
					}
				} else if (group.paticipant != null && !group.paticipant.isEmpty() && !group.paticipant.get(0).isAcitived()) {
				}
			}
		}
	}

	/**
	 * Id of the jumpToMsg background task, or -1 before the first one; onDestroy cancels it.
	 */
	private int taskId = -1;

	/**
	 * In the background it loads the whole group's messages once into mAllMsgCache, works on a
	 * copy, and drops rows from the front until the target. If more than 20 rows remain, the list
	 * starts at the target (index 0); otherwise the last 20 are shown and the target's index found
	 * among them. For example, with 100 messages and the target at 70, 30 rows start at the
	 * target; with the target at 90, rows 80 to 99 show it at index 10.
	 */
	private void jumpToMsg(final String selectedMsgid) {
		if (selectedMsgid != null) {
			taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<T>() {

				int index = 0;
				List<RecMessageItem> datas;

				@Override
				public void run(T data) throws AbsException {
					if (mAllMsgCache == null || mAllMsgCache.isEmpty()) {
						mAllMsgCache = Cache.queryAllMsg(groupId);
					}
					if (mAllMsgCache == null || mAllMsgCache.isEmpty()) {
						return;
					}
					datas = new LinkedList<RecMessageItem>();
					datas.addAll(mAllMsgCache);
					if (datas == null || datas.isEmpty()) {
						return;
					}
					List<RecMessageItem> twentyDatas = new LinkedList<RecMessageItem>();
					int size = datas.size();
					if (size > 20) {
						for (int i = size - 1; i >= size - 20; i--) {
							RecMessageItem cache = datas.get(i);
							twentyDatas.add(0, cache);
						}
					} else {
						twentyDatas.addAll(datas);
					}
					while (true) {
						RecMessageItem msg = datas.get(0);
						if (msg.msgId.equals(selectedMsgid)) {
							if (datas.size() > 20) {
								index = 0;
							} else {
								datas.clear();
								datas.addAll(twentyDatas);
								for (int i = 0; i < datas.size(); i++) {
									if (selectedMsgid.equals(datas.get(i).msgId)) {
										index = i;
										break;
									}
								}
							}
							break;
						} else {
							datas.remove(0);
						}
					}
				}

				@Override
				public void success(T data) {
					// On success the adapter's list is replaced, the target selected, and loadSize
					// set to the row count so paging continues from that offset.
					messageAdapter.changeDataList(datas);
					listview.setSelection(index);
					loadSize = messageAdapter.getCount();
				}

				@Override
				public void fail(T data, AbsException exception) {
				}
			});
		}

	}

	private void showImageGrally(List<ImageUrl> urls) {
	}

	/**
	 * In the background the chosen file is saved through ImageUtils.saveImageFile(false, path).
	 * The copy is then sent with sendOriginImg true, so sendImages doesn't resize it again.
	 */
	private void sendChoosedImage(final String sendingFilePath) {
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

			private String tempPath;

			@Override
			public void run(String data) throws AbsException {
				tempPath = ImageUtils.saveImageFile(false, sendingFilePath);
				sendImage(Uri.fromFile(new File(tempPath)), true);
			}

			@Override
			public void success(String data) {
			}

			@Override
			public void fail(String data, AbsException exception) {

			}
		});
	}

	/**
	 * Dispatches each returning screen by request code. Most branches act only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CHAT_SETTING: // 聊天设置
			if (RESULT_OK == resultCode) {
				messageAdapter.setIsCreate(false);
				String newGroupId = "";
				boolean isMarkAllAsRead = false;
				boolean isDeleteAll = false;
				// Settings may return a new groupId, a mark-all-read flag and a delete-all flag;
				// each is read only if present.
				if (data.hasExtra("groupId")) {
					newGroupId = data.getStringExtra("groupId");
				}
				if (data.hasExtra("MarkAllAsRead")) {
					isMarkAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
				}
				if (data.hasExtra("DeleteAll")) {
					isDeleteAll = data.getBooleanExtra("DeleteAll", false);
				}
				// A different group means this screen is wrong. It returns NewGroupId to its
				// caller and closes with super.finish() so this class's finish() doesn't overwrite
				// the result. The steps below still run on the closing activity.
				if (!StringUtils.isBlank(newGroupId) && !newGroupId.equals(groupId)) {
					Intent result = new Intent();
					result.putExtra("NewGroupId", newGroupId);
					setResult(RESULT_OK, result);
					ActivityUtils.hideInputManager(this);
					super.finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
				if (isDeleteAll) {
					List<RecMessageItem> emptyList = new LinkedList<RecMessageItem>();
					messageAdapter.reload(emptyList);
					// After deletion the list stops stacking from the bottom, so the empty view
					// isn't pinned there.
					listview.setStackFromBottom(false);
				}
				if (isMarkAllAsRead) {
					messageAdapter.markAllAsRead();
				}
				if (group != null && group.groupType == Group.MULTI_GROUP) {
					group = Cache.loadGroup(group.groupId);
					if (group != null) {
						title = group.groupName;
						mTitleBar.setTopTitle(title + "(" + (group.paticipant.size() + 1) + "人)");
					}
				}
			}
			break;
		case REQ_GET_IMAGE: // 相册
			if (RESULT_OK == resultCode) {
				// A resolvable file path goes through the photo filter first. A Uri without a path
				// is sent directly, and resized.
				String originalUrl = Utils.getRealPathFromURI(this, data.getData());
				if (com.melvenix.android.util.StringUtils.hasText(originalUrl)) {
					// 跳转到滤镜选择页
					gotoPhotoFilter(this, originalUrl);
				} else {
					Uri uri = data.getData();
					sendImage(uri, false);
				}
			}
			break;
		case GET_MULTIIMGS: // 多图选择返回
			if (RESULT_OK == resultCode) {
				// Each picked MediaItem is sent by its own background task, and nothing here fixes
				// the order in which they arrive.
				@SuppressWarnings("unchecked")
				List<MediaItem> urls = (List<MediaItem>) data.getExtras().get("result");
				for (MediaItem url : urls) {
					sendChoosedImage(url.getData());
				}
			}
			break;
		case REQ_TAKE_PICTURE:
			if (RESULT_OK == resultCode) {
				// Falls back to the name saved in Cache when the field was reset, for example when
				// the activity was recreated while the camera ran.
				if ((StringUtils.isBlank(cameraImgFileName))) {
					cameraImgFileName = Cache.getLastCameraImgFileName();
				}
				String originalFileUrl = ECContextParameter.IMAGE_PATH + File.separator + cameraImgFileName;

				// 跳转到滤镜选择页
				gotoPhotoFilter(this, originalFileUrl);
			}
			break;
		case REQ_PERSON_INFO: // 人物信息页
			// When the person screen returns a userId, this chat closes and hands that id and its
			// details back to its caller, bypassing this class's finish().
			if (RESULT_OK == resultCode && data != null) {
				String userId = "";
				if (data.hasExtra("userId")) {
					userId = data.getStringExtra("userId");
				}
				if (!StringUtils.isBlank(userId)) {
					Intent result = new Intent();
					result.putExtra("NewUserId", userId);
					result.putExtra("header", data.getStringExtra("header"));
					result.putExtra("title", data.getStringExtra("title"));
					result.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
					result.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
					setResult(RESULT_OK, result);
					ActivityUtils.hideInputManager(this);
					super.finish();
				}
			}
			break;
		case REQ_SHAREFILE_INFO: // 好友分享文件

			if (RESULT_OK == resultCode) {
				sendshareFile(data);
			}

			break;
		case REQ_PHOTO_FILTER:
			if (RESULT_OK == resultCode) {
				ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
				if (modfyArrayList != null && modfyArrayList.size() > 0) {
					// Only the first returned ImageUrl is sent, using its thumb url as the file
					// path.
					String sendingFilePath = modfyArrayList.get(0).getThumbUrl();
					sendChoosedImage(sendingFilePath);
				}
			}
			break;
		case REQ_FILTER_SEARCH:
			if (RESULT_OK == resultCode) {
				String selectedMsgid = data.getStringExtra(RESULT_EXTRA_MSGID);

				jumpToMsg(selectedMsgid);
			}
			break;
		case REQ_REPLY_SETTING:
			// Clears the reply flag so drafts are stored and restored again. The names go right
			// after the "@" at mLocation. For example, "hi @" with mLocation 3 and users A and B
			// becomes "hi @A @B ", with the cursor at the end. The first name gets no "@" because
			// the typed one precedes it.
			if (RESULT_OK == resultCode) {

				isReplyContact = false;

				@SuppressWarnings("unchecked")
				List<User> users = (List<User>) data.getSerializableExtra("reply_contact_result");
				if (users != null && users.size() > 0) {
					String input = editInput.getText().toString();
					StringBuffer atString = new StringBuffer();
					String before = input.substring(0, mLocation + 1);
					String end = input.substring(mLocation + 1, input.length());
					for (int i = 0; i < users.size(); i++) {
						User u = users.get(i);
						if (i == 0) {
							atString.append(u.screenName).append(" ");
						} else {
							atString.append("@").append(u.screenName).append(" ");
						}
					}
					editInput.setText(before + atString.toString() + end);
					editInput.setSelection((before + atString.toString()).toString().length());
				}
			}
			break;
		}
	}

	/**
	 * Wraps the single picture with the rotation from ImageUtils.readPictureDegree. The filtered
	 * result returns under REQ_PHOTO_FILTER.
	 */
	private void gotoPhotoFilter(Activity activity, String originalUrl) {
		ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
		int rotateDegree = ImageUtils.readPictureDegree(originalUrl);

		ImageUrl imageUrl = new ImageUrl(originalUrl);
		imageUrl.setThumbUrl(originalUrl);
		imageUrl.setRotateDegree(rotateDegree);

		originalPhotos.add(imageUrl);
		Intent intent = new Intent();
		intent.setClass(this, PhotoFilterActivity.class);
		intent.putExtra("sl", originalPhotos);
		activity.startActivityForResult(intent, REQ_PHOTO_FILTER);
	}

	/**
	 * Sends a type 8 message on a new thread, with an attachment JSON of the emoji's file id, ext
	 * "png", the current time in seconds and the emojiType "original". The size is 20 to 24 KiB
	 * chosen at random: nextInt(5) returning 2 gives 22528. The row is appended without a refresh
	 * before send, so send finds it by msgId and updates it in place. Message 19 then refreshes
	 * the list.
	 */
	public void sendEmojiExpression(final String fileName, final String fileId, final String info) {
		if (fileId != null && fileName != null) {
			Thread thread = new Thread() {
				public void run() {
					SendMessageItem msg = new SendMessageItem();
					String name = fileName;
					String ext = "png";
					String size = ""
							+ (new Random().nextInt(5) + 20)
							* 1024;
					String fId = fileId;
					String uploadDate = "" +
							System.currentTimeMillis()
							/ 1000;

					try {
						msg.msgType = 8;
						JSONObject paramJson = new JSONObject();
						paramJson.put("name", name);
						paramJson.put("ext", ext);
						paramJson.put("size", size);
						paramJson.put("file_id", fId);
						paramJson.put("mtime", uploadDate);
						paramJson.put("emojiType", "original");
						msg.msgId = "" + System.nanoTime();
						msg.groupId = groupId;
						msg.toUserId = userId;
						if (name != null) {
							// msgLen holds the length of the name in characters.
							msg.msgLen = Integer.parseInt("" + name.length());
						}
						msg.content = "[" + info + "]";

						msg.param = paramJson.toString();

						RecMessageItem recItem = msg.changeToRec(null);
						messageAdapter.appendWithNoNotify(recItem);

						messageSender.send(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					handler.sendEmptyMessage(19);

				}
			};
			thread.start();

		}

	}

	/**
	 * Hides the quick-image popup at once and sends the picture 200 ms later, resized because
	 * sendOriginImg is false.
	 */
	private View.OnClickListener quickSendImg = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			chatActHandler.removeMessages(ChatActivityHandler.HIDE_QUICK_IMAGE);
			chatActHandler.sendEmptyMessage(ChatActivityHandler.HIDE_QUICK_IMAGE);
			String imgPath = (String) v.getTag();
			File imgFile = new File(imgPath);
			final Uri uri = Uri.fromFile(imgFile);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendImage(uri, false);
				}
			}, 200);
		}
	};

	/**
	 * what 19 only refreshes the list. Every other value also scrolls to the bottom, and 20 first
	 * shows the no-network toast.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 19) {
				messageAdapter.notifyDataSetChanged();
			} else {
				if (msg.what == 20) {
					toastShow();
				}

				messageAdapter.notifyDataSetChanged();

				scrollListviewToBottom();
			}

		}
	};

	/**
	 * On a new thread each picked entry becomes a type 8 message. KdFileInfo rows are copied into
	 * a KdDocInfos, KdDirOrFile rows use their fileInfo, and anything else is skipped. Every
	 * message is shown at once, sent, and followed by a refresh through message 19.
	 */
	public void sendshareFile(Intent data) {
		if (data != null) {
			Thread thread = new Thread() {
				public void run() {
					// the picker hands back its files (KdFileInfo) or, from the phone's files, KdDirOrFile rows
					List<?> result = (List<?>) data.getSerializableExtra("fileList");
					if (result != null) {

						int fileCount = result.size();
						for (int i = 0; i < fileCount; i++) {
							Object picked = result.get(i);
							KdDocInfos fileInfos = picked instanceof KdDirOrFile ? ((KdDirOrFile) picked).fileInfo : null;
							if (picked instanceof KdFileInfo) {
								KdFileInfo file = (KdFileInfo) picked;
								fileInfos = new KdDocInfos();
								fileInfos.fileName = file.getFileName();
								fileInfos.fileExt = file.getFileExt();
								fileInfos.length = file.getFileLength();
								fileInfos.fileID = file.getFileId();
								fileInfos.uploadDate = file.getUploadDate();
							}
							if (picked != null) {
								if (fileInfos == null) {
									continue;
								}

								SendMessageItem msg = new SendMessageItem();
								String name = fileInfos.fileName;
								String ext = fileInfos.fileExt;
								String size = String.valueOf(fileInfos.length);
								String fileId = fileInfos.fileID;
								String uploadDate = fileInfos.uploadDate;
								if (data.getBooleanExtra("isLocal", false)) {
									// a file of the phone (its path) goes to the file server first; the message names it there
									SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null);
									// For local files fileID holds the path. The upload runs
									// synchronously on this thread, and on success the server's
									// file id and upload date replace the local values; an empty
									// result skips that file.
									upload.setFilePaths(Collections.singletonList(fileId));
									List<KdFileInfo> uploaded = NetworkManager.getInstance().performRequest(upload).getResult();
									if (uploaded == null || uploaded.isEmpty()) {
										com.melvenix.android.util.ToastUtils2.showShortToast(ChatActivity.this, com.melvenix.client.R.string.file_send_fail);
										continue;
									}
									fileId = uploaded.get(0).getFileId();
									uploadDate = uploaded.get(0).getUploadDate();
								}
								try {
									msg.msgType = 8;
									JSONObject paramJson = new JSONObject();
									paramJson.put("name", name);
									paramJson.put("ext", ext);
									paramJson.put("size", size);
									paramJson.put("file_id", fileId);
									paramJson.put("mtime", uploadDate);
									msg.msgId = "" + System.nanoTime();
									msg.groupId = groupId;
									msg.toUserId = userId;
									if (name != null) {
										msg.msgLen = Integer.parseInt("" + name.length());
									}
									msg.content = "[分享文件]:" + name;
									msg.param = paramJson.toString();
									RecMessageItem recItem = msg.changeToRec(null);
									messageAdapter.appendWithNoNotify(recItem);

									messageSender.send(msg);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							handler.sendEmptyMessage(19);
						}
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * The 300 ms delay lets a pending list refresh (for example message 19) land before the last
	 * row is selected.
	 */
	private void scrollListviewToBottom() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setSelection(messageAdapter.getCount() - 1);
				listview.clearFocus();
			}
		}, 300);
	}

	/**
	 * Stacking from the bottom for more than 6 rows keeps later appends anchored at the bottom;
	 * shorter lists just select the last row.
	 */
	private void scrollFristListviewToBottom() {
		listview.post(new Runnable() {
			@Override
			public void run() {
				if (messageAdapter.getCount() > 6) {
					listview.setStackFromBottom(true);
				} else {
					listview.setSelection(messageAdapter.getCount() - 1);
					listview.clearFocus();
				}
			}
		});
	}

	/**
	 * send() shows each item at once (except type 9), caches it when groupId is known, records its
	 * id as pending in DfineAction.sendingMsgIds, and hands it to EcLite. sendCallback, registered
	 * by startSender, then fixes the row. A failure sets status 5 in cache and row. A success
	 * replaces the temporary cached copy with the server version and updates the adapter row.
	 * After either outcome the server's groupId is adopted.
	 */
	public class MessageSender {

		private Random random = new Random();

		private EcLiteMessageCallback sendCallback = new EcLiteMessageCallback() {

			@Override
			public void callback(Response r) {
				SendResponse resp = (SendResponse) r;
				SendMessageItem sendItem = resp.getSourceMsg();
				// Removal returns false for ids not pending here, such as type 9 events or
				// responses already handled, so each sent item is reconciled once.
				if (!DfineAction.sendingMsgIds.remove(sendItem.msgId)) {
					return;
				}
				RecMessageItem oldRecMsg = messageAdapter.findItem(sendItem.msgId);
				if (!resp.isOk()) {
					// 发送失败
					MsgCacheItem.updateState(groupId, sendItem.msgId, 5);
					if (oldRecMsg != null) {
						oldRecMsg.status = 5;
						listview.post(new Runnable() {
							@Override
							public void run() {
								messageAdapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					if (sendItem.msgType != 9) {
						// 更新本地数据
						RecMessageItem tmpRecItem = new RecMessageItem();
						tmpRecItem.msgId = sendItem.msgId;
						try {
							if (!StringUtils.isBlank(tmpRecItem.msgId)) {
								// The optimistic cache entry is deleted before the server version
								// is cached, so the message isn't stored twice.
								Cache.deleteMessage(resp.getGroupId(), tmpRecItem);
							}
						} catch (Exception e) {
							LogUtil.e("ChatActivity", "deleteMsg: " + e.getMessage());
						}

						RecMessageItem newRecItem = sendItem.changeToRec(resp);
						Cache.cacheMessage(resp.getGroupId(), newRecItem);
						saveLastGroupItem(group, newRecItem);
						if (oldRecMsg != null) {
							listview.post(new Runnable() {
								@Override
								public void run() {
									messageAdapter.updateItem(oldRecMsg, newRecItem);
								}
							});
						}
					}
				}
				// A new conversation learns its groupId from the first send response. The group
				// and the adapter's group id are refreshed to match.
				if (!StringUtils.isBlank(resp.getGroupId())) {
					groupId = resp.getGroupId();
				}
				if (StringUtils.isBlank(publicId))
					group = Cache.loadGroup(groupId);
				else
					group = PublicGroupCacheItem.loadGroup(groupId);

				messageAdapter.setGroupid(groupId);
				// 消息下移
				boolean shouldFollowScroll = listview.getLastVisiblePosition() > messageAdapter.getCount() - 2;
				if (shouldFollowScroll) {
					scrollListviewToBottom();
				}

			}

			@Override
			public int getType() {
				return 6;
			}
		};

		public void destroySender() {
			EcLite.removeListener(sendCallback);
		}

		private Set<String> sendingMsgIds = new HashSet<String>();

		public void send(SendMessageItem item) {
			item.publicId = publicId;
			// Missing ids come from nanoTime with a random 0 to 24 appended as digits; for example
			// 123456 and 7 give "1234567".
			if (StringUtils.isBlank(item.msgId)) {
				item.msgId = "" + System.nanoTime() + random.nextInt(25);
			}

			RecMessageItem recItem = item.changeToRec(null);
			RecMessageItem oldRecItem = messageAdapter.findItem(recItem.msgId);
			if (recItem.msgType != 9) {

				if (oldRecItem == null) {
					messageAdapter.appendWithNoNotify(recItem);
				} else {
					// A resent item keeps the old row's sendTime, so it keeps its place in the
					// list.
					recItem.sendTime = oldRecItem.sendTime;
					messageAdapter.updateItemWithNoNotify(oldRecItem, recItem);
				}
				if (!StringUtils.isBlank(groupId)) {
					Cache.cacheMessage(groupId, recItem);
					saveLastGroupItem(group, recItem);
				}

				scrollListviewToBottom();

				DfineAction.sendingMsgIds.add(item.msgId);

			}

			// Type 9 items still go to EcLite; they just never appear as rows.
			EcLite.sendMsg(item);

			handler.sendEmptyMessage(19);

			trackUmeng(ChatActivity.this, item);
		}

		// 统计消息发送
		private void trackUmeng(Context context, SendMessageItem item) {
			// Counts each send with TrackUtil by type: 2, 3, 4 and 8 map to the text, voice,
			// picture and file labels. Sends to "XT-10000" also count as feedback submissions.
			if (item != null) {
				//发送意见反馈统计
				if("XT-10000".equals(userId)){
					TrackUtil.traceEvent(ChatActivity.this, "feedback_submit");
				}
				if (item.msgType == 2) {
					TrackUtil.traceEvent(context, "msg_send", "发文字");
				} else if (item.msgType == 3) {
					TrackUtil.traceEvent(context, "msg_send", "发语音");
				} else if (item.msgType == 4) {
					TrackUtil.traceEvent(context, "msg_send", "发图片");
				} else if (item.msgType == 8) {
					TrackUtil.traceEvent(context, "msg_send", "发文件");
				}
			}
		}

		public void startSender() {
			EcLite.addListener(sendCallback);
		}
	}

	/**
	 * running lets callbacks that arrive after destroyFetcher be ignored, and fetching is cleared
	 * whenever a response arrives. startFetcher clears queued get-message requests, registers the
	 * timeline listener plus the group-list listener for chats or public accounts, and requests
	 * messages since lastUpdateTime on a background task.
	 */
	private class MessageFetcher {

		private AtomicBoolean running = new AtomicBoolean(true);

		private AtomicBoolean fetching = new AtomicBoolean(false);

		private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}
				GroupListResponse resp = (GroupListResponse) r;
				fetching.set(false);
				if (resp.isOk()) {
					// A successful response while the no-network banner is showing broadcasts the
					// connect-success action, and the receiver hides the banner.
					if (!isFinishing() && mNoNetworkToastView != null) {
						if (mNoNetworkToastView.getVisibility() != View.GONE) {
							sendBroadcast(new Intent("com.dornemex.network.connect.success"));
						}
					}
					List<Group> groups = resp.getGroups();
					// Only the group matching groupId updates this screen through reInitUI.
					for (Group g : groups) {
						if (g.groupId.equals(groupId)) {
							reInitUI(g);
							break;
						}
					}
					updateUnreadMark();
				}
			}

			@Override
			public int getType() {
				return 2;
			}
		};

		// 获取我的公共号最新消息
		private EcLiteMessageCallback getPublicAccountGroupListListener = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}
				com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = (com.dornemex.eas.eclite.message.publicaccount.GroupListResponse) r;
				fetching.set(false);
				if (resp.isOk()) {
					if (!isFinishing() && mNoNetworkToastView != null) {
						if (mNoNetworkToastView.getVisibility() != View.GONE) {
							sendBroadcast(new Intent("com.dornemex.network.connect.success"));
						}
					}
					List<Group> groups = resp.getGroups();
					for (Group g : groups) {
						// 兼容单人公共号和多人公共号进入时groupId传值不统一的问题
						// userId == g.paticipant.get(0).id) 为判断单人公共号
						if (g.groupId.equals(groupId) || (g.paticipant.size() == 1 && g.paticipant.get(0).id.equals(userId))) {
							reInitUI(g);
							break;
						}
					}
				}
			}

			@Override
			public int getType() {
				return 7;
			}
		};

		private EcLiteMessageCallback getMessageListListener = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (!running.get()) {
					return;
				}
				RecordTimelineResponse resp = (RecordTimelineResponse) r;
				doRecordTimelineResponse(resp);
			}

			@Override
			public int getType() {
				// The listener type depends on publicId, matching the two request kinds
				// startFetcher issues.
				return StringUtils.isBlank(publicId) ? 3 : 8;
			}
		};

		public void destroyFetcher() {
			running.set(false);
			EcLite.removeListener(getMessageListListener);
			if (StringUtils.isBlank(publicId)) {
				EcLite.removeListener(getGroupListListener);
			} else {
				EcLite.removeListener(getPublicAccountGroupListListener);
			}
		}

		private void doRecordTimelineResponse(RecordTimelineResponse resp) {
			fetching.set(false);
			// Accepts responses for this group or with no group id. lastUpdateTime advances even
			// when the list is empty, so the next request continues from there.
			if (resp.isOk() && (resp.getGroupId() == null || resp.getGroupId().equals(groupId))) {
				final List<RecMessageItem> messageList = resp.getMessageList();
				lastUpdateTime = resp.getUpdateTime();
				if (!messageList.isEmpty()) {
					listview.post(new Runnable() {
						@Override
						public void run() {
							// Measured before the append, so the list follows new messages only if
							// the user was already at the bottom.
							boolean shouldFollowScroll = listview.getLastVisiblePosition() > messageAdapter.getCount() - 2;
							messageAdapter.appendAll(messageList, false, 0);
							// The jump cache is extended only when already loaded, so a later jump
							// sees these messages without reloading everything.
							if (mAllMsgCache != null && !mAllMsgCache.isEmpty()) {
								mAllMsgCache.addAll(messageList);
							}
							if (shouldFollowScroll) {
								// 消息下移
								listview.setSelection(messageAdapter.getCount() - 1);
								listview.clearFocus();
							}
							chatActHandler.sendEmptyMessage(ChatActivityHandler.GET_PSW_BTN);
						}
					});

				}
			}
		}

		public void startFetcher() {
			// running must be set again here, because destroyFetcher cleared it and callbacks
			// check it first.
			running.set(true);
			EcLite.removeAllGetMsgMessage();

			EcLite.addListener(getMessageListListener);
			if (StringUtils.isBlank(publicId)) {
				EcLite.addListener(getGroupListListener);
				TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

					@Override
					public void success(Object data) {
					}

					@Override
					public void run(Object data) throws AbsException {
						GetMsgManager.getInstance().remoteGetMessageList(groupId, userId, lastUpdateTime);
					}

					@Override
					public void fail(Object data, AbsException exception) {

					}
				});
			} else {
				EcLite.addListener(getPublicAccountGroupListListener);
				TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

					@Override
					public void success(Object data) {
					}

					@Override
					public void run(Object data) throws AbsException {
						GetMsgManager.getInstance().remoteGetPublicAccountMessageList(groupId, publicId, lastUpdateTime);
					}

					@Override
					public void fail(Object data, AbsException exception) {

					}
				});
			}
		}
	}

	private class ReloadImage implements View.OnClickListener {

		private ImageController.Image img;
		private XTMessageAdapter.XTViewHolder viewHolder;

		public ReloadImage(XTMessageAdapter.XTViewHolder viewHolder, ImageController.Image img) {
			this.img = img;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Acts only while the holder still shows the same message, since recycled rows may
			// show another one.
			if (img.msgId.equals(viewHolder.messageId)) {
				RecMessageItem item = messageAdapter.findItem(img.msgId);
				if (item != null) {
					String url = ImageUtils.makeImageUrl(img);
					Bitmap bitmap = ImageLoaderUtils.findBitmapByUri(url);
					// A bitmap already in the loader cache marks the item status 1, caches it and
					// shows it. Otherwise the item is set to status 2 with the spinner shown and
					// the resend button hidden.
					if (bitmap != null) {
						item.status = 1;
						Cache.cacheMessage(groupId, item);
						saveLastGroupItem(group, item);
						viewHolder.contentImage.setImageBitmap(bitmap);
					} else {
						item.status = 2;
						viewHolder.loadingImage.setVisibility(View.VISIBLE);
						viewHolder.resendBtn.setVisibility(View.GONE);
						viewHolder.resendBtn.setOnClickListener(null);
					}
				}
			}
		}
	}

	private void initMentionCrouton(RecMessageItem msg) {
		// A null result dismisses the popup. A new message is shown only when its msgId differs
		// from the current one, so repeated queries for the same mention don't redraw it.
		if (msg == null) {
			MentionPopup.dismissMention(mMentionCrouton);
		} else {
			if (mMentionCrouton == null) {
				mMentionCrouton = new MentionPopup(ChatActivity.this);
			}

			RecMessageItem oldMsg = mMentionCrouton.getMentionItem();
			if (oldMsg == null || !oldMsg.msgId.equals(msg.msgId)) {
				mMentionCrouton.dismiss();
				mMentionCrouton.setMentionItem(msg);
				mMentionCrouton.showMention(msg, new RecMessageListener() {

					@Override
					public void onRecMessageSelected(RecMessageItem msg) {
						if (msg != null) {
							jumpToMsg(msg.msgId);
						}
					}

					@Override
					public void onRecMessageDismissed(RecMessageItem msg) {
						// Dismissing stores notify status 1 for that message and queries the next
						// mention 500 ms later.
						MsgCacheItem.updateNotifyStatusInThread(groupId, msg.msgId, 1);
						startQueryLastestMentionMsgItem(500);
					}
				});
			}
		}
	}

	/**
	 * After delay the previous query task is cancelled and mMentionMsg cleared. Then
	 * MsgCacheItem.queryLastestMentionMsgItem runs in the background, and the popup is updated
	 * only if the activity isn't finishing. A failed query dismisses the popup.
	 */
	private void startQueryLastestMentionMsgItem(long delay) {
		if (ifShowMentionTips) {
			if (mMentionTimer == null) {
				mMentionTimer = new TimerUtils();
			}
			mMentionTimer.startTimer(delay, new TimerUtils.TimerListener() {

				@Override
				public void timeOnTick(long seconds) {
				}

				@Override
				public void timeOnFinish() {
					TaskManager.getInstance().getConcurrentEngineManager().cancelById(mMentionTaskId, true);
					mMentionMsg = null;
					mMentionTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
						@Override
						public void run(Object object) throws AbsException {
							mMentionMsg = MsgCacheItem.queryLastestMentionMsgItem(groupId, 1);
						}

						@Override
						public void success(Object object) {
							if (!ActivityUtils.isActivityFinishing(ChatActivity.this)) {
								initMentionCrouton(mMentionMsg);
							}
						}

						@Override
						public void fail(Object t, AbsException exception) {
							MentionPopup.dismissMention(mMentionCrouton);
						}
					});
				}
			});
		}
	}

	private void initNotifyListener() {
		// Every adapter refresh queries for mentions 1000 ms later.
		if (messageAdapter != null && ifShowMentionTips) {
			messageAdapter.setNotifyListener(new XTMessageAdapter.NotifyListener() {

				@Override
				public void onNotifyDataSetChanged() {
					startQueryLastestMentionMsgItem(1000);
				}
			});
		}
	}

	/**
	 * Holds the activity and handles the quick-image popup. SHOW_QUICK_IMAGE renders the picture
	 * at the path from the message data into a 100×100, quality 60 temporary file, shows it tagged
	 * with that path, and deletes the file in finally. HIDE_QUICK_IMAGE animates the popup out and
	 * sets it GONE when the animation ends.
	 */
	private class ChatActivityHandler extends Handler {

		static final int SHOW_QUICK_IMAGE = 2;
		static final int HIDE_QUICK_IMAGE = 3;
		static final int GET_PSW_BTN = 4;
		ChatActivity activity;

		ChatActivityHandler(ChatActivity chatActivity) {
			this.activity = chatActivity;
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDE_QUICK_IMAGE: {
				View view = activity.findViewById(com.melvenix.client.R.id.quick_image_layout);
				final Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						View view = activity.findViewById(com.melvenix.client.R.id.quick_image_layout);
						view.setVisibility(View.GONE);
					}
				});
				view.startAnimation(alphaAnimation);
			}
				break;
			case SHOW_QUICK_IMAGE: {
				String imgPath = msg.getData().getString("quick_send_img");
				InputStream inputStream = null;
				Uri fromFile = Uri.fromFile(new File(imgPath));
				File imgFile = null;
				try {
					imgFile = AndroidUtils.appCtx().getFileStreamPath("image");
					// transImage's return value isn't used here; the file's existence decides
					// whether the preview shows.
					activity.transImage(fromFile, imgFile, 100, 100, 60, false);
					if (!imgFile.exists()) {
						LogUtil.d("SHOW_QUICK_IMAGE", "file no exists");
						return;
					}
					inputStream = new FileInputStream(imgFile);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					ImageView imageView = (ImageView) activity.findViewById(com.melvenix.client.R.id.quick_imageView);
					imageView.setImageBitmap(bitmap);
					imageView.setTag(imgPath);
					imageView.setOnClickListener(activity.quickSendImg);
					View view = activity.findViewById(com.melvenix.client.R.id.quick_image_layout);
					view.setVisibility(View.VISIBLE);
					Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
					view.startAnimation(alphaAnimation);
				} catch (Exception e) {
					LogUtil.d("SHOW_QUICK_IMAGE", e.getMessage(), e);
				} finally {
					IOUtils.closeQuietly(inputStream);
					if (imgFile != null) {
						imgFile.delete();
					}
				}
			}
				break;
			default:
				break;
			}
		};
	}

	/**
	 * Builds a type 4 message whose content is its temporary id and whose param carries bgType.
	 * Unless sendOriginImg is set, the file is first resized through ImageUtils.saveImageFile,
	 * with the wifi state passed along. The gif flag, the file size in bytes as msgLen and an
	 * encrypted big-image path under "BigImg" are filled in before MessageSender.send.
	 */
	private void sendImages(String srcPath, boolean sendOriginImg) {
		if (srcPath != null) {
			SendMessageItem msg = new SendMessageItem();
			String tmpMsgId = "" + System.nanoTime();
			msg.msgId = tmpMsgId;
			msg.groupId = groupId;
			msg.toUserId = userId;
			msg.msgType = 4;
			msg.content = tmpMsgId;
			msg.param = String.format("{\"bgType\":\"%s\"}", bgType);
			msg.oriPath = srcPath;

			// 判断是否是压缩
			if (!sendOriginImg) {
				String resizePath = ImageUtils.saveImageFile(NetworkUtils.isWifiNetConnect(MelvenixApplication.getContext()), srcPath);
				msg.oriPath = resizePath;
			}

			boolean isGif = ActivityIntentTools.judgeIsGif(this, srcPath);
			msg.isGif = isGif ? 1 : 0;
			final RecMessageItem recItem = msg.changeToRec(null);

			// The append is posted to the list's thread, since the calling path may run on a
			// background task.
			listview.post(new Runnable() {
				@Override
				public void run() {
					messageAdapter.append(recItem);
				}
			});
			scrollListviewToBottom();
			File srcFile = new File(msg.oriPath);
			msg.msgLen = Integer.parseInt("" + srcFile.length());
			msg.getBundle().putString("BigImg", ActivityIntentTools.getEncryptImgPath(this, recItem, srcFile));

			messageSender.send(msg);
		}
	}

	private void sendImage(Uri fromFile, boolean sendOriginImg) {
		if (fromFile != null) {
			sendImages(fromFile.getPath(), sendOriginImg);
		}
	}

	/**
	 * The amplitude is clamped to 8192 and mapped onto the 31-step table. For example, 4096 gives
	 * index 15, value 3, and a bar of 20dp*3/7 + 18dp; at density 2 that is 40*3/7 + 36 = 53 px.
	 */
	private void showRecordingStatus(String msg, int sec) {
		int[] ampSize = { 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 7, 7 };
		int maxAmplitude = mMediaRecorder.getMaxAmplitude();
		if (maxAmplitude > 8192) {
			maxAmplitude = 8192;
		}
		int vuSize = ampSize.length * maxAmplitude / 8192;
		// An amplitude of exactly 8192 gives index 31, one past the end, so it is pulled back to
		// 30.
		if (vuSize == ampSize.length) {
			vuSize = ampSize.length - 1;
		}
		findViewById(com.melvenix.client.R.id.record_dialog).setVisibility(View.VISIBLE);
		// The cancel view replaces the level meter while the finger is above the voice area.
		if (isCancelSend.get()) {
			findViewById(com.melvenix.client.R.id.recording_container).setVisibility(View.INVISIBLE);
			findViewById(com.melvenix.client.R.id.recording_cancel_container).setVisibility(View.VISIBLE);
		} else {
			findViewById(com.melvenix.client.R.id.recording_container).setVisibility(View.VISIBLE);
			findViewById(com.melvenix.client.R.id.recording_cancel_container).setVisibility(View.INVISIBLE);
			View amp = findViewById(com.melvenix.client.R.id.recording_amp);
			ViewGroup.LayoutParams lp = amp.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 20) * ampSize[vuSize] / 7 + DensityUtil.dip2px(this, 18);
			amp.setLayoutParams(lp);
		}
	}

	public void setEnableGetPsw(boolean enableGetPsw) {
	}

	/**
	 * 判断图片是否为gif
	 * 
	 * @param imgUri
	 * @return
	 */
	private boolean judgeIsGif(Uri imgUri) {
		// A content Uri is resolved through its "_data" column and a file Uri by its own text;
		// both count as gif only with a ".gif" ending. Any other scheme returns false.
		if (imgUri.toString().startsWith("content://")) {
			Cursor cursor = getContentResolver().query(imgUri, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String actual_path = cursor.getString(cursor.getColumnIndex("_data"));
				if ((actual_path.toLowerCase().endsWith(".gif"))) {
					return true;
				}
			}

		} else if (imgUri.toString().startsWith("file://")) {
			if ((imgUri.toString().toLowerCase().endsWith(".gif"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A gif is copied byte for byte unless sendOriginImg is set, and returns true. A non-gif with
	 * sendOriginImg returns false at once. Other pictures are decoded twice: bounds first, then
	 * with a sample size, then scaled and written as PNG. After writing, and on any exception, the
	 * method still returns false.
	 */
	public boolean transImage(Uri fromFile, File myCaptureFile, int width, int height, int quality, boolean sendOriginImg) {
		try {
			Bitmap bitmap_tmp;
			InputStream is = null;
			FileOutputStream fileOut = null;
			try {
				if (judgeIsGif(fromFile)) {// 判断是否是gif
					if (!sendOriginImg) {
						is = getContentResolver().openInputStream(fromFile);
						wirteFile(myCaptureFile, is);
					}
					return true;
				} else {
					if (sendOriginImg) {
						return false;
					}
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				is = getContentResolver().openInputStream(fromFile);
				bitmap_tmp = BitmapFactory.decodeStream(is, null, opts);
				is.close();
				long w = opts.outWidth;
				long h = opts.outHeight;

				// 计算压缩系数
				w = w / width;
				// Integer division picks the sample size. For example, 800×600 into 100×100 gives
				// 8 and 6, so 8, and the decode yields 100×75; neither scale is below 1, so it is
				// kept as is.
				h = h / height;
				Integer b = Integer.parseInt(String.valueOf(w > h ? w : h));

				opts = new BitmapFactory.Options();
				if (b.intValue() > 1)
					opts.inSampleSize = b.intValue();
				opts.inJustDecodeBounds = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;

				// 对bitmap的复用
				if (bitmap_tmp != null && !bitmap_tmp.isRecycled()) {
					bitmap_tmp.recycle();
				}

				// 初步压缩
				is = getContentResolver().openInputStream(fromFile);
				bitmap_tmp = BitmapFactory.decodeStream(is, null, opts);
				is.close();
				long width_tmp = bitmap_tmp.getWidth();
				long height_tmp = bitmap_tmp.getHeight();
				float scaleWidth = (float) width / width_tmp;
				float scaleHeight = (float) height / height_tmp;

				Bitmap dstBitmap;

				if (scaleWidth < 1 || scaleHeight < 1) {
					Matrix matrix = new Matrix();
					// Both axes use the larger factor, so a shrunken bitmap still covers at least
					// width by height.
					if (scaleWidth < scaleHeight) {
						scaleWidth = scaleHeight;
					}
					matrix.postScale(scaleWidth, scaleWidth);
					dstBitmap = Bitmap.createBitmap(bitmap_tmp, 0, 0, (int) width_tmp, (int) height_tmp, matrix, false);
				} else {
					dstBitmap = bitmap_tmp;
				}

				fileOut = new FileOutputStream(myCaptureFile);
				if (dstBitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOut)) {
					fileOut.flush();
					fileOut.close();
				}

				if (!bitmap_tmp.isRecycled()) {
					bitmap_tmp.recycle();
				}
				if (!dstBitmap.isRecycled()) {
					dstBitmap.recycle();
				}

			} catch (Exception e) {
				LogUtil.i("GET_IMAGE", e.getMessage(), e);
			}
		} catch (Exception e) {
			LogUtil.i("GET_IMAGE", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Copies the stream into the file in 4 KiB chunks. Both streams are flushed and closed in
	 * finally, and errors are only printed.
	 */
	private void wirteFile(File tempFile, InputStream is) {
		OutputStream output = null;
		try {
			try {
				output = new FileOutputStream(tempFile);
				byte[] buffer = new byte[4 * 1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					output.flush();
					output.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUnreadMark() {
		// 未读信息数，隐藏
		boolean disable = true;

		if (!disable) {
			final TextView tv = (TextView) findViewById(R.id.unread_count);
			tv.post(new Runnable() {
				@Override
				public void run() {
					tv.setVisibility(View.GONE);

					// 如果是公共号，不显示角标
					if ("XT-10000".equals(userId) || group == null || group.groupType == Group.PUBLIC_GROUP) {
						return;
					}

					int num = GroupCacheItem.getUnreadGroupCount(group.groupId, tag);
					if (num > 0) {
						tv.setText("" + num);
						tv.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Runs Cache.updateVdCount for the group on a background task when the screen is destroyed.
	 */
	private void unreadVdCount() {
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

			@Override
			public void success(Object data) {
			}

			@Override
			public void run(Object data) throws AbsException {
				Cache.updateVdCount(group.groupId);
			}

			@Override
			public void fail(Object data, AbsException exception) {
			}
		});
	}

	private void toastShow() {
		T.showShort(this, "网络连接不可用，请稍候重试");
	}

	private void saveLastGroupItem(Group group, RecMessageItem recItem) {
		if (group != null && recItem != null) {
			// Conversation rows use showType 0 without publicId and 3 with it; the group's lastMsg
			// becomes recItem before the row is updated.
			int showType = TextUtils.isEmpty(publicId) ? 0 : 3;
			XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(ChatActivity.this, showType, publicId);
			group.lastMsg = recItem;
			mtMessageDataHelper.update(group);
		}
	}

	private void deletLastGroupItem(Group group) {
		// Removes the conversation row for this group; deleteMsg calls it when the last message is
		// gone.
		if (group != null) {
			int showType = TextUtils.isEmpty(publicId) ? 0 : 3;
			XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(ChatActivity.this, showType, publicId);
			mtMessageDataHelper.delelteItem(group);
		}
	}

	/**
	 * The close action finishes only the chat whose group id matches the extra. The light app
	 * share action finishes any open chat. The net-state action follows
	 * NetworkStateReceiver.isNetworkAvailable, and connect success only hides the banner.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
				String groupId_ = intent.getExtras().getString("groupId");
				if (group != null && group.groupId.equals(groupId_)) {
					finish();
				}
			} else if (intent.getAction().equals("light_app_share_chat")) {
				if (!isFinishing()) {
					finish();
				}
			} else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
				if (mNoNetworkToastView != null) {
					if (NetworkStateReceiver.isNetworkAvailable()) {
						mNoNetworkToastView.setVisibility(View.GONE);
					} else {
						mNoNetworkToastView.setVisibility(View.VISIBLE);
					}
				}
			} else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
				KLog.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
				if (mNoNetworkToastView != null) {
					if (mNoNetworkToastView.getVisibility() != View.GONE) {
						mNoNetworkToastView.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * One listener for the bottom bar buttons, dispatched by view id. The mode button closes any
	 * submenu, keyboard and expression panel before toggling menu mode.
	 */
	private View.OnClickListener onChatBottomClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.melvenix.client.R.id.chat_bottom_btn_mode: {// 输入模块切换(文本,语音,+)
				if (currentMenuWindow != null) {
					if (currentMenuWindow.isShowing()) {
						currentMenuWindow.dismiss();
					}
				}
				ActivityUtils.hideInputManager(ChatActivity.this);
				if (mExpressionView.isShow())
					mExpressionView.hide();
				if (MODE_MENU == currentMode) {
					if (message_status == MODE_VOICE) {
						changeMode(MODE_TEXT);
					} else {
						changeMode(MODE_VOICE);
					}
				} else {
					changeMode(MODE_MENU);
				}
			}
				break;
			case com.melvenix.client.R.id.chat_bottom_btn_keyboard: {// 文字或语音切换
				boolean isKeyboard = true;
				Object obj = v.getTag();
				if (obj != null) {
					// A missing tag counts as true, so the first tap without one goes to text
					// mode. The choice is also saved as the global default.
					isKeyboard = (Boolean) obj;
				}
				changeMode(isKeyboard ? MODE_TEXT : MODE_VOICE);

				AppPrefs.setInputMethodTextOrVoice(isKeyboard ? MODE_TEXT : MODE_VOICE);
				break;
			}
			case com.melvenix.client.R.id.chat_bottom_btn_face: {
				if (mExpressionView.isExpressionShowing()) {
					mExpressionView.hideExpression();
					mExpressionView.hide();
				} else {
					ActivityUtils.hideInputManager(ChatActivity.this);
					mExpressionView.show(1);
					// Cleared so the following switch to text mode doesn't raise the keyboard over
					// the emoji panel.
					isOpenInputSoft = false;
					TrackUtil.traceEvent(ChatActivity.this, "msg_send", "发表情");
				}
				changeMode(MODE_TEXT);
			}
				break;
			case com.melvenix.client.R.id.chat_bottom_btn_send:
				String data = editInput.getText().toString();
				if (!StringUtils.isBlank(data)) {
					// Clearing the field first fires the TextWatcher, which swaps the send button
					// back to the more button.
					editInput.setText("");
					if (data.length() > 0) {
						SendMessageItem messageItem = new SendMessageItem();
						messageItem.groupId = groupId;
						messageItem.toUserId = userId;
						messageItem.msgType = 2;
						messageItem.content = data;
						messageSender.send(messageItem);
					}
				} else {
					AndroidUtils.toastShort("内容不能为空");
				}
				break;
			case com.melvenix.client.R.id.chat_bottom_btn_more: {// 更多功能(目前开放文件,照片,拍照)
				ActivityUtils.hideInputManager(ChatActivity.this);
				if (mExpressionView.isExpressionShowing()) {
					mExpressionView.hideExpression();
				} else {
					if (mExpressionView.isShow()) {
						mExpressionView.hide();
					} else {
						mExpressionView.show();
					}
				}

				break;
			}
			default:
				break;
			}
		}
	};
	// 切换到文字输入时是否弹出软键盘
	private boolean isOpenInputSoft = true;

	/**
	 * The recorder is created once and reused after reset. A fresh message item is created, a
	 * daemon timer posts onRecording to the UI thread every 100 ms, the phone vibrates, and AMR-NB
	 * audio goes to a new nanoTime-named file. recording is set only after start succeeds, so a
	 * failed start leaves onRecording doing nothing.
	 */
	@SuppressLint("InlinedApi")
	private void startRecorder() {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}

		currentMessageItem = new SendMessageItem();
		task = new TimerTask() {
			@Override
			public void run() {
				btnVoiceSend.post(new Runnable() {
					@Override
					public void run() {
						onRecording();
					}
				});
			}
		};

		timer = new Timer(true);
		timer.schedule(task, 100, 100);

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);

		recAudioFile = new File(ECContextParameter.VOICE_PATH, System.nanoTime() + ".amr");

		try {
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			recording.set(true);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecorder(boolean isSend) {
		btnVoiceSend.setPressed(false);
		// Returns early when no recording was started, so repeated UP and CANCEL events stop
		// nothing twice.
		if (task == null && timer == null) {
			return;
		}
		recording.set(false);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		hidRecordingStatus();
		// Blocks the calling thread for 300 ms before the recorder is reset.
		SystemClock.sleep(300);

		mMediaRecorder.reset();
		task.cancel();
		timer.cancel();
		timer.purge();
		task = null;
		timer = null;

		// 发消息
		if (isSend && currentMessageItem.msgLen >= 1) {
			FileInputStream fis = null;
			FileOutputStream fos = null;

			try {
				currentMessageItem.groupId = groupId;
				currentMessageItem.toUserId = userId;
				currentMessageItem.msgType = 3;
				String tmpMsgId = "" + System.nanoTime();
				File encrypt = new File(MessageUtils.genMsgFileName(tmpMsgId));
				fis = new FileInputStream(recAudioFile);
				fos = new FileOutputStream(encrypt);
				MessageUtils.encrypt(fis, fos);
				currentMessageItem.msgId = tmpMsgId;
				currentMessageItem.content = tmpMsgId;
				currentMessageItem.getBundle().putString("Voice", encrypt.getAbsolutePath());
				messageSender.send(currentMessageItem);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (Exception ignore) {
				}
				try {
					fos.close();
				} catch (Exception ignore) {
				}
			}
		}
		// The raw recording is only marked for deletion when the process exits, not removed now.
		recAudioFile.deleteOnExit();
		currentMessageItem = null;
		mlCount = 0;
	}

	private MediaRecorder mMediaRecorder;
	private Timer timer = null;
	private TimerTask task = null;
	private File recAudioFile;
	private AtomicBoolean recording = new AtomicBoolean(false);

	// 录音时间
	private long mlCount = 0;
	private int sendMode = 3;

	/**
	 * Records where each edit starts in mLocation. A single inserted character whose remaining
	 * text starts with "@" opens the contact picker. The send button shows only while the field
	 * has text; otherwise the more button shows.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		private String newWord;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mLocation = start;
			if (count == 1) {
				newWord = s.toString().substring(start);
				if (newWord.startsWith("@")) {
					toReplyContact();
				}
			}

			if (hasFirstBadDraftWord) {
				hasFirstBadDraftWord = false;
			}

			if (s.length() > 0) {
				btnSend.setVisibility(View.VISIBLE);
				btnMore.setVisibility(View.GONE);
			} else {
				btnSend.setVisibility(View.GONE);
				btnMore.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * A url without "?" is launched as an intent Uri. One with "?" is split into parameters: the
	 * local-function scheme opens the camera or the gallery, and other urls pass the parameters as
	 * extras. If launching fails, a component is built from the url: package before "://", class
	 * the url without "://". If that fails too, the user is offered a download through
	 * menu.getUrl.
	 */
	private void gotoApp(final XtMenu menu) {
		String url = menu.getAndroid();
		final String AppName = menu.getName();
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		try {
			if (url != null && !url.contains("?")) {
				intent.setData(Uri.parse(url.trim()));
				startActivity(intent);
			} else {
				Map<String, String> param = ECUtils.formatUrlToParam(url);
				if (url != null && url.startsWith("cloudhub://local")) {
					// 表示是打开本地应用窗口
					String response = param.get("func");
					if (response != null) {

						if (response.equals("camera")) {
							String photoUri;
							Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							photoUri = System.nanoTime() + "-org.xtimg";
							// The camera path saves its file name in Cache like the function grid
							// does, so the REQ_TAKE_PICTURE result can find the picture.
							Cache.saveLastCameraImgFileName(photoUri);
							Uri photoUri_uri = Uri.fromFile(new File(ECContextParameter.IMAGE_PATH, photoUri));
							intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri_uri);
							intentCapture.putExtra("return-data", false);
							startActivityForResult(intentCapture, REQ_TAKE_PICTURE);
						} else if (response.equals("gallery")) {
							Intent intentPhoto = Utils.getPicFromSDCard(this);
							startActivityForResult(intentPhoto, REQ_GET_IMAGE);
						}

					}
				} else {
					for (String key : param.keySet()) {
						intent.putExtra(key, param.get(key));
					}
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}
		} catch (Exception e1) {
			try {
				if (!StringUtils.isBlank(menu.getAndroid())) {
					ComponentName component = new ComponentName(url.split("://")[0], url.replace("://", ""));
					intent.setComponent(component);
					startActivity(intent);
				}
			} catch (Exception e) {
				String promptDesc = String.format("您尚未安装%s,是否下载安装?", AppName);
				DialogFactory.showAlert(this, promptDesc, new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AndroidUtils.startBrowser(ChatActivity.this, menu.getUrl());
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}, new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	public void gotoNewsWebViewActivity(XtMenu xtmenu, String backName, RecMessageItem recMsg, final Group group) {
		// Menus with an appid go through LightAppJump. Others first request a public token, with
		// the menuid falling back to "pubmessagelink" and the pubaccid taken from the first
		// participant or userId, while a progress dialog shows.
		if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
			LightAppJump.getTicketAndJumpFromPublic(this, xtmenu, backName, recMsg, group);
		} else {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(AndroidUtils.s(R.string.gzit_loading_dialog_content));
			}
			mProgressDialog.show();
			GetPubTokenRequest req = new GetPubTokenRequest();
			req.setDeviceid(shellContext.getDeviceID());
			req.setMenuid(StringUtils.isStickBlank(xtmenu.getId()) ? "pubmessagelink" : xtmenu.getId());
			req.setOpentoken(HttpRemoter.openToken);
			req.setOpenid(Me.get().oId);
			if (group != null && group.paticipant != null && group.paticipant.size() > 0) {
				req.setPubaccid(group.paticipant.get(0).id);
			} else {
				req.setPubaccid(userId);
			}

			NetInterface.doSimpleHttpRemoter(req, new GetPubTokenResponse(), new AsynCallback<Response>() {

				@Override
				public void callback(Response r) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Without a token the plain menu url still opens if present, carrying the
					// share flag; otherwise the error is shown.
					if (!r.isOk()) {
						if (!StringUtils.isBlank(xtmenu.getUrl())) {
							if (recMsg != null) {
								recMsg.isCanShareFlag = ifCanRelayOrShare();
							}
							LightAppJump.gotoNewsWebViewActivity(ChatActivity.this, xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, group);
						} else {
							ShellDialogUtils.alert(ChatActivity.this, r.getError());
						}
					} else {
						GetPubTokenResponse resp = (GetPubTokenResponse) r;
						String url = xtmenu.getUrl();
						if (StringUtils.isBlank(url)) {
							return;
						}
						// Token parameters are appended with the right separator. "page" gets
						// "?opentoken=…", "page?a=1" gets "&opentoken=…", and "page?" gets
						// "opentoken=…" directly.
						if (url.contains("?")) {
							if (url.endsWith("?")) {
								url = url + "opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid="
										+ Me.get().open_eid + "&pubaccid=" + req.getPubaccid();
							} else {
								url = url + "&opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid="
										+ Me.get().open_eid + "&pubaccid=" + req.getPubaccid();
							}
						} else {
							url = url + "?opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid="
									+ Me.get().open_eid + "&pubaccid=" + req.getPubaccid();
						}
						LightAppJump.gotoNewsWebViewActivity(ChatActivity.this, url, backName, xtmenu.getName(), recMsg, group);
					}
				}
			});
		}

	}

	/**
	 * Only when the last row is visible: it is reselected 200 ms later, so it stays in view after
	 * the keyboard or panel resizes the window.
	 */
	private void adjuestListView() {
		if (listview != null) {
			final int end = listview.getLastVisiblePosition();
			if (end == messageAdapter.getCount() - 1) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(end);
					}
				}, 200);
			}
		}
	}

	/**
	 * Deletes locally first: cache, row, then the conversation's last message, and the
	 * conversation row is removed when the list becomes empty. The server delete follows, and only
	 * its success removes the message's image through the adapter.
	 */
	void deleteMsg(final RecMessageItem recMsg) {
		if (recMsg != null) {
			try {
				if (!StringUtils.isBlank(recMsg.msgId)) {
					MsgCacheItem.delete("", recMsg);
				}
			} catch (Exception e) {
				LogUtil.e("ChatActivity", "deleteMsg: " + e.getMessage());
			}
			messageAdapter.deleteItem(recMsg);
			RecMessageItem msg = messageAdapter.getLastMessage();
			if (msg == null) {
				deletLastGroupItem(group);
			}
			saveLastGroupItem(group, msg);
			DelMessageRequest delMessageRequest = new DelMessageRequest();
			delMessageRequest.setGroupId(groupId);
			delMessageRequest.setMsgId(recMsg.msgId);
			delMessageRequest.setPublicId(publicId);
			NetInterface.doSimpleHttpRemoter(delMessageRequest, new DelMessageResponse(), new AsynCallback<Response>() {

				@Override
				public void callback(Response r) {
					if (r.isOk()) {
						messageAdapter.deleteImage(recMsg);
						TrackUtil.traceEvent(ChatActivity.this, "msg_del");
					}
				}
			});

		}
	}

	@Override
	public void finish() {
		EcLite.setCurrentGroupId("");// 意思是退出私信
		Intent result = new Intent();
		result.putExtra("groupId", groupId);
		result.putExtra("groupName", title);
		result.putExtra("unreadCount", 0);

		RecMessageItem msg = messageAdapter.getLastMessage();
		if (msg != null) {
			result.putExtra("lastMessageId", msg.msgId);
			result.putExtra("lastMessageSendTime", msg.sendTime);
		}
		setResult(RESULT_OK, result);
		ActivityUtils.hideInputManager(this);
		super.finish();

		// 会话界面，消息未读数清空
		int showType = TextUtils.isEmpty(publicId) ? 0 : 3;
		XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(ChatActivity.this, showType, publicId);
		ActivityIntentTools.clearUnreadCount(this, mtMessageDataHelper, groupId);
	}

	private void gotoReplyContactActivity() {
		if (!TextUtils.isEmpty(groupId)) {
			// Set before the picker opens so onPause doesn't store the half-typed text as a draft
			// while it is open.
			isReplyContact = true;
			ActivityUtils.hideInputManager(ChatActivity.this);
			Intent intent = new Intent();
			intent.setClass(this, SelectReplyContactActivity.class);
			intent.putExtra("groupId", groupId);
			startActivityForResult(intent, REQ_REPLY_SETTING);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private boolean isReplyContact = false;
	private boolean hasFirstBadDraftWord = false;

	private int mLocation = 0;

	// 保存草稿
	private void storeDraft() {
		// The draft is keyed by groupId and publicId, and skipped while the contact picker is
		// open.
		if (!isReplyContact) {
			// groupId( publicId或者userId) msg
			ActivityIntentTools.storeDraft(this, groupId, publicId, editInput.getText().toString());
		}
	}

	// 获取草稿
	private void showDraft() {
		// A draft ending in "@" raises hasFirstBadDraftWord so the restore doesn't open the
		// contact picker. The draft forces text mode with the cursor at the end and the keyboard
		// hidden.
		if (!isReplyContact) {
			String draftContent = ActivityIntentTools.getDraft(this, groupId, publicId);
			if (!TextUtils.isEmpty(draftContent)) {
				if("@".equals(draftContent.substring(draftContent.length()-1, draftContent.length()))){
					hasFirstBadDraftWord = true;
				}
				editInput.setText(draftContent);
				changeMode(MODE_TEXT);
				editInput.setSelection(editInput.getText().length());
				ActivityUtils.hideInputManager(this);
			}
		}
	}

	private View mNoNetworkToastView;

	/**
	 * 发送公共号消息设置状态
	 */
	private void sendPushSettingInfo() {
		if (this.getIntent().getExtras() != null) {
			// A push_feedback extra is sent at once as a text message, with the bar switched to
			// text mode.
			String push_feedback = this.getIntent().getExtras().getString("push_feedback");
			if (!StringUtils.isBlank(push_feedback)) {
				changeMode(MODE_TEXT);
				SendMessageItem messageItem = new SendMessageItem();
				messageItem.groupId = groupId;
				messageItem.toUserId = userId;
				messageItem.msgType = 2;
				messageItem.content = push_feedback;
				messageSender.send(messageItem);
			}
		}
	}

	private void sendUmengSessionInfo() {
		// Counts opening the chat as multi-person, single or public account, chosen by group type.
		if (group != null) {
			if (group.groupType == Group.MULTI_GROUP) {// 多人消息
				TrackUtil.traceEvent(this, "openTalk", "多人消息");
			} else if (group.groupType == Group.SINGLE_GROUP) {// 单人消息
				TrackUtil.traceEvent(this, "openTalk", "单人消息");
			} else if (group.isPublicAccount()) { // 公共号消息
				TrackUtil.traceEvent(this, "publicOperation", "公共号消息");
			}
		}
	}

	public void finishForNoPerson() {
		// Acts on the static instance, not necessarily this object, and then clears it.
		instance.finish();
		instance = null;
	}

	/**
	 * timelineUnReadCount is set in onCreate from the group. hasShowUnReadView makes the unread
	 * banner appear at most once per screen.
	 */
	private int timelineUnReadCount = 0;
	private TextView tvUnRead;
	private boolean hasShowUnReadView = false;

	private int extra_groupType = -1;

	public void showNewUnReadView(int count) {
		// Both the unread count at open and count must be at least 10. For example, 12 and 15 show
		// "15" once, while 12 and 9 hide the banner.
		if (timelineUnReadCount < 10) {
			tvUnRead.setVisibility(View.GONE);
			return;
		} else if (count < 10) {
			tvUnRead.setVisibility(View.GONE);
			return;
		} else if (!hasShowUnReadView) {
			hasShowUnReadView = true;
			tvUnRead.setVisibility(View.VISIBLE);
			tvUnRead.setText(getString(com.melvenix.client.R.string.chat_tips_new_unread, count));
		}
	}

}
