/*
 * Chooses a loader once, at construction: type 1 gives the space partner loader and type 2 the
 * contact main loader; any other type makes getLoader return null.
 */
package com.galvonex.contact.commperson.persondatas;

/**
 * 人员加载器工厂
 */
public class PersonDataLoaderFactory {


    private PersonDataLoader loader = null;

    public PersonDataLoaderFactory(int type, Object... objs) {
        switch (type) {
            case 1:
                loader = new SpacePartnerPersonDataLoader();
                break;
            case 2:
                loader = new ContactMainPersonDataLoader();
                break;
        }
    }

    public PersonDataLoader getLoader() {
        return loader;
    }
}
