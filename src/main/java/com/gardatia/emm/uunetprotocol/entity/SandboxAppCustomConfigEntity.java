/*
 * Holds one sandbox app's custom configuration as a single string, together with a row id.
 * Twenty-six reserved string fields start null; no constructor or method here sets or reads them.
 * isEmpty tells whether any configuration text is present.
 */
package com.gardatia.emm.uunetprotocol.entity;

import android.text.TextUtils;

/*
 * 沙箱应用的软件自定配置
 */

public class SandboxAppCustomConfigEntity {

    public volatile Long id;
    public volatile String config;

    /**
     * reserved1 through reserved26 start null, and neither constructor assigns them.
     */
    public volatile String reserved1 = null;
    public volatile String reserved2 = null;
    public volatile String reserved3 = null;
    public volatile String reserved4 = null;
    public volatile String reserved5 = null;
    public volatile String reserved6 = null;
    public volatile String reserved7 = null;
    public volatile String reserved8 = null;
    public volatile String reserved9 = null;
    public volatile String reserved10 = null;
    public volatile String reserved11 = null;
    public volatile String reserved12 = null;
    public volatile String reserved13 = null;
    public volatile String reserved14 = null;
    public volatile String reserved15 = null;
    public volatile String reserved16 = null;
    public volatile String reserved17 = null;
    public volatile String reserved18 = null;
    public volatile String reserved19 = null;
    public volatile String reserved20 = null;
    public volatile String reserved21 = null;
    public volatile String reserved22 = null;
    public volatile String reserved23 = null;
    public volatile String reserved24 = null;
    public volatile String reserved25 = null;
    public volatile String reserved26 = null;

    public SandboxAppCustomConfigEntity() {

    }

    /**
     * Sets only id and config; every reserved field stays null.
     */
    public SandboxAppCustomConfigEntity(Long id, String config) {
        this.id = id;
        this.config = config;

    }

    public String getConfig() {
        return config;
    }

    /**
     * True for null or ""; a string holding only spaces counts as not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(config);
    }
}
