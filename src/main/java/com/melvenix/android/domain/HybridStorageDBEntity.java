package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A value a light app stored: the app, the key, the value and its length.
 */
public class HybridStorageDBEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mAppId;
    public String mKey;
    public String mValue;
    public int mValueLength;
}
