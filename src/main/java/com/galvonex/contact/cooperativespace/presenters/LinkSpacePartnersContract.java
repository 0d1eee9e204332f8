/*
 * Presenter contract for loading a space's partners page by page into a view.
 */
package com.galvonex.contact.cooperativespace.presenters;

public interface LinkSpacePartnersContract {
    void setView(LinkSpacePartnersView view);
    void loadPartners(String spaceId, String key, int page, int size, boolean refresh, boolean hasMore);
}
