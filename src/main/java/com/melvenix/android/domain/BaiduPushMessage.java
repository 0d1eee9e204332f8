package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The routing part of a push: what kind of page it opens (type, a number as text), the business
 * object (bizId), the chat (groupId), and the company (eid) and network it belongs to. The
 * notification click hands it to PushJumpUtil, which opens the page for the type.
 */
public class BaiduPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String groupId;
    public String bizId;
    public String eid;
    public String networkId;
    public String content;
}
