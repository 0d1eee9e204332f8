/*
 * Removes repeated strings from an array.
 */
package app.util.text;

import java.util.HashSet;
import java.util.Set;

public class StringArrayUtils {

    /**
     * 过滤在数组中重复出现的字符串
     */
    public static String[] distinct(String[] strings) {
        // A null or empty array is returned as the same object.
        if (strings == null || strings.length == 0) {
            return strings;
        }
        Set<String> distinctSet = new HashSet<>();
        for (String string : strings) {
            distinctSet.add(string);
        }

        // The HashSet drops repeats but not in a set order: the result's order is unspecified, so
        // {"b","a","b"} may come back as {"a","b"}.
        return distinctSet.toArray(new String[0]);
    }
}
