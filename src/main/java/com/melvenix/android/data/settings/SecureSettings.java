/*
 * Per-user settings in the user preference store, plus one value kept encrypted. Most keys start
 * with the id from UserPrefs.getWbUserId(), so each signed-in user has separate entries, and reads
 * after a user switch see that user's values or the defaults. The mmid value passes through
 * encrypt on write and decrypt on read, both hex-encoded. getUserMmid moves a legacy plain value
 * into that entry the first time it finds the entry empty.
 */
package com.melvenix.android.data.settings;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.HexCodec;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.ui.activity.DebugActivity_yimin;


import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureSettings {
    
    /**
     * Serves as both the DES key and the CBC IV in encrypt and decrypt. It is read once at class
     * load, so stored values decrypt only under these same bytes.
     */
    private static final byte[] cipherKey = EnvConfig.getEncryptKey2().getBytes();
    
    /**
     * Hex-decodes the stored text, decrypts it with the shared key and IV, and reads the bytes as
     * UTF-8. Any failure inside the try, such as a padding or key error, is printed and yields an
     * empty string.
     */
    private static String decrypt(String param) {
        String ret = "";
        byte[] b = null;
        b = HexCodec.decode(param);
        try {
            String CHARSET = "UTF-8";
            String ALGORITHM = "DES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec key = new SecretKeySpec(cipherKey, "DES");
            IvParameterSpec iv = new IvParameterSpec(cipherKey);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            b = cipher.doFinal(b);
            ret = new String(b, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Mirror of decrypt: the UTF-8 bytes of param go through DES/CBC/PKCS5Padding and come out as
     * hex text. Any failure, including a null param, is printed and returns an empty string.
     */
    private static String encrypt(String param) {

        String ret = "";
        try {
            byte[] b = null;
            String CHARSET = "UTF-8";
            String ALGORITHM = "DES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec key = new SecretKeySpec(cipherKey, "DES");
            IvParameterSpec iv = new IvParameterSpec(cipherKey);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            b = cipher.doFinal(param.getBytes(CHARSET));
            ret = HexCodec.encode(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * With the cache disabled, the answer is whether the current user's id plus
     * AppCategoryIndicator exists as a key, whatever its value; otherwise it is always true.
     */
    public static boolean hasAppCategoryIndicator() {
		if (Cache.isCacheDisabled()) {
			return UserPrefs.getPrefs().contains(Me.get().id
					+ "AppCategoryIndicator");
		} else {
			return true;
		}
    }
    
    public static long getDesktopLoginStateUpdateTime() {
        return UserPrefs.getPrefs().getLong("DesktopLoginStateUpdateTime", 0L);
    }
    
    public static boolean isFoldDoNotDisturbGroupsEnabled() {
        return UserPrefs.getPrefs().getBoolean(UserPrefs.getWbUserId()
                + "EnableFoldDoNotDisturbGroups", false);
    }

    public static boolean isFoldExternalGroupsEnabled() {
        return UserPrefs.getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableFoldExternalGroups", false);
    }
    
    public static String getFocusPushEndTime() {
        return UserPrefs.getPrefs().getString(UserPrefs.getWbUserId()
                + "_FocusPushEndTime", "明天 9点");
    }
    
    public static String getFocusPushMeeting() {
        return UserPrefs.getPrefs().getString(UserPrefs.getWbUserId()
                + "_FocusPushMeeting", "1");
    }
    
    public static String getFocusPushState() {
        return UserPrefs.getPrefs().getString(UserPrefs.getWbUserId()
                + "_FocusPushState", "none");
    }
    
    public static String getFocusPushWork() {
        return UserPrefs.getPrefs().getString(UserPrefs.getWbUserId()
                + "_FocusPushWork", "12345,9:00");
    }
    
    public static String getFocusPushWorkTimezone() {
        return UserPrefs.getPrefs().getString(UserPrefs.getWbUserId()
                + "_FocusPushWorkTimezone", "GMT+08:00");
    }
    
    /**
     * An empty entry triggers the migration: the legacy password goes through setUserMmid, the
     * legacy copy is cleared, and the plain value is returned. If the legacy value is also empty,
     * an empty string is stored and the migration runs again on every call.
     */
    public static String getUserMmid() {
        if (UserPrefs.getPrefs().getString("user_mmid", "").equals("")) {
            // Move the legacy stored password into the encrypted mmid entry
            String temp = app.store.UserPrefs.getInstance().getPassword();
            setUserMmid(temp);
            app.store.UserPrefs.getInstance().setPassword("");
            return temp;
        } else {
            return decrypt(UserPrefs.getPrefs().getString("user_mmid", ""));
        }
    }

    public static void setDesktopLoginStateUpdateTime(long l) {
        UserPrefs.getPrefs().putLong("DesktopLoginStateUpdateTime", l);
    }
    
    public static void setFoldDoNotDisturbGroupsEnabled(boolean enabled) {
        UserPrefs.getPrefs().putBoolean(UserPrefs.getWbUserId()
                + "EnableFoldDoNotDisturbGroups", enabled);

        // Posted after the write, so a subscriber that re-reads the flag on this event sees the
        // new value; the external-groups setter does the same.
        BusProvider.post(new DebugActivity_yimin.DebugConfig());
    }
    
    public static void setFoldExternalGroupsEnabled(boolean enabled) {
        UserPrefs.getPrefs().putBoolean(UserPrefs.getWbUserId()
                + "EnableFoldExternalGroups", enabled);

        BusProvider.post(new DebugActivity_yimin.DebugConfig());
    }
    
    public static void setFocusPushEndTime(String endTime) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId()
                + "_FocusPushEndTime", endTime);
    }
    
    public static void setFocusPushMeeting(String meeting) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId()
                + "_FocusPushMeeting", meeting);
    }
    
    public static void setFocusPushState(String state) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId()
                + "_FocusPushState", state);
    }
    
    public static void setFocusPushWork(String work) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId()
                + "_FocusPushWork", work);
    }
    
    public static void setFocusPushWorkTimezone(String workTimeZone) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId()
                + "_FocusPushWorkTimezone", workTimeZone);
    }
    
    /**
     * An empty mmid is stored unencrypted as an empty string, which getUserMmid treats as unset;
     * any other value is stored as hex ciphertext.
     */
    public static void setUserMmid(String mmid) {
        if ("".equals(mmid)) {
            UserPrefs.getPrefs().putString("user_mmid", "");
        } else {
            String rsult = encrypt(mmid);
            UserPrefs.getPrefs().putString("user_mmid", rsult);
        }
    }
    
}
