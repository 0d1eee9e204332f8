/*
 * Groups ads by module. Each list is parsed with its id, module and the ads built by
 * CommonAd.getAds, and static helpers pick the ads for a module name from a parsed set of lists.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAdList implements Serializable, IProguardKeeper {
	private static final long serialVersionUID = 1L;

	public static final String MODULE_POP = "pop";
	public static final String MODULE_MESSAGE = "message";
	public static final String MODULE_CONTACT = "contact";
	public static final String MODULE_APPLICATION = "application";
	public static final String MODULE_ME = "me";
	
	public String id;
	public String module;
	/**
	 * Starts empty, but the JSON constructor replaces it with getAds' result, which is null when
	 * "ads" is missing or empty.
	 */
	public List<CommonAd> ads = new ArrayList<CommonAd>();

	public CommonAdList(JSONObject adList) {
		if(adList == null) {
			return;
		}
		this.id = adList.optString("id");
		this.module = adList.optString("module");
		ads = CommonAd.getAds(module, adList.optJSONArray("ads"));
	}
	
	/**
	 * Returns null for a null or empty array, and skips elements that are not objects.
	 */
	public static List<CommonAdList> getAdList(JSONArray array){
		if(array == null || array.length() <= 0){
			return null;
		}
		List<CommonAdList> commonAdList = new ArrayList<CommonAdList>();
		for(int i=0; i<array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if(obj == null) {
				continue;
			}
			CommonAdList adList = new CommonAdList(obj);
			commonAdList.add(adList);
		}
		return commonAdList;
	}
	
	/**
	 * Returns the ads of the first list whose module matches, ignoring case. The result can be
	 * null if that list had no ads.
	 */
	public static List<CommonAd> getCommonAdsByModule(List<CommonAdList> adList, String module){
		if(TextUtils.isEmpty(module)) {
			return null;
		}
		
		if(adList == null || adList.isEmpty()) {
			return null;
		}

		for(CommonAdList item : adList) {
			if(module.equalsIgnoreCase(item.module)) {
				return item.ads;
			}
		}
		
		return null;
	}

	/**
	 * @param adList
	 * @param module
	 * @return 返回所有module的广告数据
	 */
	public static List<CommonAd> getAllCommonAdsByModule(List<CommonAdList> adList, String module){
		if(TextUtils.isEmpty(module)) {
			return null;
		}
		
		if(adList == null || adList.isEmpty()) {
			return null;
		}

		// Unlike getCommonAdsByModule, this merges every matching list and drops null entries.
		// When nothing matches it returns an empty list, not null.
		List<CommonAd> ads = new ArrayList<CommonAd>();
		for(CommonAdList item : adList) {
			if(module.equalsIgnoreCase(item.module)) {
				List<CommonAd> itemAds = item.ads;
				if(itemAds == null || itemAds.isEmpty()) {
					continue;
				}
				for(int i=0; i<itemAds.size(); i++) {
					CommonAd ad = itemAds.get(i);
					if(ad == null) {
						continue;
					}
					ads.add(ad);
				}
			}
		}
		
		return ads;
	}
	
	public CommonAdList() {
		
	}
}
