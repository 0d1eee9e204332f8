/*
 * Requests a verification code for a phone number at openaccess/user/phonegetcode. The phone goes
 * in the form parameters, and the phone and voiceCode go in the JSON body, since isBodyMode
 * returns true.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class PhoneCodeRequest extends SignedRequest{
	private String phone;
	/**
	 * Sent as a string, not as a number.
	 */
	public String voiceCode = "0";//0 短信 ，1 语音 
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/phonegetcode");
	}

	@Override
	public NameValue[] getFormParams() {
		// Call setPhone before the parameters are built; otherwise a null phone is passed here.
		return NameValue.of("phone", this.phone).build();
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		body.put("phone", this.phone);
		body.put("voiceCode", this.voiceCode);
		return body;
	}
	
	@Override
	public boolean isBodyMode() {
		return true;
	}

}
