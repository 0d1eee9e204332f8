package com.galvonex.contact.extperson;

import android.text.TextUtils;

public class TextLengthUtils {
	/**
	 * 获取字符串的字节长度
	 */
	public static int getByteLength(String str) {
		if (TextUtils.isEmpty(str)){
			return 0;
		}
		int temp = 0;
		char[] chs = str.toCharArray();
		for (char c : chs) {
			if (c >= '\u0391' && c <= '\uFFE5'){
				temp += 2;
			}else if (c >= '\u0000' && c <= '\u00FF'){
				temp += 1;
			}
		}
		return temp;
	}
}
