/*
 * Receives loading, empty state and tag results from a PersonInfoView presenter.
 */
package app.contact.callback;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public interface ExtFriendCallback {
    void setEmptyVisible(boolean isChecked);

    void showLoading();

    void hideLoading();

    void showTags(List<ExtFriendTagInfo> tagInfos);
}
