/*
 * Mutable holder for a token string; NetworkManager writes it and shares one instance with its
 * HTTP stack.
 */
package com.galvonex.networksdk.network;

public class TokenHolder {
    private String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
