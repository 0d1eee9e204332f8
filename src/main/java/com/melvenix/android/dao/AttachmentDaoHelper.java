package com.melvenix.android.dao;

import com.melvenix.android.domain.Attachment;

/**
 * Attachments downloaded from posts, with the post they came from, the name they were saved
 * under and where the download was started.
 */
public class AttachmentDaoHelper extends JsonCacheDao<AttachmentDaoHelper.DownloadedAttachment> {

    /** One downloaded attachment. */
    public static class DownloadedAttachment {
        public Attachment attachment;
        public String timelineId;
        public String realName;
        public String comeFrom;
        public long savedAt;
    }

    public AttachmentDaoHelper(String category) {
        super("downloaded_attachment", category, DownloadedAttachment.class);
    }

    @Override
    protected String idOf(DownloadedAttachment item) {
        return item.attachment == null ? null : item.attachment.getFileId();
    }

    public void saveDownloadAttachment(Attachment attachment, String timelineId, String realName, String comeFrom) {
        if (attachment == null) {
            return;
        }
        DownloadedAttachment item = new DownloadedAttachment();
        item.attachment = attachment;
        item.timelineId = timelineId;
        item.realName = realName;
        item.comeFrom = comeFrom;
        item.savedAt = System.currentTimeMillis();
        bulkInsert(item);
    }
}
