package com.galvonex.location.provider.amap;

import android.content.Context;

import com.galvonex.location.LocationType;
import com.galvonex.location.provider.SystemLocationService;

/**
 * The AMAP location service (a stand-in for the vendor SDK: see {@link SystemLocationService}).
 */
public final class AmapLocationService extends SystemLocationService {
    private static volatile AmapLocationService instance;

    private AmapLocationService(Context context) {
        super(context, LocationType.AMAP);
    }

    public static AmapLocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (AmapLocationService.class) {
                if (instance == null) instance = new AmapLocationService(context);
            }
        }
        return instance;
    }
}
