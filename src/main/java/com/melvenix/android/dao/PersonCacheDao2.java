package com.melvenix.android.dao;

/**
 * The person cache under the name most callers use. It is the one {@link PersonStore}: both
 * getInstance methods hand out the same object, and the table and queries are PersonStore's.
 */
public class PersonCacheDao2 extends PersonStore {

    PersonCacheDao2() {
    }

    public static PersonCacheDao2 getInstance() {
        return (PersonCacheDao2) PersonStore.getInstance();
    }
}
