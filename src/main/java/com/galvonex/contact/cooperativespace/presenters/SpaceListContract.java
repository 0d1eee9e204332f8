/*
 * Presenter contract: attach a view, load the spaces, then filter them by key.
 */
package com.galvonex.contact.cooperativespace.presenters;

public interface SpaceListContract {
    void setView(SpaceListView view);
    void loadSpaces();
    void filter(String key);
}
