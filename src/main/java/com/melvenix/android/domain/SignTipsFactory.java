/*
 * Builds new lists of localised check-in tip strings: two for administrators and three for
 * everyone else, in fixed resource order.
 */
package com.melvenix.android.domain;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

public class SignTipsFactory {

    /**
     * Each call returns a fresh mutable list, so a caller may change it without affecting other
     * callers.
     */
    public static ArrayList<String> createSignAdminTips() {
        ArrayList<String> ret = new ArrayList<String>();
        ret.add(AppUtils.getString2(R.string.checkin_tip_4));
        ret.add(AppUtils.getString2(R.string.checkin_tip_5));
        return ret;
    }

    public static ArrayList<String> createSignTips() {
        ArrayList<String> ret = new ArrayList<String>();
        ret.add(AppUtils.getString2(R.string.checkin_tip_1));
        ret.add(AppUtils.getString2(R.string.checkin_tip_2));
        ret.add(AppUtils.getString2(R.string.checkin_tip_3));
        return ret;
    }

}
