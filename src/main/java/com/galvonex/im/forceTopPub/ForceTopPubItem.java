/*
 * Plain row holder: account id, expiry time string and group id.
 */
package com.galvonex.im.forceTopPub;

public class ForceTopPubItem {
    public String pubId;
    public String expireTime;
    public String groupId;
}
