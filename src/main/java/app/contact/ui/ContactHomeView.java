package app.contact.ui;

import app.contact.callback.PhonePeopleCallback;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.PhonePeople;

/**
 * Presenter of the external friend recommendation screen: recommendations by page, accepting,
 * adding or deleting one (by position), inviting a phone contact and searching contacts.
 */
public interface ContactHomeView extends Startable {
    void setRecommendView(PhonePeopleCallback recommendFragment);
    void refresh();
    void setLoadMoreEnabled(boolean enable);
    void onAcceptClick(int position);
    void onAddExtFriendClick(int position);
    void onIgnoreClick(int position);
    void invitePhoneContact(PhonePeople model);
    /**
     * Loads one page of recommendations for the user.
     */
    void loadRecommendPartners(String userId, int pageNo);
    void filterContacts(String filter, boolean isShownExtFriendRecommend);

    /**
     * The fragments' names for the calls above.
     */
    default void setView(PhonePeopleCallback callback) {
        setRecommendView(callback);
    }

    default void setShowLocalContacts(boolean show) {
        setLoadMoreEnabled(show);
    }

    default void acceptRecommendFriend(int position) {
        onAcceptClick(position);
    }

    default void addRecommendFriend(int position) {
        onAddExtFriendClick(position);
    }

    default void deleteRecommend(int position) {
        onIgnoreClick(position);
    }

    default void invitePhonePeople(PhonePeople people) {
        invitePhoneContact(people);
    }

    default void loadRecommendPage(String lastId, int pageSize) {
        loadRecommendPartners(lastId, pageSize);
    }

    default void searchContacts(String keyword, boolean showLocal) {
        filterContacts(keyword, showLocal);
    }
}
