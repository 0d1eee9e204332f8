/*
 * Supplies a fixed one-element list holding an EmojiResourceSection, built once and returned as
 * the same instance on every call.
 */
package com.melvenix.android.data.source;

import com.melvenix.android.data.f.EmojiResourceSection;
import com.melvenix.android.data.f.Section;

import java.util.ArrayList;
import java.util.List;

public class SingleItemSource implements ItemSource {
    private List<Section> items = new ArrayList<>();

    public SingleItemSource() {
        items.add(new EmojiResourceSection());
    }

    @Override
    public List<Section> getItems() {
        return items;
    }
}
