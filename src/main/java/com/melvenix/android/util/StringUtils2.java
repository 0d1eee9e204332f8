/*
 * Provides static string helpers for phone formatting, keyword highlighting in spans and HTML,
 * @-mention extraction, number and email checks, and blank tests. isBlank and isDigits are the
 * shared checks that the other validators build on, and isBlank treats the literal text "null" as
 * blank.
 */
package com.melvenix.android.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtils2 {

	/**
	 * 格式化手机号，如果带国际区号，前面加上"-"
	 */
	public static String formatPhone(final String areacode, final String phone) {
		// Area code "+86" returns the phone unchanged. Otherwise a null phone or one starting with
		// "+" is returned as is, and any other phone gets the code and a dash: "+1" and "555" give
		// "+1-555", and a null code gives "-555".
		if (!TextUtils.isEmpty(areacode) && "+86".equals(areacode)) {
			return phone;
		}else {
			return (phone == null || phone.startsWith("+")) ? phone : ((areacode == null ? "" : areacode) +"-"+ phone);
		}
	}
	
	/**
	 * 文字高亮，将text中匹配到的所有query 高亮颜色显示
	 * @param text
	 * @param query 
	 * @param color
	 * @return
	 */
	public static SpannableString highlight(String text, String query,
			int color) {
		return highlightAll(text, query, color, false);
	}
	
	/**
	* 文字高亮，将text中匹配到的query 高亮颜色显示
	* @param text 文本内容
	* @param query 需要高亮显示的搜索关键字
	* @param color
	* @param onlyFirst 是否只高亮第一个匹配关键字
	* @return
	*/
	public static SpannableString highlightAll(String text, String query, int color, boolean onlyFirst) {
		SpannableString s = null;
		if (text != null && query != null) {
			s = new SpannableString(text);
			// Pattern.quote makes the escaped string match as literal text, and CASE_INSENSITIVE
			// ignores letter case.
			final String replace = query.replace("\\", "\\\\").replace("$", "\\$").replace("+", "\\+");
			Pattern pattern = Pattern.compile(Pattern.quote(replace),Pattern.CASE_INSENSITIVE);
			try {
				Matcher matcher = pattern.matcher(s);
				int start, end;
				while (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
					// Each match gets a new span object, since one span can mark only one range.
					s.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (onlyFirst) {
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		// Null when text or query is null.
		return s;
	}
	/**
	 * 对html文本中的关键字高亮
	 */
	public static String highlightHtml(String htmlText, String query, int color){
		// Each case-sensitive occurrence is replaced with the query wrapped in a font tag, so the
		// highlighted text keeps the query's own casing.
		String matherHtml = "<font color='"+color+"'>"+query+"</font>";
		// The query is matched as literal text. The int color
		// is written in decimal.
		return htmlText.replaceAll(Pattern.quote(query), Matcher.quoteReplacement(matherHtml));
	}
	/**
	 * 匹配@
	 */
	private static final Pattern MENTION_PATTERN = Pattern.compile(
	        "@([^\\s" + "\\$\\^" + "\\[" + "\\]\\?:!" + "#%&=;@\'\"<>\f" + "$\uff0c\uff1b\uff1a\u201c\u201d\u3002\uff01\u3001\uff1f" + "]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * 从字符串中提取@组
	 */
    public static List<String> extractMentions(final String s) {
        // Null input gives null rather than an empty list.
        if (s == null) {
            return null;
        }
        final List<String> uniqued = new ArrayList<String>();
        final Matcher m = MENTION_PATTERN.matcher(s);
        while (m.find()) {
        	String group = m.group(1);
        	if(!TextUtils.isEmpty(group)){
        		 // Any casing of "all" is stored as "ALL" and other names keep their text; every
        		 // match is added, so a name mentioned twice appears twice.
        		 if(group.toUpperCase().equals("ALL")){
        			 uniqued.add(group.toUpperCase());
        		 }else{
        			 uniqued.add(group);
        		 }
        	}
        }
        return uniqued;
    }
    
	/**
	 * 将特定格式字符串转换成非负数字符串(若字符串无效返回0，若为负数返回0，其余返回本身)
	 */
	public static String toNonNegativeInt(String content) {
		// Only plain ASCII digits pass, so a leading "-" returns "0". A value beyond the int
		// range is returned as it is.
		if(isBlank(content) || !isDigits(content)){
			return "0";
		}
		int intValue;
		try {
			// Parsing drops leading zeros, so "007" becomes "7"; " 5" never gets here because
			// isDigits rejects the space.
			intValue = Integer.parseInt(content.trim());
		} catch (NumberFormatException e) {
			return content.trim();
		}
		if(intValue < 0){
			intValue = 0;
		}
		return String.valueOf(intValue);
	}
	/**
	 * 拼接',',形如:'content','content'...
	 */
	public static String joinQuoted(List<String> joinQuoted) {
		// Null for a null or empty list; ["a","b"] gives "'a','b'" once the trailing comma is cut.
		String result = null;
		if(joinQuoted != null && !joinQuoted.isEmpty()){
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < joinQuoted.size(); i++) {
				buffer.append("'" + joinQuoted.get(i) + "'");
				buffer.append(",");
			}
			if(buffer.length() > 0){
				result = buffer.substring(0,buffer.length() - 1);
			}
		}
		return result;
	}
	/**
	 * 判断集合是否在大于最小集合(大于等于最小集合(>=))
	 */
	public static boolean hasAtLeast(List<?> collection, int least){
		if(collection == null || collection.isEmpty()){
			return false;
		}
		// A least of zero or less returns false even for a non-empty list.
		if(least <= 0){
			return false;
		}
		if(collection.size() < least){
			return false;
		}
		return true;
	}
	/**
	 * 忽略大小的包含
	 *  a1.contains(a2) == true;忽略大小写
	 */
	public static boolean containsIgnoreCase(String a1,String a2){
		if(a1 == null || a2 == null){
			return false;
		}else{
			// Both sides are upper-cased, so "Hello" contains "ELL".
			return a1.toUpperCase().contains(a2.toUpperCase());
		}
	}
	/**
	 * 判断是否邮箱
	 */
	public static boolean isEmail(final String s) {
		if(s == null){
			return false;
		}
		final String email = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		return Pattern.compile(email).matcher(s).matches();
	}
	
	/**
	 * 判断字符串为空 ||"" || null
	 */
	public static boolean isBlank(String content){
		// Whitespace-only text and "null" in any casing count as blank.
		return content == null || "".equals(content.trim()) || "null".equalsIgnoreCase(content.trim());
	}
	/**
	 * 判断是否为图片格式
	 */
	public static boolean isImageExtension(String ext) {
		if(isBlank(ext)){
			return false;
		}
		// The comparison is case-sensitive, so "PNG" returns false.
		return ext.equals("gif") || ext.equals("png") || ext.equals("jpg") || ext.equals("bmp") || ext.equals("jpeg");
	}
	
	/**
	 * @Description 判断是否是数字
	 */
	public static boolean isNumeric(String str) {
		return isDigits(str);
	}
	
	/**
	 * 校验给定的字符串是否全为数字
	 */
	public static boolean isDigits(final String code) {
		if(code == null){
			return false;
		}
		final String digits = "[0-9]+";
		// Accepts only ASCII digits, at least one: "" and "-1" fail.
		return Pattern.compile(digits).matcher(code).matches();
	}

	/**
	 * @Description 判断是否大于3位数的数字
	 */
	public static boolean isLongNumber(String s){
		if(TextUtils.isEmpty(s)){
			return false;
		}
		int length = s.length();
		// Needs four or more digits: "1234" passes and "123" fails.
		return length>3&&isDigits(s);
	}
	public static boolean isEmpty(String content) {
		return content == null || content.length() == 0;
	}

	public static boolean isNotEmpty(String content) {
		return !isEmpty(content);
	}

	public static boolean isNullOrEmpty(String content) {
		return isEmpty(content);
	}

	public static boolean isNotBlank(String content) {
		return !isBlank(content);
	}

	public static boolean hasText(String content) {
		return content != null && content.trim().length() > 0;
	}

	/** Empty, or the literal "null". */
	public static boolean e(String content) {
		// Unlike isBlank, no trimming is done and "null" must be lower-case.
		return isEmpty(content) || "null".equals(content);
	}

	public static boolean f(String content) {
		return isBlank(content);
	}

	/** A byte count as text with its unit, e.g. "1.50MB". */
	public static String formatFileSize(long size) {
		return TextFormatUtil.formatFileSize(size);
	}

	public static String formatFileSize(String size) {
		try {
			// Null, blank or non-numeric input is formatted as zero bytes.
			return formatFileSize(Long.parseLong(size.trim()));
		} catch (RuntimeException e) {
			return formatFileSize(0L);
		}
	}

	public static String formatBytes(long bytes) {
		return formatFileSize(bytes);
	}
}
