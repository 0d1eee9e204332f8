package app.contact.ui;

import com.galvonex.domain.CustomerInfo;

/**
 * Presenter of the customer search screen: searching, following a customer and the keyword history.
 */
public interface ContactSelectView {
    void applyFollow(CustomerInfo customer, int position);
    /**
     * Gives the presenter the screen it updates.
     */
    void attachView(ContactFooterView view);
    void loadSearchHistory();
    void saveSearchKeyword(String keyword);
    void clearSearchHistory();
    /**
     * Searches customers by keyword from the given page; isLoadMore appends to the shown results.
     */
    void searchCustomers(String keyword, int page, boolean isLoadMore);

    /**
     * The screen's names for the calls above.
     */
    default void followCustomer(CustomerInfo customer, int position) {
        applyFollow(customer, position);
    }

    default void loadHistory() {
        loadSearchHistory();
    }

    default void submitSearch(String keyword) {
        saveSearchKeyword(keyword);
    }

    default void clearHistory() {
        clearSearchHistory();
    }

    default void search(String keyword, int page, boolean isLoadMore) {
        searchCustomers(keyword, page, isLoadMore);
    }
}
