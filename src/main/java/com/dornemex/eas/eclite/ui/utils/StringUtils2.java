package com.dornemex.eas.eclite.ui.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具：空串判断、空值转空串、文件大小格式化等
 */
public final class StringUtils2 {

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\-]{5,19}$");
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /** 与 isEmpty 相同 */
    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** 与 isEmpty 相同 */
    public static boolean n(CharSequence s) {
        return isEmpty(s);
    }

    /** 与 isEmpty 相同：空串时为 true */
    public static boolean isValid(CharSequence s) {
        return isEmpty(s);
    }

    /** 与 isEmpty 相同：空的 groupId 时为 true */
    public static boolean isGroupId(CharSequence s) {
        return isEmpty(s);
    }

    /** 与 isEmpty 相同：没有开放群组 id 时为 true */
    public static boolean isIntranetAppId(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isEmptyText(CharSequence s) {
        return isBlank(s);
    }

    public static boolean isEmptyString(CharSequence s) {
        return isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /** 空行不需解析 */
    public static boolean isSkippable(String line) {
        return isBlank(line);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String toNonNull(String s) {
        return nullToEmpty(s);
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }

    public static String safe(String s) {
        return nullToEmpty(s);
    }

    public static String safeText(String s) {
        return nullToEmpty(s);
    }

    public static String toSafeString(String s) {
        return nullToEmpty(s);
    }

    public static String normalize(String s) {
        return nullToEmpty(s);
    }

    public static String orDefault(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    /** 去掉首尾的双引号，如 WifiInfo.getSSID() 返回的 "\"ssid\"" */
    public static String trimQuotes(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    public static String formatSsid(String ssid) {
        return trimQuotes(ssid);
    }

    /**
     * 字节数（字符串形式）格式化为 B/K/M/G；无法解析时原样返回
     */
    public static String formatFileSize(String bytes) {
        long size;
        try {
            size = Long.parseLong(bytes.trim());
        } catch (Exception e) {
            return bytes;
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    public static String formatSize(String bytes) {
        return formatFileSize(bytes);
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static boolean containsChinese(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (isChinese(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** 全部由汉字（可含间隔号）组成的名字 */
    public static boolean isChineseName(String s) {
        if (isBlank(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isChinese(c) && c != '·') {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 校验名称：合法时返回 "ok"，否则返回要提示的信息
     */
    public static String verifyName(String name, int maxLength) {
        if (isBlank(name)) {
            return "名称不能为空";
        }
        if (name.trim().length() > maxLength) {
            return "名称不能超过" + maxLength + "个字";
        }
        return "ok";
    }

    /** 去掉 html 标签后的文本 */
    public static String getPlainText(String text) {
        if (text == null) {
            return null;
        }
        return HTML_TAG.matcher(text).replaceAll("").replace("&nbsp;", " ").trim();
    }
}
