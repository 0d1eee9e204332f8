package com.galvonex.todonoticenew.support;

import com.galvonex.todonoticenew.data.TodoNotice;

/**
 * Base for events about a changed notice; each subclass decides which notice it returns.
 */
public abstract class TodoNoticeChangedEvent {

    public abstract TodoNotice getTodoNotice();
}
