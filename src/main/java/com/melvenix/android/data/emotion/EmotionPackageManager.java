package com.melvenix.android.data.emotion;

import com.melvenix.android.data.e.ItemRegistry;
import com.melvenix.android.data.f.Section;

import java.util.List;

/**
 * The emotion packages the emotion panel offers, as the sections of {@link ItemRegistry}: all of
 * them, or only the default (frequently used) ones.
 */
public class EmotionPackageManager {

    private static final EmotionPackageManager INSTANCE = new EmotionPackageManager();

    public static EmotionPackageManager getInstance() {
        return INSTANCE;
    }

    public List<Section> getAllPackages() {
        return ItemRegistry.getInstance().getAllItems();
    }

    public List<Section> getDefaultPackages() {
        return ItemRegistry.getInstance().getFrequentItems();
    }

    private EmotionPackageManager() {
    }
}
