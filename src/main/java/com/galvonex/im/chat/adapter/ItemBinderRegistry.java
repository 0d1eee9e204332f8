/*
 * Keeps item classes and their binders in two parallel lists, so a class's list index is both its
 * lookup key and its view type.
 */
package com.galvonex.im.chat.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ItemBinderRegistry implements BinderRegistry {

    private final String tag = ItemBinderRegistry.class.getSimpleName();
    private ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private ArrayList<ChatItemBinder> binders = new ArrayList<>();

    @Override
    public int indexOfClass(@NonNull Class<?> itemClass) {
        // An exact class match wins. Otherwise the first registered supertype or interface in
        // registration order is used, and -1 means there is no match.
        int index = itemClasses.indexOf(itemClass);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isAssignableFrom(itemClass)) {
                return i;
            }
        }
        return index;
    }

    @NonNull
    @Override
    public ChatItemBinder getBinder(int viewType) {
        // An index outside the registered range throws from ArrayList.get.
        return binders.get(viewType);
    }

    @Override
    public void registerBinder(@NonNull Class<?> itemClazz, @NonNull ChatItemBinder binder) {
        if (!itemClasses.contains(itemClazz)) {
            itemClasses.add(itemClazz);
            binders.add(binder);
        } else {
            // Re-registering replaces the binder in place, so the class keeps its index and
            // therefore its view type.
            int _index = itemClasses.indexOf(itemClazz);
            binders.set(_index, binder);
            Log.w(tag, "You have registered the " + itemClazz.getSimpleName()
                    + " type. It will override the original provider.");
        }
    }
}
