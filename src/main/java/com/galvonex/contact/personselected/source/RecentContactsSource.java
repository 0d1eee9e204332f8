/*
 * Returns Cache.getContactPersons for the filter word "A", else recent contacts with false.
 * filterWord must not be null.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.List;

public class RecentContactsSource implements PersonLoader {


    @Override
    public List<PersonDetail> load(String filterWord) {
        return filterWord.equals("A")
                ? Cache.getContactPersons("contact_select")
                : RecentContactCacheItem.getRecentContactPersons(false);
    }
}
