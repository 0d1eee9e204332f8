package us.zoom.androidlib.material;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMViewPagerBottomSheetDialog {

    public ZMViewPagerBottomSheetDialog(Context arg0, int arg1) {
    }

    public ZMViewPagerBottomSheetDialog() {
    }

    public void setMaxHeight(int arg0) {
    }

    public void setPeekHeight(int arg0) {
    }
}
