/*
 * Shows one saved mark passed in through the intent extra "bundle_key_markinfo": the owner's
 * avatar and title, an optional source line, an update time, text or image content chosen by media
 * type, and a ring icon. onCreate reads the extra, binds the views, attaches listeners and fills
 * the views once. onResume reloads the mark from MarkInfoDao by tagId and refreshes only the ring
 * icon. The title-bar menu either opens SetCalendarActivity with the mark or deletes the mark
 * through TagViewModel and closes the screen. Every lifecycle and click callback is wrapped in NBS
 * instrumentation begin and end calls.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.MarkInfoDao;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;

@NBSInstrumented
public class TagDetailsActivity extends SwipeBackActivity {

	private ImageView avatarView;
	private TextView ownerView;
	private TextView fromView;
	private TextView contentView;
	private ImageView ringIcon;
	private TextView timeView;
	private ImageView imageView;
	private TextView jumpView;

	/**
	 * The mark being shown. It stays null until it is read from the intent, and onResume replaces
	 * it with the copy reloaded from markDao, so every listener checks it for null again before
	 * use.
	 */
	private MarkInfo markInfo = null;
	private MarkInfoDao markDao = null;

	private TagViewModel tagViewModel = null;

	/**
	 * Called both by fillViews and after each reload in onResume, so the icon follows the latest
	 * copy of the mark.
	 */
	private void updateRingVisibility(MarkInfo markInfo) {
		ringIcon.setVisibility(markInfo.hasRing() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null intent returns with markInfo still null and does not close the screen, while an
	 * intent that lacks the extra finishes the activity. finish() does not stop onCreate, which is
	 * why onCreate checks markInfo again before filling views.
	 */
	private void loadMarkFromIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
		if (markInfo == null) {
			finish();
			return;
		}
	}

	private void bindViews() {
		avatarView = (ImageView) findViewById(R.id.tag_list_item_avatar);
		ownerView = (TextView) findViewById(R.id.tag_list_item_tv_owner);
		timeView = (TextView) findViewById(R.id.tag_list_item_tv_time);
		contentView = (TextView) findViewById(R.id.tag_list_item_tv_content);
		fromView = (TextView) findViewById(R.id.tag_list_item_tv_from);
		ringIcon = (ImageView) findViewById(R.id.tag_list_item_iv_ring);
		imageView = (ImageView) findViewById(R.id.tag_list_item_image);
		jumpView = (TextView) findViewById(R.id.tag_details_jump);
	}

	private void setClickListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opens the image full-size only when a mark with media is loaded. A mark without
				// media does nothing on tap.
				if (markInfo != null && markInfo.media != null) {
					MultiImagesFrameActivity.launchPicture(TagDetailsActivity.this, markInfo.media.imgUrl);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		jumpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (markInfo != null && markInfo.media != null) {
					// Logs the jump event, then passes the media's uri and send time to
					// MarkInfo.checkJumpUri.
					SigninEventTracker.trackEvent("mark_detail_jump_back");
					MarkInfo.checkJumpUri(TagDetailsActivity.this, markInfo.media.uri, markInfo.media.sendTime);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void fillViews(MarkInfo markInfo) {
		ImageLoaderUtils.loadPeopleAvatar(this, markInfo.headUrl, avatarView);
		ownerView.setText(markInfo.title);

		if (TextUtils.isEmpty(markInfo.titleDesc)) {
			fromView.setVisibility(View.GONE);
		} else {
			fromView.setVisibility(View.VISIBLE);
			fromView.setText(getString(R.string.mark_detail_from, markInfo.titleDesc));
		}

		// When formatDay returns an empty string, the unknown label is shown. A mark updated today
		// shows its clock time instead of the today label.
		String dayDesc = DateUtils.formatDay(DateUtils.parseDate(markInfo.updateTime));
		if (TextUtils.isEmpty(dayDesc)) {
			dayDesc = getString(R.string.contact_tags_unknow);
		} else if (getString(R.string.contact_today).equals(dayDesc)) {
			dayDesc = DateUtils.formatTime(DateUtils.parseDate(markInfo.updateTime));
		}
		timeView.setText(dayDesc);

		if (markInfo.media != null) {
			// Media type 1 shows only the text view, and type 2 shows only the image view. Any
			// other type hides both, so for type 3 nothing is shown or loaded, and for other types
			// the default branch still fills the hidden text view.
			contentView.setVisibility(markInfo.media.type == 1 ? View.VISIBLE : View.GONE);
			imageView.setVisibility(markInfo.media.type == 2 ? View.VISIBLE : View.GONE);

			switch (markInfo.media.type) {
			case 2:
				ImageLoaderUtils.loadImageWithFade(this, markInfo.media.imgUrl, imageView, R.drawable.common_img_place_pic);
				break;
			case 3:
				break;
			default:
				// The pattern matches bracketed tokens without whitespace, such as [smile], which
				// are turned into emoji spans before links are styled.
				final SpannableString itemStr = EmojiSpanUtil.createEmojiText(this, markInfo.media.text, "\\[\\S*?\\]");
				MessageTextUtils.setLinkTextWithFlag(this, contentView, itemStr, null, null, null, R.color.fc8,
						R.color.high_text_color, R.color.high_text_color, false);
				break;
			}
		} else {
			contentView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}

		updateRingVisibility(markInfo);
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.title_tag);
		titleBar.setRightBtnStatus(View.VISIBLE);
		titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);

		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (markInfo != null) {
					// Users with calendar accounts get the full menu_mark list, and others get
					// menu_mark_low.
					final int menuResourceId = CalendarUtils.hasCalendarAccounts(TagDetailsActivity.this)
							? R.array.menu_mark
							: R.array.menu_mark_low;
					final String[] l = getResources().getStringArray(menuResourceId);
					AlertDialog.Builder builder = new AlertDialog.Builder(TagDetailsActivity.this);
					builder.setTitle(markInfo.title).setItems(l, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String event = l[which];
							// The chosen item is identified by comparing its label with string
							// resources, so the menu arrays must contain exactly these strings. An
							// item matching neither string does nothing.
							if (event.equals(getString(R.string.mark_menu_set_calendar))) { // 设置提醒
								Bundle data = new Bundle();
								// Stored under the same key that loadMarkFromIntent reads.
								data.putSerializable("bundle_key_markinfo", markInfo);
								ActivityIntentTools.startActivityWithBundle(TagDetailsActivity.this,
										SetCalendarActivity.class, data);
								SigninEventTracker.logPair("mark_detail_more", "alarm");
							}
							else if (event.equals(getString(R.string.mark_menu_delete))) { //删除
								if (tagViewModel != null) {
									// The screen is finished before removeMark is called. The
									// delete event is logged even when tagViewModel is null.
									finish();
									tagViewModel.removeMark(markInfo);
								}
								SigninEventTracker.logPair("mark_detail_more", "detele");
							}
						}
					});
					builder.create().show();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TagDetailsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mark_details);
		initActionBar(this);

		loadMarkFromIntent(getIntent());
		// Created before any reload can run, because onResume queries it on a background task.
		markDao = new MarkInfoDao(this, "");
		tagViewModel = new TagViewModel();

		bindViews();
		setClickListeners();
		if (markInfo != null) {
			fillViews(markInfo);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TagDetailsActivity.class.getName());
		super.onResume();

		if (markInfo != null) {
			// Reloads the stored mark by tagId in the background. onSuccess swaps in the result
			// only when it is non-null and then refreshes the ring icon, leaving the other views
			// as fillViews set them. Errors are ignored.
			TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
				private MarkInfo loadedMark = null;

				@Override
				public void doInBackground(String params) throws AbsException {
					loadedMark = markDao.query(markInfo.tagId);
				}

				@Override
				public void onSuccess(String data) {
					if (loadedMark != null) {
						markInfo = loadedMark;
						updateRingVisibility(markInfo);
					}
				}

				@Override
				public void onError(String data, AbsException absException) {
				}
			});
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, TagDetailsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TagDetailsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(TagDetailsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(TagDetailsActivity.class.getName());
		super.onStop();
	}
}
