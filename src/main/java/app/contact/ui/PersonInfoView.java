/*
 * Presenter contract pairing setView, which attaches an ExtFriendCallback, with loadTags.
 */
package app.contact.ui;

import app.contact.callback.ExtFriendCallback;

public interface PersonInfoView {
    void setView(ExtFriendCallback callback);
    void loadTags();
}
