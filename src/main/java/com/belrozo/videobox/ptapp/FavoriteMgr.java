package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class FavoriteMgr {

    public boolean getFavoriteListWithFilter(String arg0, ArrayList<ZoomContact> arg1) {
        return false;
    }

    public Object getLocalPicturePath(String arg0) {
        return null;
    }
}
