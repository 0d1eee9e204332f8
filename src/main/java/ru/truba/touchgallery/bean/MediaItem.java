/*
 * Serializable base record for a media file: its path, size, dates, duration, MIME type,
 * orientation and ids, plus a map of values tagged by int. Subclasses supply only the media type.
 * Two items are equal when their data paths match, and the modify date can be rendered as a
 * year/month label.
 */
package ru.truba.touchgallery.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class MediaItem implements Serializable {
    private String mData;
    private long mDateModify;
    private String mDisplayName;
    private long mDuration;
    private long mId;
    private String mMimeType;
    private long mMiniThumbMagic;
    private int mOrientation;
    private long mSize;
    private String mThumbnail;
    /**
     * Tag storage keyed by int; setTag overwrites any earlier value under the same key.
     */
    private Map<Integer, Object> mTags = new HashMap();

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-null mData on this item, so with mData null even the same instance
        // is unequal. Otherwise the same reference is equal, and any other MediaItem compares by
        // its data string, whatever its subclass.
        boolean equal = false;
        if (!(obj == null || this.mData == null)) {
            if (this == obj) {
                equal = true;
            }
            else if (obj instanceof MediaItem) {
                return this.mData.equals(((MediaItem) obj).mData);
            }
        }
        return equal;
    }

    public abstract int getMediaType();

    public String getData() {
        return this.mData;
    }

    public long getDateModify() {
        return this.mDateModify;
    }

    public String getDisplayDateModify() {
        // Treats mDateModify as seconds since the epoch, multiplying by 1000 for milliseconds, and
        // formats only year and month in the default time zone; a new formatter is built on each
        // call.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.mDateModify * 1000);
        return simpleDateFormat.format(instance.getTime());
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public long getId() {
        return this.mId;
    }

    public String getMimeType() {
        return this.mMimeType;
    }

    public long getMiniThumbMagic() {
        return this.mMiniThumbMagic;
    }

    public int getOrientation() {
        return this.mOrientation;
    }

    public long getSize() {
        return this.mSize;
    }

    public <T> T getTag(int i) {
        // The cast to the caller's type is unchecked here, so a mismatch shows up as a
        // ClassCastException where the result is used; a missing key gives null.
        return (T) this.mTags.get(i);
    }

    public String getThumbnail() {
        return this.mThumbnail;
    }

    public void setData(String str) {
        this.mData = str;
    }

    public void setDateModify(long j) {
        this.mDateModify = j;
    }

    public void setDisplayName(String str) {
        this.mDisplayName = str;
    }

    public void setDuration(long j) {
        this.mDuration = j;
    }

    public void setId(long j) {
        this.mId = j;
    }

    public void setMimeType(String str) {
        this.mMimeType = str;
    }

    public void setMiniThumbMagic(long j) {
        this.mMiniThumbMagic = j;
    }

    public void setOrientation(int i) {
        this.mOrientation = i;
    }

    public void setSize(long j) {
        this.mSize = j;
    }

    public <T> void setTag(int i, T t) {
        this.mTags.put(i, t);
    }

    public void setThumbnail(String str) {
        this.mThumbnail = str;
    }
}
