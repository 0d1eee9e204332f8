/*
 * Pairs a key fixed at construction with a Group that stays null until setGroup is called.
 */
package app.message.translate.model;

import com.dornemex.eas.eclite.model.Group;

public class TranslationGroupHolder {
    private String key;
    private Group group;

    public TranslationGroupHolder(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
