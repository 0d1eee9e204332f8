/*
 * Shows a text message as a call card. The text becomes the desc from the message's JSON
 * parameters, the icon loads the logo URL, and a tap on either view opens the uri from those
 * parameters through SchemeRouter. It reuses TextMsgHolder's binding and then replaces its click
 * behaviour.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.SchemeRouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper.MessageLinkListener;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.TextMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class YZJCallMsgHolder extends TextMsgHolder {
    private ImageView callIcon;

    public YZJCallMsgHolder(Activity activity, View itemView, MessageLinkListener messageLinkListener) {
        super(activity, itemView, messageLinkListener);
        callIcon = itemView.findViewById(R.id.iv_yzj_call);
    }

    /**
     * If paramJson fails to parse, the exception is printed and the tap does nothing.
     */
    private void openCallUri(Context context, TextMsgEntity data) {
        try {
            SchemeRouter.route(context, NBSJSONObjectInstrumentation.init(data.paramJson).optString("uri"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindMessage(TextMsgEntity data, ConversationData conversationData) {
        super.bindMessage(data, conversationData);
        // Clearing the double-click callback means a tap only opens the call link.
        contentText.setDoubleClickCallBack(null);
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TextMsgEntity data = (TextMsgEntity) v.getTag();
                openCallUri(v.getContext(), data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        callIcon.setVisibility(View.VISIBLE);
        // The icon borrows contentText's tag, which both click handlers cast to TextMsgEntity, so
        // both views open the same message's uri.
        callIcon.setTag(contentText.getTag());
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TextMsgEntity data = (TextMsgEntity) v.getTag();
                openCallUri(v.getContext(), data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Runs after super.bindMessage, so desc replaces any text set earlier. If paramJson does
        // not parse, that text stays and no logo loads.
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data.paramJson);
            String desc = object.optString("desc");
            String logo = object.optString("logo");
            contentText.setText(desc);
            Glide.with(itemView.getContext()).load(logo).into(callIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
