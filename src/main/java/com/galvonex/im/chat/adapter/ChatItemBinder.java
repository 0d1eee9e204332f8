/*
 * Base for binders that create and fill one kind of chat row; ChatAdapter sets adapter and side on
 * the binder before each holder is created.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.ConversationData;

public abstract class ChatItemBinder<T, V extends RecyclerView.ViewHolder> {
    /**
     * Null until ChatAdapter.onCreateViewHolder first uses this binder, so getAdapter returns null
     * before then.
     */
    ChatAdapter adapter;

    @NonNull
    protected abstract V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side);

    protected abstract void bindViewHolder(@NonNull V holder, @NonNull T item, ConversationData dataStore);

    public int side = -1;

    @NonNull
    protected final ChatAdapter getAdapter() {
        return adapter;
    }

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }
}
