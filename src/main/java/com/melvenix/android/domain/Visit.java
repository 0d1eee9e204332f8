/*
 * Describes one visit option with a title, type, URL and checked flag, and builds clock-in report
 * URLs on the open endpoint from a sign-in id and the visit type.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.AppConfig;
import com.galvonex.checkin.domain.Sign;

import java.io.Serializable;

/**
 * 游离拜访扩展的拜访对象
 */
public class Visit implements Serializable {
	public String title;// 拜访标题
	public String type;// 拜访类型，如 LOOK_STORE、CUSTOMER_VISIT
	public String url;// url地址
	public boolean isCheck;// 是否选中

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
	public String getVisitUrl(Sign sign) {
		// Always uses the work-report path, whatever the type; the type is inserted without
		// encoding, and a null type prints as "null".
		return String.format(AppConfig.openEndpoint
				+ "/workreport/create/report/clockIn?clockInId=%s&type=%s",
				sign.id, getType());
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 根据签到ID获取游离拜访地址，类型不支持时返回空串
	 */
	public String getVisitUrl(String clockInId) {
		// Type matching ignores case, and a null type matches neither branch. For example, type
		// "look_store" with clockInId "42" gives openEndpoint +
		// "/store/create/report/clockIn?clockInId=42&type=look_store". Any other type returns an
		// empty string.
		if ("LOOK_STORE".equalsIgnoreCase(getType())) {
			return String
					.format(AppConfig.openEndpoint
							+ "/store/create/report/clockIn?clockInId=%s&type=%s",
							clockInId, getType());
		}
		if ("CUSTOMER_VISIT".equalsIgnoreCase(getType())) {
			return String
					.format(AppConfig.openEndpoint
							+ "/customervisit/create/report/clockIn?clockInId=%s&type=%s",
							clockInId, getType());
		} else {
			return "";
		}
	}
}
