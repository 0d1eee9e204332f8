/*
 * Holds one int in a public field that can be changed in place.
 */
package com.galvonex.search.ingroup.bean;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
