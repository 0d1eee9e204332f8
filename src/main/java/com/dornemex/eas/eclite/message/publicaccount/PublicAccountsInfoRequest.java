package com.dornemex.eas.eclite.message.publicaccount;

/**
 * The info request for the public accounts listed in ids; the same request as
 * v1.PublicAccountsInfoRequest.
 */
public class PublicAccountsInfoRequest extends com.dornemex.eas.eclite.message.v1.PublicAccountsInfoRequest {
}
