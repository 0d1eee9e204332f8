/*
 * Holds shared static values for the hybrid-app bridge: a storage path, two app type tags, two
 * javascript: URL templates and the event names sent to pages.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;

public class BridgeConstants {
    /**
     * Computed once when the class loads, so AppUtils.getAppContext() must already return a
     * context by the first access to any field here.
     */
    public static String hybridAppPath = ImageLoaderUtils.getOrCreateFile(AppUtils.getAppContext(), "HybridApp").getAbsolutePath();
    public static String cloudOfficeAppType = "cloud-office";
    public static String myAppType = "myapp";
    /**
     * Both templates have two %s slots; the trigger form below wraps its first slot in single
     * quotes as a JS string, while this one inserts both raw.
     */
    public static String jsMessageFormat = "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s);";
    public static String cloudHubTriggerFormat = "javascript:CloudHubJSBridge.trigger('%s',%s);";

    public static String appearEvent = "appear";
    public static String disappearEvent = "disappear";
    public static String animationReadyEvent = "animationReady";
    public static String animationStartEvent = "animationStart";
    public static String appBackEvent = "appBack";
    public static String cardUpdateEvent = "cardUpdate";
    public static String lightAppUpdateEvent = "lightAppUpdate";
}
