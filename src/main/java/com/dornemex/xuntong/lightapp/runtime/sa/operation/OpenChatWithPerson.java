/*
 * Opens the chat screen with one person, found by the userId request parameter in the
 * PersonCacheDao2 cache. execute checks the parameter and the lookup, and openChat builds the
 * ChatActivity intent from the PersonDetail it finds. Failures only set success to false and an
 * error text on the response. Nothing in this class calls send.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;

/**
 * 打开某一个人的聊天窗口
 */
public class OpenChatWithPerson extends BaseJsOperation {

    public OpenChatWithPerson(Activity activity) {
        super(activity);
    }

    /**
     * Passes the id, the whole PersonDetail, the name, the opened state and the default phone as
     * extras. The draft extra is added only when non-empty, so the null passed from execute leaves
     * it out. FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in the task back to the top
     * instead of stacking another one.
     */
    private void openChat(PersonDetail person, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        if (!StringUtils2.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        JSONObject parameters = jsRequest.getParams();
        if (parameters == null) {
            resp.setSuccess(false);
            resp.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        String userId = parameters.optString("userId");
        if (!StringUtils2.isEmpty(userId)) {
            // A userId that is not in the cache gives the js_bridge_3 error. Missing input gives
            // js_bridge_2 instead.
            PersonDetail person = PersonCacheDao2.getInstance().getByPersonId(userId);
            if (person != null) {
                openChat(person, null);
            } else {
                resp.setSuccess(false);
                resp.setError(AppUtils.getString2(R.string.js_bridge_3));
            }
        } else {
            resp.setSuccess(false);
            resp.setError(AppUtils.getString2(R.string.js_bridge_2));
        }
    }
}
