/*
 * Wires a burn-after-reading message's icon so its touches go to a TracelessTouchListener. The
 * entity is stored as the icon's tag and read back in onTouch, and the listener's return value
 * decides whether the touch is consumed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.TracelessMsgHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

/**
 * 阅后即焚holder
 */
public class TracelessMsgHolder extends ContentHolder {
    private ImageView tracelessIcon;
    private TracelessMsgHelper.TracelessTouchListener tracelessListener;

    public TracelessMsgHolder(Activity activity, View layout, TracelessMsgHelper.TracelessTouchListener tracelessListener) {
        super(layout);
        this.tracelessListener = tracelessListener;
        this.tracelessIcon = layout.findViewById(R.id.chatting_msg_item_traceless);
    }

    // 阅后即焚
    public void bindEntity(TracelessMsgEntity entity) {
        // A null entity returns early and leaves the tag and touch listener from the previous bind
        // on the icon.
        if (entity == null) {
            return;
        }

        tracelessIcon.setTag(entity);
        tracelessIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener the touch is not consumed, so the event continues to other
                // handlers.
                if (tracelessListener != null) {
                    TracelessMsgEntity me = (TracelessMsgEntity) v.getTag();
                    return tracelessListener.onTracelessTouch(v, event, me);
                }
                return false;
            }
        });
    }
}
