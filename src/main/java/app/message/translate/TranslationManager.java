/*
 * Coordinates message translation through a single shared instance. translate marks a message as
 * in flight, writes state 1 to the cache, broadcasts it and sends the request; TranslationCallback
 * later reports state 2 or 3. clearTranslation resets the cached translation to state 0. Every
 * cache write runs on one single-thread executor, and every state change is broadcast as
 * MSG_TRANSLATION_CHANGE with the message id.
 */
package app.message.translate;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.MsgTranslateRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TranslationManager {
    private TranslationManager(){}
    private static TranslationManager instance = new TranslationManager();
    public static TranslationManager getInstance() {
        return instance;
    }

    /**
     * Tasks run one at a time in submission order, so the state-1 write from translate always
     * precedes the callback's later state-2 or state-3 write.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    public ExecutorService getExecutor(){
        return executor;
    }

    /**
     * Ids of messages with a request in flight; translate adds them, and TranslationCallback
     * removes them on either outcome.
     */
    Set<String> translatingIds = new HashSet<>();

    /**
     * The broadcast is sent right away, so receivers can see state 0 before the queued cache write
     * has run.
     */
    public void clearTranslation(final String groupId, final String msgId){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.updateMsgTranslation(groupId, msgId, 0, null, null);
            }
        });
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 0);
        LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
    }

    public boolean isTranslating(String msgId){
        return translatingIds.contains(msgId);
    }

    public void translate(final String groupId, final String msgId, String text){
        // A second request for a message already in flight is ignored until its callback fires.
        if(isTranslating(msgId)){
            return;
        }
        translatingIds.add(msgId);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.updateMsgTranslationState(groupId, msgId, 1);
            }
        });
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 1);
        LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
        // The target language is zh when the UI language is Chinese and en otherwise; the second
        // genArg argument is passed as null.
        boolean isChinese = LanguageUtils.isChinese();
        String dstlang = isChinese? "zh":"en";
        String arg = MsgTranslateRequest.genArg(text, null, dstlang);
        NetworkManager nm = NetworkManager.getInstance();
        MsgTranslateRequest request = new MsgTranslateRequest(arg, new TranslationCallback(this, msgId, groupId));
        nm.submitRequest(request);
    }
}
