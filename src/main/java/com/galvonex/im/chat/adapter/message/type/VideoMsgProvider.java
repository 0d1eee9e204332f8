/*
 * Provides video-message rows. createContentHolder inflates the left or right video layout based
 * on viewType and builds a VideoMsgHolder with the activity and the click listener. bindContent
 * passes each entity and its adapter position to that holder.
 */
package com.galvonex.im.chat.adapter.message.type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VideoDownloadController;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.message.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;

public class VideoMsgProvider extends BaseMessageAdapter<VideoMsgEntity, VideoMsgHolder> {
    /**
     * The same listener is shared by every VideoMsgHolder this provider builds.
     */
    private VideoDownloadController.OnVideoClickListener listener;

    public VideoMsgProvider(Activity activity, VideoDownloadController.OnVideoClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // Any viewType of -1 or below chooses the left layout; 0 and above choose the right one.
        View view = layoutInflater.inflate(viewType <= -1 ? R.layout.message_left_video_item : R.layout.message_right_video_item, viewGroup, false);
        return new VideoMsgHolder(activity, view, listener);
    }

    @Override
    protected void bindContent(@NonNull VideoMsgHolder holder, @NonNull VideoMsgEntity entity, ConversationData data, int position) {
        // Unlike the call and reply providers, the holder receives position rather than
        // ConversationData, which goes unused here.
        holder.bind(entity, position);
    }
}
