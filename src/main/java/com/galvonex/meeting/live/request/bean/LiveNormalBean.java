/*
 * Request bean for changing the live master: setUpdateMasterData fills the inherited room id plus
 * the new master's uid and source type in one chained call.
 */
package com.galvonex.meeting.live.request.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.v2common.request.AbsNormalBean;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class LiveNormalBean extends AbsNormalBean<LiveNormalBean> implements
        IProguardKeeper, Serializable {
    @SerializedName("liveMasterUid")
    private String liveMasterUid;

    /**
     * Boxed, so it stays null until setUpdateMasterData is called, and Gson omits null fields by
     * default.
     */
    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;

    public LiveNormalBean setUpdateMasterData(String yzjRoomId,
                                              String liveMasterUid, int liveMasterSrcType) {
        setYzjRoomId(yzjRoomId);
        this.liveMasterUid = liveMasterUid;
        this.liveMasterSrcType = liveMasterSrcType;
        return this;
    }
}
