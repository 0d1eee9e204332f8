package com.galvonex.search.ingroup;

/**
 * Events of the in-group search.
 */
public final class InGroupSearch {

    private InGroupSearch() {
    }

    /**
     * A group member picked as the sender filter: key is the name, value the person id. The
     * search fragments receive it as a {@link com.galvonex.search.ingroup.bean.KeyValue}.
     */
    public static class KeyValue extends com.galvonex.search.ingroup.bean.KeyValue {
        public KeyValue(String name, String personId) {
            super(name, personId);
        }
    }
}
