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
    void setLoadingState(LoadingFooter.State state);
    void showNoResult(boolean isNoResult);
    void showCustomers(List<CustomerInfo> customers);
    void showHistoryLayout(boolean isEmpty);
    void showHistoryRecords(List<KeywordSearchRecord> data);

    /**
     * The presenter's names for the calls above. State values come from LoadingFooter.State.
     */
    default void setFooterState(LoadingFooter.State state) {
        setLoadingState(state);
    }

    default void setEmptyVisible(boolean isEmpty) {
        showNoResult(isEmpty);
    }

    default void setResultVisible(boolean isShow) {
        showHistoryLayout(isShow);
    }

    default void showSearchHistory(List<KeywordSearchRecord> records) {
        showHistoryRecords(records);
    }
}
