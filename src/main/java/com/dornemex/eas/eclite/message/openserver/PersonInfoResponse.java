package com.dornemex.eas.eclite.message.openserver;

/**
 * The persons asked for (external contacts by ext id); the same answer as PersonsByIdsResponse.
 */
public class PersonInfoResponse extends PersonsByIdsResponse {
}
