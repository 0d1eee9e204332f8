package com.belrozo.videobox;

import com.belrozo.videobox.view.mm.PostingPermissionsFragment;

import java.util.ArrayList;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MMSelectContactsActivity {

    public static class SelectContactsParamter {
        public ArrayList<String> preSelectedItems;
        public String btnOkText;
        public boolean mFilterZoomRooms;
        public boolean mableToDeselectPreSelected;
        public boolean isContainsAllInGroup;
        public String groupId;
    }

    public static void show(PostingPermissionsFragment arg0, SelectContactsParamter arg1, int arg2, Object arg3) {
    }
}
