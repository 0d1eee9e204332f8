package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 待办消息的状态：消息 id 与来源（"pubacc" 公众号，"other" 其他），是否已读（1 已读）与是否已办（1 已办）
 */
public class RecMessageTodoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String msgFrom;
    public int readStatus;
    public int todoStatus;

    /** 同一来源的同一条消息 */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecMessageTodoItem)) {
            return false;
        }
        RecMessageTodoItem other = (RecMessageTodoItem) o;
        return TextUtils.equals(msgId, other.msgId) && TextUtils.equals(msgFrom, other.msgFrom);
    }

    @Override
    public int hashCode() {
        return (msgId == null ? 0 : msgId.hashCode()) * 31 + (msgFrom == null ? 0 : msgFrom.hashCode());
    }
}
