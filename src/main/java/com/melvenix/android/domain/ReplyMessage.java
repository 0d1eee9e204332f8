/*
 * Holds a reply text and an optional parameter; the one-argument constructor leaves param null.
 */
package com.melvenix.android.domain;

/**
 * 回复内容及附带参数
 */
public class ReplyMessage {
	public String mReply;
	public String param;

	public ReplyMessage(String reply, String param) {
		mReply = reply;
		this.param = param;
	}
	public ReplyMessage(String reply) {
		mReply = reply;
	}
}
