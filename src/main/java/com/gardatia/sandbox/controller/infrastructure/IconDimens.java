package com.gardatia.sandbox.controller.infrastructure;

import android.util.DisplayMetrics;

import com.gardatia.sandbox.controller.UUSandboxLog;

public class IconDimens {

    /**
     * Picks 72, 64 or 48 dp by density bucket; e.g. 640 dpi with density 4.0 gives 64 × 4.0 = 256
     * px.
     */
    public static int getIconWidth(DisplayMetrics dm) {
        int actualWidth;
        if (dm.densityDpi >= 720) {
            actualWidth = (int) (72.0f * dm.density);
            UUSandboxLog.d("Dimens", "getSIconWidth(): sIconWidth720:" + actualWidth);
        } else if (dm.densityDpi >= 600) {
            actualWidth = (int) (64.0f * dm.density);
            UUSandboxLog.d("Dimens", "getSIconWidth(): sIconWidth600:" + actualWidth);
        } else {
            actualWidth = (int) (48.0f * dm.density);
            UUSandboxLog.d("Dimens", "getSIconWidth(): sIconWidth:" + actualWidth);
        }
        return actualWidth;
    }
}
