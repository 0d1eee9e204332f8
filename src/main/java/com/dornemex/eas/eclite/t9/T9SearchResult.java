package com.dornemex.eas.eclite.t9;

/**
 * One person found by the dial-pad search: the person's id, the digits searched, and which pinyin
 * syllables of the name matched.
 */
public class T9SearchResult {

    private final String id;
    private final String searchWord;
    private final boolean[] match;

    public T9SearchResult(String id, String searchWord, boolean[] match) {
        this.id = id;
        this.searchWord = searchWord;
        this.match = match;
    }

    public String getId() {
        return id;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public boolean[] getMatch() {
        return match;
    }
}
