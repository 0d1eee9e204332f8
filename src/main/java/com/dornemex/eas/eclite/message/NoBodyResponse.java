package com.dornemex.eas.eclite.message;

/**
 * An answer without data under the name its callers use; the same answer as
 * openserver.NoBodyResponse.
 */
public class NoBodyResponse extends com.dornemex.eas.eclite.message.openserver.NoBodyResponse {
}
