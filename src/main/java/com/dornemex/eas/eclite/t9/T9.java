package com.dornemex.eas.eclite.t9;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Dial-pad search over the cached contacts: four or more digits match inside the phone number;
 * otherwise the digits match the keys of the pinyin syllables of the name, each syllable by its
 * initial or by a leading part of it, in order.
 */
public class T9 {

    private static final T9 INSTANCE = new T9();

    private volatile boolean stopped;

    public static T9 get() {
        return INSTANCE;
    }

    public List<T9SearchResult> search(String digits) {
        stopped = false;
        List<T9SearchResult> results = new ArrayList<T9SearchResult>();
        if (digits == null || digits.length() == 0) {
            return results;
        }
        for (PersonDetail p : Cache.getContactPersons("contact_main")) {
            if (stopped) {
                break;
            }
            if (digits.length() >= 4 && p.defaultPhone != null && p.defaultPhone.contains(digits)) {
                results.add(new T9SearchResult(p.id, digits, null));
                continue;
            }
            if (p.pinyin == null || p.pinyin.trim().length() == 0) {
                continue;
            }
            String[] syllables = p.pinyin.trim().split(" ");
            boolean[] match = new boolean[syllables.length];
            for (int start = 0; start < syllables.length; start++) {
                if (matchFrom(syllables, start, digits, 0, match)) {
                    results.add(new T9SearchResult(p.id, digits, match));
                    break;
                }
            }
        }
        return results;
    }

    private boolean matchFrom(String[] syllables, int index, String digits, int pos, boolean[] match) {
        if (pos == digits.length()) {
            return true;
        }
        if (index >= syllables.length) {
            return false;
        }
        String keys = T9Utils.toDigits(syllables[index]);
        for (int len = Math.min(keys.length(), digits.length() - pos); len >= 1; len--) {
            if (digits.regionMatches(pos, keys, 0, len)) {
                match[index] = true;
                if (matchFrom(syllables, index + 1, digits, pos + len, match)) {
                    return true;
                }
                match[index] = false;
            }
        }
        return false;
    }

    public void stop() {
        stopped = true;
    }
}
