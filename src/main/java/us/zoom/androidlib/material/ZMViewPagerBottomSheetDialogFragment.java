package us.zoom.androidlib.material;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.os.Bundle;
import android.view.View;
public class ZMViewPagerBottomSheetDialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroyView() {
    }
}
