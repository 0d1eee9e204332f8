package app.contact.ui;

import app.contact.callback.PhonePeopleCallback;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.PhonePeople;

/**
 * Presenter of the external friend recommendation screen: recommendations by page, accepting,
 * adding or deleting one (by position), inviting a phone contact and searching contacts.
 */
public interface ContactHomeView extends Startable {
    void setView(PhonePeopleCallback callback);
    void refresh();
    void setShowLocalContacts(boolean show);
    void acceptRecommendFriend(int position);
    void addRecommendFriend(int position);
    void deleteRecommend(int position);
    void invitePhonePeople(PhonePeople people);
    /**
     * Loads one page of recommendations after the given one.
     */
    void loadRecommendPage(String lastId, int pageSize);
    void searchContacts(String keyword, boolean showLocal);
}
