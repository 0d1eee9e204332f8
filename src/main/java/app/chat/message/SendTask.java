/*
 * Pairs a message waiting for upload with the optional view listener that ShareUploadQueue
 * notifies about upload progress.
 */
package app.chat.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

public class SendTask {
    private SendMessageItem item;
    private MessageViewListener listener;

    public SendTask(SendMessageItem item, MessageViewListener listener) {
        this.item = item;
        this.listener = listener;
    }

    public SendMessageItem getItem() {
        return item;
    }

    public MessageViewListener getListener() {
        return listener;
    }
}
