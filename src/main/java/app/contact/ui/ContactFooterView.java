package app.contact.ui;

import com.melvenix.android.domain.KeywordSearchRecord;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CustomerInfo;

import java.util.List;

/**
 * Footer beneath a contact list that shows loading state, customers or past keyword searches.
 */
public interface ContactFooterView {
    /**
     * State values come from LoadingFooter.State.
     */
    void setFooterState(LoadingFooter.State state);
    void setLoading(boolean isLoading);
    void showCustomers(List<CustomerInfo> customers);
    void showFooter(boolean isShow);
    void showSearchRecords(List<KeywordSearchRecord> records);
}
