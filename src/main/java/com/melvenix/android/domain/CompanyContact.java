/*
 * Models a company network (圈子) parsed from server JSON, along with the bundle keys and constants
 * that screens use when passing one around. getCompanyContacts turns a JSON array into instances
 * through the JSONObject constructor. That constructor also reads UserPrefs to mark the network
 * the user is currently in. Nested users and managers arrays are parsed by
 * CompanyContactUser.getUsers, and their raw text is kept alongside. getManagersOrUsersStrs and
 * getSendMsgUserIds flatten those member lists into display text and an id list.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子
 */
@NBSInstrumented
public class CompanyContact implements Serializable {
	/** 传一个BOOLEAN，用来判断是未登录还是处于添加网络联系人切换时的登录 */
	public final static String BUNDLE_COME_FROM_LOGIN = "BUNDLE_COM_FROM_LOGIN";

	/** 传这个从什么地方进入到网络列表中，是设置界面还是我的企业联系人中 */
	public final static String BUNDLE_COMPANY_DETAILS_FROMWHERE = "BUNDLE_COMPANY_DETAILS_FROMWHERE";

	/** 在创建网络中如果是首次进入网络创建界面 */
	public final static String COMPANY_DETAILS_FROM_CREATEENTERPREISE_FIRST = "company_details_from_createenterpreise_first";

	/** 设置界面进入 */
	public final static String COMPANY_DETAILS_FROMWHERE_SETCOMPANY = "SETCOMPANY";
	/** 我的企业联系人进入 */
	public final static String COMPANY_DETAILS_FROMWHERE_MYCOMPANY = "MYCOMPANY";

	/**
	 * 皆为JOINED时展示：马上进入 ，使用OTHER、APPLYED时的展示：申请加入、已经申请
	 */
	public static final String STATUS_JOINED = "JOINED";
	public final static String STATUS_APPLYED = "APPLYED";
	public final static String STATUS_OTHER = "OTHER";

	// 以下字段不要写JSON
	public static final int FROM_TYPE_MY_COMPANY = 0;
	public static final int FROM_TYPE_MATCH_CONTACTS = 1;
	public static final int FROM_TYPE_SEARCH_COMPANY = 2;

	public static final String NETWORK_TYPE_TEAM = "TEAM";
	public static final String NETWORK_TYPE_SPACE = "SPACE";

	public static final String BUNDLE_COMPANYCONTACT = "BUNDLE_COMPANYCONTACT";
	public static final String BUNDLE_MYCOMPANY_FROMME = "BUNDLE_MYCOMPANY_FROMMe";
	public static final String BUNDLE_CREATE_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
	/**
	 * 是否来自登录
	 */
	public static final String IS_FIRST_GO_TO = "ISFIRSTGOTO";
	/**
	 * 来自哪种类型
	 */
	public static final String BUNDLE_FROM_TYPE = "BUNDLE_FROM_TYPE";
	/**
	 * 从我的圈子列表中取的圈子是否需要去网络器刷新
	 */
	public static final String BUNDLE_MYCOMPANY_IFNEEDREFRESH = "BUNDLE_MYCOMPANY_IFNEEDREFRESH";

	public static final String COMPANY_SEARCH_VALUES = "company_search_values";
	/**
	 * Resolved once when the class loads, from a localized string resource.
	 */
	public static final String SPLIT_STRING = AppUtils.getString2(R.string.contact_or);
	public static final String SPLIT_MATCH = "|";

	/**
	 * 1 when networkId matches the network id stored in UserPrefs at parse time, otherwise 0; only
	 * the JSON constructor sets it.
	 */
	public int selected = 0;// 默认是没有选中的
	public int defNetwork = 0;// 默认不是默认企业

	public boolean isCanChangeCompanyName = false;// 默认企业无法修改企业名称

	public boolean allowMemberCount = true;// 是否显示成员数量

	public boolean hasBind = false;

	private static final long serialVersionUID = -3123056183948168265L;

	/**
	 * Left null only when the object is built from a null JSON object; getCompanyContacts relies
	 * on this to drop array elements that are not objects.
	 */
	public String networkId = null;
	/**
	 * 网络的eid
	 */
	public String eid;
	public int vipType;
	/**
	 * 0表示普通企业，1表示高级企业
	 */
	public int verified;

	public String networkPhotoUrl;
	public String networkName;
	public String creatorId;
	public String creatorName;
	public String networkSubType;
	public List<CompanyContactUser> users = null;
	public List<CompanyContactUser> managers = null;
	public String usersJson;
	public String managersJson;
	public String applydata;
	public String applyExtraContent;
	public String sendmsguserids;
	public int hitcount;
	public String usercount;
	public boolean joinable;
	public String regdate;
	public String unstatus;

	public CompanyContact() {

	}

	/**
	 * Returns null, not an empty list, for a null or empty array. An element that is not a JSON
	 * object yields a null JSONObject, so networkId stays null and the element is skipped. An
	 * object without "networkid" still gets an empty string from optString and is kept.
	 */
	public static List<CompanyContact> getCompanyContacts(JSONArray jsonArray) {

		if (jsonArray != null && jsonArray.length() > 0) {
			List<CompanyContact> companyContacts = new ArrayList<CompanyContact>();
			CompanyContact companyContact = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				companyContact = new CompanyContact(jsonArray.optJSONObject(i));
				if (companyContact.networkId != null) {
					companyContacts.add(companyContact);
				}
			}
			return companyContacts;
		}
		return null;
	}

	/**
	 * Appends at most three non-empty names, each followed by split, then cuts the final character
	 * and adds "..." once the third name was reached. With split "|", names A, B give "A|B", while
	 * A, B, C or A, B, C, D both give "A|B|C...". A list with no usable names gives "".
	 */
	public static String getManagersOrUsersStrs(List<CompanyContactUser> users, String split) {
		if (users == null || users.isEmpty()) {
			return "";
		}
		String usersStr = null;

		StringBuffer sb = new StringBuffer();
		boolean isOver = false;
		int number = 0;
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i) != null && !TextUtils.isEmpty(users.get(i).name)) {
				sb.append(users.get(i).name);
				sb.append(split);
				number++;
				if (number == 3) {
					isOver = true;
					break;
				}
			}
		}
		if (sb.length() > 0) {
			usersStr = sb.substring(0, sb.length() - 1);
			if (isOver) {
				usersStr += "...";
			}
		}
		if (usersStr == null) {
			return "";
		}
		
		return usersStr;
	}

	/**
	 * Maps the FROM_TYPE_* constants to localized source labels; any other value yields the
	 * literal "unknown".
	 */
	public static String getStatisticsSourceByFromType(int fromType) {
		switch (fromType) {
		case FROM_TYPE_MATCH_CONTACTS:
			return AppUtils.getString2(R.string.contact_matching_company);
		case FROM_TYPE_SEARCH_COMPANY:
			return AppUtils.getString2(R.string.contact_search_company);
		case FROM_TYPE_MY_COMPANY:
			return AppUtils.getString2(R.string.contact_my_company);
		default:
			return "unknown";
		}
	}

	/**
	 * Comma-joins the userId of each non-null user, e.g. ids u1 and u2 give "u1,u2". Returns null
	 * when the list is null, empty or holds only nulls. It reads the parsed users list, not the
	 * sendmsguserids field filled from JSON.
	 */
	public String getSendMsgUserIds() {
		if (users == null || users.isEmpty()) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (CompanyContactUser user : users) {
			if (user != null) {
				sb.append(user.userId);
				sb.append(",");
			}
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1).toString() : null;

	}

	/**
	 * A null jsonObject leaves every field at its default, including networkId as null. String
	 * fields read with optString become empty strings when their key is missing, and hitcount
	 * becomes 0.
	 */
	public CompanyContact(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.networkId = jsonObject.optString("networkid");
			this.eid = jsonObject.optString("eid");
			this.networkPhotoUrl = jsonObject.optString("networkphotourl");
			this.networkName = jsonObject.optString("networkname");
			this.creatorId = jsonObject.optString("creatorId");
			this.creatorName = jsonObject.optString("creatorName");
			this.networkSubType = jsonObject.optString("networkSubType");// TEAM表示为团队，SPACE表示为社区

			JSONArray usersJsons = jsonObject.optJSONArray("users");
			// Keeps the raw array text next to the parsed list. usersJson is null when the key is
			// absent or not an array; users is null in that case and also when the array is empty.
			this.usersJson = usersJsons != null ? (!(usersJsons instanceof JSONArray) ? usersJsons.toString() : NBSJSONArrayInstrumentation.toString(usersJsons)) : null;
			users = CompanyContactUser.getUsers(usersJsons);
			JSONArray managersJsons = jsonObject.optJSONArray("managers");
			this.managersJson = managersJsons != null ? (!(managersJsons instanceof JSONArray) ? managersJsons.toString() : NBSJSONArrayInstrumentation.toString(managersJsons)) : null;
			managers = CompanyContactUser.getUsers(managersJsons);
			this.applydata = jsonObject.optString("applydata");
			this.sendmsguserids = jsonObject.optString("sendmsguserids");
			this.hitcount = jsonObject.optInt("hitcount");
			this.usercount = jsonObject.optString("usercount");
			this.joinable = jsonObject.optBoolean("joinable");
			this.regdate = jsonObject.optString("regdate");
			this.unstatus = jsonObject.optString("unstatus");

			// selected stays at its default 0 when no current network id is stored.
			String currentNetworkId = UserPrefs.getNetworkId();

			if (currentNetworkId != null) {
				this.selected = currentNetworkId.equals(this.networkId) ? 1 : 0;
			}

			// The flags verified and defNetwork are stored as 1 or 0, and a missing key counts as
			// false.
			if (jsonObject.optBoolean("verified")) {
				this.verified = 1;
			} else {
				this.verified = 0;

			}
			this.vipType = jsonObject.optInt("vipType");
			if (jsonObject.optBoolean("defNetwork")) {
				this.defNetwork = 1;
			} else {
				this.defNetwork = 0;
			}

			// Unlike the other flags, a missing allowMemberCount key keeps member counts shown
			// (true).
			this.allowMemberCount = jsonObject.optBoolean("allowMemberCount",true);

		}
	}

}
