package com.dornemex.eas.eclite.message.openserver;

import java.io.Serializable;

/**
 * 用户所在的一个企业（工作圈）：id（eid）、名称、未读数与状态（1 已加入，3 待审核），userId 为用户在该企业中的 id
 */
public class Enterprise implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String wbNetworkId;
    public String userId;
    public int status;
    public int msg_count;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWbNetworkId(String wbNetworkId) {
        this.wbNetworkId = wbNetworkId;
    }
}
