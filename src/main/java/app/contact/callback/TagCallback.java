/*
 * Receives recommended partners and toggles the invite tip and recommendation section;
 * showRecommendPartners only forwards, so implementers override onRecommendLoaded.
 */
package app.contact.callback;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface TagCallback {
    void showInviteTip(boolean show);
    void onRecommendLoaded(List<RecommendPartnerInfo> recommendPartners);
    void setRecommendVisible(boolean isVisible);

    /** The presenter's name for onRecommendLoaded. */
    default void showRecommendPartners(List<RecommendPartnerInfo> recommendPartners) {
        onRecommendLoaded(recommendPartners);
    }
}
