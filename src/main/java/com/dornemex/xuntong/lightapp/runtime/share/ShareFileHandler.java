/*
 * Handles a page request to forward a file into a chat. It checks that the params carry a
 * non-empty filesList and builds a file message from the first entry. The entry's fields are
 * copied into a JSON string that is stored as the message's param. It then opens the forwarding
 * picker with that message, which is started on a posted Runnable.
 */
package com.dornemex.xuntong.lightapp.runtime.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:转发文件
 */

@NBSInstrumented
public class ShareFileHandler extends BaseJsOperation {

    /**
     * Used by the posted Runnable to build the Intent and start the picker.
     */
    private Activity activity2;

    public ShareFileHandler(Activity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse response) throws Exception {
        this.request = request;
        this.response = response;

        JSONObject jsonObj = request.getParams();

        if (jsonObj == null) {
            response.fail(AppUtils.getString(R.string.js_bridge_2));
            return;
        }

        JSONArray jsonArr = jsonObj.optJSONArray("filesList");

        // A missing key and an empty array fail with the same message as missing params.
        if (jsonArr == null || jsonArr.length() == 0) {
            response.fail(AppUtils.getString(R.string.js_bridge_2));
            return;
        }

        // 只转发列表中的第一个文件
        final JSONObject json = jsonArr.optJSONObject(0);
        final Bundle bundle = new Bundle();

        // Absent keys do not fail here, because optString substitutes a default; for unreadMonitor
        // the default is "1".
        String FILE_ID = json.optString("fileId");
        String FILE_NORM_NAME = json.optString("fileName");
        String FILE_EXT = json.optString("fileExt");
        String FILE_SIZE = json.optString("fileSize");
        String FILE_TIME = json.optString("fileTime");
        String UN_READ_NUM = json.optString("unreadMonitor", "1");


        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgType = 8;
        // The preview text is a shared prefix plus the file name, e.g. the prefix followed by
        // ":report.pdf" for fileName report.pdf.
        messageItem.content = MsgTypeUtils.ext276Text + ":" + FILE_NORM_NAME;

        JSONObject message = new JSONObject();

        // A JSONException here answers the page with a different message from the validation
        // failures.
        try {
            message.put("name", FILE_NORM_NAME);
            message.put("ext", FILE_EXT);
            message.put("size", FILE_SIZE);
            message.put("file_id", FILE_ID);
            message.put("mtime", FILE_TIME);
            message.put("unreadMonitor", UN_READ_NUM);
        } catch (JSONException e) {
            e.printStackTrace();
            response.fail(AppUtils.getString(R.string.js_bridge_14));
            return;
        }

        messageItem.param = message.toString(); // 返回Json串

        bundle.putSerializable("ShareMsg", messageItem);

        final PersonContactResultBackType personContactResult = new PersonContactResultBackType();
        // Passed to the picker as the personcontactselect_needresult_type extra, with its
        // business-back flag set.
        personContactResult.setNeedOperateBusinessBack(true);

        // The failures above are answered by BaseJsOperation; from here the answer is sent below.
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity2, ForwardingSelectActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("personcontactselect_needresult_type", personContactResult);
                intent.putExtra("ActionType", 1);
                // Started with startActivity, not for a result, so the page never learns whom the
                // file was sent to.
                activity2.startActivity(intent);
            }
        });

        // Success carries no data and is sent as soon as the Runnable is queued, whether or not
        // the user completes the forward.
        response.success(null);
    }
}
