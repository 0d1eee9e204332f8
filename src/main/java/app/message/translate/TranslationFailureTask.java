/*
 * Runs on the translation executor and records failure state 3 in the message cache for the
 * callback's group and message.
 */
package app.message.translate;

import com.dornemex.eas.eclite.cache.MsgCacheItem;

class TranslationFailureTask implements Runnable{

    final TranslationCallback callback;

    TranslationFailureTask(TranslationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MsgCacheItem.updateMsgTranslationState(callback.groupId, callback.msgId, 3);
    }
}
