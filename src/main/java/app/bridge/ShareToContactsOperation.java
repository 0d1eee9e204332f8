/*
 * Shares a light-app card with colleagues named by e-mail. execute cuts each address down to its
 * job number, shows a loading dialog and asks the server to map the job numbers to user ids. On
 * success, sendToMembers targets the single user directly or creates a group for several users.
 * sendShareMessage then posts a card message and opens the resulting chat; with no webpageUrl the
 * chat is opened without sending. Server failures fail the bridge reply with error code 1, and the
 * dialog is dismissed on each branch shown that ends the flow.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.account.GetPersonIdsByJobNoRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ShareToContactsOperation extends BaseJsOperation

{
    public ShareToContactsOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    /**
     * Branches on the number of resolved ids. One id means a one-to-one chat keyed by that user id
     * with an empty group id. More ids first create a group named by the page's groupName. An
     * empty webpageUrl means just opening the chat; otherwise a card is sent before the chat
     * opens.
     */
    private void sendToMembers(String vvGroupName, List<String> userIds, String appId, String appName, String title,
                               String content, String thumbData, String webpageUrl) {
        if (userIds.size() == 1) {
            if (TextUtils.isEmpty(webpageUrl)) {
                LoadingDialogManager.getInstance().dismiss();
                openChatWith("", userIds.get(0));
            } else {
                sendShareMessage("", userIds.get(0), appId, appName, title, content, thumbData, webpageUrl);
            }
        } else {
            CreateGroupRequest2 request = new CreateGroupRequest2();
            // Each user id is added both to the request and as a participant of the response
            // object handed to the executor.
            final CreateGroupResponse response = new CreateGroupResponse();

            for (int i = 0; i < userIds.size(); i++) {
                request.addUserId(userIds.get(i));
                response.addParticipantId(userIds.get(i));
            }

            request.setGroupName(vvGroupName);

            RequestExecutor.executeWithCallback(activity, request, response, new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isSuccess()) {
                        // The callback result is cast to CreateGroupResponse to read the new
                        // group's id.
                        String groupId = ((CreateGroupResponse) result).getGroup().groupId;

                        if (TextUtils.isEmpty(webpageUrl)) {
                            openChatWith(groupId, "");
                            LoadingDialogManager.getInstance().dismiss();
                        } else {
                            sendShareMessage(groupId, "", appId, appName, title, content, thumbData, webpageUrl);
                        }
                    } else {
                        LoadingDialogManager.getInstance().dismiss();
                        //show err
                        ToastUtils2.showLongToastText(activity,
                                activity.getResources().getString(R.string.send_failed));
                    }
                }
            }, null);
        }
    }

    /**
     * Opens the group chat when the group id is found in the local Cache; otherwise opens a single
     * chat with receiverId as the user id.
     */
    private void openChatWith(String groupId, String receiverId) {
        Group group = TextUtils.isEmpty(groupId) ? null : Cache.getGroupById(groupId);
        if (group != null) {
            ActivityIntentTools.openGroupChat(activity, group, null, null, 2);
        } else {
            Intent intent = new Intent();
            intent.putExtra("userId", receiverId);
            intent.putExtra("hasOpened", true);
            intent.putExtra("extra_group_type", Group.SINGLE_GROUP);
            intent.setClass(activity, ChatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a message whose content is the title and whose param is a JSON card with title,
     * thumbnail, app name, link and text; the app id is written under three keys. sendToMembers
     * passes either a group id or a receiver id, with the other empty. On an OK reply the dialog
     * closes and the chat opens; otherwise a send-failed toast is shown.
     */
    public void sendShareMessage(final String groupId, final String receiverId,
                                 String appId, String appName, String title,
                                 String content, String thumbData, String webpageUrl) {
        SendMessageResponse response = new SendMessageResponse();
        SendMessageRequest request = new SendMessageRequest();

        SendMessageItem sendItem = new SendMessageItem();
        final JSONObject jo = new JSONObject();
        try {
            jo.put("title", title);
            jo.put("thumbData", thumbData);
            jo.put("appName", appName);
            jo.put("pubAccId", appId);
            jo.put("webpageUrl", webpageUrl);
            jo.put("content", content);
            jo.put("appId", appId);
            jo.put("lightAppId", appId);

            sendItem.msgType = 7;
            sendItem.content = title;
            sendItem.groupId = groupId;
            sendItem.toUserId = receiverId;
            sendItem.param = NBSJSONObjectInstrumentation.toString(jo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.sendMessage(sendItem);

        RequestExecutor.executeWithCallback(activity, request, response, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    LoadingDialogManager.getInstance().dismiss();
                    openChatWith(groupId, receiverId);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    //show err
                    AppHelper.showToast(activity.getResources().getString(R.string.send_failed));
                }
            }
        }, null);
        response.setMessage(sendItem);
    }

    @Override
    public void execute(
            JsRequest2 request, final JsResponse response
    ) throws Exception {
        JSONObject reqData = request.getParams();
        if (reqData == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        // 分享的应用id
        final String appId = reqData.optString("appId");
        final String appName = reqData.optString("appName");

        final String title = reqData.optString("title");
        final String content = reqData.optString("content");
        final String vvGroupName = reqData.optString("groupName");
        final String webpageUrl = reqData.optString("webpageUrl");
        String thumbData0 = (reqData.optString("thumbData"));
        // A PNG data-URL prefix is removed so only the base64 payload is sent, e.g.
        // "data:image/png;base64,XYZ" becomes "XYZ"; other image types keep their prefix.
        if (!TextUtils.isEmpty(thumbData0) && (thumbData0.startsWith("data:image/png;base64,"))) {
            thumbData0 = thumbData0.replace("data:image/png;base64,", "");
        }

        final String thumbData = thumbData0;

        // Despite its name, this holds the e-mail addresses from the "emails" array.
        JSONArray userIds = reqData.optJSONArray("emails");

        final StringBuilder jobNos = new StringBuilder();
        JSONArray jobNoJsArray = new JSONArray();

        // the job number is the part of each e-mail address before the last "@"
        for (int i = 0; i < userIds.length(); i++) {
            try {
                String email = userIds.getString(i);
                // An address with no "@", or with "@" as its first character, is skipped.
                int flag = email.lastIndexOf("@");
                if (flag > 0) {
                    String jobNo = email.substring(0, flag);
                    jobNos.append(jobNo);
                    jobNoJsArray.put(jobNo);
                    // jobNos gets a comma after every kept entry except one at the last index.
                    if (i != userIds.length() - 1) {
                        jobNos.append(",");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog is shown on a posted runnable and is later closed by whichever branch ends
        // the flow.
        post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoadingDialog(activity,
                        activity.getString(R.string.contact_please_wait));
            }
        });

        GetPersonIdsByJobNoRequest req = new GetPersonIdsByJobNoRequest(null);
        req.setJobNos(jobNoJsArray);

        // The job-number lookup goes through performRx and its result is observed on the Android
        // main thread, so the callback can show dialogs and start activities.
        NetworkManager.getInstance().performRx(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Map<String, Object>>>() {
                    @Override
                    public void accept(final Response<Map<String, Object>> result) throws Exception {
                        // A null result fails the call with error code 1 and closes the dialog.
                        if (result == null) {
                            response.setSuccess(false);
                            response.setError(AppUtils.getString2(R.string.js_bridge_9));
                            response.setErrorCode(0x01);
                            ShareToContactsOperation.this.response.complete();
                            LoadingDialogManager.getInstance().dismiss();
                            return;
                        }

                        if (result.isSuccess() && result.getResult() != null) {
                            // When the server sets isShowMsg to true, its vvEmailChatTips text is
                            // shown as a toast before sending continues.
                            if (result.getResult().containsKey("isShowMsg") && (boolean) result.getResult().get("isShowMsg")) {
                                ToastUtils2.showToastText(activity, (String) result.getResult().get("vvEmailChatTips"));
                            }
                            // The "userIds" entry of the result map is cast to a list of user id
                            // strings, and its size picks the one-to-one or group branch.
                            sendToMembers(vvGroupName, (List<String>) result.getResult().get("userIds"),
                                    appId, appName, title, content, thumbData, webpageUrl);
                        } else {
                            // An unsuccessful reply, or one without a result map, fails the bridge
                            // call with error code 1.
                            response.setSuccess(false);
                            response.setError(AppUtils.getString2(R.string.js_bridge_9));
                            response.setErrorCode(0x01);
                            ShareToContactsOperation.this.response.complete();
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }
                });
    }
}
