package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of the storage.* bridge calls; shared puts the item in the group every app sees.
 */
public class StorageData implements IProguardKeeper {
    public String key;
    public String value;
    public boolean shared;
}
