/*
 * Groups static helpers for the VPN client: string encryption and decryption through Crypto with
 * hex text as the cipher form, device identification (hashed hardware ID, Wi‑Fi MAC, encoded
 * model), IPv4 conversion between dotted text and long, and a check for whether the running
 * package carries the easyapp manifest marker. The *Info variants fetch their key from
 * PublicKeyEntery and delegate to encrypt or decrypt, so both sides of a round trip must draw on
 * the same key source. No state is shared between calls. Failures are mostly reported through
 * return values (empty string, null, -1 or false) rather than exceptions.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garsadex.ssl.rdp.utils.crypto.Base64;
import com.garsadex.ssl.rdp.utils.crypto.Crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VpnCommon {
    private static final String TAG = "VpnCommon";
    /**
     * easyapp保存在manifest中的版本号用于鉴别是否为easyapp
     */
    private static final String EASYAPP_META_MARK = "com.garsadex.easyapp.version";

    /**
     * 将16进制密文解密为字符串
     * 
     * @param src 传入的16进制形式的密文
     * @param key 私钥
     * @return 解密后的字符串，解密失败返回“”
     */
    public static String decrypt(String src, String key) {
        // Decrypts by turning the hex text back into bytes, streaming them through a Crypto built
        // from key, and decoding the output with the platform default charset; any exception from
        // hex parsing or decryption yields "".
        try {
            Crypto crypto = new Crypto(key);
            byte[] srcBytes = Crypto.hexToByte(src);
            InputStream is = new ByteArrayInputStream(srcBytes);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            crypto.decrypt(is, bos);

            // An empty result is only logged, not treated as a failure, so whatever bos holds is
            // still returned.
            if (bos.size() <= 0) {
                Log.e("MDM", "Decrypt string output stream size is 0");
            }
            return bos.toString();
        } catch (Exception e) {
            Log.e(TAG, "Decrpyt string failed!");
            return "";
        }
    }

    /**
     * 字符串使用私钥解密
     * 
     * @param src 字符串
     * @param context 上下文环境，用于获取私钥
     * @return 解密后的字符串，失败返回
     */
    public static String decryptInfo(String src, Context context) {
        // Returns "" without decrypting when src is empty, context is null, or PublicKeyEntery
        // yields no key.
        if (!TextUtils.isEmpty(src) && null != context) {
            String aesKey = PublicKeyEntery.getCryptKey(context);
            if (!TextUtils.isEmpty(aesKey)) {
                return decrypt(src, aesKey);
            }
        }
        return "";
    }

    /**
     * 传入一个字符串使用私钥加密为16进制形式
     * 
     * @param src 传入的字符串
     * @param key 私钥
     * @return 加密后得到的16进制形式
     */
    public static String encrypt(String src, String key) {
        // Inverse direction of decrypt: plaintext bytes in the platform default charset are
        // encrypted and the cipher bytes rendered as hex, the form decrypt expects; a null src
        // throws inside the try and also yields "".
        try {
            InputStream is = new ByteArrayInputStream(src.getBytes());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Crypto crypto = new Crypto(key);
            crypto.encrypt(is, bos);
            return Crypto.byteToHex(bos.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, "Encrpyt string failed!");
            return "";
        }
    }

    /**
     * 使用私钥加密传入的的字符串
     * 
     * @param src 待加密的字符串
     * @param context 上下文环境，用于获取私钥
     * @return加密后的16进制形式的字符串，失败返回""
     */
    public static String encryptInfo(String src, Context context) {
        // Same guards as decryptInfo: empty src, null context or a missing key give "" without
        // encrypting.
        if (!TextUtils.isEmpty(src) && null != context) {
            String aesKey = PublicKeyEntery.getCryptKey(context);
            if (!TextUtils.isEmpty(aesKey)) {
                return encrypt(src, aesKey);
            }
        }
        return "";
    }

    /**
     * m_deviceID生成
     * 
     * @return
     */
    private static final int HIDMD5_LENGTH = 32;// MD5值为32 Byte字符串

    /**
     * Takes the telephony device ID, or the Android ID from DeviceIDManger when that is empty or
     * its lookup throws, hashes it with MD5 and prints it as uppercase hex. Returns null when
     * context is null, neither source gives a value, or MD5 is unavailable.
     */
    public static String getHardwareIdByContext(Context context) {
        if (null == context) {
            com.garsadex.bugreport.logger.Log.error(TAG, "getHardwareIdByContext WeakReference get null");
            return null;
        }
        String devid = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            // Any exception here, such as a null TelephonyManager or a denied permission
            // (SecurityException), is logged and treated as no device ID, so the Android ID
            // fallback runs.
            devid = tm.getDeviceId();
        }catch(Exception e){
            com.garsadex.bugreport.logger.Log.error(TAG,"get deviceId fail", e.getMessage());
        }
        if (TextUtils.isEmpty(devid)) {
            com.garsadex.bugreport.logger.Log.error(TAG, "getHardwareId init devid by DeviceIDManger's MacMd5 failed!");
            devid = DeviceIDManger.getAndroidID(context);
        } else {
            com.garsadex.bugreport.logger.Log.info(TAG, "getHardwareId init devid by DeviceIDManger's MacMd5 success!");
        }
        if (TextUtils.isEmpty(devid)) {
            com.garsadex.bugreport.logger.Log.error(TAG, "Can't get device's hardware Information.");
            return null;
        }
        
        try {
            // Each of the 16 digest bytes becomes two hex digits through %02X, which renders a
            // negative Byte such as -1 as FF, giving the 32 characters HIDMD5_LENGTH reserves.
            byte[] md5Str = MessageDigest.getInstance("MD5").digest(devid.getBytes());
            StringBuilder sb = new StringBuilder(HIDMD5_LENGTH);
            for (Byte b : md5Str) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            com.garsadex.bugreport.logger.Log.error(TAG, "Can't generate device's hardware ID.", e);
            return null;
        }
    }

    /**
     * 获取mac地址
     * 
     * @return
     */
    public static String getMacAddressByContext(Context context) {
        // When DeviceInfo reports no Wi‑Fi MAC, a fixed zero-filled placeholder is returned so
        // callers always get a non-null string.
        String ret = DeviceInfo.getWifiMac(context);
        if (ret == null) {
            ret = "00-00-00-00-00-00";
        }

        return ret;
    }

    /**
     * 获取Model信息
     * 
     * @return
     */
    public static String getModelByContext(Context context) {
        // The model name is Base64-encoded before it is returned, so callers receive encoded text
        // rather than the raw Build.MODEL value.
        String model = Build.MODEL;
        model = Base64.encodeToString(model.getBytes(), 0);
        return model;
    }

    private static final int IP_POS1 = 24;
    private static final int IP_POS2 = 16;
    private static final int IP_POS3 = 8;

    /**
     * Splits ip into four octets, most significant first; for example 3232235786 gives 192, 168, 1
     * and 10, joined as 192.168.1.10.
     */
    public static String longToIP(long ip) {
        StringBuffer sb = new StringBuffer("");
        // 直接右移24位
        sb.append(String.valueOf((ip >>> IP_POS1)));
        sb.append(".");
        // 将高8位置0，然后右移16位
        sb.append(String.valueOf((ip & 0x00FFFFFF) >>> IP_POS2));
        sb.append(".");
        // 将高16位置0，然后右移8位
        sb.append(String.valueOf((ip & 0x0000FFFF) >>> IP_POS3));
        sb.append(".");
        // 将高24位置0
        sb.append(String.valueOf((ip & 0x000000FF)));
        return sb.toString();
    }

    /**
     * 把IP地址转化为long
     * 
     * @param strIp IPV4地址
     * @return long值，无效地址返回-1
     */
    public static long ipToLong(String strIp) {
        long[] ip = new long[4];
        // 先找到IP地址字符串中.的位置
        int position1 = strIp.indexOf(".");
        int position2 = strIp.indexOf(".", position1 + 1);
        int position3 = strIp.indexOf(".", position2 + 1);
        // Rejects a leading dot or fewer than three dots: a missing dot makes indexOf return -1,
        // or a position not past the previous dot, which fails this ordering check.
        if (position1 == 0 || position2 <= position1 || position3 <= position2) {
            return -1L;
        }
        // 将每个.之间的字符串转换成整型
        try{
            // Non-numeric or empty parts, including a last part that holds a further dot such as
            // 4.5, raise NumberFormatException and map to -1.
            ip[0] = Long.parseLong(strIp.substring(0, position1));
            ip[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
            ip[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
            ip[3] = Long.parseLong(strIp.substring(position3 + 1));
            return (ip[0] << IP_POS1) + (ip[1] << IP_POS2) + (ip[2] << IP_POS3) + ip[3];
        }catch (NumberFormatException nfException) {
            return -1L;
        }
    }

    /**
     * 判断当前应用是否是easyapp
     * 
     * @param ai 应用的AppliationInfo
     * @return 如果是easyapp返回true，反之false
     */
    private static boolean isEasyApp(ApplicationInfo ai) {
        // Treats an app as easyapp when its manifest meta-data holds a non-empty string under
        // EASYAPP_META_MARK; missing meta-data, a missing key or a non-string value (getString
        // returns null for it) all give false.
        if (null == ai || null == ai.metaData) {
            return  false;
        }
        
        boolean isEasyApp = false;
        Object metaMark = ai.metaData.getString(EASYAPP_META_MARK);
        if (!TextUtils.isEmpty((String) metaMark)) {
            isEasyApp = true;
        }

        return isEasyApp;
    }
    
    /**
     * Checks the calling app's own package. GET_META_DATA is required because
     * ApplicationInfo.metaData is only filled when that flag is passed. A null context, an empty
     * package name, a null PackageManager or an unknown package all give false.
     */
    public static boolean isEncapsulationApp(Context context) {
        if (null != context) {
            String currentPackageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            
            if (!TextUtils.isEmpty(currentPackageName) && null != pm) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(currentPackageName, 
                                                PackageManager.GET_META_DATA 
                                                | PackageManager.GET_UNINSTALLED_PACKAGES);
                    return isEasyApp(packageInfo.applicationInfo);
                } catch (PackageManager.NameNotFoundException ex) {
                    return false;
                }
            }
        }

        return false;
    }
}
