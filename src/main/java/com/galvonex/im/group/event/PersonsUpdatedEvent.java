package com.galvonex.im.group.event;

/**
 * Posted by PersonStore after a bulk write of people; the bus also hands it to SyncPersonEvent
 * subscribers.
 */
public class PersonsUpdatedEvent extends SyncPersonEvent {
}
