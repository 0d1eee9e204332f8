package com.galvonex.search.request;

import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.file.SearchFileCondition;

public interface SearchLoader {

    /**
     * Sets the category used by later search calls.
     */
    void setSearchType(int newType);

    void resetPage();

    void searchFile(SearchFileCondition condition, int count);

    /**
     * Moves the page forward or back; the page never drops below 1.
     */
    void updatePage(boolean isLoadMore);

    void destroy();

    void searchContact(SearchParams params);

    void search(String keyword, int count);

    /**
     * Marks a search of this loader as running (true) or answered (false).
     */
    void setLoading(boolean loading);

}
