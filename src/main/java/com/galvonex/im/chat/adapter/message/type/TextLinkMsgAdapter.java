/*
 * Binds TextLinkMsgEntity messages into BaseMessageAdapter's frame using one middle-style content
 * layout whatever the viewType; each TextLinkMsgHolder gets the activity and article click
 * listener.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.ArticleClickHelper.ArticleClickListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

public class TextLinkMsgAdapter extends BaseMessageAdapter<TextLinkMsgEntity, TextLinkMsgHolder> {

    private ArticleClickListener textLinkListener;

    /**
     * The parameter named context becomes the inherited activity, which the base and the holder
     * both receive.
     */
    public TextLinkMsgAdapter(Activity context, ArticleClickListener listener) {
        super();
        this.activity = context;
        this.textLinkListener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // No viewType check: every row uses this layout, and only the frame differs by side.
        int layoutResId = R.layout.message_middle_textlink_item;
        View view = layoutInflater.inflate(layoutResId, viewGroup, false);
        return new TextLinkMsgHolder(activity, view, textLinkListener);
    }

    @Override
    protected void bindContent(@NonNull TextLinkMsgHolder holder, @NonNull TextLinkMsgEntity entity, ConversationData conversationData, int position) {
        // Only the entity is bound; conversationData and position are ignored.
        holder.bind(entity);
    }
}
