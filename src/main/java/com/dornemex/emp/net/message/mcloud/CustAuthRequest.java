/*
 * Customer authentication request with one of two modes fixed at construction: 1 looks up the
 * status and 2 saves the application form. The factory methods choose the mode, and the
 * constructor calls initialize to set the matching path. getJsonBody fills in the public form
 * fields only in save mode; status mode sends an empty JSON object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class CustAuthRequest extends SignedRequest {// 客户认证
	// 1 查询状态，2 保存
	private int mode2 = 1;
// 申请人
	public String applyer;
// 申请人身份证号
	public String identification;
// 手持身份证照片文件ID
	public String handIdPicId;
// 企业名称
	public String companyName;
// 公司地址
	public String address;
// 行业
	public String industry;
// 规模
	public String size;
// 营业执照文件ID
	public String licensePicId;
// 组织机构代码
	public String organCode;
// 金融许可证机构编码
	public String instCode;
// 金融许可证图片文件ID
	public String instCredPicId;
// 企业性质
	public String ltd;
	
	public static CustAuthRequest newSaveRequest() {
		return new CustAuthRequest(2);
	}

	public static CustAuthRequest newStatusRequest() {
		return new CustAuthRequest(1);
	}

	/**
	 * mode2 must be assigned before initialize runs, because initialize switches on it to pick the
	 * path.
	 */
	public CustAuthRequest(int mode) {
		this.mode2 = mode;
		initialize();
	}

	@Override
	public void initialize() {
		switch (mode2) {
		case 1:
			setTypeAndPath(3, "openaccess/custauth/status");
			break;
		case 2:
			setTypeAndPath(3, "openaccess/custauth/save");
			break;
		// Any mode other than 1 or 2 sets no type or path, and getJsonBody then sends an empty
		// body.
		default:
			break;
		}
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.EMPTY_ARRAY;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		if (mode2 == 2) {
			json.put("applyer", applyer);
			json.put("identification", identification);
			json.put("handIdPicId", handIdPicId);
			json.put("companyName", companyName);
			json.put("address", address);
			json.put("industry", industry);
			json.put("licensePicId", licensePicId);
			json.put("size", size);
			json.put("organCode", organCode);
			json.put("instCode", instCode);
			json.put("instCredPicId", instCredPicId);
			json.put("ltd", ltd);
		}
		return json;
	}

}
