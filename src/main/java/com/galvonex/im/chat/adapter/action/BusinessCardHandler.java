/*
 * Opens the link of a business card message when it is tapped. The tap is dropped when the
 * handler, activity or entity is missing, or when the activity is finishing. When webpageUrl is
 * empty the entity is asked to parse its params first, and the URL is passed to SchemeRouter only
 * when it is a cloudhub scheme.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;

import com.melvenix.android.util.SchemeRouter;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

public class BusinessCardHandler {
    private ChatMessageHandler chatHandler;

    public BusinessCardHandler(ChatMessageHandler chatHandler) {
        this.chatHandler = chatHandler;
    }

    public interface BusinessCardListener {
        void onCardClick(BusinessCardMsgEntity entity);
    }

    public BusinessCardListener listener = new BusinessCardListener() {
        @Override
        public void onCardClick(BusinessCardMsgEntity entity) {
            if (chatHandler == null) {
                return;
            }

            if (chatHandler.activity == null || chatHandler.activity.isFinishing()) {
                return;
            }

            if (entity == null) {
                return;
            }

            if (TextUtils.isEmpty(entity.webpageUrl)) {
                entity.parseParam();
            }
            // Other schemes, including a URL that is still empty, are ignored.
            if (SchemeRouter.isCloudhubScheme(entity.webpageUrl)) {
                SchemeRouter.handleScheme(chatHandler.activity, entity.webpageUrl, null);
            }
        }
    };
}
