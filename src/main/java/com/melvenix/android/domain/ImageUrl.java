/*
 * Represents an image attachment keyed by its original URL. Construction tags it as IMAGE,
 * equality compares only that URL, and the thumbnail falls back to the original URL.
 */
package com.melvenix.android.domain;

import ru.truba.touchgallery.bean.MediaItem;

public class ImageUrl extends StatusAttachment {

    private static final long serialVersionUID = 4163582896766657368L;

    private MediaItem mMediaItem;

    public ImageUrl(String originalUrl) {
        super(originalUrl);
        setType(AttachmentType.IMAGE);
    }

    @Override
    public boolean equals(Object o) {
        // This null test runs before the identity test, so an ImageUrl with a null original URL is
        // not equal even to itself.
        if (o == null || mOriginalUrl == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        return o instanceof ImageUrl && mOriginalUrl.equals(((ImageUrl) o).mOriginalUrl);
    }

    @Override
    public String getThumbUrl() {
        if (mThumbUrl == null) {
            return mOriginalUrl;
        } else {
            return mThumbUrl;
        }
    }

    public void setMediaItem(MediaItem m) {
        mMediaItem = m;
    }

}
