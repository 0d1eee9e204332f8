/*
 * Receives the network result of one translation request. Either way, it drops the message from
 * the manager's in-flight set and queues a cache-update task on the manager's executor. It then
 * broadcasts MSG_TRANSLATION_CHANGE locally, with state 3 on error, or state 2 plus the translated
 * text on success. The stored message and group ids let the follow-up tasks locate the cached
 * message.
 */
package app.message.translate;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class TranslationCallback extends Response.Callback2<String>{
    final TranslationManager manager;
    final String msgId;
    final String groupId;

    TranslationCallback(TranslationManager manager, String msgId, String groupId) {
        this.manager = manager;
        this.msgId = msgId;
        this.groupId = groupId;
    }


    @Override
    protected void onError(NetworkException e) {
        // Removing the id first lets TranslationManager.translate accept a new request for this
        // message.
        manager.translatingIds.remove(msgId);
        manager.executor.submit(new TranslationFailureTask(this));
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
        LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
    }

    @Override
    protected void onSuccess(String result) {
        manager.translatingIds.remove(msgId);
        manager.executor.submit(new TranslationSuccessTask(this, result));
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 2);
        intent.putExtra("INTENT_KEY_TRANSLATION", result);
        // The cast picks the String overload of putExtra, so the extra is present with a null
        // value.
        intent.putExtra("INTENT_KEY_TRANSLATION_EXTRA", (String)null);
        LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
    }
}
