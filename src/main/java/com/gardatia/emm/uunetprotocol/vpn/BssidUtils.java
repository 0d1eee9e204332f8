/*
 * Treats a colon-separated six-octet BSSID string as an unsigned 48-bit number, so a range of
 * addresses can be tested or listed. stringToLong parses the octets and bytesToLong packs them
 * big-endian; longToBytes and longToString reverse that. Both public methods catch every parse
 * error, print it and return false or the list built so far.
 */
package com.gardatia.emm.uunetprotocol.vpn;

import java.util.ArrayList;
import java.util.List;

public class BssidUtils {
    private static long bytesToLong(byte[] bs){
        // Octet 0 becomes the top byte. The & 0xFFL stops a negative byte from sign-extending over
        // the higher bits, and the largest value, 2^48-1, stays a positive long.
        return (bs[5]&0xFFL) | (bs[4]&0xFFL)<<8 | (bs[3]&0xFFL)<<16 | (bs[2]&0xFFL)<<24 | (bs[1]&0xFFL)<<32 |(bs[0]&0xFFL)<<40;
    }

    public static boolean isInRange(String mac, String start, String end) {
        try {
            long macVal = stringToLong(mac);
            long startVal = stringToLong(start);
            // An address equal to start returns true before end is parsed, so end is not checked
            // in that case.
            if (macVal < startVal) {
                return false;
            }else if (macVal == startVal) {
                return true;
            }
            long endVal = stringToLong(end);
            return macVal <= endVal;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    private static String longToString(long longVal) {
        byte[] bytes = longToBytes(longVal);
        // For a Byte argument, %02x prints the unsigned two-digit lower-case hex form, so byte -1
        // prints as "ff".
        return String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                bytes[0],bytes[1],bytes[2],bytes[3],bytes[4],bytes[5]);
    }

    /**
     * Lists every address from start to end, both included, and returns an empty list when start >
     * end. For example, 00:00:00:00:00:fe to 00:00:00:00:01:01 gives fe, ff, 01:00 and 01:01 in
     * the last two octets. The list grows by one string per address in the range.
     */
    public static List<String> parseRange(String start, String end) {
        List<String> ret = new ArrayList<>();
        try {
            long startVal = stringToLong(start);
            long endVal = stringToLong(end);
            if (startVal > endVal) {
                return ret;
            }
            while (startVal <= endVal) {
                ret.add(longToString(startVal));
                ++startVal;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return ret;
    }

    private static long stringToLong(String mac) throws Throwable {
        long result;
        // The string needs exactly six colon-separated fields, each parsed as hex; anything else
        // throws, and the public callers catch it.
        String[] macDatas = mac.split(":");
        if (macDatas.length != 6) {
            throw new Exception("invald length of bssid!");
        }
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6; ++i) {
            macBytes[i] = (byte) Integer.parseInt(macDatas[i], 16);
        }
        result = bytesToLong(macBytes);
        return result;
    }

    private static byte[] longToBytes(long v){

        byte[] bs = new byte[]{
                (byte)(v>>40&0xFF),
                (byte)(v>>32&0xFF),
                (byte)(v>>24&0xFF),
                (byte)(v>>16&0xFF),
                (byte)(v>> 8&0xFF),
                (byte)(v>> 0&0xFF)
        };
        return bs;
    }
}
