/*
 * Opens a chat screen from a JS bridge request, either for a person given by openId (or oId) or
 * for a group given by groupId; openId wins when both are present. A person id is resolved one of
 * three ways: ext-suffix ids from the local cache only, "XT-" ids through openPersonDetail (cache,
 * then server), and all others through a server lookup by open id. Before a person chat opens, an
 * optional paramsJson becomes a share message queued to that user. With isPopToRoot the chat
 * starts for a result under OPEN_CHAT, and onActivityResult then opens the home screen. Each path
 * sets success or error and calls send itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResp;
import com.dornemex.eas.eclite.message.openserver.PersonsByOidsRequest;
import com.dornemex.eas.eclite.message.v1.PersonDetailListResponse;
import com.dornemex.eas.eclite.message.v1.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.GroupMembershipChecker;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.RxHelper;
import app.chat.message.SendQueue;
import app.store.AppPrefs;
import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js调用开启会话
 */
public class OpenChat extends BaseJsOperation implements ActivityResultHandler {

    public OpenChat(Activity activity) {
        super(activity);
    }

    /**
     * Builds a message of type 7 for userId from the caller's JSON, adding shareType 7 and taking
     * its title as content. If paramsJson fails to parse, param and content stay unset, but the
     * item is still returned with its type and recipient.
     */
    private SendMessageItem buildShareItem(String paramsJson, String userId) {
        SendMessageItem shareItem = new SendMessageItem();
        try {
            JSONObject shareObject = NBSJSONObjectInstrumentation.init(paramsJson);
            shareObject.put("shareType", 7);
            shareItem.param = shareObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(shareObject) : shareObject.toString();
            shareItem.content = shareObject.optString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareItem.msgType = 7;
        shareItem.toUserId = userId;
        return shareItem;
    }


    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        JSONObject paramsObject = request.getParams();
        // This check runs before setAsync, so the error is set on the response but send is not
        // called here.
        if (paramsObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        String openId = paramsObject.optString("openId");
        // oId is accepted as an alias and is used only when openId is empty.
        if(TextUtils.isEmpty(openId)) {
            openId = paramsObject.optString("oId");
        }
        final String groupId = paramsObject.optString("groupId");
        // optString returns "" for missing keys, so an absent draft, msgId or paramsJson is
        // treated as empty below.
        final boolean isPopToRoot = paramsObject.optBoolean("isPopToRoot", false);
        final String draft = paramsObject.optString("draft");
        final String msgId = paramsObject.optString("msgId");
        final String paramsJson = paramsObject.optString("paramsJson");

        if (!StringUtils2.isEmpty(openId)) {

            // Ext-suffix ids are looked up only in the local cache, with no network call. Unless
            // the person is cached and marked as an ext friend, the user info page opens instead,
            // and success is still reported.
            if (openId.endsWith(AppConfig.extSuffix)) {
                PersonDetail user = PersonCacheDao2.getInstance().getByPersonId(openId);
                if (user != null && user.isExtFriend()) {
                    if (!TextUtils.isEmpty(paramsJson)) {
                        SendMessageItem shareItem = buildShareItem(paramsJson, user.id);
                        // The share item is handed to the send queue before the chat starts; the
                        // upload itself runs in the background.
                        saveMessageItem(shareItem);
                    }
                    if (isPopToRoot) {
                        startChatForResult(user, RequestCodes.OPEN_CHAT, draft, msgId);
                    } else {
                        startChat(user, draft, msgId);
                    }
                } else {
                    ActivityIntentTools.openUserInfoWithHeader(activity, openId, null);
                }
                response.setSuccess(true);
                response.send();
            } else {
                // "XT-" ids go to openPersonDetail, which sends the response itself from its
                // callbacks.
                if (openId.startsWith("XT-")) {
                    openPersonDetail(openId);
                } else {
                    PersonsByOidsRequest req = new PersonsByOidsRequest();
                    req.setOids(openId);
                    // The lookup by open id uses the stored open token.
                    req.setToken(AppPrefs.getInstance().getOpenToken());
                    RequestExecutor.executeDeprecated(req, new PersonDetailResp(), new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 result) {
                            // If the page's activity is finishing when the reply arrives, nothing
                            // is started and no response is sent.
                            if(MessageTextUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            if (result.isOk()) {
                                PersonDetail user = ((PersonDetailResp) result).getPersonDetail();
                                // A successful reply that carries no person is reported as
                                // js_bridge_3, the same error openPersonDetail uses.
                                if (user == null) {
                                    response.setSuccess(false);
                                    response.setError(AppUtils.getString2(R.string.js_bridge_3));
                                    response.send();
                                    return;
                                }
                                if (!TextUtils.isEmpty(paramsJson)) {
                                    SendMessageItem shareItem = buildShareItem(paramsJson, user.id);
                                    saveMessageItem(shareItem);
                                }
                                if (isPopToRoot) {
                                    startChatForResult(user, RequestCodes.OPEN_CHAT, draft, msgId);
                                } else {
                                    startChat(user, draft, msgId);

                                }
                                response.setSuccess(true);
                                response.send();
                            } else {
                                // For a failed request, the result's own error is passed to
                                // finishWithError.
                                response.finishWithError(result.getError());
                            }
                        }
                    });
                }
            }
        } else if (!StringUtils2.isEmpty(groupId)) {
            // Group membership is checked first. The chat opens only when the callback receives
            // true; otherwise js_bridge_4 is returned.
            GroupMembershipChecker gmc = new GroupMembershipChecker(new com.dornemex.xuntong.lightapp.runtime.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    if(result) {
                        Intent screenIntent = new Intent(activity, ChatActivity.class);
                        // CLEAR_TOP brings back an existing ChatActivity in the task instead of
                        // stacking a new one on top.
                        screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        screenIntent.putExtra("groupId", groupId);
                        if (!StringUtils2.isEmpty(draft)) {
                            screenIntent.putExtra("draft", draft);
                        }
                        if (!TextUtils.isEmpty(msgId)) {
                            screenIntent.putExtra("msgId", msgId);
                        }
                        if (isPopToRoot) {
                            activity.startActivityForResult(screenIntent, RequestCodes.OPEN_CHAT);
                        } else {
                            activity.startActivity(screenIntent);
                        }
                        response.setSuccess(true);
                        response.send();
                    } else {
                        response.setSuccess(false);
                        response.setError(AppUtils.getString2(R.string.js_bridge_4));
                        response.send();
                    }
                }
            }, groupId);
            gmc.checkGroup(groupId);
        } else {
            // Reached when neither openId, oId nor groupId was given.
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_5));
            response.send();
        }
    }

    /**
     * Puts the same extras as startChat, but the result comes back to onActivityResult under
     * requestCode, which callers pass as OPEN_CHAT.
     */
    private void startChatForResult(PersonDetail user, int requestCode, String draft, String msgId) {
        Intent intent = new Intent();
        intent.putExtra("userId", user.id);
        // The whole PersonDetail object is passed as the header extra, so ChatActivity receives
        // the full record and not just the id.
        intent.putExtra("header", user);
        intent.putExtra("title", user.name);
        intent.putExtra("hasOpened", user.hasOpened());
        intent.putExtra("defaultPhone", user.defaultPhone);
        if (!StringUtils2.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId);
        }
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);

    }

    private void startChat(PersonDetail user, String draft, String msgId) {
        Intent intent = new Intent();
        intent.putExtra("userId", user.id);
        intent.putExtra("header", user);
        intent.putExtra("title", user.name);
        intent.putExtra("hasOpened", user.hasOpened());
        intent.putExtra("defaultPhone", user.defaultPhone);
        if (!StringUtils2.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId);
        }
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Resolves an "XT-" id on a background task, first from the cache and then through a
     * PublicAccountsInfoRequest with a one-element id array. The match is kept in the callback's
     * personDetail field. onSuccess reads that field to open the chat, or reports js_bridge_3 when
     * nothing matched.
     */
    private void openPersonDetail(final String personId) {
        TaskManager.execute(null, new TaskCallback<Object>() {

            // Written in doInBackground and read in onSuccess, so this field carries the result
            // between the two steps.
            private PersonDetail personDetail = null;

            @Override
            public void doInBackground(Object p) throws AbsException {
                PersonDetail cachedPerson = PersonCacheDao2.getInstance().getByPersonId(personId);
                if (cachedPerson != null) {
                    personDetail = cachedPerson;
                    return;
                }

                PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
                JSONArray personIds = new JSONArray();
                personIds.put(personId);
                req.ids = NBSJSONArrayInstrumentation.toString(personIds);
                PersonDetailListResponse resp = new PersonDetailListResponse();
                HttpRemoter.send(req, resp);
                List<PersonDetail> details = resp.personDetails;
                if (details != null && !details.isEmpty()) {
                    for (int i = 0; i < resp.personDetails.size(); i++) {
                        // Only a person whose id exactly equals personId is kept; the other
                        // returned people are still cached below.
                        if (resp.personDetails.get(i).id.equals(personId)) {
                            personDetail = resp.personDetails.get(i);
                            break;
                        }
                    }
                }

                // Every returned person is written to the cache, so later calls for the same id
                // take the cache path at the top.
                PersonCacheDao2.getInstance().batchInsert(resp.personDetails, false);
            }

            @Override
            public void onSuccess(Object p) {
                if (personDetail != null) {
                    ActivityIntentTools.openChatWithPersonFrom(activity, personDetail, "");
                    response.setSuccess(true);
                    response.send();
                } else {
                    response.setSuccess(false);
                    response.setError(AppUtils.getString2(R.string.js_bridge_3));
                    response.send();
                }
            }

            @Override
            public void onError(Object p, AbsException e) {
                response.setSuccess(false);
                response.setError(e.getMessage());
                response.send();
            }

        });
    }

    /**
     * The emitted value is ignored. Emitting true and completing only ends the stream after the
     * upload call returns.
     */
    private void saveMessageItem(final SendMessageItem shareItem) {
        // Queue the share message in the background
        RxHelper.subscribeAndForget(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> e) throws Exception {
                SendQueue.getInstance().upload(shareItem);
                e.onNext(true);
                e.onComplete();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a chat opened with isPopToRoot closes, the home screen is opened. The method
        // always returns false.
        if(requestCode == RequestCodes.OPEN_CHAT) {
            ActivityIntentTools.openHomeWithUri(activity, null);
        }
        return false;
    }
}
