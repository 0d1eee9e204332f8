/*
 * Holds a Section together with a list of Items in two mutable fields, without checks; either may
 * be null until set. Lombok's @Data adds equals, hashCode and toString alongside the hand-written
 * accessors.
 */
package com.melvenix.android.ui.view.emotion;

import com.melvenix.android.data.f.Section;
import com.melvenix.android.data.d.Item;

import java.util.List;

import lombok.Data;

@Data
public class EmotionPageWrapper {
    private Section mEmotionDataSet;

    private List<Item> mEmotionDataItems;

    public Section getEmotionDataSet() {
        return mEmotionDataSet;
    }

    public void setEmotionDataSet(Section emotionDataSet) {
        this.mEmotionDataSet = emotionDataSet;
    }

    public List<Item> getEmotionDataItems() {
        return mEmotionDataItems;
    }

    public void setEmotionDataItems(List<Item> emotionDataItems) {
        this.mEmotionDataItems = emotionDataItems;
    }
}
