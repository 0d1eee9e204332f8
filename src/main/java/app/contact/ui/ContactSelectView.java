package app.contact.ui;

import com.galvonex.domain.CustomerInfo;

/**
 * Contact selection list where rows are addressed both by id and by position.
 */
public interface ContactSelectView {
    void addCustomer(CustomerInfo customer, int index);
    /**
     * Pairs the list with the footer that shows loading and paging state.
     */
    void bindFooter(ContactFooterView footerView);
    void notifyChanged();
    void removeItem(String id);
    void reset();
    /**
     * Marks one row selected or cleared; id and index should name the same row.
     */
    void updateSelection(String id, int index, boolean isSelect);
}
