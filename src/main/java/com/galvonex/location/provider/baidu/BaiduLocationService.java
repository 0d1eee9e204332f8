package com.galvonex.location.provider.baidu;

import android.content.Context;

import com.galvonex.location.LocationType;
import com.galvonex.location.provider.SystemLocationService;

/**
 * The BAIDU location service (a stand-in for the vendor SDK: see {@link SystemLocationService}).
 */
public final class BaiduLocationService extends SystemLocationService {
    private static volatile BaiduLocationService instance;

    private BaiduLocationService(Context context) {
        super(context, LocationType.BAIDU);
    }

    public static BaiduLocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduLocationService.class) {
                if (instance == null) instance = new BaiduLocationService(context);
            }
        }
        return instance;
    }
}
