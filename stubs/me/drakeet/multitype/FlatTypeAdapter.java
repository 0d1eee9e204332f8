// Stand-in for MultiType 2.x's FlatTypeAdapter (me.drakeet.multitype), which the served MultiType 3.5.0
// no longer has: maps an item to the class its binder is registered under and to the item that
// binder gets (com.galvonex.im.chat.adapter.ChatAdapter implements it and takes one).
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public interface FlatTypeAdapter {

    @NonNull
    Class onFlattenClass(@NonNull Object item);

    @NonNull
    Object onFlattenItem(@NonNull Object item);
}
