/*
 * Holds a position together with a value of any type, in two public mutable fields.
 */
package com.galvonex.ui.adapter.role;

public class IndexedData<Data> {
    public int index;
    public Data data;
}
