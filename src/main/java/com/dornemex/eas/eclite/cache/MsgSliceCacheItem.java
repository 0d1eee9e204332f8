package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.MsgSliceDao;
import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 消息分片表 MsgSlice（表结构见 MsgSliceDao.MsgSliceColumns），由 MsgSliceDao 读写
 */
public class MsgSliceCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final MsgSliceCacheItem DUMY = new MsgSliceCacheItem();

    @Override
    public String getStoreName() {
        return MsgSliceDao.MsgSliceColumns.TABLE_NAME;
    }

    @Override
    public String getCreateSQL() {
        return MsgSliceDao.MsgSliceColumns.table.getCreateSql();
    }
}
