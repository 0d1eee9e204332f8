/*
 * Provides voice-message rows that use the with-text voice layouts. createContentHolder inflates
 * the left or right layout based on viewType and builds a VoiceMsgWithTextHolder around the shared
 * VoiceMessagePlayer. bindContent calls bindWithText with the entity and its ConversationData.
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
import com.galvonex.im.chat.adapter.viewholder.voice.VoiceMsgWithTextHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgWithTextEntity;

public class VoiceWithTextProvider extends BaseMessageAdapter<VoiceMsgWithTextEntity, VoiceMsgWithTextHolder> {
    /**
     * The same VoiceMessagePlayer instance is given to every holder created here.
     */
    private VoiceMessagePlayer listener;

    public VoiceWithTextProvider(Activity activity, VoiceMessagePlayer listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // A viewType of -1 or below gives the left layout; 0 or more gives the right one.
        View view = layoutInflater.inflate(viewType <= -1 ? R.layout.message_left_voice_with_text : R.layout.message_right_voice_with_text, viewGroup, false);
        return new VoiceMsgWithTextHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull VoiceMsgWithTextHolder holder, @NonNull VoiceMsgWithTextEntity entity, ConversationData data, int position) {
        // position is not passed on to the holder.
        holder.bindWithText(entity, data);
    }
}
