package app.contact.ui;

import com.galvonex.domain.CustomerInfo;

/**
 * Presenter of the customer search screen: searching, following a customer and the keyword history.
 */
public interface ContactSelectView {
    void followCustomer(CustomerInfo customer, int position);
    /**
     * Gives the presenter the screen it updates.
     */
    void attachView(ContactFooterView view);
    void loadHistory();
    void submitSearch(String keyword);
    void clearHistory();
    /**
     * Searches customers by keyword from the given page; isLoadMore appends to the shown results.
     */
    void search(String keyword, int page, boolean isLoadMore);
}
