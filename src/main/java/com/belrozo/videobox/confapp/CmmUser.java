package com.belrozo.videobox.confapp;

public class CmmUser {

    public String getScreenName() {
        return null;
    }
}
