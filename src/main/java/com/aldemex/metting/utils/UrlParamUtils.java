package com.aldemex.metting.utils;

public class UrlParamUtils {

    /**
     * 获取url中的参数
     * @param url
     * @param key
     * @return
     */
    public static String getQueryParam(String url, String key) {
        url = url.substring(url.indexOf("?") + 1);
        String roomId = "";
        if (url.contains("&")) {
            String[] split = url.split("&");
            for (String str : split) {
                // Matches any pair containing the key text, so key "id" also matches "roomId=5";
                // the first such pair wins.
                if (str.contains(key)) {
                    str = str.replace(key+"=", "");
                    roomId = str;
                    break;
                }
            }
        } else {
            // With a single pair and no match the value stays "".
            if (url.contains(key)) {
                roomId = url.replace(key+"=", "");
            }
        }
        return roomId;
    }
}
