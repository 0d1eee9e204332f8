/*
 * Turns a tap on an article entry into a link-open request on the shared ChatMessageHandler, then
 * logs a tracking event for the host activity. The tapped view carries its data in tags keyed by
 * offsets from its own id, so the code that binds the view must set those tags before any tap
 * arrives.
 */
package com.galvonex.im.chat.adapter.action;

import android.view.View;

import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 点入跳转到公共号相关的事件
 */
public class ArticleClickHelper {

    private ChatMessageHandler chatHost;

    public ArticleClickHelper(ChatMessageHandler host) {
        chatHost = host;
    }


    public interface ArticleClickListener {
        void onClick(View view);
    }

    public ArticleClickListener articleClickListener = new ArticleClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            final String appId;
            RecMessageItem articleRealmMessage;
            String openType;
            // Tags are read at the view id, id + 1 and id + 2. For an id of 100, that is the app
            // id at 100, the message at 101 and the open type at 102; the casts expect String tags
            // at 100 and 102.
            appId = (String) v.getTag(v.getId());
            articleRealmMessage = null;
            Object objId = v.getTag(v.getId() + 1);
            // A missing tag, or one of another type, leaves the message null, and null is passed
            // on as is.
            if (objId != null && objId instanceof RecMessageItem) {
                articleRealmMessage = (RecMessageItem) objId;
            }
            openType = (String) v.getTag(v.getId() + 2);
            chatHost.openMessageLink(openType, appId, articleRealmMessage, new SchemeRouter.SchemeCallback() {
                @Override
                public void onScheme(String url, String title, String content) {
                }
            }, 0);
            SigninEventTracker.logWithContext(chatHost.activity,"点击公共号-点击公共号列表-点击文章");
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}
