/*
 * Provides voice-message rows that use the no-text voice layouts. createContentHolder inflates the
 * left or right layout based on viewType and builds a VoiceMsgHolder around a shared
 * VoiceMessagePlayer. bindContent gives that holder the entity and its ConversationData.
 */
package com.galvonex.im.chat.adapter.message.type.voice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VoiceMessagePlayer;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.voice.VoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class VoiceProvider extends BaseMessageAdapter<VoiceMsgEntity, VoiceMsgHolder> {
    /**
     * Although it is named listener, this is a VoiceMessagePlayer, and the same instance goes to
     * every holder this provider makes.
     */
    private VoiceMessagePlayer listener;

    public VoiceProvider(Activity activity, VoiceMessagePlayer listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // A viewType of -1 or lower picks the left layout; otherwise the right layout is used.
        View view = layoutInflater.inflate(viewType <= -1 ? R.layout.message_left_voice_no_text : R.layout.message_right_voice_no_text, viewGroup, false);
        return new VoiceMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull VoiceMsgHolder holder, @NonNull VoiceMsgEntity entity, ConversationData data, int position) {
        holder.bindEntity(entity, data);
    }
}
