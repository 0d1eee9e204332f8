/*
 * Maps item classes to registered binders; the registration index serves as the base view type.
 */
package com.galvonex.im.chat.adapter;

import androidx.annotation.NonNull;

public interface BinderRegistry {

    int indexOfClass(@NonNull Class<?> itemClass);

    @NonNull
    ChatItemBinder getBinder(int viewType);

    void registerBinder(@NonNull Class<?> itemClass, @NonNull ChatItemBinder binder);

}
