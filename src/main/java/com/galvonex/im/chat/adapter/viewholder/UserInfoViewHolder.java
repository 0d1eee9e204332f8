package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.melvenix.android.image.ImageLoaderUtils;

/**
 * The sender of a message row: the avatar, and the name above messages shown on the left.
 */
public class UserInfoViewHolder {

    private final ImageView avatarView;
    private final TextView nameView;

    public UserInfoViewHolder(Activity activity, View itemView) {
        avatarView = itemView.findViewById(R.id.chatting_msg_item_avatar);
        nameView = itemView.findViewById(R.id.chatting_msg_item_name);
    }

    public void bind(RecMessageItem msg, ConversationData conversationData) {
        String photoUrl;
        String name;
        if (Me.get().id.equals(msg.fromUserId)) {
            photoUrl = Me.get().photoUrl;
            name = Me.get().name;
        } else {
            PersonDetail person = Cache.getPersonDetail(msg.fromUserId);
            photoUrl = person != null ? person.photoUrl : null;
            name = person != null ? person.name : msg.nickname;
        }
        if (avatarView != null) {
            ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(photoUrl, 180), avatarView,
                    R.drawable.common_img_people);
        }
        if (nameView != null) {
            nameView.setText(name);
            nameView.setVisibility(msg.isLeftShow() ? View.VISIBLE : View.GONE);
        }
    }
}
