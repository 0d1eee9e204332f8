package app.contact.ui;

import app.contact.callback.PhonePeopleCallback;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.PhonePeople;

/**
 * Home screen for phone contacts, with selection count, header count and per-package badges.
 */
public interface ContactHomeView extends Startable {
    void bindCallback(PhonePeopleCallback callback);
    void refreshView();
    void setLoadingVisible(boolean isVisible);
    void setSelectedCount(int count);
    void setHeaderCount(int count);
    void showCount(int count);
    void showPhonePeople(PhonePeople people);
    /**
     * Badges are keyed by package name.
     */
    void updateBadge(String packageName, int count);
    void updateStatus(String status, boolean isSelected);
}
