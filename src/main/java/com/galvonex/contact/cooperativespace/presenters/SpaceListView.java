/*
 * Receives space lists to show; fromSearch marks results filtered by a non-empty key.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public interface SpaceListView {
    void showSpaces(List<SpaceInfo> spaceInfoList, boolean fromSearch);
}
