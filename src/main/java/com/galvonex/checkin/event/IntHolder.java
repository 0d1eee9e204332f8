/*
 * Wraps one int that is fixed at construction and exposed only through getValue.
 */
package com.galvonex.checkin.event;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
