package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * One image shown by the full-screen gallery: where it is kept (fromServer 1 for a server file,
 * 0 for an image message, -1 for a plain url), its server ids and the urls built from them.
 * Passed between screens as the "extra_imageinfo_list" extra.
 */
public class ImageInfo implements Serializable {
    public String msgId;
    public String idOnServer;
    public int isGifType;
    public int fromServer;
    public long mSize;
    public boolean isSecFile;
    public boolean isEncrypted;
    public String fileId;
    public String ext;
    public String fileName;
    public String time;
    public String ownerId;
    public String ownerName;
    public String mUrl;
    public String mSmallUrl;
    public String mContentType;
    public String localPath;
    public String groupId;

    public String getMsgId() {
        return msgId;
    }

    public String getGroupId() {
        return groupId;
    }
}
