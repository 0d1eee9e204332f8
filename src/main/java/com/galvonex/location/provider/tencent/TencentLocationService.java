package com.galvonex.location.provider.tencent;

import android.content.Context;

import com.galvonex.location.LocationType;
import com.galvonex.location.provider.SystemLocationService;

/**
 * The TENCENT location service (a stand-in for the vendor SDK: see {@link SystemLocationService}).
 */
public final class TencentLocationService extends SystemLocationService {
    private static volatile TencentLocationService instance;

    private TencentLocationService(Context context) {
        super(context, LocationType.TENCENT);
    }

    public static TencentLocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentLocationService.class) {
                if (instance == null) instance = new TencentLocationService(context);
            }
        }
        return instance;
    }
}
