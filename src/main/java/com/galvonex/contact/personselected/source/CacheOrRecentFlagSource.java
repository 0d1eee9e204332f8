/*
 * Chooses a stored person list by filter word. A word of exactly "A" loads the cached
 * contact-select persons. Any other word, including null, loads recent contacts.
 */
package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.List;

public class CacheOrRecentFlagSource implements PersonLoader {

    /**
     * Passed unchanged to getRecentContactPersons; the factory sets it only for the string "true".
     */
    private boolean useRecent = false;

    public CacheOrRecentFlagSource(boolean useRecent) {
        this.useRecent = useRecent;
    }

    @Override
    public List<PersonDetail> load(String filterWord) {
        if (!TextUtils.equals("A", filterWord)) {
            return RecentContactCacheItem.getRecentContactPersons(useRecent);
        }
        return Cache.loadContactPersons("contact_select", false);
    }
}
