/*
 * Wraps a single text content string, set at construction and publicly mutable.
 */
package com.melvenix.android.domain;

/**
 * 文字数据
 */
public class TextPayload {

    public TextPayload(String c) {
        this.content = c;
    }

    public String content;

}
