/*
 * Drives the chat settings screen, opened either for an existing group (by groupId) or for a
 * one-to-one chat (by userId), and keeps one Group object in the field group as the shared model.
 * A grid adapter shows a copy of the participant list plus two marker entries ("+add" and "-del").
 * The markers open a person picker or switch the grid into delete mode. Every server action goes
 * through NetInterface.doHttpRemote, and its callback updates group, the local caches and the
 * views only on success. finish() reports the group id and the mark-read and clear-all flags back
 * to the opening screen.
 */
package com.dornemex.eas.eclite.ui;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.DelGroupUserResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ChatSettingActivity extends SwipeBackActivity {
	/**
	 * Same text as the marker ids that addBtn, addControlBtn and the click handlers write out
	 * literally.
	 */
	private static final String DEL = "-del";
	private static final String ADD = "+add";
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and
	 * gotoPersonSearchActivity turns them into the picker's mode string.
	 */
	public static final int REQ_CREATEGROUP = 1;
	public static final int REQ_ADDPERSON = 2;
	public static final int REQ_EDIT_GROUP_NAME = 3;
	GridView participantView;
	ParticipantAdapter participantAdapter;
	/**
	 * Holds the participant list that is the source of truth; the adapter only ever holds a copy
	 * of it plus the marker entries.
	 */
	Group group;

	/**
	 * Shown only in delete mode; getView stores the participant id in the button's tag. If the
	 * group has exactly one participant left, the confirmation passes isDelGroup true, so a
	 * successful delete closes the whole chat instead of just removing that member.
	 */
	private View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object userid = v.getTag();
			if ((userid instanceof String)) {
				final PersonDetail person = Cache.getPersonDetail((String) userid);
				if (person != null) {
					if ((group != null) && (group.paticipant.size() == 1)) {
						DialogFactory.showAlert(ChatSettingActivity.this,
								"确定要删除" + person.name + ", 和退出该多人聊天?",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										remoteDelGroupUser((String) userid, true);
									}
								},

								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					} else {
						DialogFactory.showAlert(ChatSettingActivity.this,
								"确定要删除" + person.name + "?",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										remoteDelGroupUser((String) userid, false);
									}
								},

								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
				}
			}
		}
	};
	/**
	 * Peer id for a one-to-one chat. It is also merged into the member list when a group is
	 * created from that chat and group is null.
	 */
	String userId = "";

	/**
	 * Set only after a successful server call, and sent back through finish() so the caller can
	 * refresh its message list.
	 */
	boolean isMarkAllAsRead = false;
	boolean isDeleteAll = false;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle("聊天信息");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * When true, the rename screen opens right away and this screen closes once renaming ends,
	 * whether it was cancelled, failed or succeeded.
	 */
	private boolean isSetName = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvenix.client.R.layout.fag_xtchat_setting);
		initActionBar(this);

		Bundle extras = getIntent().getExtras();
		isSetName = extras.getBoolean("IsSetName", false);
		String groupId = extras.getString("groupId");
		userId = extras.getString("userId");

		// With a groupId the group comes from the cache. Otherwise a single-type group is built
		// around the peer's PersonDetail.
		if (!StringUtils.isBlank(groupId)) {
			group = Cache.loadGroup(groupId);
		} else {
			try {
				List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
				PersonDetail personDetail = Cache.getPersonDetail(userId);
				// If the cache lookup returns null, the null is added here and personDetail.name
				// then throws. The catch block runs with group already assigned, blanks the name
				// and removes that null entry again.
				personDetails.add(personDetail);
				group = new Group();
				group.groupType = Group.SINGLE_GROUP;
				if ((personDetails != null) && (personDetails.size() > 0)) {
					group.paticipant = personDetails;
				}
				group.groupName = personDetail.name;
			} catch (Exception e) {
				LogUtil.e("chatsetting", e.getMessage() + "");
				group.groupName = "";
				group.paticipant.remove(null);
			}
		}
		// A groupId with no cached group deletes that group's stored messages and closes the
		// screen, so initUI never runs with a null group in that case.
		if ((group == null) && (groupId != null)) {
			delGroupInDb(groupId);
			ToastUtils.showMessage(this, "此聊天已不存在");
			finish();
			return;
		}
		initUI();

		if (isSetName) {
			gotoGroupNameModifyActivity();
		}
	}

	/**
	 * A one-to-one chat gets only the add marker, because members cannot be removed there.
	 */
	private void addBtn() {
		PersonDetail person = new PersonDetail();
		person.name = "";
		person.id = "+add";
		participantAdapter.addItem(person);
	}

	/**
	 * Appends both marker entries after the participants in the adapter's copy only. Since init()
	 * replaces the copy, any caller that leaves delete mode must call this again after init() to
	 * bring the markers back.
	 */
	private void addControlBtn() {
		PersonDetail person = new PersonDetail();
		person.name = "";
		person.id = "+add";
		participantAdapter.addItem(person);

		PersonDetail person1 = new PersonDetail();
		person1.name = "";
		person1.id = "-del";
		participantAdapter.addItem(person1);
	}

	/**
	 * Looks up each added id in the person cache, appends it to group.paticipant, stores the list
	 * and rebuilds the grid. Markers are re-added only outside delete mode. The title shows the
	 * participant count plus one, so 3 participants give "(4)".
	 */
	private void addGroupUserInDb(String[] personId) {
		for (int i = 0; i < personId.length; i++) {
			PersonDetail person = Cache.getPersonDetail(personId[i]);
			group.paticipant.add(person);
		}
		ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
		if (participantAdapter != null) {
			participantAdapter.init(group.paticipant);
			if (!participantAdapter.isDelete()) {
				addControlBtn();
			}
		}
		mTitleBar.setTopTitle("聊天信息(" + (1 + group.paticipant.size()) + ")");
	}

	private void delGroupInDb(String groupId) {
		XTMessageDataHelper msgHelper = new XTMessageDataHelper(this, 0, null);
		msgHelper.deleteByGroupId(groupId);
	}

	/**
	 * Removes only the first participant with a matching id. The break is required: removing
	 * inside a for-each and then advancing the iterator would throw
	 * ConcurrentModificationException.
	 */
	private void delGroupUserInDb(String userId) {
		if (group != null) {
			for (PersonDetail person : group.paticipant) {
				if (userId.equals(person.id)) {
					group.paticipant.remove(person);
					break;
				}
			}
			ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
			if (participantAdapter != null) {
				participantAdapter.init(group.paticipant);
				if (!participantAdapter.isDelete()) {
					addControlBtn();
				}
			}
			mTitleBar.setTopTitle("聊天信息(" + (1 + group.paticipant.size()) + ")");
		}
	}

	@Override
	public void finish() {
		Intent it = new Intent();
		if (group != null) {
			it.putExtra("groupId", group.groupId);
		}
		it.putExtra("MarkAllAsRead", isMarkAllAsRead);
		it.putExtra("DeleteAll", isDeleteAll);
		setResult(RESULT_OK, it);
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * The new name comes back in onActivityResult under REQ_EDIT_GROUP_NAME as the "groupname"
	 * extra.
	 */
	public void gotoGroupNameModifyActivity() {
		Intent it = new Intent();
		it.putExtra("groupname", group.groupName);
		it.setClass(this, ChatSettingGroupNameModifyActivity.class);
		startActivityForResult(it, REQ_EDIT_GROUP_NAME);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Does nothing for a blank id, a null header, ids starting with "XT-" or "EXT_", or a
	 * PersonDetail whose hasOpened is negative. Only the remaining cases open the profile and log
	 * two tracking events.
	 */
	private void gotoPersonInfoActivity(String id, HeaderController.Header header) {
		if ((!StringUtils.isBlank(id)) && (header != null)) {
			if ((id.startsWith("XT-")) || (id.startsWith("EXT_"))) {
				return;
			}
			if (((header instanceof PersonDetail)) && (((PersonDetail) header).hasOpened < 0)) {
				return;
			}
			Intent it = new Intent();
			it.setClass(this, XTUserInfoFragmentActivity.class);
			it.putExtra("userId", id);
			it.putExtra("header", header);
			startActivity(it);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			TrackUtil.traceEvent(this, "contact_personinfo");
			TrackUtil.traceEvent(this, "contact_total");
		}
	}

	/**
	 * The picker gets "add" for REQ_ADDPERSON and "creates" for any other code, and its result
	 * comes back under the same request code.
	 */
	public void gotoPersonSearchActivity(int requestCode) {
		Intent it = new Intent();
		it.setClass(this, PersonContactsSelectActivity.class);
		it.putExtra("grouplist", requestCode == REQ_ADDPERSON ? "add" : "creates");
		startActivityForResult(it, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Sets the push icon from the group's current state; remoteTogglePush calls it again after
	 * flipping the status bit.
	 */
	private void initPushText() {
		if (group.isEnablePush()) {
			((ImageView) findViewById(com.melvenix.client.R.id.enable_push_icon)).setImageResource(R.drawable.check_on);
		} else {
			((ImageView) findViewById(com.melvenix.client.R.id.enable_push_icon)).setImageResource(R.drawable.check_off);
		}
	}

	private void initCollectText(boolean isCollect) {
		if (isCollect) {
			((ImageView) findViewById(com.melvenix.client.R.id.enable_collect_icon)).setImageResource(R.drawable.check_on);
		} else {
			((ImageView) findViewById(com.melvenix.client.R.id.enable_collect_icon)).setImageResource(R.drawable.check_off);
		}
	}

	private View.OnClickListener groupNameContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoGroupNameModifyActivity();
		}
	};

	/**
	 * Called from onCreate and again after a group is created, so it builds a new adapter from
	 * group.paticipant each time. A multi-person group gets the name row, the leave button, both
	 * markers and a "(N人)" title. The mark-read, clear, push and collect rows need a non-null
	 * groupId, so a one-to-one chat that has no group id yet does not show them.
	 */
	private void initUI() {
		findViewById(com.melvenix.client.R.id.groupParticipantView).setVisibility(View.VISIBLE);
		participantView = ((GridView) findViewById(com.melvenix.client.R.id.groupParticipantView));
		participantAdapter = new ParticipantAdapter(group.paticipant);
		participantView.setAdapter(participantAdapter);
		participantView.setOnItemClickListener(participantListViewOnItemClick);

		findViewById(com.melvenix.client.R.id.chatSettingLR).setOnClickListener(chatSettingLR);
		findViewById(com.melvenix.client.R.id.chatSettingLS).setOnClickListener(chatSettingLR);
		// The null check does not protect the line above, which already reads group.paticipant.
		if ((group != null) && (group.groupType == Group.MULTI_GROUP)) {
			View groupNameContainer = findViewById(com.melvenix.client.R.id.groupNameContainer);
			groupNameContainer.setVisibility(View.VISIBLE);
			((TextView) findViewById(com.melvenix.client.R.id.groupName_editor)).setText(group.groupName);
			groupNameContainer.setOnClickListener(groupNameContainerOnClickListener);

			addControlBtn();

			findViewById(com.melvenix.client.R.id.logoutGroup).setOnClickListener(logoutGroup);
			mTitleBar.setTopTitle("聊天信息(" + (1 + group.paticipant.size()) + "人)");
		} else {
			addBtn();

			findViewById(com.melvenix.client.R.id.groupNameContainer).setVisibility(View.GONE);
			findViewById(com.melvenix.client.R.id.logoutGroup).setVisibility(View.GONE);

			mTitleBar.setTopTitle("聊天信息");
		}

		if ((group != null) && (group.groupId != null)) {
			View view = findViewById(com.melvenix.client.R.id.groupMaskAsReaded);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(groupMaskAsReaded);

			view = findViewById(com.melvenix.client.R.id.delGroupRecord);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(delAllRecord);

			initPushText();
			findViewById(com.melvenix.client.R.id.enable_push).setOnClickListener(togglePush);

			if (group.groupType == Group.MULTI_GROUP) {
				findViewById(com.melvenix.client.R.id.enable_collect).setVisibility(View.VISIBLE);
				initCollectText(group.isCollected());
				findViewById(com.melvenix.client.R.id.enable_collect).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						remoteToggleCollect();
					}
				});
			} else {
				findViewById(com.melvenix.client.R.id.enable_collect).setVisibility(View.GONE);
			}
		} else {
			findViewById(com.melvenix.client.R.id.groupMaskAsReaded).setVisibility(View.GONE);
			findViewById(com.melvenix.client.R.id.enable_collect).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the rename while isSetName is true closes the screen. A result without a
		// "groupname" extra changes nothing.
		if (requestCode == REQ_EDIT_GROUP_NAME) {
			if (RESULT_OK != resultCode) {
				if (isSetName) {
					finish();
				}
			} else if (data.hasExtra("groupname")) {
				final String name = data.getStringExtra("groupname");
				remoteUpdateName(name);
			}
		} else if (((requestCode == REQ_ADDPERSON) || (requestCode == REQ_CREATEGROUP)) && (RESULT_OK == resultCode)) {
			// Builds the set of new members and skips the current user and anyone already in the
			// group; the HashSet also drops repeated picks. For example, picking [me, A, B] with A
			// already a member leaves {B}.
			String[] personId = new String[0];
			Set<String> ids = new HashSet<String>();
			if (data.hasExtra("personId")) {
				personId = data.getStringArrayExtra("personId");
				for (int i = 0; i < personId.length; i++) {
					if (!Me.get().id.equals(personId[i])) {
						boolean flag = true;
						if ((group != null) && (group.paticipant != null)) {
							for (PersonDetail person : group.paticipant) {
								if (personId[i].equals(person.id)) {
									flag = false;
									break;
								}
							}
						}
						if (flag) {
							ids.add(personId[i]);
						}
					}
				}
			}
			// All picks were filtered out, so the user is told the people are already members. An
			// empty pick list shows nothing.
			if ((ids.size() == 0) && (personId.length > 0)) {
				Toast.makeText(this, "不能重复添加人员", Toast.LENGTH_SHORT).show();
			} else if (ids.size() > 0) {
				if (requestCode == REQ_ADDPERSON) {
					remoteAddGroupUser(ids.toArray(new String[ids.size()]));
				} else if (requestCode == REQ_CREATEGROUP) {
					// A new group must also contain the people from the current chat, so existing
					// participants, or else the single peer id, are merged in before the create
					// request.
					if (group != null) {
						for (PersonDetail person : group.paticipant) {
							ids.add(person.id);
						}
					} else if (!StringUtils.isBlank(this.userId)) {
						ids.add(this.userId);
					}
					remoteCreateGroup(ids.toArray(new String[ids.size()]));
				}
			}
		}
	}

	/**
	 * Tapping either of the two setting areas leaves delete mode. The adapter is reset and the
	 * markers come back; outside delete mode the tap does nothing.
	 */
	private View.OnClickListener chatSettingLR = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (participantAdapter.isDelete()) {
				participantAdapter.setDelete(false);
				participantAdapter.init(group.paticipant);

				addControlBtn();
			}
		}
	};

	/**
	 * Dispatches on the item's id. "+add" adds members to a multi-person group but creates a new
	 * group from a one-to-one chat. "-del" enters delete mode, and because init() runs without
	 * addControlBtn the markers disappear while deleting. Any other entry opens that person's
	 * profile.
	 */
	private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PersonDetail person = (PersonDetail) participantAdapter.getItem(position);
			if (person != null) {
				if ("+add".equals(person.id)) {
					if (group.groupType == Group.MULTI_GROUP) {
						gotoPersonSearchActivity(REQ_ADDPERSON);
					} else {
						gotoPersonSearchActivity(REQ_CREATEGROUP);
					}
				} else if ("-del".equals(person.id)) {
					participantAdapter.setDelete(true);
					participantAdapter.init(group.paticipant);
				} else {
					gotoPersonInfoActivity(person.id, person);
				}
			}
		}
	};

	/**
	 * Grid adapter over its own LinkedList, so marker entries never reach group.paticipant.
	 * isDelete only changes how rows draw, so callers must follow setDelete with init() to redraw.
	 */
	class ParticipantAdapter extends BaseAdapter {

		boolean isDelete = false;
		List<PersonDetail> persons = new LinkedList<PersonDetail>();

		ParticipantAdapter(List<PersonDetail> persons) {
			// Copies the entries instead of keeping the caller's list, so later addItem calls for
			// markers leave the group's list unchanged.
			this.persons.addAll(persons);
			this.isDelete = false;
		}

		public void addItem(PersonDetail person) {
			if (persons == null) {
				persons = new LinkedList<PersonDetail>();
			}
			persons.add(person);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int index) {
			return persons.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		/**
		 * Builds a PersonDetail for the current user from Me, with hasOpened set to 1.
		 */
		private PersonDetail getMe() {
			Me me = Me.get();
			PersonDetail person = new PersonDetail();
			person.id = me.id;
			person.name = me.name;
			person.photoId = me.photoId;
			person.photoUrl = me.photoUrl;
			person.hasOpened = 1;
			person.logoBitmap = me.logoBitmap;
			return person;
		}

		/**
		 * Reuses recycled rows through the ViewHolder in the view's tag and rebinds every field
		 * from the entry at this position.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(com.melvenix.client.R.layout.fag_xtchat_setting_participant, null);
				viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				viewHolder.available = (ImageView) convertView.findViewById(R.id.person_available);
				viewHolder.personName = (TextView) convertView.findViewById(com.melvenix.client.R.id.personName);
				viewHolder.deleteBtn = (Button) convertView.findViewById(com.melvenix.client.R.id.deleteBtn);
				viewHolder.personDelete = convertView.findViewById(R.id.person_deleted);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PersonDetail person = persons.get(index);
			if (person != null) {
				viewHolder.personName.setText(person.name);
				viewHolder.photo.setTag(person.id);
				// A hasOpened value of -1 hides the availability icon and shows the deleted mark.
				if (person.hasOpened == -1) {
					viewHolder.available.setVisibility(View.GONE);
					viewHolder.personDelete.setVisibility(View.VISIBLE);
				} else {
					viewHolder.personDelete.setVisibility(View.GONE);
				}

				// In delete mode every entry except the current user gets a delete button tagged
				// with its id. Otherwise the tag is cleared, so a recycled row cannot carry a
				// stale id into deleteBtnOnClickListener.
				if (isDelete() && !Me.get().id.equals(person.id)) {
					viewHolder.deleteBtn.setVisibility(View.VISIBLE);
					viewHolder.deleteBtn.setTag(person.id);
					viewHolder.deleteBtn.setOnClickListener(deleteBtnOnClickListener);
				} else {
					viewHolder.deleteBtn.setTag(null);
					viewHolder.deleteBtn.setVisibility(View.GONE);
				}

				// Markers pass an empty URL so only their fixed drawable shows. People get their
				// photo URL resized to 180, with a default picture as placeholder.
				if ("+add".equals(person.id)) {
					ImageLoaderUtils.displayImage("", viewHolder.photo,
							com.melvenix.client.R.drawable.dm_btn_info_add_normal);
				} else if ("-del".equals(person.id)) {
					ImageLoaderUtils.displayImage("", viewHolder.photo,
							com.melvenix.client.R.drawable.dm_btn_info_delete_normal);
				} else {
					String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
					ImageLoaderUtils.displayImage(url, viewHolder.photo,
							com.melvenix.client.R.drawable.common_img_userpic_normal);
				}
			}
			return convertView;
		}

		/**
		 * Replaces the whole copy, markers included, and notifies the grid.
		 */
		public void init(List<PersonDetail> persons) {
			this.persons.clear();
			this.persons.addAll(persons);
			notifyDataSetChanged();
		}

		/**
		 * True if any non-null entry with a non-null id matches the current user's id.
		 */
		private boolean isContainMe(List<PersonDetail> persons) {
			boolean flag = false;
			for (PersonDetail person : persons) {
				if ((person != null) && (person.id != null) && (person.id.equals(Me.get().id))) {
					flag = true;
					break;
				}
			}
			return flag;
		}

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		class ViewHolder {
			ImageView photo;
			TextView personName;
			Button deleteBtn;
			ImageView available;
			View personDelete;

			ViewHolder() {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ((participantAdapter != null) && (participantAdapter.isDelete())) {
				participantAdapter.setDelete(false);
				participantAdapter.init(group.paticipant);
				addControlBtn();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Leaving sends the current user's own id with isDelGroup true, so on success the group's
	 * local messages are deleted and both this screen and the chat screen close.
	 */
	private View.OnClickListener logoutGroup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogFactory.showAlert(ChatSettingActivity.this, "确定退出多人聊天?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							remoteDelGroupUser(Me.get().id, true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	};

	private View.OnClickListener groupMaskAsReaded = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			remoteMarkAllAsRead();
		}
	};

	private View.OnClickListener delAllRecord = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogFactory.showAlert(ChatSettingActivity.this, "确定要清除所有信息?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							remoteDelRecord();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	};

	private View.OnClickListener togglePush = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			remoteTogglePush();
		}
	};

	private View.OnClickListener createGroup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoPersonSearchActivity(REQ_CREATEGROUP);
		}
	};

	/**
	 * Reports the pause and resume to the application class around the base lifecycle calls.
	 */
	protected void onPause() {
		super.onPause();
		EContactApplication.activityPaused();
	}

	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}

	/**
	 * Sends every id in one request. On success the same ids go to addGroupUserInDb, which relies
	 * on each id being in the person cache. On failure a short toast shows the server error, since
	 * 0 equals Toast.LENGTH_SHORT.
	 */
	private void remoteAddGroupUser(final String[] personId) {
		if (group != null) {
			AddGroupUserRequest request = new AddGroupUserRequest();
			request.setGroupId(group.groupId);
			for (int i = 0; i < personId.length; i++) {
				request.addUserId(personId[i]);
			}

			NetInterface.doHttpRemote(this, request, new AddGroupUserResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								Toast.makeText(ChatSettingActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
								addGroupUserInDb(personId);
								TrackUtil.traceEvent(ChatSettingActivity.this,
										"session_settings_addinguser");
							} else {
								Toast.makeText(ChatSettingActivity.this,
										"添加失败:" + r.getError(), 0).show();
							}
						}
					});
		}
	}

	/**
	 * The ids go into both the request and the response object. On success group is replaced by
	 * the response's group and initUI rebuilds the whole screen for it.
	 */
	private void remoteCreateGroup(final String[] personId) {
		CreateGroupRequest request = new CreateGroupRequest();
		CreateGroupResponse response = new CreateGroupResponse();
		for (int i = 0; i < personId.length; i++) {
			request.addUserId(personId[i]);
			response.addUserId(personId[i]);
		}

		NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
			public void callback(Response r) {
				if (r.isSuccess()) {
					CreateGroupResponse response = (CreateGroupResponse) r;
					group = response.getGroup();
					initUI();
				} else {
					Toast.makeText(ChatSettingActivity.this, "创建失败:" + r.getError(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Server-side removal of one user. Success either ends the chat or only updates the local
	 * member list, depending on who was removed and on isDelGroup.
	 */
	private void remoteDelGroupUser(final String userId, final boolean isDelGroup) {
		if (group != null) {
			DelGroupUserRequest request = new DelGroupUserRequest();
			request.setGroupId(group.groupId);
			request.setUserId(userId);

			NetInterface.doHttpRemote(this, request, new DelGroupUserResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								Toast.makeText(ChatSettingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								// Ending the chat deletes the group's stored messages, closes the
								// open ChatActivity and closes this screen through super.finish(),
								// which skips this class's finish() extras.
								if ((Me.get().id.equals(userId)) || (isDelGroup)) {
									delGroupInDb(group.groupId);
									Intent it = new Intent();
									setResult(RESULT_OK, it);
									final ChatActivity chat = ChatActivity.getChatActivity();
									chat.finishForNoPerson();
									ChatSettingActivity.super.finish();
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_quit");
								} else {
									delGroupUserInDb(userId);
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_cutdownuser");
								}
							} else {
								Toast.makeText(ChatSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Clears the group's history on the server, then marks isDeleteAll and deletes the cached
	 * messages for the group.
	 */
	private void remoteDelRecord() {
		if (group != null) {
			DelGroupRecordRequest request = new DelGroupRecordRequest();
			request.setGroupId(group.groupId);

			NetInterface.doHttpRemote(this, request, new DelGroupRecordResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								Toast.makeText(ChatSettingActivity.this, "已清除", Toast.LENGTH_SHORT).show();
								TrackUtil.traceEvent(ChatSettingActivity.this,
										"session_settings_clear");
								isDeleteAll = true;
								MsgCacheItem.delMessage(group.groupId);
							} else {
								Toast.makeText(ChatSettingActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * On success sets isMarkAllAsRead and marks the cached messages of this group as read.
	 */
	private void remoteMarkAllAsRead() {
		if (group != null) {
			GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
			request.setGroupId(group.groupId);

			NetInterface.doHttpRemote(this, request, new GroupMarkAllAsReadResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								Toast.makeText(ChatSettingActivity.this, "已标识为已读", Toast.LENGTH_SHORT).show();
								isMarkAllAsRead = true;
								MsgCacheItem.markAllAsRead(group.groupId);
								TrackUtil.traceEvent(ChatSettingActivity.this,
										"session_settings_markread");
							} else {
								Toast.makeText(ChatSettingActivity.this, "标识失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Sends 0 when push is currently on and 1 when it is off. The value is captured as final so
	 * the callback picks the matching message and tracking label.
	 */
	private void remoteTogglePush() {
		if (group != null) {
			TogglePushRequest request = new TogglePushRequest();
			request.setGroupId(group.groupId);

			final int status = group.isEnablePush() ? 0 : 1;
			request.setStatus(status);

			NetInterface.doHttpRemote(this, request, new TogglePushResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								if (status == 1) {
									Toast.makeText(ChatSettingActivity.this, "已启用推送消息", Toast.LENGTH_SHORT).show();
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_alert", "已开启");
								} else {
									Toast.makeText(ChatSettingActivity.this, "已关闭推送消息", Toast.LENGTH_SHORT).show();
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_alert", "已关闭");
								}
								// XOR flips only the bit worth 2, so status 3 becomes 1 and back
								// again. The group is re-cached and the icon redrawn from the new
								// state.
								group.status = (group.status ^ 2);
								Cache.cacheGroup(group);
								initPushText();
							} else {
								Toast.makeText(ChatSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Same flow as remoteTogglePush, but for the collect setting: it sends 0 when the group is
	 * collected and 1 otherwise.
	 */
	private void remoteToggleCollect() {
		if (group != null) {
			ToggleCollectRequest request = new ToggleCollectRequest();
			request.setGroupId(group.groupId);

			final int status = group.isCollected() ? 0 : 1;
			request.setStatus(status);

			NetInterface.doHttpRemote(this, request, new ToggleCollectResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								if (status == 1) {
									ToastUtils.showMessage(ChatSettingActivity.this, "已保存到通讯录");
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_favorite", "已开启");
								} else {
									ToastUtils.showMessage(ChatSettingActivity.this, "已取消保存");
									TrackUtil.traceEvent(ChatSettingActivity.this,
											"session_settings_favorite", "已关闭");
								}
								// Flips only the bit worth 8, so status 9 becomes 1. The group is
								// then re-cached and the icon redrawn.
								group.status = (group.status ^ 8);
								Cache.cacheGroup(group);
								initCollectText(group.isCollected());
							} else {
								ToastUtils.showMessage(ChatSettingActivity.this, "操作失败");
							}
						}
					});
		}
	}

	/**
	 * On success stores the new name in group and the cache and updates the name row. When
	 * isSetName is true the screen closes afterwards on success or failure.
	 */
	private void remoteUpdateName(final String groupName) {
		if (group != null) {
			UpdateGroupNameRequest request = new UpdateGroupNameRequest();
			request.setGroupId(group.groupId);
			request.setGroupName(groupName);

			NetInterface.doHttpRemote(this, request, new UpdateGroupNameResponse(),
					new AsynCallback<Response>() {
						public void callback(Response r) {
							if (r.isSuccess()) {
								group.groupName = groupName;
								Cache.cacheGroup(group);
								((TextView) findViewById(com.melvenix.client.R.id.groupName_editor))
										.setText(groupName);
								TrackUtil.traceEvent(ChatSettingActivity.this,
										"session_settings_namemodify_ok");
							} else {
								Toast.makeText(ChatSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
							if (isSetName) {
								finish();
							}
						}
					});
		}
	}
}
