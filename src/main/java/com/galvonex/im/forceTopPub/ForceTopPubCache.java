package com.galvonex.im.forceTopPub;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The table ForceTopPubCache (one row a force-top public account), created by StoreManager from
 * these columns; ForceTopPubCache2 reads and writes it.
 */
public class ForceTopPubCache extends Store {

    private static final long serialVersionUID = 1L;

    public static final ForceTopPubCache DUMY = new ForceTopPubCache();

    public String pubId;
    public String expireTime;
    public String groupId;
}
