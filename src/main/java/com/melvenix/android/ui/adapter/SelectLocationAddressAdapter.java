package com.melvenix.android.ui.adapter;

import android.content.Context;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.selectlocation.CheckinSelectLocationAddressAdapter;

import java.util.List;

/**
 * The location list of the location pickers: the check-in picker's adapter, under the names the
 * other pickers call it by. In search mode no row carries the selection mark, as a search result
 * is picked by tapping it.
 */
public class SelectLocationAddressAdapter extends CheckinSelectLocationAddressAdapter {

    public SelectLocationAddressAdapter(Context context) {
        super(context);
    }

    public void setAddressList(List<KDLocation> addressList) {
        setLocations(addressList);
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            setSelectedIndex(-1);
        }
    }
}
