package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.message.v1.PublicGroupListRequest;

/**
 * The group list request of one public account; the same request as PublicGroupListRequest.
 */
public class GroupListRequest extends PublicGroupListRequest {
}
