package com.dornemex.eas.eclite.message.publicaccount;

/**
 * The message timeline request of a public account conversation; the same request as
 * v1.RecordTimelineRequest.
 */
public class RecordTimelineRequest extends com.dornemex.eas.eclite.message.v1.RecordTimelineRequest {
}
