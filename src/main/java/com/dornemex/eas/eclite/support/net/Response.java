package com.dornemex.eas.eclite.support.net;

/**
 * 服务端应答：消息头（success、error、errorCode）由 BaseResponse2 解析，子类在 decodeBody 中解析 data
 */
public abstract class Response extends BaseResponse2 {
}
