package app.contact.callback;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * Recommendation and visibility events, a subset of PhonePeopleCallback.
 */
public interface TagCallback {
    void onEnabledChanged(boolean isEnabled);
    void onRecommendLoaded(List<RecommendPartnerInfo> recommendPartners);
    void onVisibleChanged(boolean isVisible);
}
