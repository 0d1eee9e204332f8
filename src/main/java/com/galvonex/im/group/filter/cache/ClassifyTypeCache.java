package com.galvonex.im.group.filter.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The table ClassifyTypeCache (one row a group classify), created by StoreManager from these
 * columns; GroupClassifyCache reads and writes it.
 */
public class ClassifyTypeCache extends Store {

    private static final long serialVersionUID = 1L;

    public static final ClassifyTypeCache DUMY = new ClassifyTypeCache();

    public String classifyId;
    public String classifyName;
    public Integer classifyCount;
    public Integer classifyOrder;
}
