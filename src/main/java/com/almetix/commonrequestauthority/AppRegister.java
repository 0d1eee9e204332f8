package com.almetix.commonrequestauthority;

import android.util.SparseArray;
import android.app.Activity;
/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class AppRegister {
    public static boolean DEBUG = false;

    public AppRegister(Activity arg0, String arg1, String arg2, String arg3, String arg4) {
    }

    public AppRegister() {
    }

    public void closeDialog(Activity arg0) {
    }

    protected void onPostExecute(SparseArray<String> ss) {
    }
}
