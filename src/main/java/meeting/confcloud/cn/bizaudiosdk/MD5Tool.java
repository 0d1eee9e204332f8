/*
 * Turns text or bytes into lowercase hexadecimal MD5 strings through java.security.MessageDigest.
 * getMD5(String) encodes the text as UTF-8 and asks for the full form. getMD5(byte[], boolean)
 * returns 32 characters, or the middle 16, and null on failure. getMD5Digest, which AudioServers
 * uses to build its auth token, encodes with the platform default charset and returns null on
 * failure.
 */
package meeting.confcloud.cn.bizaudiosdk;

import java.security.MessageDigest;

public class MD5Tool {

    public static String getMD5(String val) {
        try {
            return getMD5(val.getBytes("UTF-8"), true);
        } catch (Exception e) {
        }
        return "";
    }


    public static String getMD5(byte[] source, boolean bit32) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(source);
            byte tmp[] = md.digest();
            StringBuffer sb = new StringBuffer("");
            int x;
            for (int i = 0; i < tmp.length; i++) {
                x = tmp[i];
                // Java bytes are signed, so -1 becomes 255 before formatting. Values under 16 get
                // a leading zero, so 5 gives "05", which keeps exactly two characters per byte.
                if (x < 0)
                    x += 256;
                if (x < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(x));
            }
            if (bit32) {
                s = sb.toString();
            } else {
                // The short form keeps characters 8 through 23, the middle 16 of the 32.
                s = sb.toString().substring(8, 24);
            }
        } catch (Exception e) {
            return null;
        }
        return s;

    }

    public static String getMD5Digest(String str){
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] strDigest = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            java.security.MessageDigest mdInst = java.security.MessageDigest
                    .getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(strDigest);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Two hex characters per digest byte: the 16 MD5 bytes give 32 characters.
            char[] strCy = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // >>> binds tighter than &, and the mask drops the sign-extended bits, so byte -1
                // gives index 15 for both nibbles and yields "ff".
                strCy[k++] = hexDigits[b >>> 4 & 0xf];
                strCy[k++] = hexDigits[b & 0xf];
            }
            return new String(strCy);
        } catch (Exception e) {
            return null;
        }
    }
}
