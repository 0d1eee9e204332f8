/*
 * Share event holding one SendMessageItem; Lombok's @Data generates its getter, setter, equals,
 * hashCode and toString.
 */
package com.melvenix.android.event.share;

import com.dornemex.eas.eclite.model.SendMessageItem;

import lombok.Data;

@Data
public class ShareMsgEvent {
    private SendMessageItem messageItem;
}
