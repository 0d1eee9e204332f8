package com.almetix.iapprevision_iwebrevision;

import java.util.List;
/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class BaseFileListViewHolder {

    private static final BaseFileListViewHolder INSTANCE = new BaseFileListViewHolder();

    public static BaseFileListViewHolder getInstance() {
        return INSTANCE;
    }

    public List<String> loadDocList(String arg0) {
        return null;
    }

    public RecordEntity parseRecord(String arg0) {
        return null;
    }
}
