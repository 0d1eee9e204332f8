package com.belrozo.videobox.ptapp;

/**
 * Plain stand-in for the video-meeting SDK's address-book cache: no address book is read here, so
 * the cache stays empty and no contact is found.
 */
public class ABContactsCache {

    private static final ABContactsCache INSTANCE = new ABContactsCache();

    public static ABContactsCache getInstance() {
        return INSTANCE;
    }

    public boolean isCached() {
        return false;
    }

    public void reloadAllContacts() {
    }

    public ABContactsCache.Contact getFirstContactByPhoneNumber(String phoneNumber) {
        return null;
    }

    /** An address-book contact. */
    public static class Contact {
        public String displayName;
    }
}
