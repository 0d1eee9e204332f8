// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): names an engine resource file (here one among
// the app's assets) for an engine parameter.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "|" + path;
    }
}
