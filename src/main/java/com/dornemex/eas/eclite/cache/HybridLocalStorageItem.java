/*
 * Registers the hybrid local-storage table with the store layer. Both its create SQL and its table
 * name come from HybridStorageDataHelper, so the schema is defined in one place.
 */
package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Hybrid local storage 本地存储表
 */
public class HybridLocalStorageItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final HybridLocalStorageItem DUMY = new HybridLocalStorageItem();

    @Override
    public String getCreateSQL() {
        return HybridStorageDataHelper.HybridStorageColumns.TABLE.getCreateSql();
    }

    @Override
    public String getPostCreatSQL() {
        // Keeps Store's default post-create SQL.
        return super.getPostCreatSQL();
    }

    @Override
    public String getStoreName() {
        return HybridStorageDataHelper.HybridStorageColumns.TABLE.getTableName();
    }
}
