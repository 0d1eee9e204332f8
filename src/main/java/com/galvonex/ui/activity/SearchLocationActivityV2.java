package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.selectlocation.CheckinSearchLocationKeyActivity;

/**
 * The place search the location pickers open: the keyword search of CheckinSearchLocationKeyActivity,
 * handing the chosen place back under "location_data", where the pickers read it.
 */
public class SearchLocationActivityV2 extends CheckinSearchLocationKeyActivity {

    /**
     * location centres the search; with allowFullMap the results are not limited to the area
     * around it.
     */
    public static Intent createIntent(Context context, KDLocation location, boolean allowFullMap) {
        Intent intent = new Intent(context, SearchLocationActivityV2.class);
        intent.putExtra("search_location_key", location);
        intent.putExtra("search_location_allow_full_map", allowFullMap);
        return intent;
    }

    @Override
    public void returnResult(KDLocation location) {
        Intent data = new Intent();
        data.putExtra("location_data", location);
        setResult(RESULT_OK, data);
        finish();
    }
}
