/*
 * Requests a public account's details, sending the id given to the constructor as a single form
 * field named id.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class PublicAccountInfoRequest extends BaseRequest {
	private String publicAccountId;

	public PublicAccountInfoRequest(String publicAccountId) {
		this.publicAccountId = publicAccountId;
	}

	@Override
	public void initialize() {
		setTypeAndPath(1, "ecLite/convers/pubacct/publicAccountInfo.action");
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("id", publicAccountId).build();
	}

}
