package app.contact.ui;

import com.melvenix.android.domain.KeywordSearchRecord;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CustomerInfo;

import java.util.List;

/**
 * The customer search screen: the result list with its loading footer, the no-result view and the
 * keyword history.
 */
public interface ContactFooterView {
    /**
     * State values come from LoadingFooter.State.
     */
    void setFooterState(LoadingFooter.State state);
    void setEmptyVisible(boolean isEmpty);
    void showCustomers(List<CustomerInfo> customers);
    void setResultVisible(boolean isShow);
    void showSearchHistory(List<KeywordSearchRecord> records);
}
