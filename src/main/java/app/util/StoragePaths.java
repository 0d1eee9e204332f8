/*
 * Builds storage paths and per-user key strings. The static fields are computed once, at class
 * load: the private "yzjMsg" app directory holds per-user data, and the AppConfig root directory
 * holds msg, image, downfile and headers. The static block creates the msg and image directories
 * if they are missing. The per-user paths and keys read Me.get() on every call, so they follow
 * whichever user is current.
 */
package app.util;

import android.content.Context;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.logsdk.Logger;
import app.store.AppConfig;

import java.io.File;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件存储的根路径
 */
public class StoragePaths {
    public static String baseDir = AppUtils.getContext().getDir("yzjMsg", Context.MODE_PRIVATE).getPath() + File.separator;
    public static String rootDir = AppConfig.getInstance().getRootDir() + File.separator;
    public static String msgDir = rootDir + "msg";
    public static String MSG_PATH = msgDir;
    public static String imageDir = rootDir + "image";
    public static String downfileDir = rootDir + "downfile";
    public static String headersDir = rootDir + "headers";
    /**
     * Set in the static block; getHeadersDir asks it for the root directory on each call instead
     * of using the cached headersDir.
     */
    static AppConfig pathProvider;
    static {
        File iconDir = new File(msgDir);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        File imgDir = new File(imageDir);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        pathProvider = AppConfig.getInstance();
    }

    /**
     * 获取用户信息根目录
     */
    public static String getUserDir() {
        // Per-user directory under baseDir, named by the current openId and ending in a separator.
        return baseDir + Me.get().openId + File.separator;
    }

    /**
     * 数据库目录，目录为 openId/id/db
     */
    public static String getDbDir() {
        // Nests under the user directory: baseDir/openId/id/db/.
        return baseDir + Me.get().openId + File.separator + Me.get().id + File.separator + "db" + File.separator;
    }

    public static String getDbKey() {
        try {
            MessageDigest eid = MessageDigest.getInstance("MD5");
            // The openId plus a fixed suffix is MD5-hashed.
            String userId = Me.get().openId + "@vendor";
            eid.update(userId.getBytes());
            byte[] digest = eid.digest();
            StringBuilder hexsb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is appended as Integer.toHexString of its unsigned value.
                hexsb.append(Integer.toHexString(b & 0xff));
            }
            
            // Characters 7 to 15 of the hex string, nine in all, form the key; if anything throws,
            // the raw openId is returned instead.
            String result = hexsb.toString().substring(7, 16).toLowerCase();

            Logger.info("DB加密Key", "openId=" + Me.get().openId);
            return result;
        } catch (Exception e) {
            Logger.error("DB加密Key", "生成失败, openId=" + Me.get().openId, e);
            return Me.get().openId;
        }
    }

    public static String getContactKey() {
        try {
            String userid = Me.get().userId + "@vendor";

            // MD5
            String result = new String(Hex.encodeHex(DigestUtils.md5(userid)));
            // 取MD5 串
            result = result.substring(7, 23);
            // 转为小写
            result = result.toLowerCase();

            Logger.info("[Contact加密Key] userId=" + Me.get().userId.toLowerCase());
            return result;
        } catch (Exception e) {
            Logger.error("Contact加密Key", "生成失败, userId=" + Me.get().userId, e);
            // On any exception, the raw userId is returned as the key.
            return Me.get().userId;
        }
    }

    public static String getHeadersDir(){
        return pathProvider.getRootDir() + File.separator + "headers" + File.separator;
    }
}
