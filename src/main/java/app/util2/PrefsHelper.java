/*
 * Static helpers that read and write single values in a named SharedPreferences file opened with
 * MODE_MULTI_PROCESS. Writes are skipped when the key is null or empty, and they are committed
 * synchronously.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsHelper {

    /**
     * A missing key yields an empty string; a null context throws NullPointerException.
     */
    public static String getString(Context context, String prefsName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, "");
    }

    /**
     * Unlike getString, this accepts a null context, but then it returns an empty string rather
     * than defValue, so a call with a null context and "x" as default gives "".
     */
    public static String getStringOrDefault(Context context, String prefsName, String key, String defValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            return preferences.getString(key, defValue);
        }
        return "";
    }

    public static void putString(Context context,String prefsName,String key,String value){
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        // TextUtils.isEmpty treats both null and "" as empty, so writes with such keys are dropped
        // without notice.
        if (!TextUtils.isEmpty(key)) {
            // commit() writes to disk before returning, blocking the calling thread; its boolean
            // result is discarded.
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Returns defaultValue when the key is absent; a stored value of another type makes
     * SharedPreferences.getInt throw ClassCastException.
     */
    public static int getInt(Context mContext, String prefName,String keyName,int defaultValue){
        SharedPreferences preferences  = mContext.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return preferences.getInt(keyName,defaultValue);
    }

    public static void putInt(Context mContext,String prefName,String keyName,int valued){
        SharedPreferences preferences = mContext.getSharedPreferences(prefName,Context.MODE_MULTI_PROCESS);
        if (!TextUtils.isEmpty(keyName)){
            preferences.edit().putInt(keyName,valued).commit();
        }
    }


    /**
     * valued is a boxed Boolean that is unboxed for putBoolean, so passing null with a non-empty
     * key throws NullPointerException.
     */
    public static void putBoolean(Context mContext,String prefName,String keyName,Boolean valued){
        SharedPreferences preferences = mContext.getSharedPreferences(prefName,Context.MODE_MULTI_PROCESS);
        if (!TextUtils.isEmpty(keyName)){
            preferences.edit().putBoolean(keyName,valued).commit();
        }
    }

    public static boolean getBoolean(Context mContext, String prefName,String keyName,boolean defaultValue){
        SharedPreferences preferences  = mContext.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(keyName,defaultValue);
    }
}
