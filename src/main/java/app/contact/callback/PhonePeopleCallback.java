package app.contact.callback;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * The external friend recommendation screen: phone contacts, partner recommendations, paging and
 * loading state.
 */
public interface PhonePeopleCallback {
    void notifyDataChanged();
    void setNoMoreData(boolean noMoreData);
    void showLoading();
    /**
     * Raised when loading the recommendations fails.
     */
    void showLoadFailed();
    void setFooterVisible(boolean visible);
    void setLoadingMore(boolean isLoading);
    void showPhoneContacts(List<PhonePeople> peoples);
    void updatePhonePeople(PhonePeople people);
    void setRefreshing(boolean refreshing);
    /**
     * Has the same shape as TagCallback.onRecommendLoaded.
     */
    void showRecommendPartners(List<RecommendPartnerInfo> recommendPartners);
    void setListVisible(boolean visible);
}
