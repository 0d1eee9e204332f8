package us.zoom.androidlib.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
/**
 * Stand-in for the video-meeting SDK's string helpers: small working replacements of the calls made.
 */
public class ZmStringUtils {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static String parseListAsStringWithSeperator(List<String> list, String separator) {
        return list == null ? "" : String.join(separator == null ? "" : separator, list);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isSameString(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A meeting number in groups of three or four digits, e.g. 123 456 7890. */
    public static String formatConfNumber(long number) {
        String s = String.valueOf(number);
        if (s.length() < 9) {
            return s;
        }
        int last = s.length() > 10 ? 4 : s.length() - 6;
        return s.substring(0, 3) + " " + s.substring(3, s.length() - last) + " " + s.substring(s.length() - last);
    }

    /** The chars as UTF-8 bytes; the chars are wiped afterwards. */
    public static byte[] charArray2UTF8ByteArrayWithClearance(char[] chars) {
        if (chars == null) {
            return null;
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        Arrays.fill(chars, '\0');
        return bytes;
    }
}
