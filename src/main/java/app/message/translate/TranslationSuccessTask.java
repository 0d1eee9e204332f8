/*
 * Runs on the translation executor and stores the translated text with success state 2 for the
 * callback's message, passing null for the extra field.
 */
package app.message.translate;

import com.dornemex.eas.eclite.cache.MsgCacheItem;

class TranslationSuccessTask implements Runnable{

    final TranslationCallback callback;
    final String translation;

    TranslationSuccessTask(TranslationCallback callback, String translation) {
        this.callback = callback;
        this.translation = translation;
    }

    @Override
    public void run() {
        MsgCacheItem.updateMsgTranslation(callback.groupId, callback.msgId, 2, translation, null);
    }
}
