package com.galvonex.search.home;

import com.galvonex.search.all.SearchAllFragment;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.contact.SearchContactFragment;
import com.galvonex.search.file.SearchFileFragment;
import com.galvonex.search.groupchat.SearchGroupChatFragment;
import com.galvonex.search.other.SearchOtherFragment;

/**
 * The fragment of each tab of the search home: 0 all, 1 contacts, 2 group chats and records,
 * 3 files, 4 others (public accounts and apps). The tab index is the fragment's search type.
 */
public final class SearchFragmentFactory {

    private SearchFragmentFactory() {
    }

    public static SearchBaseFragment createFragment(int position) {
        switch (position) {
            case 1:
                return SearchContactFragment.newInstance(position);
            case 2:
                return SearchGroupChatFragment.newInstance(position);
            case 3:
                return SearchFileFragment.newInstance(position);
            case 4:
                return SearchOtherFragment.newInstance(position);
            default:
                return SearchAllFragment.newInstance(position);
        }
    }
}
