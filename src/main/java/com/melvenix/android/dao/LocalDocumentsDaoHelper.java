package com.melvenix.android.dao;

import com.melvenix.android.domain.Attachment;

/** The documents downloaded to this device (the local documents list). */
public class LocalDocumentsDaoHelper extends JsonCacheDao<Attachment> {

    public LocalDocumentsDaoHelper(String category) {
        super("local_documents", category, Attachment.class);
    }

    @Override
    protected String idOf(Attachment item) {
        return item.getFileId();
    }
}
