package app.contact.ui;

import com.melvenix.android.base.ValueCallback2;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

/**
 * Presenter contract; the ValueCallback2 type argument ties it to a ContactSearchView.
 */
public interface ContactSearchPresenter extends ValueCallback2<ContactSearchView> {
    void hideLoading();
    void onAppRemoved();
    void onSortSuccess();
    void showLoading(String keyword);
    /**
     * Results passed here are expected to go to the view's showGroups.
     */
    void showAppList(List<GroupAppInfo> results);
    void showToast(String toast);
    void refreshAppList();
}
