package com.almetix.commonrequestauthority;

import android.util.SparseArray;
import android.app.Activity;
/**
 * Plain stand-in for the handwriting-signature engine's licence registration: no licence server is
 * here, so registration always fails (the result holds the refusal) and nothing is licensed.
 */
public class AppRegister {
    public static boolean DEBUG = false;
    private ProgressDialogListener dialogListener;

    /** Told when the registration's progress dialog is left. */
    public interface ProgressDialogListener {
        void onExitDialog();
    }

    public AppRegister(Activity arg0, String arg1, String arg2, String arg3, String arg4) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "0,licence refused,no licence server");
        onPostExecute(result);
    }

    public AppRegister() {
    }

    public void setDialogListener(ProgressDialogListener listener) {
        this.dialogListener = listener;
    }

    public void closeDialog(Activity arg0) {
    }

    protected void onPostExecute(SparseArray<String> ss) {
    }
}
