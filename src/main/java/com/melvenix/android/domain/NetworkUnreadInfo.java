/*
 * Per-network unread count with name, photo and last message time.
 */
package com.melvenix.android.domain;

public class NetworkUnreadInfo {
    public String networkId;
    public String networkphotourl;
    public String networkName;
    public String msgSendTime;
    public int unreadCount;
}
