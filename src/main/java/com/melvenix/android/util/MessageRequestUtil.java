/*
 * Sends reports to the server through RequestExecutor: opening a portal app, clicking a
 * public-account menu, and acknowledging a message. Each method returns without sending a request
 * when its key id is empty. Every callback ignores the response. ackPublicAccountMessage acts only
 * for public accounts, chooses the ids, and then hands off to ackMessage.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.AppOperateLogRequest;
import com.dornemex.emp.net.message.mcloud.AppWarnClickRequest;
import com.dornemex.emp.net.message.mcloud.MenuClickRequest;

public class MessageRequestUtil {

    public static void fetchPortalApp(PortalModel model) {
        // The app id falls back to the portal's pid; if both are empty, nothing is logged.
        String appId = model.getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = model.getPid();
        }
        if (TextUtils.isEmpty(appId))
            return;

        AppOperateLogRequest request = new AppOperateLogRequest();
        request.appid = appId;

        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {

            }
        });
    }

    public static void ackPublicAccountMessage(String pubId, PersonDetail detail, RecMessageItem item) {
        if (detail == null || !detail.isPublicAccount())
            return;

        // An empty pubId is replaced by the account's own id.
        if (TextUtils.isEmpty(pubId))
            pubId = detail.id;

        if (item == null)
            return;
        String ackId = item.msgId;
        // 来自 XT-10001 的消息改用源消息id回执，且不带公众号id
        if ("XT-10001".equals(item.fromUserId)) {
            // For example, an item from that sender with msgId "a" and sourceMsgId "b"
            // acknowledges "b" and sends no pubId.
            ackId = item.sourceMsgId;
            pubId = null;
        }
        // ackMessage drops the call if the chosen id is empty, for example when sourceMsgId is
        // null.
        ackMessage(pubId, ackId);
    }

    public static void sendMessageAction(String pubId, String menuId) {
        // Both ids are required; if either is empty, no request is sent.
        if (!TextUtils.isEmpty(pubId) && !TextUtils.isEmpty(menuId)) {
            MenuClickRequest request = new MenuClickRequest();
            request.menuId = menuId;
            request.pubId = pubId;
            RequestExecutor.executeDeprecated(request, new BodylessResponse2(),
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 response) {
                            if (response.isOk()) {
                            }
                        }
                    });
        }
    }

    public static void ackMessage(String pubId, String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        AppWarnClickRequest request = new AppWarnClickRequest();
        request.msgId = msgId;
        // A null pubId leaves the request field unset, which is the case for messages from that
        // special sender.
        if (pubId != null) {
            request.pubId = pubId;
        }
        RequestExecutor.executeDeprecated(request, new BodylessResponse2(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        if (response.isOk()) {
                        }
                    }
                });
    }

}
