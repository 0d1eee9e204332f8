/*
 * A filter word of exactly "A" loads the cached contact-select persons. Any other word, null
 * included, loads recent contacts, always with true.
 */
package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.List;

public class CacheOrRecentSource implements PersonLoader {

    // The flag is not used; recent contacts are always loaded with true.
    public CacheOrRecentSource(boolean useRecent){

    }
    @Override
    public List<PersonDetail> load(String filterWord) {
        if(!TextUtils.equals("A",filterWord)){
            return RecentContactCacheItem.getRecentContactPersons(true);
        }
        return Cache.loadContactPersons("contact_select", false);
    }
}
