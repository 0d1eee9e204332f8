/*
 * Maps package names that start with "uu.roo." to another name by replacing each letter through
 * fixed tables, and derives an index from the letter that follows the prefix. Characters that are
 * not letters pass through unchanged. Each table has 26 entries, indexed by a letter's offset from
 * 'a' or 'A'.
 */
package com.gardatia.sandbox.controller.utility;

public class RooNameMapper {
    private static final char[] lowerSubstitution = {'t', 'j', 'b', 'l', 's', 'w', 'c', 'v', //8
            'a', 'x', 'f', 'e', 'u', 'q', 'd', 'y', //8
            'm', 'z', 'h', 'p', 'k', 'o', 'i', 'n', //8
            'r', 'g' //2
    };
    private static final char[] upperSubstitution = {'B', 'Y', 'L', 'Z', 'A', 'E', 'U', 'V', //8
            'S', 'O', 'G', 'R', 'P', 'I', 'X', 'Q', //8
            'H', 'K', 'M', 'F', 'W', 'C', 'N', 'J', //8
            'T', 'D' //2
    };
    private static final char[] lowerInverse = {'i', 'c', 'g', 'o', 'l', 'k', 'z', 's', //8
            'w', 'b', 'u', 'd', 'q', 'x', 'v', 't', //8
            'n', 'y', 'e', 'a', 'm', 'h', 'f', 'j', //8
            'p', 'r' //2
    };
    private static final char[] upperInverse = {'E', 'A', 'V', 'Z', 'F', 'T', 'K', 'Q', //8
            'N', 'X', 'R', 'C', 'S', 'W', 'J', 'M', //8
            'P', 'L', 'I', 'Y', 'G', 'H', 'U', 'O', //8
            'B', 'D' //2
    };

    /**
     * 97 and 65 are the char codes of 'a' and 'A', so the subtraction gives the table index. Other
     * characters are returned unchanged.
     */
    private static char substituteChar(char ch) {
        if ('a' <= ch && ch <= 'z') {
            return lowerInverse[ch - 97];
        } else if ('A' <= ch && ch <= 'Z') {
            return upperInverse[ch - 65];
        } else {
            return ch;
        }
    }

    /**
     * Applies the substitution to the characters from index 9 onward. Returns null for names
     * without the prefix.
     */
    public static String decodeRooName(String packageName) {
        if(packageName.startsWith("uu.roo.")) {
            return substituteString(packageName.substring(9));
        } else {
            return null;
        }
    }

    /**
     * Example: "uu.roo.c..." gives 'c' - 'a' + 1 = 3. Returns -1 for names without the prefix. A
     * name that is exactly "uu.roo." throws, because there is no character at index 7.
     */
    public static int getRooIndex(String packageName) {
        if(packageName.startsWith("uu.roo.")) {
            return packageName.charAt(7) - 'a' + 1;
        } else {
            return -1;
        }
    }

    private static String substituteString(String str) {
        char[] chars = str.toCharArray();

        int len = chars.length;
        for(int i = 0;i < len;++i) {
            chars[i] = substituteChar(chars[i]);
        }

        return new String(chars);
    }
}
