/*
 * Static character helpers: null-tolerant equality and emptiness checks, an ASCII printability
 * test, and a test of whether a string's first character has a UTF-16 value below 8192.
 */
package com.pelrofen.vcard;

import java.io.UnsupportedEncodingException;

public class TextUtils {

    /**
     * Identical references, two nulls included, are equal. One null or differing lengths give
     * false. Two Strings use String.equals, and other CharSequence types are compared char by
     * char, so a String and a StringBuilder with the same text are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }
    
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
    
    /**
     * Throws on null, unlike isEmpty. An empty sequence returns true.
     */
    public static boolean isPrintableAsciiOnly(final CharSequence str) {
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isPrintableAscii(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true for null or empty input, and also when the encoding fails. Only the first
     * character is examined. For example, 'A' encodes to four bytes whose last two give
     * 0*256+65=65, below 8192, so true.
     */
    public static boolean isWestChars(String a) {
    	if (a==null||a.length()<1) {
    		return true;
    	}
    	
		byte[] bb = null;
		try {
			bb = a.substring(0,1).getBytes("unicode");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	if (bb==null) {
    		return true;
    	}
    	if (bb.length==1) {
    		return true;
    	}
	    if(bb.length==4){
	    	// the two bytes after the byte order mark, read unsigned with the first one as the high byte
	    	int third = bb[2] < 0 ? bb[2] + 256 : bb[2];
	    	int fourth = bb[3] < 0 ? bb[3] + 256 : bb[3];
	    	if (third * 256 + fourth >= 8192) {
	    		return false;
	    	}
	    }
        return true;
    }
    
    public static boolean isPrintableAscii(final char c) {
        final int asciiFirst = 0x20;  // excluded
        final int asciiLast = 0x7E;  // included
        // Space (0x20) is excluded while CR and LF count as printable, so a space or tab returns
        // false.
        return (asciiFirst < c && c <= asciiLast) || c == '\r' || c == '\n';
    }

}
