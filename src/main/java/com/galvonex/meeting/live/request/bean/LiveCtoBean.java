/*
 * Request bean sent from client to server when a live session is started. It carries where the
 * start came from, the room, the invitees, ring muting and a shared group. Each setter returns the
 * same instance so calls chain, e.g. new
 * LiveCtoBean().setFromType(FROM_TYPE_ADD).setYzjRoomId(id).
 */
package com.galvonex.meeting.live.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

//c to s bean
public class LiveCtoBean implements IProguardKeeper {
    //来自多人发起
    public static final int FROM_TYPE_MULTI = 0;
    //来自单聊发起
    public static final int FROM_TYPE_SIGLE = 1;
    //来自已存在的会议添加入会
    public static final int FROM_TYPE_ADD = 2;

    /**
     * 会议隐私设置-开放
     */
    private static final int PRIVACY_OPEN = 0;

    /**
     * 会议隐私设置-秘密
     */
    private static final int PRIVACY_SECRET = 1;

    /**
     * Holds one of the FROM_TYPE constants, but the setter stores any int unchecked; a bean whose
     * setter is never called reads 0, which is FROM_TYPE_MULTI.
     */
    private int fromType;

    private String yzjRoomId;

    private List<String> inviteeIds;

    private boolean muteRing;

    private String shareGroupId;

    private int privacy = PRIVACY_OPEN;

    public LiveCtoBean setFromType(int fromType) {
        this.fromType = fromType;
        return this;
    }

    public LiveCtoBean setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
        return this;
    }

    public LiveCtoBean setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
        return this;
    }

    public LiveCtoBean setShareGroupId(String shareGroupId) {
        this.shareGroupId = shareGroupId;
        return this;
    }

    public LiveCtoBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }
}
