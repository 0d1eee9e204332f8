/*
 * Loads cached contact-select persons when the filter word is "A", else recent contacts with
 * false. filterWord must not be null, since equals is called on it.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.List;

public class ContactSelectCacheSource implements PersonLoader {

    @Override
    public List<PersonDetail> load(String filterWord) {
        return filterWord.equals("A")
                ? Cache.loadContactPersons("contact_select", false)
                : RecentContactCacheItem.getRecentContactPersons(false);
    }
}
