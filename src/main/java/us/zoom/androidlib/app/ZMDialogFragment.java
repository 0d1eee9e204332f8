package us.zoom.androidlib.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMDialogFragment {

    public void dismissAllowingStateLoss() {
    }

    public void setCancelable(boolean arg0) {
    }

    public void show(FragmentManager arg0, String arg1) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onDismiss(DialogInterface dialog) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public static class FragmentManager {
    }

    public static class DialogInterface {
    }
}
