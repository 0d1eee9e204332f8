/*
 * Receives a share request (text, image, news, light-app or red-packet) from intent extras or URI
 * query parameters, builds one outgoing SendMessageItem from it, hands it to the forward dialog or
 * to ForwardManager, and then closes itself. onCreate calls initViews. initViews parses the
 * intent, hides the root layout, fills the preview views for the share type and calls
 * sendShareMessage. sendShareMessage picks one of three paths: a direct send, a forward dialog
 * with a preset target, or a picker that first creates a group. All paths share the activity's
 * fields, and buildShareMessage runs again before sending so that shareMessage carries the final
 * groupId, userId and any light-app callback summary.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.BaseFragmentActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants.ShareTypes;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.event.ShareSelectedUserIdsEvent;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.ChatMessageTexts;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardManager;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享入口 shareType：图片，文本，新闻，轻应用，红包
 */
@NBSInstrumented
public class DialogShareChoiceActivity extends BaseFragmentActivity {
	/**
	 * Held so that inner callbacks can pass this activity as the Context for toasts.
	 */
	private Activity activity = DialogShareChoiceActivity.this;

	private TextView titleView = null;
	private TextView contentView = null;
	private TextView appNameView = null;
	private TextView comeFromView = null;
	private ImageView thumbImageView = null;
	private ImageView shareImageView = null;

	private EditText shareEditText = null;
	private Button cancelButton = null;
	private Button sendButton = null;
	private View shareRowLayout = null;

	/**
	 * These are the share payload fields. parseIntent fills them from extras first, then fills the
	 * core fields that are still blank from the data URI's query parameters.
	 */
	private String shareType = null;
	private String appId = null;
	private String appName = null;
	private String title = null;
	private String content = null;
	/**
	 * Base64 thumbnail. showNewsContent decodes it for the preview, and buildWebMessage sends it
	 * unchanged in the message JSON.
	 */
	private String thumbData = null;
	private String webpageUrl = null;
	private String text = null;
	/**
	 * Base64 image, optionally with a data: prefix. When it is set, it wins over imageDataFile in
	 * showImageContent.
	 */
	private String imageData = null;
	private String imageDataFile = null;
	private String imageHash = null;

	private String cellContent;
	/**
	 * For light-app and red-packet shares, a non-empty value makes fetchLightAppSummary call this
	 * URL to get the summary that is appended to the webpage URL.
	 */
	private String callbackUrl;
	private String userId;
	/**
	 * The target group. If it is still empty after parsing, initViews fills it from the
	 * single-chat group cached for userId.
	 */
	private String groupId;
	/**
	 * When set, it takes precedence over groupId in the forward dialog and in the final send. With
	 * a red-packet share it triggers a send with no dialog.
	 */
	private String selectedGroupId;


	/**
	 * Extra forward targets from the serializable "targets" extra. After parseIntent it is
	 * non-null but may be empty.
	 */
	private ArrayList<ForwardTarget> targetList;


	private String lightAppId;
	private boolean toChat;
	private String onLineFilePermission;
	private String onLineFileCreatePerson;
	private String onLineFileIcon;
	private String openId;
	private String unreadMonitor = null;
	private String onLineWpsFile = null;
	private String onLineWpsFileId = null;
	private String primaryContent;
	private String contentUrl;
	private int customStyle;

	/**
	 * Members chosen by the caller. One id becomes the single-chat userId; several ids lead to
	 * group creation through showTargetPicker.
	 */
	private String[] personIdArray = null;
	private String theme;
	/**
	 * Taken from GlobalCache in parseIntent, which then clears the cache so that the list is
	 * consumed once.
	 */
	private List<PersonDetail> personDetails = new ArrayList<>();

	private List<com.melvenix.android.domain.ExclusiveRedPacketPerson> mentionUsers;
	private String redpkgExtType = null;

	/**
	 * Holds the decoded bytes of imageData or thumbData, whichever was decoded last.
	 * buildImageMessage uses its length as msgLen before the file length replaces it.
	 */
	private byte[] imageBytes = null;
	/**
	 * The image on disk that buildImageMessage sends. It is either the caller's file or a copy of
	 * imageBytes written under the logo directory.
	 */
	private File imageFile = null;
	/**
	 * The single message this activity sends. buildShareMessage rebuilds it, and each
	 * build*Message method also assigns it directly.
	 */
	private SendMessageItem shareMessage = null;

	private Bundle intentExtras = null;
	private Uri shareUri = null;
	/**
	 * True when the "selectedPersonId" extra was non-empty; isRedPacketToChat reads it.
	 */
	private boolean hasSelectedPerson;

	private String groupClass;
	private String redpkgTemplateId = null;
	/**
	 * Posts view updates to the UI thread, because showImageContent runs on an io-scheduler
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing hooks bracket the whole create. initViews does the parsing and starts the share
		// flow, so finish may already have been called before onCreate returns.
		NBSTraceEngine.startTracing(DialogShareChoiceActivity.class.getName());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_choice);
		initViews();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * The group created by createGroupAndShare. notifySelectedUsers reuses it instead of reloading
	 * it from the cache.
	 */
	private Group group = null;

	/**
	 * Dispatches on shareType to a builder and stores the result in shareMessage; an unknown type
	 * leaves the previous value in place. doLightApp is false on the first build in
	 * sendShareMessage, so the callback network request runs only in the later build done before
	 * sending.
	 */
	private void buildShareMessage(boolean doLightApp) {
		String summary = "";
		if (ShareTypes.LIGHT_APP.value().equals(shareType)
				||ShareTypes.REDPACKET.value().equals(shareType)) {
			if(TextUtils.isEmpty(callbackUrl)){//如果没有回调连接就不走回调
				shareMessage = buildWebMessage(summary, 7);
				return;
			}

			// fetchLightAppSummary makes a blocking network request and returns an empty string
			// when the response is not successful.
			if (doLightApp) {
				summary = fetchLightAppSummary();
			}
			// Red packets also use web type 7. The summary only changes the URL for light-app
			// shares, because buildWebMessage appends it only in that branch.
			shareMessage = buildWebMessage(summary, 7);
		} else if (ShareTypes.IMAGE.value().equals(shareType)) {
			shareMessage = buildImageMessage();
		} else if (ShareTypes.NEWS.value().equals(shareType)) {
			shareMessage = buildNewsMessage(summary);
		} else if (ShareTypes.TEXT.value().equals(shareType)) {
			shareMessage = buildTextMessage();
		}
	}

	// 通知已选中的用户
	private void notifySelectedUsers() {
		// Posts a ShareSelectedUserIdsEvent for the recipients, taking the first source that
		// applies: personIdArray, then the members of groupId, then the expanded targetList. If
		// none applies, nothing is posted.
		String[] personIds = this.personIdArray;
		if (personIds != null && personIds.length > 0) {
			ShareSelectedUserIdsEvent event = new ShareSelectedUserIdsEvent(userId, personIds);
			BusProvider.getInstance().post(event);
		} else if (!TextUtils.isEmpty(groupId)) {
			RxHelper.subscribe(new ObservableOnSubscribe<Group>() {
				@Override
				public void subscribe(ObservableEmitter<Group> e) throws Exception {
					// Reuses the freshly created group when there is one; otherwise it loads
					// groupId from the group cache.
					e.onNext(group != null ? group : GroupCacheItem.loadGroup(groupId, null));
					e.onComplete();
				}
			}, new Consumer<Group>() {
				@Override
				public void accept(Group loadedGroup) throws Exception {
					if (loadedGroup != null) {
						List participantIds = loadedGroup.paticipantIds;
						// A group with no participant list posts no event.
						if (participantIds != null) {
							String[] ids = (String[]) participantIds.toArray(new String[0]);
							ShareSelectedUserIdsEvent event = new ShareSelectedUserIdsEvent(userId, ids);
							BusProvider.getInstance().post(event);
						}
					}
				}
			});
		} else if (targetList != null && targetList.size() > 0) {
			RxHelper.subscribe(new ObservableOnSubscribe<List<String>>() {
				@Override
				public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
					List<String> ids = new ArrayList<>();
					for (ForwardTarget target : targetList) {
						if (target instanceof PersonDetail) {
							PersonDetail personDetail = (PersonDetail) target;
							// A person target whose id also resolves to a cached group contributes
							// that group's participants instead of its own id. For example, a
							// target "g1" with members [a, b] adds a and b.
							Group personGroup = GroupCacheItem.loadGroup(personDetail.id, null);
							if (personGroup != null) {
								ids.addAll(personGroup.paticipantIds);
								continue;
							}
							ids.add(personDetail.id);
						}
					}
					e.onNext(ids);
					e.onComplete();
				}
			}, new Consumer<List<String>>() {
				@Override
				public void accept(List<String> ids) throws Exception {
					// An empty expansion posts nothing.
					if (ids != null && ids.size() > 0) {
						String[] idArray = ids.toArray(new String[0]);
						ShareSelectedUserIdsEvent event = new ShareSelectedUserIdsEvent(userId, idArray);
						BusProvider.getInstance().post(event);
					}
				}
			});
		}
	}

	private void initViews() {
		// Binds the views, parses the intent and then starts the flow for the share type.
		// parseIntent must run before any shareType check.
		titleView = (TextView) findViewById(R.id.share_title);
		contentView = (TextView) findViewById(R.id.share_content);
		appNameView = (TextView) findViewById(R.id.share_app_name);
		thumbImageView = (ImageView) findViewById(R.id.share_img);
		shareEditText = (EditText) findViewById(R.id.share_edit);
		cancelButton = (Button) findViewById(R.id.share_cancel);
		sendButton = (Button) findViewById(R.id.share_send);
		shareRowLayout = findViewById(R.id.share_rl_3);

		shareImageView = (ImageView) findViewById(R.id.share_img_data);
		comeFromView = (TextView) findViewById(R.id.come_from_app_name);
		parseIntent(getIntent());
		if (ShareTypes.LIGHT_APP.value().equals(shareType)) {
			// Light-app shares hide the message edit row.
			findViewById(R.id.share_edit_lay).setVisibility(View.GONE);
		}

		// The whole dialog layout stays hidden; the user only sees the forward dialog opened
		// later.
		findViewById(R.id.share_dialog_choice_root).setVisibility(View.GONE);
		if(StringUtils2.isEmpty(groupId)){
			// When the cache returns an id, sendShareMessage treats the share as having a fixed
			// target even if personIdArray is set.
			groupId = Cache.getSingleGroupId(userId);
		}

		if (ShareTypes.NEWS.value().equals(shareType)
				|| ShareTypes.LIGHT_APP.value().equals(shareType)) {
			showNewsContent();
			sendShareMessage();
		} else if (ShareTypes.TEXT.value().equals(shareType)) {//显示文本
			showTextContent();
			sendShareMessage();
		} else if (ShareTypes.IMAGE.value().equals(shareType)) {
			// Image decoding and file writing run on an io thread. sendShareMessage runs on the
			// main thread only after showImageContent has set imageFile, which buildImageMessage
			// needs.
			Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    showImageContent();
                    e.onNext("");
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            sendShareMessage();
                        }
                    });
		} else if (ShareTypes.REDPACKET.value().equals(shareType)) {
            // Red packets reuse the news preview.
            showNewsContent();
            sendShareMessage();
		}
	}

	private void parseIntent(Intent intent) {
		// A null intent leaves every field unset, including targetList.
		if (intent == null) {
			return;
		}
		intentExtras = intent.getExtras();
		if (intentExtras != null) {
			shareType = intentExtras.getString("shareType");
			appId = intentExtras.getString("appId");
			appName = intentExtras.getString("appName");
			title = intentExtras.getString("title");
			content = intentExtras.getString("content");
			thumbData = intentExtras.getString("thumbData");
			webpageUrl = intentExtras.getString("webpageUrl");
			text = intentExtras.getString("text");
			imageData = intentExtras.getString("imageData");
			imageDataFile = intentExtras.getString("imageDataFile");
			cellContent = intentExtras.getString("cellContent");
			callbackUrl = intentExtras.getString("callbackUrl");
			lightAppId = intentExtras.getString("lightAppId");
			userId = intentExtras.getString("userId");
			// A missing toChat extra defaults to false. Both the dialog and ForwardManager receive
			// this value.
			toChat = intentExtras.getBoolean("toChat",false);
			onLineFilePermission = intentExtras.getString("on_line_file_permission");
			onLineFileCreatePerson = intentExtras.getString("on_line_file_create_person");
			onLineFileIcon = intentExtras.getString("on_line_file_icon");
			onLineWpsFile = intentExtras.getString("on_line_wps_file");
			onLineWpsFileId = intentExtras.getString("on_line_wps_file_id");
			openId = intentExtras.getString("openId");
            String selectedUserId = intentExtras.getString("selectedPersonId");
            // A non-empty selectedPersonId marks a preselected person, and it becomes userId when
            // userId is absent.
            if(!TextUtils.isEmpty(selectedUserId))
                hasSelectedPerson = true;
            if(userId==null&&selectedUserId!=null)
                userId = selectedUserId;
			groupId = intentExtras.getString("groupId");

			personIdArray = intentExtras.getStringArray("personIdArray");
			// GlobalCache carries the PersonDetail list for the picker. Clearing it right after
			// reading keeps a later screen from picking up the same list.
			personDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
			GlobalCache.getInstance().setValue(null);

			theme = intentExtras.getString("theme");
			unreadMonitor = intentExtras.getString("unreadMonitor");
			selectedGroupId = intentExtras.getString("selectedGroupId");
			// A non-null list makes buildWebMessage add the users array and the @-mention text.
			mentionUsers = (ArrayList<ExclusiveRedPacketPerson>) intentExtras.getSerializable("users");
			redpkgExtType = intentExtras.getString("redpkgExtType");
			groupClass = intentExtras.getString("groupClass");
			redpkgTemplateId = intentExtras.getString("redpkgTemplateId");
			primaryContent = intentExtras.getString("primaryContent");
			// getInt yields 0 when the extra is absent. buildWebMessage writes customStyle for any
			// value except -1.
			customStyle = intentExtras.getInt("customStyle");
			contentUrl = intentExtras.getString("contentUrl");
		}
		// Query parameters fill only fields that are still blank, so extras win. For example, an
		// extra title "A" together with ?title=B keeps "A".
		shareUri = intent.getData();
		if (shareUri != null) {
			if (StringUtils2.isBlank(shareType)) {
				shareType = shareUri.getQueryParameter("shareType");
			}
			if (StringUtils2.isBlank(appId)) {
				appId = shareUri.getQueryParameter("appId");
			}
			if (StringUtils2.isBlank(appName)) {
				appName = shareUri.getQueryParameter("appName");
			}

			if (StringUtils2.isBlank(title)) {
				title = shareUri.getQueryParameter("title");
			}
			if (StringUtils2.isBlank(content)) {
				content = shareUri.getQueryParameter("content");
			}
			if (StringUtils2.isBlank(thumbData)) {
				thumbData = shareUri.getQueryParameter("thumbData");
			}
			if (StringUtils2.isBlank(webpageUrl)) {
				webpageUrl = shareUri.getQueryParameter("webpageUrl");
			}
		}


		targetList = new ArrayList<>();
		// Reads "targets" through getIntent() rather than the parameter; the two are the same
		// intent when this is called from initViews.
		if (getIntent().hasExtra("targets")){
			ArrayList<ForwardTarget> doubleTargets = (ArrayList<ForwardTarget>) getIntent().getSerializableExtra("targets");
			if (doubleTargets != null && doubleTargets.size()>0){
				targetList.addAll(doubleTargets);
			}
		}
		
	}

	private boolean isRedPacketToChat(){
		// True only for red-packet shares that already name a group or a person; sendShareMessage
		// then skips the dialog.
		return (!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson)  && ShareTypes.REDPACKET.value().equals(shareType);
	}


	/**
	 * 执行显示对话框并显示
	 */
	private void showForwardDialog() {

		// Opens the forward dialog with a preset target list. Its send action rebuilds the message
		// with the light-app callback and sends it through forwardAndFinish, and dismissing the
		// dialog finishes the activity.
		Intent intent = new Intent();
		// The dialog receives the message built without the callback summary; the actual send uses
		// the rebuild done in onSend.
		intent.putExtra("ShareMsg", shareMessage);
		intent.putExtra("toChat",toChat);
		ForwardDialog forwardDialog = null;
		// With a selected group, only that cached group is preset, and dismissing also broadcasts
		// to close other screens.
		if (!TextUtils.isEmpty(selectedGroupId)) {
			List<ForwardTarget> targets = new ArrayList<>();
			if (!TextUtils.isEmpty(selectedGroupId)){
				Group group = Cache.getGroupById(selectedGroupId);
				if (group != null){
					targets.add(group);
				}
			} else if (!TextUtils.isEmpty(userId)) {
				PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(userId);
				if (personDetail != null) {
					targets.add(personDetail);
				}
			}
			forwardDialog = ForwardDialogHelper.createDialogWithListener(this,
					targets, intent, new ForwardDialog.DismissListener() {
						@Override
						public void dismiss() {
							// 关闭当前界面
							finish();
							// Other screens listen for these broadcast actions to close
							// themselves.
							MelvenixApplication.getAppContext().sendBroadcast(
									new Intent("please_finish_yourself"));
							MelvenixApplication.getAppContext()
									.sendBroadcast(// 关闭h5界面
											new Intent(
													"define_webview_finish"));
						}
					});

		} else {

			List<ForwardTarget> targets = new ArrayList<>();
			// Without a selected group, the cached group for groupId comes first, falling back to
			// the cached person for userId. targetList is then appended.
			if (!TextUtils.isEmpty(groupId)) {
				Group group = Cache.getGroupById(groupId);
				if (group != null) {
					targets.add(group);
				} else if (!TextUtils.isEmpty(userId)) {
					PersonDetail personDetail = PersonCacheDao2.getInstance()
							.getByPersonId(userId);
					if (personDetail != null) {
						targets.add(personDetail);
					}
				}
			} else if (!TextUtils.isEmpty(userId)) {
				PersonDetail personDetail = PersonCacheDao2.getInstance()
						.getByPersonId(userId);
				if (personDetail != null) {
					targets.add(personDetail);
				}
			}

			if (targetList !=null && targetList.size()>0){
				targets.addAll(targetList);
			}

			forwardDialog = ForwardDialogHelper.createDialogWithListener(this,
					targets, intent, new ForwardDialog.DismissListener() {
						@Override
						public void dismiss() {
							// A message of type 13 also closes the web view screen on dismiss.
							if (shareMessage.msgType == 13) {
								MelvenixApplication.getAppContext()
										.sendBroadcast(// 关闭h5界面
												new Intent("define_webview_finish"));
							}
							finish();
						}
					});
		}

		// If the helper returns no dialog, the activity just closes.
		if (forwardDialog == null) {
			finish();
			return;
		}

		final ForwardDialog fd = forwardDialog;
		forwardDialog.setSendListener(new ForwardDialog.SendListener() {
			@Override
			public void onSend(String extraContent) {
				// Disables both bottom views and the send action so a second tap has no effect
				// while the message is rebuilt and sent.
				View newFriendSend = fd.getBottomEndView();
				View inviteFriend = fd.getBottomStartView();
				if (newFriendSend != null) {
					newFriendSend.setEnabled(false);
				}
				if (inviteFriend != null) {
					inviteFriend.setEnabled(false);
				}
				fd.setSendEnabled(false);

				RxHelper.subscribe(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> e) throws Exception {
						// Rebuilds with doLightApp true so that light-app and red-packet shares
						// include the callback summary.
						buildShareMessage(true);
						e.onNext(new Object());
						e.onComplete();
					}
				}, new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if(!checkMessageReady()){
							return;
						}
						// selectedGroupId wins over groupId as the send target.
						forwardAndFinish(null,!TextUtils.isEmpty(selectedGroupId)?selectedGroupId:groupId, userId, extraContent);
					}
				});
			}
		});
	}

	/**
	 * Posts the selected-users event, sends shareMessage to one resolved target set and closes
	 * this and related screens. Targets are resolved in order: the passed group, the cached group
	 * for groupId, the cached person for userId, and targetList only when all three are absent. A
	 * cache miss leaves the list empty.
	 */
	private void forwardAndFinish(Group group, String groupId, final String userId, String extraContent) {

		notifySelectedUsers();
		ForwardManager forwardManager = new ForwardManager();
		forwardManager.setToChat(toChat);
		forwardManager.setContext(this);
		List<SendMessageItem> messageItems =new ArrayList<>();
		messageItems.add(shareMessage);
		forwardManager.setMessages(messageItems,"");
		List<ForwardTarget> targets = new ArrayList<>();
		if(group!=null){
			targets.add(group);
		}else if (!TextUtils.isEmpty(groupId)) {
			Group groupTarget = Cache.getGroupById(groupId);
			if (groupTarget != null) {
				targets.add(groupTarget);
			}
		} else if (!TextUtils.isEmpty(userId)) {
			PersonDetail personDetail = PersonCacheDao2.getInstance()
					.getByPersonId(userId);
			if (personDetail != null) {
				targets.add(personDetail);
			}
		}else{
			if(targetList!=null&&targetList.size()>0){
				targets.addAll(targetList);
			}
		}

		forwardManager.setTargets(targets);

		// Text typed in the dialog goes with the share as an extra message; empty text is not set.
		if (!TextUtils.isEmpty(extraContent)) {
			forwardManager.setExtraMessage(extraContent);
		}
		forwardManager.send();


		// The activity finishes right after send() is called.
		finish();
		MelvenixApplication.getAppContext().sendBroadcast(
				new Intent("please_finish_yourself"));

		// The web view close broadcast is sent when appId equals "10137" or when a selected group
		// was given.
		if(TextUtils.equals(appId,"10137") || !TextUtils.isEmpty(selectedGroupId))
			MelvenixApplication.getAppContext()
					.sendBroadcast(// 关闭h5界面
							new Intent("define_webview_finish"));
	}

	private void createGroupAndShare(final String[] memberIds, final String theme, final String extraContent) {
		// Creates a group of memberIds named theme. On success it stores the group in group and
		// groupId, rebuilds the message with the callback summary and forwards it; on failure it
		// finishes and shows a toast. The rebuild must come after the groupId assignment so that
		// the message and the light-app request address the new group.
		final CreateGroupRequest request = new CreateGroupRequest(null);
		boolean isSale = false;
		if(TextUtils.equals(groupClass,"sale")){
			// The group class is sent only when the current user appears in the comma-separated
			// CRM id list as "<userId>_ext". For example, the list "u1_ext,u7_ext" with user "u7"
			// sets isSale to true.
			String crmExtUserId = TeamPrefs.getString("V8_CRM_UserExtId");
			if (!StringUtils2.isEmpty(crmExtUserId)) {
				String aryUserExt[] = crmExtUserId.split(",");
				for (int i = 0; i < aryUserExt.length; i++) {
					if (TextUtils.equals(Me.get().userId + "_ext", aryUserExt[i])) {
						isSale = true;
					}
				}
			}
		}

		List<String> ids = new ArrayList<>();
		// A null memberIds sends an empty member list.
		request.setParams("", theme, memberIds!=null? Arrays.asList(memberIds):ids,
				false,isSale?groupClass:null);
		NetworkManager.getInstance().performRx(request)
				.flatMap(new Function<Response<CreateGroupRequest.CreateGroupResult>, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(Response<CreateGroupRequest.CreateGroupResult> response) throws Exception {
						boolean isSuccess = response.isSuccess();
						if (isSuccess) {
							group = response.getResult().group;
							groupId = group.groupId;
							buildShareMessage(true);
						}
						return Observable.just(isSuccess);
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean isSuccess) throws Exception {
						if (isSuccess) {
							// Passes the new group directly so that forwardAndFinish uses it
							// without a cache lookup.
							forwardAndFinish(group, null, null, extraContent);
						} else {
							if (!isFinishing()) {
								finish();
							}
							ToastUtils2.showLongToastText(activity, getString(R.string.ext_533));
						}
					}
				});
	}

	// 直接发送到已选的会话，不弹出对话框
	private void sendToGroupDirectly() {
		// Rebuilds the message with the callback summary, then sends to selectedGroupId, or to
		// userId when no group is selected.
		RxHelper.subscribe(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) throws Exception {
				buildShareMessage(true);
				e.onNext(new Object());
				e.onComplete();
			}
		}, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				if(!checkMessageReady()){
					return;
				}
				forwardAndFinish(null,selectedGroupId, userId, null);
			}
		});
	}

	private boolean checkMessageReady(){
		// A null shareMessage means the builder produced nothing, for example an image with no
		// file. The activity then closes with a toast instead of sending.
		if (shareMessage == null) {
			finish();
			ToastUtils2.showLongToastText(activity, getString(R.string.ext_533));
			return false;
		}
		return true;
	}


	private void showTargetPicker(){
		// Shows the dialog with personDetails as the displayed recipients and no preset target.
		// Confirming creates a group from personIdArray before sending.
		Intent intent = new Intent();
		intent.putExtra("ShareMsg", shareMessage);
		intent.putExtra("toChat",toChat);
		ForwardDialogHelper.createDialogFromIntentWithListener(this, null, intent , personDetails, new ForwardDialog.ShareListener() {
			@Override
			public void onShare(String extraContent) {
				createGroupAndShare(personIdArray, theme, extraContent);
			}
		}, new ForwardDialog.DismissListener() {
			@Override
			public void dismiss() {
				finish();
			}
		});
	}

	private void sendShareMessage() {
		// The first build skips the network callback so the dialog can open at once. A null
		// result, such as an image without a file or an unknown type, ends the activity.
		buildShareMessage(false);
		if (shareMessage == null) {
			finish();
			return;
		}

		// The order of checks matters. A red packet with a preset target bypasses everything, and
		// a known groupId or an absent person list uses the dialog. A single person becomes the
		// single-chat target, e.g. ["p9"] sets userId to "p9", and two or more persons go to group
		// creation.
		if (isRedPacketToChat()) {
			sendToGroupDirectly();
		} else if (personIdArray == null || groupId != null) {
			showForwardDialog();
		} else if (personIdArray.length == 1) { // 只有一个人，作为单聊目标
			userId = personIdArray[0];
			showForwardDialog();
		} else { // 选定一组人 需要给其创建群聊
			showTargetPicker();
		}
	}

	private String fetchLightAppSummary() {
		// Spaces are encoded before the request, e.g. "a b" becomes "a%20b", and callbackUrl keeps
		// the encoded form.
		callbackUrl = callbackUrl.replaceAll(" ", "%20");
		XTLightAppRequest request = new XTLightAppRequest(callbackUrl, null);
		String receiverName = null;
		String receiverHeaderUrl = null;
		// The receiver name and avatar come from the group when groupId is set, otherwise from the
		// person cache for userId. Both stay null on a cache miss.
		if(!TextUtils.isEmpty(groupId)){
			//群聊
			Group group = Cache.getGroupById(groupId);
			if(group!=null){
				receiverName = group.groupName;
				receiverHeaderUrl = group.headerUrl;
			}
		}else if(!TextUtils.isEmpty(userId)){
			//单聊
			PersonDetail receivePerson = Cache.getPersonByAltId(userId);
			if(receivePerson!=null){
				receiverName = receivePerson.name;
				receiverHeaderUrl = receivePerson.photoUrl;
			}
		}
		// userId is sent only for single chats; group shares send an empty string in its place.
		request.setParams(TextUtils.isEmpty(groupId) ?userId:"", groupId, Me.get().open_eid,
				Me.get().oId, content,receiverName,receiverHeaderUrl);
		// Blocking request. A failed response gives an empty summary, which still leaves a bare
		// "?" or "&" on the URL built later.
		Response response = NetworkManager.getInstance().performRequest(request);
		if (response.isSuccess()) {
			return (String) response.getResult();
		}

		return "";
	}

	public SendMessageItem buildImageMessage() {
		// Builds an image message only when imageFile exists on disk; otherwise it returns null,
		// and any exception also yields null.
		shareMessage = new SendMessageItem();
		final int TYPE_IMAGE = 4;
		Object object = new JSONObject();
		try {
			shareMessage.groupId = groupId;
			shareMessage.toUserId = userId;
			if (imageBytes != null) {
				shareMessage.msgLen = imageBytes.length;
			} else if (imageFile != null) {
				// msgLen starts from the bytes or the file, and is replaced from the file below
				// once the file is known to exist.
				shareMessage.msgLen = (int) imageFile.length();
			}
			shareMessage.msgType = TYPE_IMAGE;
			shareMessage.content = shareMessage.msgId;
			shareMessage.content = ChatMessageTexts.IMAGE_CONTENT;
			shareMessage.traceless = false;
			if (imageFile != null && imageFile.exists()) {
				shareMessage.localPath = imageFile.getPath();
				File file = new File(shareMessage.localPath);
				shareMessage.msgLen = Integer.parseInt("" + file.length());
				if (!TextUtils.isEmpty(shareMessage.localPath)
						&& shareMessage.localPath.contains(".")) {
					// The extension is the text after the last dot of the path, e.g. "/x/c.jpg"
					// gives "jpg".
					String[] array = shareMessage.localPath
							.split("\\.");
					shareMessage.ext = array[array.length - 1];
				}
				shareMessage.isGif = 0;
				shareMessage.getBundle().putBoolean("isOriginImage", true);
				((JSONObject) object).put("isEncrypted", false);
				((JSONObject) object).put("sendOriginImg", true);
				((JSONObject) object).put("ext", shareMessage.ext);
				((JSONObject) object).put("msgType", TYPE_IMAGE);
				((JSONObject) object).put("oriPath", shareMessage.localPath);
				((JSONObject) object).put("ftype", 1);
				// The JSON param records that the original image is sent;
				// buildSendMessageItemParam returns the item that is actually sent.
				shareMessage.param = NBSJSONObjectInstrumentation.toString(((JSONObject) object));
				shareMessage = SendMessageItem.buildSendMessageItemParam(shareMessage);
				return shareMessage;
			} else {
				return null;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public SendMessageItem buildNewsMessage(String summary) {
		return buildWebMessage(summary, 7);
	}

	public SendMessageItem buildWebMessage(String summary, int webType) {
		// Builds a web-card message whose param JSON carries the title, thumbnail, app fields and
		// type-specific extras. A JSON error is logged, and the partly filled message is still
		// returned.
		shareMessage = new SendMessageItem();
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("thumbData", thumbData);
			json.put("appId", appId);
			json.put("appName", appName);
			json.put("unreadMonitor", unreadMonitor);
			String webpageUrlTmp = "";
			String content="";
			if (ShareTypes.LIGHT_APP.value().equals(shareType)) {
				json.put("pubAccId", appId);
				webpageUrlTmp = webpageUrl;
				// Appends the summary S as query text: "h/p?a=1" becomes "h/p?a=1&S", "h/p?"
				// becomes "h/p?S", and "h/p" becomes "h/p?S".
				if (!TextUtils.isEmpty(webpageUrlTmp) && webpageUrlTmp.contains("?")) {
					if(webpageUrlTmp.endsWith("?")){
						webpageUrlTmp += summary;
					}else{
						webpageUrlTmp += "&" + summary;
					}
				} else {
					webpageUrlTmp += "?" + summary;
				}
				json.put("webpageUrl", webpageUrlTmp);
				// Light-app cards show cellContent rather than content.
				json.put("content", cellContent);
				json.put("lightAppId", lightAppId);
			} else {
				json.put("webpageUrl", webpageUrl);
				json.put("content", this.content);

				if (mentionUsers != null) {
					// Builds the mention text: the formatted title line followed by " @Name" for
					// each user, so users A and B add " @A @B".
					content = String.format(getString(R.string.ext_534), title);
					JSONArray array = new JSONArray();
					for (int i = 0; i < mentionUsers.size(); i++) {
						JSONObject userJson = new JSONObject();
						userJson.put("avatarUrl", mentionUsers.get(i).avatarUrl);
						userJson.put("wbUseId", mentionUsers.get(i).wbUseId);
						userJson.put("name", mentionUsers.get(i).name);
						array.put(i, userJson);
						content += " @" + mentionUsers.get(i).name;
					}

					json.put("users", array);
				}


				if (redpkgExtType != null) {
					json.put("redpkgExtType", redpkgExtType);
				}
			}
			// The online-file fields are added only when on_line_wps_file is exactly "onlineFile".
			if("onlineFile".equals(onLineWpsFile)){
				json.put("thumbUrl",onLineFileIcon);
				json.put("permission",onLineFilePermission);
				json.put("personName",onLineFileCreatePerson);
				json.put("wpsFile",onLineWpsFile);
				json.put("fileId",onLineWpsFileId);
				json.put("fileIcon",onLineFileIcon);
				json.put("openId",openId);
			}

			if (!TextUtils.isEmpty(primaryContent)){
				json.put("primaryContent",primaryContent);
			}
			if (!TextUtils.isEmpty(contentUrl)){
				json.put("contentUrl",contentUrl);
			}

			if (customStyle != -1){
				json.put("customStyle",customStyle);
			}



			if (!TextUtils.isEmpty(redpkgTemplateId)){
				json.put("redpkgTemplateId",redpkgTemplateId);
			}


			shareMessage.msgType = webType;
			// For type 13, the message text is the mention text, or a formatted title when there
			// are no mentions. Other types use the title.
			if (webType == 13) {
				shareMessage.content = TextUtils.isEmpty(content) ? String.format(getString(R.string.ext_535), title):content;
			} else {
				shareMessage.content = title;
			}

			shareMessage.groupId = groupId;
			shareMessage.toUserId = userId;
			shareMessage.param = NBSJSONObjectInstrumentation.toString(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareMessage;
	}

	public SendMessageItem buildTextMessage() {
		// Plain text message whose content is the raw text; its param carries only appId.
		shareMessage = new SendMessageItem();
		final int TYPE_TEXT = 2;
		JSONObject json = new JSONObject();
		try {
			json.put("appId", appId);
			shareMessage.msgType = TYPE_TEXT;
			shareMessage.content = text;
			shareMessage.groupId = groupId;
			shareMessage.toUserId = userId;
			shareMessage.param = NBSJSONObjectInstrumentation.toString(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareMessage;
	}


	public void showTextContent() {
		// Empty text shows an error toast and finishes before any view changes; initViews still
		// calls sendShareMessage afterwards.
		if(StringUtils2.isEmpty(text)){
    			AppHelper.showToast("error:text is null");
    			finish();
    			return;
    		}
		// Text shares hide the card row and show the text as the title, up to four lines.
		shareRowLayout.setVisibility(View.GONE);
		titleView.setText(text);
		titleView.setSingleLine(false);
		titleView.setMaxLines(4);
		comeFromView.setVisibility(View.VISIBLE);
		comeFromView.setText(StringUtils2.isEmpty(appName)?getString(R.string.ext_536):String.format(getString(R.string.ext_537), appName));
	}

	public void showImageContent() {
		// Runs off the main thread, so view changes go through mainHandler while decoding and file
		// writing happen here. It sets imageFile; without it the share ends with nothing sent.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				shareRowLayout.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				shareImageView.setVisibility(View.VISIBLE);
				comeFromView.setVisibility(View.VISIBLE);
			}
		});
		if(TextUtils.isEmpty(imageData)){
			// A caller-supplied file is accepted only when its canonical path lies outside the
			// app's private data directory; otherwise imageFile stays null.
			if(!TextUtils.isEmpty(imageDataFile) && isOutsideAppDataDir(new File(imageDataFile))) {
				imageFile = new File(imageDataFile);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageLoaderUtils.loadFileCircleImage(MelvenixApplication.getAppContext(), imageDataFile, shareImageView, R.drawable.common_img_place_pic, false);
					}
				});
			}
		}else {
			if(imageData.startsWith("data:")){
				// Strips a data-URI header and keeps what follows the first comma, so
				// "data:image/png;base64,XYZ" becomes "XYZ".
				imageData = imageData.substring(imageData.indexOf(",")+1,imageData.length());
			}
			imageBytes = Base64Coder.decodeToBytes(imageData);
			ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGEDATA;
			// The MD5 of the base64 text names the cached file, so the same image data maps to the
			// same file and is written only once.
			imageHash = Md5Digest.md5Hex(imageData);
			try {
				Bitmap bp = AppHelper.BitmapUtils.fromBytes(imageBytes);
				Bitmap scaleBp = ImageUitls.scaleForStatus(status, this, bp);
				Bitmap localBp = AppHelper.BitmapUtils.toRoundedCorners(scaleBp, ImageLoaderUtils.cornerRadius);
				// Falls back to the unscaled bitmap when rounding returns null.
				if (localBp == null) {
					localBp = AppHelper.BitmapUtils.fromBytes(imageBytes);
				}

				final Bitmap shownBp = localBp;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						shareImageView.setImageBitmap(shownBp);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// On a write error the method returns before setting the source label, and
				// buildImageMessage later returns null if the file does not exist.
				imageFile = new File(ImageUitls.ImageDirs.logoDir + imageHash + ".jpg");
				if (!imageFile.exists()) {
					FileUtils.writeByteArrayToFile(imageFile, imageBytes);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				comeFromView.setText(StringUtils2.isEmpty(appName)?getString(R.string.ext_536):String.format(getString(R.string.ext_537), appName));
			}
		});
	}

	private boolean isOutsideAppDataDir(File file) {
		try {
			// Compares canonical paths, so ".." segments and symlinks are resolved first. With
			// data dir "/data/user/0/app", "/data/user/0/app/f/a.jpg" gives false and
			// "/data/user/0/app2/a.jpg" gives true, because the prefix check includes the
			// separator. An IOException counts as inside.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return !path.equals(dataDir) && !path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void showNewsContent() {
		// Non-empty text replaces the title in the title view. The thumbnail is decoded from
		// base64, and a decode failure just leaves the image empty.
		titleView.setText(title);
		if(!StringUtils2.isEmpty(text)){
			titleView.setText(text);
		}
		appNameView.setText(StringUtils2.isEmpty(appName)?getString(R.string.ext_536):String.format(getString(R.string.ext_537), appName));
		contentView.setText(content);
		if (!StringUtils2.isEmpty(thumbData)) {
			ImageUitls.ImageStatus status = ImageUitls.ImageStatus.THUMBDATA;
			try {
				imageBytes = Base64Coder.decodeToBytes(thumbData);
				Bitmap bp = AppHelper.BitmapUtils.fromBytes(imageBytes);
				thumbImageView.setImageBitmap(bp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// These lifecycle overrides only add tracing hooks around the super calls.
		NBSActionInstrumentation.onKeyDownAction(keyCode, DialogShareChoiceActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(DialogShareChoiceActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(DialogShareChoiceActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(DialogShareChoiceActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(DialogShareChoiceActivity.class.getName());
		super.onStop();
	}
}
