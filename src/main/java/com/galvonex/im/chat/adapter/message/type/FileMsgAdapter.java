/*
 * Binds FileMsgEntity messages into BaseMessageAdapter's frame, inflating a left or right file
 * layout by viewType and giving each FileMsgHolder the file listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.FileMsgHandler.FileMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgAdapter extends BaseMessageAdapter<FileMsgEntity, FileMsgHolder> {
    private FileMsgListener fileListener;

    /**
     * The parameter named context is stored as the inherited activity; FileMsgHolder does not
     * receive it, but the base frame holder still does.
     */
    public FileMsgAdapter(Activity context, FileMsgListener listener) {
        super();
        this.activity = context;
        this.fileListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;
        // -1 and below pick the left layout, the same rule the base uses for the frame; 0 and
        // above pick the right.
        if (viewType <= -1) {
            layoutResId = R.layout.message_left_file_item;
        } else {
            layoutResId = R.layout.message_right_file_item;
        }

        View view = layoutInflater.inflate(layoutResId, viewGroup, false);

        return new FileMsgHolder(view, fileListener);
    }

    @Override
    protected void bindContent(@NonNull FileMsgHolder fileMsgHolder, @NonNull FileMsgEntity fileMsgEntity, ConversationData conversationData, int position) {
        // Binding uses only the entity; conversationData and position are ignored.
        fileMsgHolder.bind(fileMsgEntity);
    }
}
