package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ABContactsHelper {

    public void getMatchedPhoneNumbers(ArrayList arg0) {
    }

    public String getVerifiedPhoneNumber() {
        return null;
    }

    /** No invitation can be sent here: answers 1, the failed result. */
    public int inviteABContacts(ArrayList arg0, String arg1) {
        return 1;
    }
}
