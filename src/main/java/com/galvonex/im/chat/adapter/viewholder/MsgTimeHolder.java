package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.utils.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Binds the row header: send time, unread marker and the "set chat name" prompt.
 */
public class MsgTimeHolder {

    private TextView sendTimeView;
    private View unreadTipsView;
    public View setNameView;
    private Activity activity;
    private ConversationData state;

    public MsgTimeHolder(Activity activity, View baseView) {
        this.activity = activity;
        unreadTipsView = baseView.findViewById(R.id.layout_tips_unread);
        sendTimeView = (TextView) baseView.findViewById(R.id.chatting_msg_item_tv_sendtime);
        setNameView = baseView.findViewById(R.id.layout_setname);
    }

    private void bindSendTime(boolean showTime, RecMessageItem data) {
        // Status 3 returns before any visibility change, so the time stays hidden as reset in
        // bind.
        if (data.status == 3) {
            return;
        }

        sendTimeView.setVisibility(showTime ? View.VISIBLE : View.GONE);

        if (!showTime) {
            return;
        }

        // Normalised text is parsed then reformatted in a locale-aware pretty form; any failure
        // shows the raw sendTime.
        try {
            String date = DateUtils.formatSendTime(data.sendTime);
            SimpleDateFormat sdf = DateFormatUtils.getDateTimeSecondFormat();
            Date sendDate = sdf.parse(date);

            String sendDateStr = "";
            if (LanguageUtils.isChineseLocale()) {
                sendDateStr = DateFormatUtils.getPrettyDateFormatCn().format(sendDate);
            } else {
                sendDateStr = DateFormatUtils.getPrettyDateFormat().format(sendDate);
            }
            sendTimeView.setText(sendDateStr.trim());
        } catch (Exception e) {
            sendTimeView.setText(data.sendTime);
        }

    }

    private void setTipsVisible(boolean show) {
        if (unreadTipsView != null) {
            unreadTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A time is shown for the first or an unknown position, when the gap from the previous message
     * is at least 60 s, or when either time fails to parse. E.g. 10:00:00 then 10:00:59 gives 59
     * s, no time.
     */
    private boolean needShowSendTime(RecMessageItem cur, RecMessageItem pre, int adapterPosition) {
        if (adapterPosition < 0) {
            return true;
        }

        //第一条消息显示时间
        if (adapterPosition == 0) {
            return true;
        }

        try {
            SimpleDateFormat sdf = DateFormatUtils.getDateTimeSecondFormat();
            Date preSendDate = sdf.parse(pre.sendTime);
            Date currentSendDate = sdf.parse(cur.sendTime);
            long interval = currentSendDate.getTime() - preSendDate.getTime();
            return interval / 1000 >= 60;
        } catch (Exception e) {
        }

        return true;
    }

    private boolean handleSessionName(int pos, ConversationData data, String msgId) {
        if (pos < 0) {
            return false;
        }

        // The unread marker goes on the message whose msgId equals draftText, and the activity's
        // unread tip is cleared to 0.
        if (TextUtils.equals(msgId, data.draftText)) {
            if (activity instanceof ChatActivity) {
                ((ChatActivity) activity).showUnreadTip(0);
            }
            return true;
        }

        return false;
    }


    /**
     * Returns true only when the first row shows its time, which the caller uses to show the
     * service leave info.
     */
    public boolean bind(RecMessageItem item, RecMessageItem preMsg, ConversationData conversationData, int position, int count) {
        this.state = conversationData;
        unreadTipsView.setVisibility(View.GONE);
        sendTimeView.setVisibility(View.GONE);
        setNameView.setVisibility(View.GONE);

        boolean show_service_leave_info = false;

        //判断是否显示聊天设置名称
        if (conversationData != null) {
            // The name prompt appears only on the first row while loading; clicking it clears
            // loading so it will not show again.
            if (conversationData.loading) {
                if (position == 0) {
                    setNameView.setVisibility(View.VISIBLE);
                    setNameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            v.setVisibility(View.GONE);
                            state.loading = false;
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).openGroupSetting(StringUtils2.isEmpty(state.groupId) ? "" : state.groupId, state.chatId, state.group != null ? state.group.groupName : "", true);
                                SigninEventTracker.trackEvent("session_namemodify");
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }

        }

        //判断是否显示未读消息提示
        setTipsVisible(handleSessionName(position, conversationData, item.msgId));

        boolean showSendTime = needShowSendTime(item, preMsg, position);
        //判断是否显示时间
        bindSendTime(showSendTime, item);
        // Assumes the time view sits in a LinearLayout; any other parent makes this cast throw.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) sendTimeView.getLayoutParams();


        // The first row's time has no top margin; others reuse the bottom margin as top, e.g.
        // bottom 8 gives top 8.
        if (sendTimeView.getVisibility() == View.VISIBLE && position == 0) {
            param.setMargins(param.leftMargin, 0, param.rightMargin, param.bottomMargin);
            show_service_leave_info = true;
        } else {
            param.setMargins(param.leftMargin, param.bottomMargin, param.rightMargin, param.bottomMargin);
        }
        sendTimeView.setLayoutParams(param);

        return show_service_leave_info;
    }
}
