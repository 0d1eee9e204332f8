package com.dornemex.emp.net.message.mcloud;

/**
 * Exchanges the user's token for one of this app; the same request as TokenByAppkeyRequest.
 */
public class GetTokenByAppkeyRequest extends TokenByAppkeyRequest {
}
