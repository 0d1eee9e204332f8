/*
 * Wraps a send-message response; getSendMessageItem returns null when the response is null and
 * otherwise the response's message item, while getMessage returns the response itself.
 */
package app.message.translate.model;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;

public class SendMessageHolder {
    private SendMessageResponse message;

    public SendMessageHolder(SendMessageResponse response){
        this.message = response;
    }

    public SendMessageItem getSendMessageItem(){
        if(message == null){
            return null;
        }
        return message.getMessage();
    }

    public SendMessageResponse getMessage() {
        return message;
    }
}
