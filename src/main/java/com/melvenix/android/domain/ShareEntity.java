package com.melvenix.android.domain;

/**
 * A share prepared outside the chat (e.g. an invitation link to WeChat): the same fields as
 * {@link ShareMediaMsg}, so it can be handed to SharedUtil directly.
 */
public class ShareEntity extends ShareMediaMsg {
}
