/*
 * Opens a red packet in the host activity when its message is tapped. It passes along the
 * conversation's group id and the entity's users, extension type and template id.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;

import com.melvenix.android.util.RedPacketUtils;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

/**
 * 红包消息事件处理助手
 */
public class RedPacketActionHelper {
    private ChatMessageHandler chatHost;

    public RedPacketActionHelper(ChatMessageHandler host) {
        chatHost = host;
    }

    public interface RedPacketListener {
        void onRedPacketClick(RedPacketMsgEntity entity);
    }

    public RedPacketListener redPacketListener = new RedPacketListener() {
        @Override
        public void onRedPacketClick(RedPacketMsgEntity content) {
            // The entity's page URL is normalized first; if the result is empty, the tap does
            // nothing.
            String locUrl = RedPacketUtils.normalizeUrl(content.webpageUrl);
            if (!TextUtils.isEmpty(locUrl)) {
                RedPacketUtils.openRedPacket(chatHost.activity, 0, chatHost.conversation.groupId, locUrl, content, null,  content.users,content.redpkgExtType,content.redpkgTemplateId);
            }

        }
    };
}
