/*
 * Shows a placeholder for messages this client cannot render: the item's content is placed into a
 * string resource, and tapping the text asks the LowVersionListener to show its tip.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.LowVersionTipHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * 低版本显示
 */
public class UnKnowMsgHolder extends ContentHolder {
    private TextView contentText;
    private LowVersionTipHelper.LowVersionListener unknownMsgListener;
    private Activity activity;

    public UnKnowMsgHolder(Activity activity, View layout, LowVersionTipHelper.LowVersionListener un) {
        super(layout);
        this.activity = activity;
        this.unknownMsgListener = un;
        this.contentText = layout.findViewById(R.id.chatting_msg_item_tv_content);
    }

    /**
     * 低版本的文字显示
     */
    public void bindItem(RecMessageItem item){
        // The content is inserted as a format argument of the string resource; item must be
        // non-null.
        contentText.setText(activity.getResources().getString(R.string.chat_message_type_unkonw, item.content));
        // Each bind sets a new listener; the NBS calls wrap the click for instrumentation, and the
        // tip is skipped when no listener was given.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(null != unknownMsgListener){
                    unknownMsgListener.onLowVersionTip();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
