/*
 * Presenter contract: attachView takes a FooterCallback, and loadPartnerNum requests the partner
 * count.
 */
package app.contact.ui;

import app.contact.callback.FooterCallback;

public interface PhoneContactView {
    void attachView(FooterCallback callback);
    void loadPartnerNum();
}
