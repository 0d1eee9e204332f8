package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.IMProtos;
import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomGroup {

    public ZoomBuddy getBuddyAt(int arg0) {
        return null;
    }

    public int getBuddyCount() {
        return 0;
    }

    public String getGroupDesc() {
        return null;
    }

    public CharSequence getGroupID() {
        return null;
    }

    public List<String> getGroupMembersByFilter(String arg0, int arg1) {
        return null;
    }

    public String getGroupName() {
        return null;
    }

    public IMProtos.zGroupProperty getGroupProperty() {
        return null;
    }

    public boolean isBroadcast() {
        return false;
    }

    public boolean isRoom() {
        return false;
    }
}
