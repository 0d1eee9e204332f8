package com.garsadex.ssl.common;

/**
 * The kinds of device id kept in the shared store.
 */
public enum IdType {
    ANDROID_ID
}
