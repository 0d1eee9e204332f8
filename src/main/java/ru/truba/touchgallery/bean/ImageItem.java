/*
 * A media item for images that adds a message id and a map of request headers, and reports media
 * type 1. It keeps its own thumbnail field, so its thumbnail getter and setter never read or write
 * the one in MediaItem.
 */
package ru.truba.touchgallery.bean;

import java.util.HashMap;
import java.util.Map;

public class ImageItem extends MediaItem {
    private String mThumbnail;
    private String msgId;
    private Map<String, String> mHeaders = new HashMap();

    /**
     * A later put with the same name replaces the earlier value.
     */
    public void addHead(String name, String value) {
        this.mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    public String getMsgId() {
        return this.msgId;
    }

    @Override
    public String getThumbnail() {
        return this.mThumbnail;
    }

    public void setMsgId(String str) {
        this.msgId = str;
    }

    @Override
    public void setThumbnail(String str) {
        this.mThumbnail = str;
    }
}
