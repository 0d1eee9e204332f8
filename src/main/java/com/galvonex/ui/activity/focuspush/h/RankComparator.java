/*
 * Orders config entries by rank, compared as integers, smallest rank first.
 */
package com.galvonex.ui.activity.focuspush.h;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.Comparator;

public class RankComparator implements Comparator<BaseConfigInfo> {
    @Override
    public int compare(BaseConfigInfo o1, BaseConfigInfo o2) {
        int bv = Integer.valueOf(o1.getRank()).compareTo(Integer.valueOf(o2.getRank()));
        return bv;
    }
}
