/*
 * Sends the user's app ordering to the appOrder action, both as form parameters and as a JSON body
 * with the same four entries. These are the person id, mID from the open eid, the apps array
 * serialised to a string, and style. Until one of the two setters fills the array, apps goes out
 * as an empty string.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.entity.AppSortedEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppOrderRequest extends BaseRequest {
	private JSONArray apps;
	private int style;

	public AppOrderRequest() {

	}

	@Override
	public void initialize() {
		setMode(2);
		this.setTypeAndPath(2, "/appOrder.action");
	}

	@Override
	public NameValue[] getFormParams() {
		NameValue.PairBuilder pp = NameValue.of("personId", Me.get().id);
		pp.add("mID", Me.get().open_eid);
		pp.add("apps", (null != apps) ? NBSJSONArrayInstrumentation.toString(apps) : "");
		pp.addInt("style", style);
		return pp.build();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject ret = new JSONObject();
		ret.put("personId", Me.get().id);
		ret.put("mID", Me.get().open_eid);
		ret.put("apps", (null != apps) ? NBSJSONArrayInstrumentation.toString(apps) : "");
		ret.put("style", style);
		return ret;
	}

	/**
	 * A null or empty list returns early and keeps whatever array an earlier call built.
	 */
	public void setPortalApps(List<PortalModel> apps) {
		if (apps == null || apps.isEmpty())
			return;
		this.apps = new JSONArray();
		for (int i = 0; i < apps.size(); i++) {
			PortalModel pm = apps.get(i);
			if (pm != null) {
				JSONObject js = new JSONObject();
				// An entry whose put throws JSONException is dropped and the loop continues with
				// the rest.
				try {
					js.putOpt("appId", pm.getAppId());
					// seq is the list index, so null entries leave gaps: for a, null, b the seqs
					// are 0 and 2.
					js.putOpt("seq", i);
					this.apps.put(js);
				} catch (JSONException e) {
				}
			}
		}
	}

	public void setSortedApps(List<AppSortedEntity> apps) {
		if (apps == null || apps.isEmpty())
			return;
		this.apps = new JSONArray();
		for(AppSortedEntity appSortedEntity : apps){
			// seq restarts at 0 in each group, so two groups of three apps give seqs 0, 1, 2, 0,
			// 1, 2 in one flat array.
			for(int i = 0; i < appSortedEntity.apps.size(); i++){
				PortalModel pm = appSortedEntity.apps.get(i);
				JSONObject js = new JSONObject();
				try {
					js.putOpt("appId", pm.getAppId());
					js.putOpt("seq", i);
					this.apps.put(js);
				} catch (JSONException e) {
				}
			}
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
