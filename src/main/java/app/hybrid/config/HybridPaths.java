package app.hybrid.config;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.BridgeConstants;

import java.io.File;

/** Where hybrid app packages live: the downloaded zips, and the folders they are unpacked into. */
public final class HybridPaths {
    public static final String zipResDir = BridgeConstants.hybridAppPath + File.separator + "zip";
    public static final String unzipResDir = BridgeConstants.hybridAppPath + File.separator + "res";

    private HybridPaths() {
    }
}
