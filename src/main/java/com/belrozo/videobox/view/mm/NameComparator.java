/*
 * Orders slash-command items by owner name with a locale collator at primary strength, so
 * differences in case and accents are ignored. A null owner name sorts as the empty string.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.SlashCommandPopupView.SlashCommandItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class NameComparator implements Comparator {
    private Collator collator;

    public NameComparator(Locale locale) {
        this.collator = Collator.getInstance(locale);
        // Primary strength ignores case and accents; "abc" and "ÁBC" compare equal.
        this.collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        // Casts both arguments to SlashCommandItem, so any other element type throws
        // ClassCastException. The same instance returns 0 before any names are looked up.
        SlashCommandItem lhs = (SlashCommandItem) o1;
        SlashCommandItem rhs = (SlashCommandItem) o2;
        if (lhs == rhs) {
            return 0;
        } else {
            String nameLhs = nameOf(lhs);
            String nameRhs = nameOf(rhs);
            return collator.compare(nameLhs, nameRhs);
        }
    }

    private int compareNames(@NonNull SlashCommandItem lhs, @NonNull SlashCommandItem rhs) {
        if (lhs == rhs) {
            return 0;
        } else {
            String nameLhs = nameOf(lhs);
            String nameRhs = nameOf(rhs);
            return collator.compare(nameLhs, nameRhs);
        }
    }

    @NonNull
    private static String nameOf(SlashCommandItem item) {
        // Maps a null owner name to the empty string so the collator never receives null.
        String displayName = item.getOwnerName();
        return displayName == null ? "" : displayName;
    }
}
