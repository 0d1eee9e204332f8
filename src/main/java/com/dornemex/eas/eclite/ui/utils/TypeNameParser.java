/*
 * Extracts the text after a doubled single quote and returns its extension; getExtensionOf builds
 * on getQuotedText.
 */
package com.dornemex.eas.eclite.ui.utils;

/**
 * 从带有 ''文件名 形式的字符串中解析文件名及其后缀
 */
public class TypeNameParser {

	/**
	 * 返回文件名的后缀，没有时返回 null
	 */
	public static String getExtensionOf(String fileTypeNameParams) {
		String extensionTypeName = null;
		// 不知道是啥后缀类型 只有 ''name''
		String tempStrWithN = TypeNameParser.getQuotedText(fileTypeNameParams);
		if (tempStrWithN != null) {
			int lastDotOffset = tempStrWithN.lastIndexOf(".");
			if (lastDotOffset > 0) {
				extensionTypeName = tempStrWithN.substring(lastDotOffset + 1, tempStrWithN.length());
			}
		}
		return extensionTypeName;
	}

	/**
	 * 返回第一个 '' 之后到倒数第二个字符为止的文本
	 */
	public static String getQuotedText(String str) {
		if (str == null) {
			return null;
		} else {
			// A match at index 0 also gives null; for "f''a.txt'" the last character is dropped,
			// giving "a.txt", whose extension is "txt".
			int firstTwoQuotePos = str.indexOf("''");
			if (firstTwoQuotePos > 0) {
				return str.substring(firstTwoQuotePos + 2, str.length() - 1);
			} else {
				return null;
			}
		}
	}

}
