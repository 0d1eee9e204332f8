package com.galvonex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * The chat's message list with the adapter that shows it.
 */
public class ChatAdapterWrapper {

    /** Told of each text or red-packet message as it is shown (see ChatAdapter). */
    public interface MessageStatusListener {
        void onMessageStatus(RecMessageItem message);
    }

    public final List<RecMessageItem> messages;
    private final ChatAdapter chatAdapter;

    public ChatAdapterWrapper(@NonNull List<RecMessageItem> messages) {
        this.messages = messages;
        this.chatAdapter = new ChatAdapter(messages);
    }

    /** Redraws the list after its messages changed. */
    public void refreshView() {
        chatAdapter.notifyDataSetChanged();
    }
}
