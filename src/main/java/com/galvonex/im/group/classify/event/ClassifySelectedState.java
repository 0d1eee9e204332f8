/*
 * Holder with one public boolean field, selected, and only the default constructor.
 */
package com.galvonex.im.group.classify.event;

public class ClassifySelectedState {
    public boolean  selected;
}
