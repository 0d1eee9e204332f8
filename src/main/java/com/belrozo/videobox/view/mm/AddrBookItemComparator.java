package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts by screen name in the locale's collation, ignoring case and accents; a missing
 * name sorts as "".
 */
public final class AddrBookItemComparator implements Comparator<IMAddrBookItem> {
    private final Collator collator;

    public AddrBookItemComparator(Locale locale) {
        this.collator = Collator.getInstance(locale);
        this.collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull IMAddrBookItem lhs, @NonNull IMAddrBookItem rhs) {
        if (lhs == rhs) {
            return 0;
        }
        return collator.compare(nameOf(lhs.getScreenName()), nameOf(rhs.getScreenName()));
    }

    @NonNull
    private static String nameOf(String name) {
        return name == null ? "" : name;
    }
}
