/*
 * Decides whether the cached company info needs refreshing, and refreshes it. checkSync compares a
 * change time given by the caller with the last one saved in AppPrefs. It calls syncCompanyName
 * when nothing is saved yet or when the given time is later. syncCompanyName requests network info
 * for the current user's open eid. On a successful reply with a non-empty network name, it writes
 * the name to Me and AppConfig, the logo to TeamPrefs, and then calls
 * AppPrefs.setUserNetworkChangeTime.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import app.store.AppConfig;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 公司信息同步
 * 
 *
 */
public class CompanyInfoSyncer {

	public String openEid;
	/**
	 * Shared AppConfig singleton, fetched once when the class loads; every instance writes the
	 * company name through it.
	 */
	private static AppConfig sessionCache = AppConfig.getInstance();

	public CompanyInfoSyncer(String openEid) {
		this.openEid = openEid;
	}

	/***
	 * 同步公司信息
	 */
	private void syncCompanyName() {
		NetworkInfoByEidRequest request = new NetworkInfoByEidRequest();
		request.eid = Me.get().open_eid;
		// The CompanyContactResponse given here decodes the reply, and the callback casts its
		// result back to that type.
		RequestExecutor.execute(request, new CompanyContactResponse(), new ResultCallback<BaseResponse2>() {

			@Override
			public void onResult(BaseResponse2 result) {
				if (result.isSuccess()) {
					final CompanyContactResponse contactResponse = (CompanyContactResponse) result;
					// Nothing is updated unless the network name is non-empty, so a blank reply
					// leaves the cached name, logo and change time as they were.
					if (contactResponse != null && contactResponse.contact != null && !StringUtils2.isEmpty(contactResponse.contact.networkName)) {
						Me.get().setCurrentCompanyName(contactResponse.contact.networkName);
						sessionCache.setCompanyName(contactResponse.contact.networkName);
						// The logo is cached only when a URL is present; otherwise the previously
						// cached logo stays.
						if (!TextUtils.isEmpty(contactResponse.contact.networkPhotoUrl)) {
							TeamPrefs.setCurrentCompanyLogo(contactResponse.contact.networkPhotoUrl);// 缓存logo
						}
						AppPrefs.setUserNetworkChangeTime(openEid);
					}
				}
			}
		});

	}
	
	public void checkSync(String impchangeTime) {
		// An empty change time carries no information, so no sync is attempted.
		if (StringUtils2.isEmpty(impchangeTime)) {
			return;
		}
		String lastChangeTime = AppPrefs.getUserNetworkChangeTime();
		// With no saved time the info has never been synced, so it is fetched unconditionally.
		if (StringUtils2.isEmpty(lastChangeTime)) {
			syncCompanyName();
		} else {
			// Both timestamps default to the current time, and a value that fails to parse keeps
			// this default. Timestamp.valueOf expects the form yyyy-mm-dd hh:mm:ss[.fffffffff].
			Timestamp impt = new Timestamp(System.currentTimeMillis());
			Timestamp lastT = new Timestamp(System.currentTimeMillis());
			try {
				impt = Timestamp.valueOf(impchangeTime);
				lastT = Timestamp.valueOf(lastChangeTime);
			} catch (Exception e) {
				// If the given time fails to parse, both timestamps stay at the current time and
				// impt was built first. impt is then not later than lastT, and no sync runs.
				e.printStackTrace();
			}

			Calendar rightNow = Calendar.getInstance();
			rightNow.setTime(lastT);
			Calendar rightNowimpt = Calendar.getInstance();
			rightNowimpt.setTime(impt);
			// Calendar.compareTo compares the instants in milliseconds. x is positive only when
			// the given time is strictly later, for example one second after the saved time. Equal
			// times skip the sync.
			int x = rightNowimpt.compareTo(rightNow);
			if (x > 0) {
				syncCompanyName();
			}
		}
	}
}
