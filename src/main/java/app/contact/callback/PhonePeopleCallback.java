/*
 * The screen implements the abstract methods. Each default takes the presenter's name for one of
 * them and forwards its argument unchanged; showLoading has no default and is called directly. A
 * ContactHomeView presenter receives this callback through setRecommendView.
 */
package app.contact.callback;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * The external friend recommendation screen: phone contacts, partner recommendations, paging and
 * loading state.
 */
public interface PhonePeopleCallback {
    void onLoadComplete();
    void setNullFooterVisible(boolean visible);
    void showLoading();
    /**
     * Ends the footer when loading the recommendations stops.
     */
    void showNoMore();
    void setDividerVisible(boolean visible);
    void setRecommendVisible(boolean visible);
    void setPeopleList(List<PhonePeople> peopleList);
    void markInvited(PhonePeople item);
    void setTitleVisible(boolean visible);
    void showRecommendList(List<RecommendPartnerInfo> list);
    void setContainerVisible(boolean visible);

    /**
     * The presenter's names for the calls above.
     */
    default void notifyDataChanged() {
        onLoadComplete();
    }

    default void setNoMoreData(boolean noMoreData) {
        setNullFooterVisible(noMoreData);
    }

    default void showLoadFailed() {
        // A failed load ends the footer the same way as running out of recommendations.
        showNoMore();
    }

    default void setFooterVisible(boolean visible) {
        setDividerVisible(visible);
    }

    default void setLoadingMore(boolean isLoading) {
        // The loading flag directly toggles the visibility of the recommendation section.
        setRecommendVisible(isLoading);
    }

    default void showPhoneContacts(List<PhonePeople> peoples) {
        setPeopleList(peoples);
    }

    default void updatePhonePeople(PhonePeople people) {
        markInvited(people);
    }

    default void setRefreshing(boolean refreshing) {
        // The refreshing flag is used as the title visibility.
        setTitleVisible(refreshing);
    }

    default void showRecommendPartners(List<RecommendPartnerInfo> recommendPartners) {
        showRecommendList(recommendPartners);
    }

    default void setListVisible(boolean visible) {
        setContainerVisible(visible);
    }
}
