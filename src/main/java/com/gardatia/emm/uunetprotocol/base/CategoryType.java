package com.gardatia.emm.uunetprotocol.base;

/**
 * Which URL categories are selected: all of them, none, some listed ones (Normal), or the listed
 * ones plus everything outside any category (Other). res is the category id in the url database
 * that All and Other stand for.
 */
public enum CategoryType {
    None(null),
    All("0"),
    Normal(null),
    Other("255");

    public final String res;

    CategoryType(String res) {
        this.res = res;
    }
}
