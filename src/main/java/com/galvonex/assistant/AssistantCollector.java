/*
 * Tracks one collection session at a time in a process-wide singleton. startSession stores the id
 * and start time and enables collection; the first start*Collection call after that (or
 * onSearchStart or onPageOpen) fixes the collection type. The matching report method then builds a
 * timed data object and submits it through NetworkManager. Reports for another type, or made while
 * disabled, do nothing. App and user-info reports end the session through finishCollection, which
 * clears the enabled flag and the type, while the search report leaves both set.
 */
package com.galvonex.assistant;

import android.text.TextUtils;

import com.galvonex.assistant.net.XAssistantCollectionRequest;
import com.galvonex.assistant.net.model.BackCloseData;
import com.galvonex.assistant.net.model.SearchData;
import com.galvonex.assistant.net.model.UserInfoData;
import com.galvonex.networksdk.network.NetworkManager;

public class AssistantCollector {
	private static AssistantCollector instance;
	private String sessionId;
	private long startTime;
	private boolean enabled;
	private String collectionType;
	private UserInfoData userInfoData;

	/**
	 * Success marks the data as back and failure as close; the begin time is set before
	 * computeDuration is called.
	 */
	private void sendAppData(boolean success) {
		if (!enabled)
			return;

		if (TextUtils.equals(collectionType, "app")) {
			BackCloseData backCloseData = new BackCloseData(sessionId);
			backCloseData.setBeginTime(startTime);
			backCloseData.computeDuration();
			if (success)
				backCloseData.setBack(true);
			else
				backCloseData.setClose(true);
			NetworkManager.getInstance().submitRequest(XAssistantCollectionRequest.create().setAppData(backCloseData));
			finishCollection();
		}
	}

	private void sendSearchData(boolean success) {
		if (!enabled)
			return;

		if (TextUtils.equals(collectionType, "search")) {
			SearchData object = new SearchData(sessionId);
			if (success)
				object.setCancel(true);
			else
				object.setClean(true);
			object.setBeginTime(startTime);
			object.computeDuration();
			NetworkManager.getInstance().submitRequest(XAssistantCollectionRequest.create().setSearchData(object));
		}
	}

	public static AssistantCollector getInstance() {
		if (instance == null)
			instance = new AssistantCollector();
		return instance;
	}

	public void reportAppSuccess() {
		sendAppData(true);
	}

	public void reportAppFailure() {
		sendAppData(false);
	}

	public void reportSearchSuccess() {
		sendSearchData(true);
	}

	public void reportSearchFailure() {
		sendSearchData(false);
	}

	public void finishCollection() {
		reset();
	}

	public void reset() {
		enabled = false;
		userInfoData = null;
		collectionType = null;
	}

	public void reportUserInfo() {
		if (!enabled)
			return;
		if (TextUtils.equals(collectionType, "userinfo")) {
			getUserInfoData().computeDuration();
			NetworkManager.getInstance()
					.submitRequest(XAssistantCollectionRequest.create().setUserInfoData(getUserInfoData()));
			finishCollection();
		}
	}

	/**
	 * Built on first use from the current session id and start time, and reused until reset or
	 * startSession clears it, so callers can fill it in before reportUserInfo sends it.
	 */
	public UserInfoData getUserInfoData() {
		if (userInfoData == null) {
			userInfoData = new UserInfoData(sessionId);
			userInfoData.setBeginTime(startTime);
		}
		return userInfoData;
	}

	public void startAppCollection() {
		setCollectionType("app");
	}

	/**
	 * Only the first type after startSession sticks; later calls are ignored until reset, and
	 * calls while disabled do nothing. Example: startSearchCollection then onPageOpen leaves the
	 * type "search", so reportUserInfo then sends nothing.
	 */
	public void setCollectionType(String type) {
		if (!enabled || !TextUtils.isEmpty(collectionType))
			return;
		collectionType = type;
	}

	public void startSearchCollection() {
		setCollectionType("search");
	}

	public void startUserInfoCollection() {
		setCollectionType("userinfo");
	}

	public void startSession(String sessionId) {
		this.sessionId = sessionId;
		enabled = true;
		startTime = System.currentTimeMillis();
		userInfoData = null;
		collectionType = null;
	}

	public void onSearchStart() {
		startSearchCollection();
	}

	public void onSearchCancel() {
		reportSearchSuccess();
	}

	public void onSearchClear() {
		reportSearchFailure();
	}

	public void onSearchEnd() {
		finishCollection();
	}

	public void onPageOpen() {
		startUserInfoCollection();
	}

	public void onPageClose() {
		reportUserInfo();
	}
}
