/*
 * Maps an integer source type, and an extra string for some types, to the PersonLoader that
 * persons are loaded from. The choice is made once in the constructor and read back with
 * getSource. Types 1 to 9 each select one loader. Any other type, 0 included, falls back to
 * ContactSelectCacheSource, the same loader as type 3.
 */
package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.galvonex.contact.personselected.forward.PersonLoader;

public class PersonSourceFactory {
    PersonLoader source = null;

    public PersonSourceFactory(int sourceType) {
        // The extra string is null here, so type 4 gets a loader with no JSON and types 5 and 8
        // get false.
        this(sourceType, null);
    }

    public PersonLoader getSource() {
        return source;
    }
    public PersonSourceFactory(int sourceType, String source) {
        switch (sourceType) {
            case 1:
                this.source = new ManagerPersonSource();
                break;
            case 2:
                this.source = new RecentContactsSource();
                break;
            case 3:
                this.source = new ContactSelectCacheSource();
                break;
            case 4:
                this.source = new JsonPersonIdsSource(source);
                break;
            case 5:
                // Only the exact string "true" gives true; "TRUE" or null give false.
                boolean useRecent = TextUtils.equals(source, "true");
                this.source = new CacheOrRecentSource(useRecent);
                break;
            case 6:
                this.source = new GroupRecentChatSource();
                break;
            case 7:
                this.source = new LocalPersonsSource();
                break;
            case 8:
                boolean userRecent = TextUtils.equals(source, "true");
                this.source = new CacheOrRecentFlagSource(userRecent);
                break;
            case 9:
                this.source = new AppAdminPersonSource();
                break;
            default:
                this.source = new ContactSelectCacheSource();
                break;
        }
    }
}
