/*
 * Helpers for contact screens: choosing and dialing a phone number, mapping leader records to
 * PersonItem lists, deciding whether a PersonDetail is the signed-in user or can be managed,
 * setting avatar badges, and stamping a person's last-use time. The identity checks read the
 * current user from Me.get(), so isSelf, canManage and updateBadge need it loaded first. canManage
 * calls isSelf, and checkAdminRight delegates to canManage. The methods keep no state of their
 * own.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;

import app.dialog.factory.FloatToast;
import app.util.PhoneCaller;
import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactUtils {


	/**
	 * Only entries whose type is "P" and whose value is non-empty become choices, and a null type
	 * throws here. With no such entry, no dialog is shown.
	 */
	public static void showPhoneDialog(final Activity activity, List<LoginContact> extrainfo) {
	    final List<String> phones = new ArrayList<String>();
	    for (LoginContact info : extrainfo) {
			if (info.type.equals("P") && !TextFormatUtil.isEmpty(info.value)) {
				phones.add(info.value);
			}
		}
		if (phones.size() > 0) {
			// The array keeps the list's order, so the tapped index which maps straight back into
			// phones.
			String[] showName = phones.toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.contact_phone_dailing))
			        .setItems(showName, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
					        dialPhone(activity, phones.get(which));
				        }
			        });
			AlertDialog alert = builder.create();
			alert.show();
		}
	    
    }

	/**
	 * Null or empty input gives an empty list, never null. Every item gets type 3 and fromType 2,
	 * whereas convertFromEntityList copies each type and sets fromType 1.
	 */
	public static List<PersonItem> convertFromPersonList(List<com.melvenix.android.domain.AssignLeader> personList){
		List<com.melvenix.android.domain.PersonItem> personItemList = new ArrayList<>();
		if (personList != null && personList.size() > 0) {
			for (int i = 0;i < personList.size();i++){
				com.melvenix.android.domain.PersonItem personItem = new com.melvenix.android.domain.PersonItem();
				personItem.type = 3;
				personItem.personId = personList.get(i).personId;
				personItem.photoUrl = personList.get(i).photoUrl;
				personItem.personName = personList.get(i).personName;
				personItem.fromType = 2;
				personItemList.add(personItem);
			}
		}
		return personItemList;
	}

	public static List<PersonItem> convertFromEntityList(List<DefaultLeader> entityList){
		List<com.melvenix.android.domain.PersonItem> personItemList = new ArrayList<>();
		if (entityList != null && entityList.size() > 0) {
			for (int i = 0;i < entityList.size();i++){
				com.melvenix.android.domain.PersonItem personItem = new com.melvenix.android.domain.PersonItem();
				personItem.type = entityList.get(i).type;
				personItem.personId = entityList.get(i).personId;
				personItem.photoUrl = entityList.get(i).photoUrl;
				personItem.personName = entityList.get(i).personName;
				personItem.fromType = 1;
				personItemList.add(personItem);
			}
		}
		return personItemList;
	}

	/**
	 * Null or empty numbers are ignored. Otherwise the FloatToast flag is set and the event is
	 * tracked before the call is handed to PhoneCaller.
	 */
	public static void dialPhone(Activity activity, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		FloatToast.showing = true;
		SigninEventTracker.trackEvent("contact_info_phone");
		PhoneCaller.callNumber(activity, phone);

	}

	public static boolean isSelf(PersonDetail p) {
		if (p != null && !TextFormatUtil.isEmpty(p.id)) {
			// Matches either of the current user's two identifiers, id or getUserId(). A person
			// with a null or empty id is never self.
			return Me.get().id.equals(p.id) || Me.get().getUserId().equals(p.id);
		}
		return false;
	}

	/**
	 * External friends are always manageable. Anyone else must be internal and activated, and then
	 * passes if the current user is an admin, or if the person holds admin right and is not the
	 * current user. Example: an activated internal person with admin right who is the current user
	 * gives false unless Me is an admin.
	 */
	public static boolean canManage(PersonDetail p) {
		if (p == null) {
			return false;
		}
		if (p.isExtFriend()) {
			return true;
		}
		if (!p.isExtPerson() && p.isAcitived()) {
			if (Me.get().isAdmin()) {
				return true;
			}
			if (p.isAdminRight() && !isSelf(p)) {
				return true;
			}
		}
		return false;
	}

	public static void updateLeaveBadge(BadgeView badge, boolean isLeave) {
		if (badge == null) {
			return;
		}
		if (!isLeave) {
			badge.hide();
		} else {
			badge.setText(R.string.user_is_leave);
			// Width and height both read the same dimension, so the badge is square.
			int w = (int) badge.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big);
			int h = (int) badge.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big);
			badge.setBadgeSize(w, h);
		}
	}
	
	public static void updateBadge(BadgeView badge, PersonDetail person) {
		if (badge == null) {
			return ; 
		}
		if (person == null) {
			return; 
		}
		String userId = person.id;
		
		// 自己则不显示红点
		if (userId != null && userId.equals(Me.get().id)) {
			badge.hide();
			return;
		}
		// Every path ends with the badge hidden except an unactivated person with a name, who gets
		// the leave badge. The later hide() calls only repeat this.
		badge.hide();

		if (!person.isAcitived() && !TextFormatUtil.isEmpty(person.name)) {// 未激活且有名称的用户显示离职标记
			updateLeaveBadge(badge, true);
			return;
		}
		if (!person.hasOpened() && !TextFormatUtil.isEmpty(person.name)) {
			badge.hide();
			return;
		}
		badge.hide();
	}

	public static void recordRecentContact(final Activity activity, final String personId) {
		if (TextFormatUtil.isEmpty(personId)) {
			return;
		}

		// The last-use time is written in the task's background step, and the recent-contacts
		// broadcast is sent only after that step succeeds. Errors are ignored, so no broadcast
		// follows a failed write.
		TaskManager.execute(null, new TaskCallback<String>() {

			@Override
			public void onSuccess(String t) {
				activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
			}

			@Override
			public void doInBackground(String t) throws AbsException {
				PersonCacheDao2.getInstance().updateLastUseTime(personId, DateUtils.formatDateTime(new Date()));
			}

			@Override
			public void onError(String t, AbsException e) {

			}
		});
	   
	}

	/**
	 * Whether the current user may manage this person: the same as {@link #canManage}.
	 */
	public static boolean checkAdminRight(PersonDetail p) {
		return canManage(p);
	}
}
