package com.melvenix.android.event;

import com.galvonex.todonoticenew.data.TodoNotice;

/**
 * The notice passed in is not kept, so subscribers get only the event type.
 */
public class TodoNoticeEvent {
    public TodoNoticeEvent(TodoNotice todoNotice) {

    }
}
