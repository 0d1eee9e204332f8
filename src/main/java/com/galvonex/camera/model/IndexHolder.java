/*
 * Wraps one int index in a public mutable field that is set at construction.
 */
package com.galvonex.camera.model;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
