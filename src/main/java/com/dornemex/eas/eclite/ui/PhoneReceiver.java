/*
 * Shows a floating caller card when a phone number matches a person in the local contact cache.
 * For an outgoing-call broadcast, onReceive shows the card for the dialed number. For a
 * phone-state broadcast, it reads the current call state: ringing shows the card unless the number
 * repeats the last one, off-hook cancels a pending hide, and idle closes the card one second later
 * through the shared static handler. lastCallTime and lastNumber carry state between broadcasts on
 * the same instance, and each onReceive captures the context that showCallTip uses. Nothing runs
 * unless the user preference enabling the receiver is on.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.welnetra.net.sdk.R;
import com.galvonex.logsdk.Logger;
import app.util.AvatarBitmap;
import app.dialog.factory.FloatToast;

import java.util.List;

public class PhoneReceiver extends BroadcastReceiver {

	/**
	 * Updated on every call state, but read only in log messages.
	 */
	private long lastCallTime = 0;
	/**
	 * Last ringing number, used to skip a repeated ringing broadcast for the same call.
	 */
	private String lastNumber;
	/**
	 * Static, so one handler serves every instance. Message 1 dismisses the card, and removing
	 * message 1 cancels a hide that is still pending.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				FloatToast.dismiss();

			}
		}
	};
	/**
	 * Set at the start of each onReceive; showCallTip uses it for resources, the card and the
	 * image loader.
	 */
	private Context context;

	public PhoneReceiver() {
		// The listener is created here but never registered.
		new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					Logger.info("onCallStateChanged", "CALL_STATE_IDLE:  time:"
							+ PhoneReceiver.this.lastCallTime + ";number:" + incomingNumber);
					PhoneReceiver.this.lastCallTime = System.currentTimeMillis();
					PhoneReceiver.this.hideTipDelayed();
				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					Logger.info("onCallStateChanged",
							"CALL_STATE_RINGING:  time:"
									+ (System.currentTimeMillis() - PhoneReceiver.this.lastCallTime)
									+ PhoneReceiver.this.lastCallTime + ";number:" + incomingNumber);
					PhoneReceiver.this.lastCallTime = System.currentTimeMillis();
					// Unlike onReceive, this path also shows the card when either number is empty
					// and skips only an exact repeat; every state records the number afterwards.
					if (TextUtils.isEmpty(incomingNumber) || TextUtils.isEmpty(PhoneReceiver.this.lastNumber)
							|| !PhoneReceiver.this.lastNumber.equals(incomingNumber)) {
						FloatToast.dismiss();
						PhoneReceiver.this.handleNumber(PhoneReceiver.this.context, incomingNumber);
						PhoneReceiver.this.showTipForNumber(incomingNumber, false);
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					if (PhoneReceiver.handler != null) {
						PhoneReceiver.handler.removeMessages(1);
					}
					Logger.info("onCallStateChanged",
							"CALL_STATE_OFFHOOK:  time:"
									+ (System.currentTimeMillis() - PhoneReceiver.this.lastCallTime)
									+ PhoneReceiver.this.lastCallTime + ";number:" + incomingNumber);
					PhoneReceiver.this.lastCallTime = System.currentTimeMillis();
				}
				PhoneReceiver.this.lastNumber = incomingNumber;
			}
		};
	}

	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.info("onCallStateChanged", intent.getAction());
		// The action is logged before this check, so disabled broadcasts still appear in the log.
		if (!UserPrefs.isPhoneReceiverEnabled()) {
			return;
		}
		Logger.info("onCallStateChanged", intent.getAction());
		if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
			// 拨出;
			String number = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// Any existing card is removed first, and a new one is shown only if FloatToast then
			// reports nothing showing.
			FloatToast.remove(true);
			if (!FloatToast.showing) {
				showTipForNumber(number, true);
			}

		} else {
			// 电话进来 intent.getAction()="android.intent.action.PHONE_STATE"
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			// 无论接通或未接通，都会有振铃状态，最后都会有空闲状态
			switch (telephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					// 电话状态 挂断
					Logger.info("onCallStateChanged", "CALL_STATE_IDLE:  time:"
							+ lastCallTime + ";number:" + lastNumber);
					lastCallTime = System.currentTimeMillis();
					hideTipDelayed();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					// Answering cancels a dismiss still queued by hideTipDelayed, so the card
					// stays up during the call.
					if (handler != null) {
						handler.removeMessages(1);
					}
					Logger.info("onCallStateChanged",
							"CALL_STATE_OFFHOOK:  time:"
									+ (System.currentTimeMillis() - lastCallTime) + lastCallTime
									+ ";number:" + lastNumber);
					lastCallTime = System.currentTimeMillis();

					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 振铃状态 接听电话
					String phone = intent
							.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

					Logger.info("onCallStateChanged",
							"CALL_STATE_RINGING:  time:"
									+ (System.currentTimeMillis() - lastCallTime) + lastCallTime
									+ ";number:" + phone);
					lastCallTime = System.currentTimeMillis();

					// A repeated ringing broadcast for the same non-empty number returns early and
					// the card is not rebuilt. An empty number never matches, so the card is
					// always redrawn for it.
					if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(lastNumber) && lastNumber.equals(phone)) {
						return;
					}
					FloatToast.dismiss();
					handleNumber(this.context, phone);
					showTipForNumber(phone, false);
					// Stored only on ringing, so an outgoing call leaves it unchanged.
					lastNumber = phone;
					break;
			}

		}

	}

	private void handleNumber(Context context, String phone) {
		if (!TextUtils.isEmpty(phone)) {
			if (AppConfig.beijingPhone2.equals(phone)) {
			}

		}
	}

	private void hideTipDelayed() {

		// Normally dismisses after 1000 ms by posting message 1; the null branch would dismiss at
		// once.
		if (handler == null) {
			FloatToast.dismiss();
		} else {
			handler.sendEmptyMessageDelayed(1, 1000L);
		}
	}

	private void showTipForNumber(String phone, boolean isOutGoing) {
		// Null numbers stop here, and showCallTip also rejects an empty string and the literal
		// text "null".
		if (phone == null) {
			return;
		}
		showCallTip(phone, isOutGoing);
	}

	public void showCallTip(String phone, boolean isOutGoing) {
		if ("".equals(phone) || "null".equals(phone)) {
			return;
		}
		Logger.debug("incoming tip phone : " + phone);
		try {
			boolean isInner = false;
			// First looks for a synced person whose status has bit 1 set and whose default phone
			// equals the number. If there is none, it falls back to findByPhone and marks the
			// match as inner, which replaces the department line with the company name.
			List<PersonDetail> persons = PersonCacheDao2.getInstance().queryWhere("sychFlag=1 and (status&1)==1 and defaultPhone=? ", phone);
			if (persons.isEmpty()) {
				PersonDetail person = PersonCacheDao2.getInstance().findByPhone(phone, true);
				if (person != null) {
					isInner = true;
					persons.add(person);
				}
			}
			if (persons.isEmpty()) {
				return;
			}

			// With several matches, only the first one is shown.
			PersonDetail person = persons.get(0);
			Logger.debug("incoming tip name :" + person.name);
			FloatToast.init(context);
			String appName = context.getResources().getString(R.string.app_name);
			// The title suffix depends on call direction: call_tip for outgoing calls, oncall_tip
			// for incoming ones.
			if (isOutGoing) {
				FloatToast.setTitle(appName + AppUtils.getString2(com.aldemex.melvenix.client.R.string.call_tip));
			} else {
				FloatToast.setTitle(appName + AppUtils.getString2(com.aldemex.melvenix.client.R.string.oncall_tip));
			}
			FloatToast.setName(person.name);
			String department = person.department;
			if (isInner) {
				department = person.company_name;
			}
			FloatToast.setDepartment(department);
			FloatToast.setJob(person.jobTitle);

			// 头像
			if (person.logoBitmap != null) {
				// A cached bitmap is scaled and used directly. Otherwise the photo URL is loaded,
				// rounded, into the card's face view at 80 dp, and with no URL the default people
				// drawable is set.
				FloatToast.setAvatar(AvatarBitmap.scaleAvatar(person.logoBitmap));
			} else {
				try {
					if (!TextUtils.isEmpty(person.photoUrl)) {
						ImageLoaderUtils.loadRoundedAll(context, person.photoUrl, FloatToast.face,
								com.aldemex.melvenix.client.R.drawable.common_img_people,
								DensityUtils.dip2px(AppUtils.getAppContext(), 80.0F));
					} else {
						FloatToast.setAvatarResource(com.aldemex.melvenix.client.R.drawable.common_img_people);
					}
				} catch (Exception e) {
				}
			}
			// Image-loading errors are swallowed by the inner catch, so the card still attaches.
			// An exception in the lookup or in the earlier setup skips the card entirely.
			FloatToast.attach();
		} catch (Exception e) {
		}
	}
}
