package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders groups by name in the locale's collation, ignoring case and accents; a missing name sorts
 * as "".
 */
public final class GroupNameComparator implements Comparator<MMZoomGroup> {
    private final Collator collator;

    public GroupNameComparator(Locale locale) {
        this.collator = Collator.getInstance(locale);
        this.collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull MMZoomGroup lhs, @NonNull MMZoomGroup rhs) {
        if (lhs == rhs) {
            return 0;
        }
        return collator.compare(nameOf(lhs.getGroupName()), nameOf(rhs.getGroupName()));
    }

    @NonNull
    private static String nameOf(String name) {
        return name == null ? "" : name;
    }
}
