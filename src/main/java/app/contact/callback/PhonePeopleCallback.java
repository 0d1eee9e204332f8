package app.contact.callback;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * Events from the phone contacts home screen: loading, selection, confirm or cancel, and partner
 * recommendations.
 */
public interface PhonePeopleCallback {
    void onCancel();
    void onCheckedChanged(boolean isChecked);
    void onConfirm();
    /**
     * Raised when loading finds no phone contacts.
     */
    void onEmpty();
    void onEnabledChanged(boolean isEnabled);
    void onLoadingChanged(boolean isLoading);
    void onPeoplesLoaded(List<PhonePeople> peoples);
    void onPeopleSelected(PhonePeople people);
    void onStateChanged(boolean state);
    /**
     * Has the same shape as TagCallback.onRecommendLoaded.
     */
    void onRecommendLoaded(List<RecommendPartnerInfo> recommendPartners);
    void onVisibleChanged(boolean isVisible);
}
