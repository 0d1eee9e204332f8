/*
 * Decodes the enterprise authentication status response. It reads isAdmin, status and suggest from
 * the data object and copies the features, failItems and failSteps arrays into string lists. If
 * data is missing or is not an object, every field keeps its default.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//获取企业认证状态
public class EnterpriseAuthStatusRequest extends BaseResponse2 {

	public boolean isAdmin ;
	public int status;
	//审核建议
	public String suggest;
	// 企业认证可以享受的特性
	public List<String> features;
	// 审核失败的项
	public List<String> failItems;
	// 未通过的步骤
	public List<String> failSteps;
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if(json.isNull("data")){
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}
		boolean isAuth = data.optBoolean("isAuth");
		isAdmin = data.optBoolean("isAdmin");
		status = data.optInt("status");
		suggest = data.optString("suggest");
		JSONArray array = data.optJSONArray("features");
		// Each list is created only for a non-empty array, so an absent or empty array leaves the
		// field null rather than empty; callers must null-check all three lists.
		if(array != null && array.length() > 0){
			features = new ArrayList<String>();
			for(int i = 0 ;i < array.length();i++){
				// Each element is converted with toString, so numbers and nested objects are
				// stored in their string form.
				features.add(array.get(i).toString());
			}
		}
		array = data.optJSONArray("failItems");
		if(array != null && array.length() > 0){
			failItems = new ArrayList<String>();
			for(int i = 0 ;i < array.length();i++){
				failItems.add(array.get(i).toString());
			}
		}
		array = data.optJSONArray("failSteps");
		if(array != null && array.length() > 0){
			failSteps = new ArrayList<String>();
			for(int i = 0 ;i < array.length();i++){
				failSteps.add(array.get(i).toString());
			}
		}
	}
	
}
