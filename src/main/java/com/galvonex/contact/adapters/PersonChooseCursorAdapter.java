/*
 * Binds contact rows for a person picker from a Cursor, reading each row as a PersonDetail through
 * PersonCacheDao2 and drawing it into a CommonMemberViewHolder. Two data sources share the same
 * row binding: normally the cursor drives newView and bindView, but once setSearchPersons supplies
 * a list, getCount, getView and getItem serve that list instead. bindView adds alphabetical
 * section headers by comparing each row's sortLetter with the row before it, and the
 * SectionIndexer methods map an index letter to the first matching cursor row. Taps are reported
 * as PersonEvent posts on BusProvider, and for external groups a member info map loaded at
 * construction changes names, work status and invite markers.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.adapter.CommonMemberViewHolder;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.UserWorkInfo;
import e.k.a.task.TaskManager;

import java.util.HashMap;
import java.util.List;

public class PersonChooseCursorAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Each character is one index section; getSections splits the string and getPositionForSection
	 * reads it by index, so the letter order should follow the cursor's sort order.
	 */
	private String sectionLetters = "";
	private LayoutInflater inflater;

	private boolean showSections = false;
	private boolean showCheckbox = false;
	/**
	 * Keyed by wbUserId. It stays null for non-external groups and until loadExtGroupInfo
	 * finishes, and hasExtInfo treats null as having no data.
	 */
	private HashMap<String, UserWorkInfo> extInfoMap = null;
	private boolean showDelete = false;
	private boolean showDivider = false;
	private String currentLetter = "";
	private String previousLetter = "";
	private boolean showTag = false;
	private String tagText = null;
	private boolean showContactName = false;
	/**
	 * This is the same list object passed to the constructor, so changes the caller makes to it
	 * show on the next bind.
	 */
	private List<PersonDetail> selectedPersons;
	/**
	 * Set through setDisabledMembers; members in this list get the disabled check icon even when
	 * they are also selected.
	 */
	private List<PersonDetail> disabledMembers;
	private String groupId;
	private UserWorkInfo currentExtInfo;
	/**
	 * Scratch state for bindView: the row before the one being bound, or null on the first row.
	 */
	private PersonDetail previousPerson;
	private Cursor currentCursor;
	private Context context;
	private List<PersonDetail> searchPersons;
	private boolean supportPaging = false;
	private boolean singleChoiceMode = false;

	public PersonChooseCursorAdapter(Context context, List<PersonDetail> disabledMembers, List<PersonDetail> persons, String groupId) {
		// Starts with no cursor and with auto-requery off, so the caller must supply rows later
		// through CursorAdapter's cursor-swapping methods.
		super(context, null, false);
		this.context = context;
		selectedPersons = persons;
		this.groupId = groupId;
		inflater = LayoutInflater.from(context);
		loadExtGroupInfo(groupId);
	}

	/**
	 * Only external groups found in Cache get a member info map; an empty id, an unknown group or
	 * a normal group leaves extInfoMap null.
	 */
	private void loadExtGroupInfo(String groupId) {
		if (StringUtils2.isEmpty(groupId)) {
			return;
		}
		Group group = Cache.getGroupById(groupId);
		if (group == null || !group.isExtGroup()) {
			return;
		}
		// doInBackground builds the map and stores it through setExtInfoMap, then onSuccess calls
		// notifyDataSetChanged so rows already on screen rebind with team names and work status.
		// onError does nothing, which leaves extInfoMap as it was.
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
			@Override
			public void doInBackground(String taskId) throws AbsException {
				HashMap<String, UserWorkInfo> map = PersonCacheDao2.getInstance().getMemberInfoMap(group);
				setExtInfoMap(map);
			}

			@Override
			public void onSuccess(String value) {
				notifyDataSetChanged();
			}

			@Override
			public void onError(String value, AbsException absException) {

			}
		}).intValue();
	}

	/**
	 * Fills the parts of a row that cursor mode and search mode share: name, check icon, invite
	 * marker, avatar, and either the phone or the job title. It also writes workStatus and status
	 * back onto the PersonDetail passed in.
	 */
	private void bindPersonItem(CommonMemberViewHolder holder, PersonDetail person, final int position) {
		holder.contactInfoHolder.setHeaderVisibility(View.GONE);
		if (person == null) {
			return;
		}
		String displayName = null;
		// Example: with team name T and person name N the row reads T(N); when the team name is
		// empty or equals the person name, the plain name is used.
		if (extInfoMap != null && extInfoMap.get(person.wbUserId) != null) {
			currentExtInfo = extInfoMap.get(person.wbUserId);
			displayName = person.name;
			if (!TextUtils.isEmpty(currentExtInfo.teamName) && !TextUtils.isEmpty(person.name) && !currentExtInfo.teamName.equals(person.name)) {
				displayName = currentExtInfo.teamName + "(" + person.name + ")";
			}
			// Stored on the person so that loadAvatar below receives it; a missing status becomes
			// an empty string.
			person.workStatus = StringUtils2.isEmpty(currentExtInfo.workStatus) ? "" : currentExtInfo.workStatus;
		}
		if (TextUtils.isEmpty(displayName)) {
			displayName = person.name;
		}
		String jobTitle = person.jobTitle;
		// A name that is the literal text null is shown blank, just like an empty name.
		if (StringUtils2.isNotEmpty(displayName) && !"null".equals(displayName)) {
			holder.contactInfoHolder.setNameText(displayName);
		} else {
			holder.contactInfoHolder.setNameText("");
		}
		if (selectedPersons != null && selectedPersons.contains(person)) {
			holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_check);
		} else {
			holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_uncheck);
		}
		// Runs after the selected check so that a disabled member always shows the disabled icon.
		if (isDisabled(person)) {
			holder.contactInfoHolder.setCheckIcon(R.drawable.common_btn_check_disable);
		}
		if (!showCheckbox) {
			holder.contactInfoHolder.setInviteVisibility(View.GONE);
		} else {
			// The invite marker needs all three conditions: extInfoMap loaded, the user absent
			// from it, and the person flagged as external. Calling hasExtInfo first keeps
			// isNonExtUser from reading a null map.
			if (hasExtInfo() && isNonExtUser(person.wbUserId) && person.isExtPerson()) {
				holder.contactInfoHolder.setInviteVisibility(View.VISIBLE);
			} else {
				holder.contactInfoHolder.setInviteVisibility(View.GONE);
			}
		}
		holder.contactInfoHolder.setBottomVisibility(View.VISIBLE);
		// External persons with status 0 are shown as active
		if (person != null && person.status == 0 && person.isExtPerson()) {
			person.status = 1;
		}
		holder.contactInfoHolder.getAvatarTextView().setVisibility(View.GONE);
		holder.contactInfoHolder.getAvatarImageView().setVisibility(View.VISIBLE);
		String avatarUrl = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
		holder.contactInfoHolder.loadAvatar(avatarUrl, person.workStatus);
		// Contact-name mode shows the contact name and default phone instead of the job title, and
		// splits the row into two tap areas.
		if (showContactName) {
			String defaultPhone = person.defaultPhone;
			String contactName = person.contactName;
			if (!TextUtils.isEmpty(contactName)) {
				holder.contactInfoHolder.setNameText(contactName);
			} else {
				holder.contactInfoHolder.setNameText(displayName);
			}
			if (StringUtils2.isNotEmpty(defaultPhone) && !"null".equals(defaultPhone)) {
				holder.contactInfoHolder.setSubTextVisibility(View.VISIBLE);
				holder.contactInfoHolder.setSubText(defaultPhone);
			} else {
				holder.contactInfoHolder.setSubText("");
				holder.contactInfoHolder.setSubTextVisibility(View.GONE);
			}
			// The left and right areas post the same PersonEvent and differ only by count, 1 for
			// the left and 2 for the right, so subscribers can tell which side was tapped.
			holder.contactInfoHolder.getLeftArea().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					PersonEvent event = new PersonEvent();
					event.setPosition(position);
					event.setPerson(person);
					event.setCount(1);
					BusProvider.post(event);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			holder.contactInfoHolder.getRightArea().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					PersonEvent event = new PersonEvent();
					event.setPosition(position);
					event.setPerson(person);
					event.setCount(2);
					BusProvider.post(event);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			// With no photo URL, the avatar image is replaced by a text badge built from the phone
			// number.
			if (TextUtils.isEmpty(person.photoUrl)) {
				holder.contactInfoHolder.getAvatarTextView().setVisibility(View.VISIBLE);
				holder.contactInfoHolder.getAvatarImageView().setVisibility(View.GONE);
				setAvatarText(holder.contactInfoHolder.getAvatarTextView(), person.defaultPhone);
			}

			if (showCheckbox) {
				holder.contactInfoHolder.getSelectView().setVisibility(View.VISIBLE);
				holder.contactInfoHolder.getActionView().setVisibility(View.GONE);
			} else {
				holder.contactInfoHolder.getSelectView().setVisibility(View.GONE);
				holder.contactInfoHolder.getActionView().setVisibility(View.GONE);
			}
		} else {
			// Outside contact-name mode the subtitle is the job title, and an empty title or the
			// literal text null hides it, as with the name.
			if (StringUtils2.isNotEmpty(jobTitle) && !"null".equals(jobTitle)) {
				holder.contactInfoHolder.setSubTextVisibility(View.VISIBLE);
				holder.contactInfoHolder.setSubText(jobTitle);
			} else {
				holder.contactInfoHolder.setSubText("");
				holder.contactInfoHolder.setSubTextVisibility(View.GONE);
			}
			int textSize = (int) context.getResources().getDimension(R.dimen.dimen_36);
			holder.contactInfoHolder.bindPersonBadge(holder.contactInfoHolder.badgeView, person, textSize);
		}
	}

	/**
	 * Five backgrounds; setAvatarText picks one by hashing the avatar text, so the same text
	 * always gets the same background.
	 */
	int[] avatarBackgrounds = {R.drawable.bg_shape_createcompany_member, R.drawable.bg_shape_createcompany_member1, R.drawable.bg_shape_createcompany_memmber2, R.drawable.bg_shape_createcompany_memmber3,
			R.drawable.bg_shape_createcompany_memmber4};

	/**
	 * Uses the last two characters of the phone as the avatar text, so a phone of two or fewer
	 * characters gives empty text. Example: 5678 gives 78, whose hashCode 1761 modulo 5 is 1, so
	 * the second background is used. A negative hash gives a negative remainder, which is reset to
	 * 0.
	 */
	private void setAvatarText(TextView textView, String phone) {
		String name = "";
		if (StringUtils2.isEmpty(phone)) {
			name = "";
		} else {
			if (phone.length() > 2) {
				name = phone.substring(phone.length() - 2, phone.length());
			}
		}

		textView.setText(name);
		int index = name.hashCode() % 5;
		if (index < 0 || index > 6) {
			index = 0;
		}
		textView.setBackgroundResource(avatarBackgrounds[index]);
	}

	private boolean isDisabled(PersonDetail person) {
		if (person != null && disabledMembers != null && !disabledMembers.isEmpty()) {
			return disabledMembers.contains(person);
		}
		return false;
	}

	/**
	 * Reads extInfoMap without a null check, so call it only after hasExtInfo returns true; a null
	 * id returns false.
	 */
	private boolean isNonExtUser(String wbUserId) {
		if (wbUserId == null) {
			return false;
		}
		return extInfoMap.get(wbUserId) == null;
	}

	private boolean hasExtInfo() {
		return extInfoMap != null;
	}

	/**
	 * The holder is cached in the view's tag so that a recycled view reuses its child lookups.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CommonMemberViewHolder holder;
		if (view.getTag() == null) {
			holder = new CommonMemberViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CommonMemberViewHolder) view.getTag();
		}
		final int position = cursor.getPosition();
		final int count = mCursor.getCount();
		final PersonDetail person = PersonCacheDao2.getInstance().readBrief(cursor);
		// The cursor passed in is stepped back one row below and not moved forward again, which is
		// why position and person are read first; nothing after this reads the current row from
		// the cursor.
		currentCursor = cursor;
		previousPerson = null;
		// The previous row decides whether a section header is shown
		if (currentCursor.moveToPrevious()) {
			previousPerson = PersonCacheDao2.getInstance().readBrief(currentCursor);
		}

		bindPersonItem(holder, person, position);

		// Header rule: the first row, or a sole row, always shows its letter, and any later row
		// shows it only when both letters are non-empty and differ from the previous row. Example:
		// letters A, A, B show headers on rows 0 and 2. The last row also hides its divider.
		if (showSections) {
			if (count > 0) {
				if (count == 1) {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.titleText.setText(person.sortLetter);
				} else if (position == 0) {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.titleText.setText(person.sortLetter);
				} else if (position >= 1 && position < count - 1) {
					currentLetter = person.sortLetter;
					previousLetter = previousPerson.sortLetter;
					if (TextUtils.isEmpty(currentLetter) || TextUtils.isEmpty(previousLetter) || currentLetter.equals(previousLetter)) {
						holder.titleLayout.setVisibility(View.GONE);
					} else {
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.titleText.setText(person.sortLetter);
					}

				} else if (position == count - 1) {
					currentLetter = person.sortLetter;
					previousLetter = previousPerson.sortLetter;
					if (TextUtils.isEmpty(currentLetter) || TextUtils.isEmpty(previousLetter) || currentLetter.equals(previousLetter)) {
						holder.titleLayout.setVisibility(View.GONE);
					} else {
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.titleText.setText(person.sortLetter);
					}
				}
				if (position == count - 1) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
		} else {
			// Without sections, headers stay hidden and dividers follow showDivider.
			holder.titleLayout.setVisibility(View.GONE);
			if (showDivider) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}
		if (showCheckbox) {
			holder.contactInfoHolder.setCheckboxVisibility(View.GONE);
		} else {
			holder.contactInfoHolder.setCheckboxVisibility(View.VISIBLE);
		}

		// The delete button takes priority over the tag, and the tag shows only when tagText is
		// non-empty.
		if (showDelete) {
			holder.contactInfoHolder.setActionVisibility(View.VISIBLE);
			holder.contactInfoHolder.setActionText(AppHelper.getString(R.string.delete));
			holder.contactInfoHolder.setActionBackground(R.drawable.bg_red_btn);

		} else if (showTag && !TextUtils.isEmpty(tagText)) {
			holder.contactInfoHolder.setActionVisibility(View.VISIBLE);
			holder.contactInfoHolder.setActionText(tagText);
			holder.contactInfoHolder.setActionBackground(R.drawable.bg_male_btn);
		} else {
			holder.contactInfoHolder.setActionVisibility(View.GONE);
		}

		// A tap on the action posts a PersonEvent with the person's id and the person; subscribers
		// on BusProvider decide what happens next.
		holder.contactInfoHolder.setActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				BusProvider.post(new PersonEvent(person.id, person));
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.common_member_item, parent, false);
	}

	public void setSectionLetters(String sectionLetters) {
		this.sectionLetters = sectionLetters;
	}

	@Override
	public Object[] getSections() {
		// Example: the letters ABC# give the sections A, B, C and #.
		String[] sectionsArr = new String[sectionLetters.length()];
		for (int i = 0; i < sectionLetters.length(); i++) {
			sectionsArr[i] = String.valueOf(sectionLetters.charAt(i));
		}
		return sectionsArr;
	}

	@Override
	public int getPositionForSection(int section) {
		if (TextUtils.isEmpty(sectionLetters) || mCursor == null) {
			return -1;
		}
		for (int i = section; i >= 0; i--) {
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				int pos = mCursor.getPosition();
				String sortLetter = PersonCacheDao2.getInstance().getStringColumn(mCursor, "sortLetter");
				// Rows with no letter, or with the inactive marker, are never index targets.
				if (StringUtils2.isEmpty(sortLetter) || sortLetter.equals(OutSideFriendsActivity.unactiveHint)) {
					continue;
				}
				// A # section needs an exact first-character match, while letters use an at-least
				// comparison, so a section with no rows lands on the next letter that has rows.
				if (sectionLetters.charAt(i) == '#') {
					if (sortLetter.charAt(0) == sectionLetters.charAt(i)) {
						return pos;
					}
				} else {
					if (isCharAtLeast(sortLetter.charAt(0), sectionLetters.charAt(i))) {
						return pos;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}

	/**
	 * Compares UTF-16 char values, so it is case-sensitive and places # below every letter.
	 */
	public static boolean isCharAtLeast(char value1, char value2) {

		return value1 >= value2;
	}

	/**
	 * A non-null searchPersons replaces the cursor count even when it is empty, so an empty search
	 * shows no rows.
	 */
	@Override
	public int getCount() {
		if (searchPersons != null) {
			return searchPersons.size();
		}
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Search rows are bound only through bindPersonItem, so they get none of the headers,
		// dividers or action buttons that bindView sets.
		if (searchPersons == null) {
			return super.getView(position, convertView, parent);
		}
		// newView ignores its cursor argument, so passing null works here.
		View view = convertView != null ? convertView : newView(context, null, parent);
		CommonMemberViewHolder holder;
		if (view.getTag() == null) {
			holder = new CommonMemberViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CommonMemberViewHolder) view.getTag();
		}
		bindPersonItem(holder, searchPersons.get(position), position);
		return view;
	}

	/**
	 * Out-of-range search positions return null; in cursor mode this moves mCursor to the position
	 * before reading the row.
	 */
	@Override
	public Object getItem(int position) {
		if (searchPersons != null) {
			return position >= 0 && position < searchPersons.size() ? searchPersons.get(position) : null;
		}
		if (position >= 0 && mCursor != null) {
			mCursor.moveToPosition(position);
			return PersonCacheDao2.getInstance().readBrief(mCursor);
		}
		return null;
	}

	public void setShowSections(boolean showSections) {
		this.showSections = showSections;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	public void setExtInfoMap(HashMap<String, UserWorkInfo> extInfoMap) {
		this.extInfoMap = extInfoMap;
	}

	public void setShowContactName(boolean show) {
		showContactName = show;
	}

	public void setDisabledMembers(List<PersonDetail> disabledMembers) {
		this.disabledMembers = disabledMembers;
	}

	/**
	 * A non-null list (search results) is shown in place of the cursor rows; null shows the
	 * cursor again.
	 */
	public void setSearchPersons(List<PersonDetail> searchPersons) {
		this.searchPersons = searchPersons;
	}

	public void setSupportPaging(boolean supportPaging) {
		this.supportPaging = supportPaging;
	}

	public void setSingleChoiceMode(boolean singleChoiceMode) {
		this.singleChoiceMode = singleChoiceMode;
	}


}
