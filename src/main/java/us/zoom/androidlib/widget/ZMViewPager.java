package us.zoom.androidlib.widget;

import com.belrozo.videobox.view.mm.ReactionEmojiDetailPagerAdapter;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMViewPager {

    public void setAdapter(ReactionEmojiDetailPagerAdapter arg0) {
    }

    public void setCurrentItem(int arg0, boolean arg1) {
    }

    public void setOffscreenPageLimit(int arg0) {
    }
}
