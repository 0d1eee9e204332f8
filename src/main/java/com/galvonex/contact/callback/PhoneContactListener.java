/*
 * Declares callbacks for phone-contact loading: loading state, each list with a has-more flag,
 * error text and permission changes.
 */
package com.galvonex.contact.callback;

import com.melvenix.android.domain.PhonePeople;

import java.util.List;

public interface PhoneContactListener {
    void setLoadingState(boolean isLoading);
    void onPhonePeoplesLoaded(List<PhonePeople> phonePeoples, boolean hasMore);
    void onPhoneError(String errorMsg);
    void onPermissionChanged(boolean isOpen);
}
