/*
 * Parses one ad entry from JSON into public fields. It also stores the module location and the raw
 * item text, and getAds turns a whole array into a list of these.
 */
package com.dornemex.eas.eclite.model;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CommonAd implements Serializable, IProguardKeeper {
	private static final long serialVersionUID = 1L;

	public static final int CLOSE_TYPE_NEVER = 1;
	public static final int CLOSE_TYPE_TEMP = 2;
	
	public String key;
	public String description;
	public String pictureUrl;
	public String detailUrl;
	public String imageUrl;
	public boolean canClose;
	public int closeType;
	public String title;
	public int type;
	public int resouceType;
	public boolean bFullScreen = false;
	public String location;
	public int adminRead;
	public int personZone;
	public int transtime;
	public String adsItemJson;
	
	/**
	 * Returns null for a null or empty array. Non-object elements are skipped, so the list can be
	 * empty even when the array is not.
	 */
	public static List<CommonAd> getAds(String location, JSONArray arrayAds) {
		if(arrayAds == null || arrayAds.length() <= 0) {
			return null;
		}
		List<CommonAd> ads = new ArrayList<CommonAd>();
		
		for(int i=0; i<arrayAds.length(); i++) {
			JSONObject obj = arrayAds.optJSONObject(i);
			if(obj == null) {
				continue;
			}
			CommonAd ad = new CommonAd(location, obj);
			ads.add(ad);
		}
		return ads;
	}
	
	/**
	 * A null obj leaves every field at its default.
	 */
	public CommonAd(String location, JSONObject obj) {
		if(obj == null) {
			return;
		}
		key = obj.optString("key");
		description = obj.optString("description");
		pictureUrl = obj.optString("pictureUrl");
		detailUrl = obj.optString("detailUrl");
		imageUrl = obj.optString("imageUrl");
		// Missing keys fall back to canClose true and closeType CLOSE_TYPE_NEVER.
		canClose = obj.optBoolean("canClose", true);
		closeType = obj.optInt("closeType", CLOSE_TYPE_NEVER);
		title = obj.optString("title");
		type = obj.optInt("type");
		resouceType = obj.optInt("resourceType");
		// Derived from type, so only type 1 marks an ad as full screen.
		this.bFullScreen = type == 1;
		this.location = location;
		// Booleans are stored as ints: true becomes 1 and false or missing becomes 0.
		this.adminRead = obj.optBoolean("adminRead", false) ? 1 : 0;
		this.personZone = obj.optBoolean("personZone", false) ? 1 : 0;
		this.transtime = obj.optInt("transtime");
		
		if(obj instanceof JSONObject){
			// Keeps the whole item as JSON text in adsItemJson.
			adsItemJson =  NBSJSONObjectInstrumentation.toString((JSONObject)obj);
		}
		else {
			adsItemJson = obj.toString();
		}
		// Field initializers run before the constructor body, so these parsed values replace the 0
		// defaults declared below. A missing key gives 0.
		this.startTime = obj.optLong("startTime");
		this.endTime = obj.optLong("endTime");
	}
	
	public long startTime = 0;
	public long endTime = 0;
	
	public CommonAd() {
	}
	
	
}
