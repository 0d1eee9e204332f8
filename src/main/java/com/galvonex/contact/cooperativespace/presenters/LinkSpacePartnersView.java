/*
 * Callbacks for the partners presenter: a loading indicator, each result page, the empty state and
 * the refresh outcome.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.PartnerSpace;

import java.util.List;

public interface LinkSpacePartnersView {

    void updateLoadState(boolean refresh, boolean success);

    void showPartners(List<PartnerSpace> partnerSpaces, boolean hasMore, boolean isFirst);

    void showEmpty();

    void showLoading();


}
