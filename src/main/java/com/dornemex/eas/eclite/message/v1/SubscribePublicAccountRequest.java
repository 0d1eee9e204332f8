/*
 * Builds the request that changes a subscription to a public account. It sends the account id and
 * an int flag as form fields.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.NameValue.PairBuilder;

/**
 * 订阅/取消订阅公众号
 */
public class SubscribePublicAccountRequest extends BaseRequest {

	private String id;
	/**
	 * Sent as the "data" field and stays 0 unless setData is called.
	 */
	private int data;

	@Override
	public void initialize() {
		setTypeAndPath(1, "ecLite/convers/pubacct/subscribePublicAccount.action");
	}

	@Override
	public NameValue[] getFormParams() {

		PairBuilder bui = NameValue.of("id", id);
		bui.addInt("data", data);
		return bui.build();
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	

}
