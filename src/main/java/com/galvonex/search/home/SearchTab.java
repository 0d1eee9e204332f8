/*
 * Holds one search tab's title, its search-box hint and its fragment.
 */
package com.galvonex.search.home;

import com.galvonex.search.base.SearchBaseFragment;

/**
 * Description：搜索tab
 */
public class SearchTab {
    public String title;
    public String hint;
    public SearchBaseFragment fragment;
}
