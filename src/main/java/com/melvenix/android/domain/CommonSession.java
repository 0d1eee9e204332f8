package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * One message of a conversation as the message views show it, made from a comment or a draft:
 * its ids, sender, text, what it carries (mAttachmentType is a bit set: 1 text, 0x10 photo,
 * 2 voice, 8 video, 4 file) and its state (3 sending, 4 sent).
 */
public class CommonSession implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum MessageType {
        ME, OTHER
    }

    public enum MessageSign {
        NORMAL, FAILED
    }

    public String mId;
    public String mServiceID;
    public String mThreadID;
    public long mCreate;
    public boolean mUnread;
    public int mMsgState;
    public MessageType mType = MessageType.OTHER;
    public MessageSign mSign = MessageSign.NORMAL;
    public User mUser;
    public String mText;
    public int mAttachmentType;
    public ArrayList<Picture> mPhotos;
    public List<Attachment> mAttachments;
    public double mLat;
    public double mLon;
    public String mFeatureName;

    public MessageType getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public int getMsgState() {
        return mMsgState;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public String getFeatureName() {
        return mFeatureName;
    }
}
