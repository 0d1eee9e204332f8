/*
 * Reads and writes string values through one lazily created Tray preferences instance, named after
 * the app package, with version 1 and device storage.
 */
package com.aldemex.metting.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

public class TrayUtil {
    private static volatile TrayPrefer prefer;
    public static String getString(Context context , String key){
        // Returns null when the key is absent.
        return getPrefer(context).getString(key,null);
    }
    public static void putString(Context context , String key , String value){
        getPrefer(context).put(key , value);
    }

    private static TrayPrefer getPrefer(Context context){
        // The first caller's context creates the shared instance; contexts passed later are
        // ignored.
        if(prefer == null){
            synchronized (TrayUtil.class){
                if(prefer == null){
                    prefer = new TrayPrefer(context);
                }
            }
        }
        return prefer;
    }

    private static class TrayPrefer extends TrayPreferences{
        public TrayPrefer(@NonNull Context context) {
            super(context, context.getPackageName(), 1, TrayStorage.Type.DEVICE);
        }
    }


}
