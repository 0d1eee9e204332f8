/*
 * Parses the team configuration response into a ColleagueConfig and saves it. decodeBody reads
 * data.params only when the error code is zero. It stores the raw params JSON under
 * colleague_data_json and through TeamPrefs.saveConfig, then fills each config field from params,
 * falling back to a default when a key is absent. When data is null or the error code is nonzero,
 * config stays null, so callers must check it before use.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class ColleagueConfigRequest extends BaseResponse2 {
	/**
	 * Holds the team settings: most flags are strings, defaulting to "0" or "1" below, and numeric
	 * settings are ints.
	 */
	public static class ColleagueConfig {
		public String isDefaultHidePhone;
		public String isIntergrationMode;
		public String invitation;
		public String isInviteApprove;
		public String edition;
		public String autowifiEnable;
		public String photoSigninEnable;
		public String freeCallEnable;
		/**
		 * Starts at "0", which is also the default decodeBody uses when params has no groupTalk.
		 */
		public String groupTalk = "0";
		public String redPackageEnable;
		public String fileShareEnable;
		public String longConnEnable;
		public String custAuthEnable;
		public String enterVerified;
		public String bindFlag;
		public String vipType;
		public int upgradleType;
		public int appStoreRate;
		public String canShareAppIds;
		public String crmUserExtId;// CRM专属id
		public int todoStyle;
		public int todoNewStyle;
		public int todoNewStyle2;
		public int pushConfig;
		public String forceTopPubAcc;
		public String avConfParties;// 音视频会议参会方信息
		public int isOpenVpn;// 是否需要vpn
		public int cloudLab;
		public String evaluateCode;//推荐码
	}

	/**
	 * Null until a decode succeeds with a zero error code.
	 */
	public ColleagueConfig config;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.isNull("data")) {
			return;
		}
		JSONObject data = json.getJSONObject("data");
		// Only a zero error code is parsed; with any other code, data is read but nothing is taken
		// from it.
		if (getErrorCode() == 0) {
			JSONObject object = data.getJSONObject("params");
			if (object != null) {
				// The whole params object is saved as text before parsing, so the stored copy also
				// keeps keys this class does not map.
				TeamPrefs.setString("colleague_data_json", object.toString());
				// getString comes from the base response; its result decides the invitation value
				// further down.
				String invitation = getString(object, "invitation");
				config = new ColleagueConfig();
				config.isDefaultHidePhone = object.optString("isDefaultHidePhone", "0");
				config.isIntergrationMode = object.optString("isIntergrationMode", "0");
				config.isInviteApprove = object.optString("isInviteApprove", "1");
				// edition and bindFlag are fixed values and are never read from params.
				config.edition = "B";
				config.autowifiEnable = object.optString("autowifiEnable", "0");
				config.freeCallEnable = object.optString("freeCallEnable", "0");
				// photoSigninEnable, crmUserExtId, forceTopPubAcc, evaluateCode, canShareAppIds
				// and avConfParties have no explicit default, so optString gives an empty string
				// when the key is absent.
				config.photoSigninEnable = object.optString("photoSigninEnable");
				config.groupTalk = object.optString("groupTalk", "0");
				config.redPackageEnable = object.optString("redPackageEnable", "0");
				config.fileShareEnable = object.optString("fileShareEnable", "0");
				config.longConnEnable = object.optString("longConnEnable", "0");
				config.custAuthEnable = object.optString("custAuthEnable", "0");//是否客户认证
				config.enterVerified = object.optString("enterVerified", "0");//企业认证状态
				config.bindFlag = "0";
				config.vipType = object.optString("vipType", "0");
				config.upgradleType = object.optInt("upgradleType", 0);
				config.appStoreRate = object.optInt("appStoreRate", 0);
				// Read from the key V8_CRM_UserExtId, which differs from the field name.
				config.crmUserExtId = object.optString("V8_CRM_UserExtId");// CRM专属ID
				config.todoStyle = object.optInt("todoStyle", 0);// 待办显示样式
				config.todoNewStyle = object.optInt("todoNewStyle", 0);// 待办显示样式
				config.todoNewStyle2 = object.optInt("todoNewStyle2", 0);// 待办显示样式
				config.pushConfig = object.optInt("pushConfig", 0);// 推送配置
				config.forceTopPubAcc = object.optString("forceTopPubAcc");
				// cloudLab defaults to 1 rather than 0, and so does isOpenVpn below.
				config.cloudLab = object.optInt("cloudLab", 1);// 云实验
		     	config.evaluateCode = object.optString("evaluateCode");// 推荐码
				// Only the exact string "0" maps to "0"; any other value, such as "2", null or an
				// empty string, becomes "1".
				if ("0".equals(invitation)) {
					config.invitation = "0";
				} else {
					config.invitation = "1";
				}
				// canShareAppIds, avConfParties and isOpenVpn are set only after saveConfig
				// returns, so if it throws they keep their initial values.
				TeamPrefs.saveConfig(object);
				config.canShareAppIds = object.optString("canShareAppIds");
				config.avConfParties = object.optString("avConfParties");
				config.isOpenVpn = object.optInt("isOpenVpn",1);
				
			}
		}
	}
}
