package com.gardatia.sandbox.app.bitmap.compress;

import java.io.File;
import android.content.Context;
import java.util.List;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ImageCompressor {

    public static List<File> with(Context arg0) {
        return null;
    }
}
