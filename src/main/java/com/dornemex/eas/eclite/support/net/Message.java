package com.dornemex.eas.eclite.support.net;

/**
 * 与服务端往来的消息（请求）
 */
public interface Message {
}
