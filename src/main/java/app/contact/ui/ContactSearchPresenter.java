package app.contact.ui;

import com.melvenix.android.base.ValueCallback2;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

/**
 * Presenter contract; the ValueCallback2 type argument ties it to a ContactSearchView.
 */
public interface ContactSearchPresenter extends ValueCallback2<ContactSearchView> {
    void dismissLoading();
    void onSortRequested();
    void exitEditMode();
    void showLoading(String keyword);
    /**
     * Results passed here are expected to go to the view's showGroups.
     */
    void showAppList(List<GroupAppInfo> results);
    void showToast(String toast);
    void onBackupRequested();

    /**
     * The presenter's names for the calls above: a removal is followed by sending the order, a
     * successful sort leaves edit mode, and the sorted list becomes the new backup.
     */
    default void hideLoading() {
        dismissLoading();
    }

    default void onAppRemoved() {
        onSortRequested();
    }

    default void onSortSuccess() {
        exitEditMode();
    }

    default void refreshAppList() {
        onBackupRequested();
    }
}
