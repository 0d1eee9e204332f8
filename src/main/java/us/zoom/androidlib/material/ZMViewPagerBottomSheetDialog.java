package us.zoom.androidlib.material;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The meeting SDK's bottom sheet dialog for a view pager: a material bottom sheet whose peek and
 * maximum heights can be set.
 */
public class ZMViewPagerBottomSheetDialog extends BottomSheetDialog {

    public ZMViewPagerBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setPeekHeight(int height) {
        getBehavior().setPeekHeight(height);
    }

    public void setMaxHeight(int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }
}
