/*
 * Writes the outcome of sending a message into the local message cache. handleSendResult needs a
 * non-null result and item. On success a type 9 item becomes a withdraw event, and for any other
 * item the local copy found by msgId is replaced by one built from the server result. On failure a
 * non-9 item is marked state 5. saveSentMessage stores a copy built without a server result.
 */
package app.chat.message;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MessageSyncHelper {
    public static void handleSendResult(SendMessageResponse result, SendMessageItem mSendItem) {
        if (result.isOk()) {
            if (mSendItem.msgType == 9) {
                RecMessageItem recItem = mSendItem.changeToRec(null);
                // A type 9 item reaches the cache only when changeToRec gives an item that
                // ChatMsgHelper.ifWithdrawMsg accepts; otherwise a successful type 9 send changes
                // nothing.
                if (recItem != null && ChatMsgHelper.ifWithdrawMsg(recItem)) {
                    JSONObject dataObj = new JSONObject();
                    // withdrawMsgType is set to replace, over any earlier value. If parsing fails
                    // the old paramJson stays and the withdraw event is still handled.
                    try {
                        if (TextUtils.isEmpty(recItem.paramJson)) {
                            dataObj = new JSONObject();
                        } else {
                            dataObj = NBSJSONObjectInstrumentation.init(recItem.paramJson);
                        }
                        dataObj.put("withdrawMsgType", "replace");

                        if(dataObj instanceof JSONObject){
                            recItem.paramJson = NBSJSONObjectInstrumentation.toString(dataObj);
                        }else{
                            recItem.paramJson = dataObj.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MsgCacheItem.handleWithdrawEventMsg(mSendItem.groupId, recItem);
                }
            } else {
                RecMessageItem recItem = new RecMessageItem();
                recItem.msgId = mSendItem.msgId;
                // A bare item holding only msgId is used to delete the old copy. The delete is
                // skipped for an empty msgId and its errors are only logged, so the insert below
                // still runs.
                try {
                    if (!StringUtils2.isEmpty(mSendItem.msgId)) {
                        Cache.deleteMessage(result.getGroupId(), recItem);
                    }
                } catch (Exception e1) {
                    Logger.error("ChatActivity", "deleteMsg: " + e1.getMessage());
                }
                recItem = mSendItem.changeToRec(result);

                // The server result's group id is used here, not the item's own groupId.
                Cache.insertOrUpdateMessage(result.getGroupId(), recItem, false);
                Cache.updatePublicAccountMessage(mSendItem.publicId, result.getGroupId(), recItem);
            }
        } else {
            // State 5 makes FavoriteHelper refuse the message; a failed type 9 send leaves the
            // cache untouched.
            if (mSendItem.msgType != 9) {
                MsgCacheItem.updateState(mSendItem.groupId, mSendItem.msgId, 5);
                Context context = MelvenixApplication.getAppContext();
                new XTMessageDataHelper(context, 0, null).clearLastMsgType(mSendItem.groupId);
            }
        }
    }

    public static void saveSentMessage(SendMessageItem mSendItem) {
        // Requires a non-9 type, a send time, and a public id or group id. The copy is stored
        // under groupId even when only publicId is set.
        if (mSendItem.msgType != 9
                && !TextUtils.isEmpty(mSendItem.sendTime)
                && (!TextUtils.isEmpty(mSendItem.publicId) || !TextUtils.isEmpty(mSendItem.groupId))) {
            RecMessageItem recItem = mSendItem.changeToRec(null);
            recItem.sendTime = mSendItem.sendTime;
            Cache.insertOrUpdateMessage(mSendItem.groupId, recItem, false);
            Cache.updatePublicAccountMessage(mSendItem.publicId, mSendItem.groupId, recItem);
        }
    }
}
