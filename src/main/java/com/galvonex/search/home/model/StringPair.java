/*
 * Holds two mutable strings that start empty; the constructor stores whatever it is given, null
 * included.
 */
package com.galvonex.search.home.model;

/**
 * 用例：key-全局搜索
 * value-搜索内容
 *
 */
public class StringPair {
    public String key = "";
    public String value = "";

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
