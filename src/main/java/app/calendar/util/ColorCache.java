/*
 * Looks up a hex color string for a theme id from a fixed table of 25 ids, "0" through "24", built
 * on the first lookup.
 */
package app.calendar.util;

import java.util.HashMap;

public class ColorCache {

    /**
     * 用来存储 主题 ID 与 颜色的映射关系
     */
    private static HashMap<String, String> colorMap;

    public static HashMap<String, String> colors = null;

    /**
     * 获取主题的颜色，未知的主题返回白色
     */
    public static String getColor(String themeName) {
        // Builds the table if needed before each lookup; any id outside the table, including null,
        // falls back to white.
        initColors();

        // Keys are strings, so an int theme id must be passed in its decimal form, such as "7".
        if (colorMap.containsKey(themeName)) {
            return colorMap.get(themeName);
        } else {
            return "#ffffff";
        }
    }

    /**
     * 初始化主题的颜色
     */
    private static void initColors() {
        // The null check builds the table once; later calls reuse the same map.
        if (colorMap == null) {
            colorMap = new HashMap<>();

            colorMap.put("0", "#E74856");
            colorMap.put("1", "#FF8C00");
            colorMap.put("2", "#FFAB45");
            colorMap.put("3", "#FFF100");
            colorMap.put("4", "#47D041");
            colorMap.put("5", "#30C6CC");
            colorMap.put("6", "#73AA24");
            colorMap.put("7", "#00BCF2");
            colorMap.put("8", "#8764B8");
            colorMap.put("9", "#F495BF");
            colorMap.put("10", "#A0AEB2");
            colorMap.put("11", "#004B60");
            colorMap.put("12", "#B1ADAB");
            colorMap.put("13", "#5D5A58");
            colorMap.put("14", "#000000");
            colorMap.put("15", "#750B1C");
            colorMap.put("16", "#CA5010");
            colorMap.put("17", "#AB620D");
            colorMap.put("18", "#C19C00");
            colorMap.put("19", "#004B1C");
            colorMap.put("20", "#004B50");
            colorMap.put("21", "#0B6A0B");
            colorMap.put("22", "#002050");
            colorMap.put("23", "#32145A");
            colorMap.put("24", "#5C005C");

        }
    }
}
