/*
 * Feeds a RecyclerView of chat messages by looking up a binder for each item's class in a
 * BinderRegistry, then encoding the message's side into the view type. getItemViewType offsets the
 * registry index by -1000 for left-shown messages and by +1000 for other messages that are not in
 * the middle. getBinder reverses that offset and records the side on the shared binder, which then
 * creates and binds the holder. Binding passes the current ConversationData to the binder.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ConversationData;

import java.util.List;

import me.drakeet.multitype.FlatTypeAdapter;
import me.drakeet.multitype.ProviderNotFoundException;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlatTypeAdapter, BinderRegistry {

    @Nullable
    protected LayoutInflater inflater;
    @NonNull
    protected List<RecMessageItem> items;
    @NonNull
    protected BinderRegistry binderRegistry;

    @Nullable
    private FlatTypeAdapter typeResolver;
    private ConversationData dataStore = new ConversationData();

    public ChatAdapter(@NonNull List<RecMessageItem> items) {
        this(items, new ItemBinderRegistry(), null);
    }

    @Override
    public int indexOfClass(@NonNull Class<?> clazz) throws ProviderNotFoundException {
        int index = binderRegistry.indexOfClass(clazz);
        if (index < 0) {
            throw new ProviderNotFoundException(clazz);
        }
        return index;
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        return item.getClass();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final RecMessageItem item = items.get(position);
        // For example, registry index 2 gives 2 for a middle item, -998 for a left item and 1002
        // for a right item.
        int viewType = indexOfClass(resolveItemClass(item));
        if (item.isMiddle) {
            return viewType;
        }
        if (item.isLeftShow()) {
            return viewType - 1000;
        } else {
            return viewType + 1000;
        }
    }

    @NonNull
    @Override
    public ChatItemBinder getBinder(int viewType) {
        // Decoding -998 adds 1000 back to get 2 with side -1, and 1002 becomes 2 with side 1.
        // Values from 0 to 999 pass through with side 0.
        int side = 0;
        if (viewType >= 1000) {
            viewType -= 1000;
            side = 1;
        } else if (viewType < 0) {
            viewType += 1000;
            side = -1;
        }
        ChatItemBinder binder = binderRegistry.getBinder(viewType);
        // The side is written on the shared binder instance, so it is only reliable when read
        // right after this call, as onCreateViewHolder does.
        binder.side = side;
        return binder;
    }

    @Override
    public void registerBinder(@NonNull Class<?> itemClazz, @NonNull ChatItemBinder binder) {
        binderRegistry.registerBinder(itemClazz, binder);
    }

    @NonNull
    Class resolveItemClass(@NonNull Object item) {
        return typeResolver != null ? typeResolver.onFlattenClass(item) : onFlattenClass(item);
    }

    @NonNull
    Object resolveItem(@NonNull Object item) {
        return typeResolver != null ? typeResolver.onFlattenItem(item) : onFlattenItem(item);
    }

    public RecMessageItem getItem(int position) {
        // A null result means a negative position or no list; a position past the end still throws
        // from List.get.
        if (position < 0 || items == null) {
            return null;
        }
        return items.get(position);
    }

    public void setDataStore(ConversationData data) {
        this.dataStore = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecMessageItem obj = items.get(position);
        // Messages of type 2 or 13 are reported to the listener each time they are bound, before
        // the binder runs.
        if (itemShownListener != null) {
            if (obj.msgType == 2 || obj.msgType == 13) {
                itemShownListener.onMessageStatus(obj);
            }
        }
        ChatItemBinder binder = getBinder(getItemViewType(position));
        binder.bindViewHolder(holder, resolveItem(obj), dataStore);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (inflater == null) {
            // Created lazily from the first parent's context and reused for every later holder.
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        ChatItemBinder binder = getBinder(i);
        // Gives the binder access to this adapter through getAdapter before it builds the holder.
        binder.adapter = this;
        return binder.createViewHolder(inflater, viewGroup, binder.side);
    }

    @NonNull
    @Override
    public Object onFlattenItem(@NonNull Object item) {
        return item;
    }

    public ChatAdapterWrapper.MessageStatusListener itemShownListener;

    public void setItemShownListener(ChatAdapterWrapper.MessageStatusListener itemShownListener) {
        this.itemShownListener = itemShownListener;
    }

    public ChatAdapter(@NonNull List<RecMessageItem> items,
                       @NonNull BinderRegistry pool,
                       @Nullable FlatTypeAdapter resolver) {
        this.items = items;
        this.binderRegistry = pool;
        // Class and item resolution go through this resolver, which passes RecMessageItem
        // instances through unchanged and yields null for anything else.
        this.typeResolver = new FlatTypeAdapter() {
            @NonNull
            @Override
            public Object onFlattenItem(@NonNull Object item) {
                return item instanceof RecMessageItem ? item : null;
            }

            @NonNull
            @Override
            public Class onFlattenClass(@NonNull Object item) {
                return item instanceof RecMessageItem ? item.getClass() : null;
            }
        };
    }

}
