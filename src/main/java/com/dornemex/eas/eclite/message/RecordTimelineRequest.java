package com.dornemex.eas.eclite.message;

/**
 * The message timeline request of a conversation under the name the message service uses; the
 * same request as GroupRecordTimelineRequest.
 */
public class RecordTimelineRequest extends GroupRecordTimelineRequest {
}
