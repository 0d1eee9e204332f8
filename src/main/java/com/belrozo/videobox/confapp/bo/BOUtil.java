package com.belrozo.videobox.confapp.bo;

public class BOUtil {

    public static boolean isInBOMeeting() {
        return false;
    }
}
