package com.belrozo.videobox.view;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import android.view.View;
import android.content.Context;
import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class IMAddrBookItem {

    public static IMAddrBookItem fromZoomBuddy(ZoomBuddy arg0) {
        return null;
    }

    public int getAccountStatus() {
        return 0;
    }

    public AvatarView.AvatarParamsBuilder getAvatarParamsBuilder() {
        return null;
    }

    public boolean getBuddyPhoneNumber() {
        return false;
    }

    public String getJid() {
        return null;
    }

    public String getRobotCmdPrefix() {
        return null;
    }

    public List<IMProtos.RobotCommand> getRobotCommands() {
        return null;
    }

    public String getScreenName() {
        return null;
    }

    public CharSequence getSignature() {
        return null;
    }

    public IMAddrBookItemView getView(Context arg0, View arg1, boolean arg2, boolean arg3) {
        return null;
    }

    public void setJid(String arg0) {
    }

    public void setScreenName(String arg0) {
    }

    public IMAddrBookItem getBuddyByJid(Object arg0) {
        return null;
    }
}
