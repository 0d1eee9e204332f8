package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

/**
 * How a light app's pages are served; the bridge script is injected into pages loaded as files.
 */
public enum SaScheme {
    FILE
}
