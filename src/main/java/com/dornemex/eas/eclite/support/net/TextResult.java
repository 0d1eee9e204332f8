/*
 * A text result; EMPTY is a shared instance whose text is the empty string.
 */
package com.dornemex.eas.eclite.support.net;

/**
 * 文本请求结果
 * 
 * 
 */
public class TextResult {
	public String text;

	public TextResult(boolean success, String text) {
		super();
		this.text = text;
	}

	/** 空字符串 */
	public static TextResult EMPTY = new TextResult(true, "");
}
