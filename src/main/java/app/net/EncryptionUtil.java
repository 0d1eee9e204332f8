/*
 * Builds a Base64 credential token. The UTF-8 text is hashed with SHA-256 together with a trailing
 * salt block, and that salt is appended to the digest so the token carries it. encryptCredentials
 * joins account and oId and passes them to encryptWithSalt, which gets the digest from sha256.
 */
package app.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import com.dornemex.eas.eclite.ui.utils.Base64Coder;

public class EncryptionUtil {
    /**
     * Layout: the message bytes plus the salt are hashed, then the 32-byte digest is followed by
     * the same salt bytes. With a 6-byte salt the encoded result covers 38 bytes.
     */
    public static String encryptWithSalt(String message,String type) throws UnsupportedEncodingException {
        // 随机取得实际盐值
        int index = new Random().nextInt(5);
        int[] val = {4,5,6,7,8};
        // The index from nextInt(5) selects from val, so the salt is 4 to 8 bytes long and the
        // token length varies between calls.
        int saltLength = val[index];

        // 获取实际盐值
        byte[] saltBytes = new byte[saltLength];

        //获取原文密文
        byte[] strBytes = message.getBytes("UTF-8");
        byte[] temp = new byte[strBytes.length + saltLength];
        for(int i = 0; i < strBytes.length; i++) {
            temp[i] = strBytes[i];
        }
        for(int i = 0; i < saltLength; i++) {
            temp[strBytes.length + i] = saltBytes[i];
        }

        // 生成摘要
        byte[] digest = sha256(temp);

        // 获取结果
        byte[] result = new byte[digest.length + saltLength];
        for(int i = 0; i < digest.length; i++) {
            result[i] = digest[i];
        }
        for(int i = 0; i < saltLength; i++) {
            result[digest.length + i] = saltBytes[i];
        }

        return Base64Coder.encodeToString(result);

    }

    /**
     * Account and oId are concatenated with no separator. An encoding failure is printed and
     * yields an empty string rather than an exception.
     */
    public static String encryptCredentials(String account, String oId){
        String encryption = null;
        String str = account+oId;
        try {
            encryption = encryptWithSalt(str,"SHA256");
            return encryption;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static byte[] sha256(byte[] data) {

        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(data);

            return digest.digest();

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        }

        return null;

    }
}
