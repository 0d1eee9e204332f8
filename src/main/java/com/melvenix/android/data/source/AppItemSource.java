/*
 * Builds one EmojiSection for each entry in EmojiManager.emojiGroups and rebuilds the whole list
 * on every getItems call.
 */
package com.melvenix.android.data.source;

import com.melvenix.android.data.f.EmojiSection;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.util.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class AppItemSource implements ItemSource{
    private List<Section> items = new ArrayList<>();

    public AppItemSource(){
        for (EmojiManager.EmojiGroup group : EmojiManager.emojiGroups){
            items.add(new EmojiSection(group));
        }
    }
    @Override
    public List<Section> getItems() {
        // Clears and refills the same list instance, so a list a caller already holds also changes
        // to the groups present at this call.
        items.clear();
        for (EmojiManager.EmojiGroup group : EmojiManager.emojiGroups){
            items.add(new EmojiSection(group));
        }
        return items;
    }
}
