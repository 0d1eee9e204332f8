package com.gardatia.emm.uunetprotocol.base.collections;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A small set kept in an array list: little memory, linear lookups.
 */
public class ArraySet<T> extends AbstractSet<T> {

    private final ArrayList<T> items;

    public ArraySet() {
        this(4);
    }

    public ArraySet(int capacity) {
        items = new ArrayList<T>(capacity);
    }

    @Override
    public boolean add(T item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    @Override
    public boolean contains(Object item) {
        return items.contains(item);
    }

    @Override
    public boolean remove(Object item) {
        return items.remove(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
