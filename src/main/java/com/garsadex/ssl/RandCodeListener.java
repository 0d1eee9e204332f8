package com.garsadex.ssl;

import android.graphics.drawable.Drawable;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class RandCodeListener {

    public void onShowRandCode(Drawable arg0) {
    }
}
