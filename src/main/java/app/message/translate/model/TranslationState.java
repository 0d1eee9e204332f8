/*
 * Carries translation display data: a group, message id and translated text, each set through
 * setters, plus an enabled flag. The flag can be set only by the constructor, since no setter
 * exists, and its false initializer is always overwritten by the constructor argument.
 */
package app.message.translate.model;

import com.dornemex.eas.eclite.model.Group;

public class TranslationState {
    private Group group;
    private String translation;
    private String msgId;
    private boolean enabled = false;

    public TranslationState(boolean enable){
        this.enabled = enable;
    }

    public Group getGroup() {
        return group;
    }

    public String getTranslation() {
        return translation;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
