package app.contact.callback;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * Tag loading and reset events for PersonInfoView.
 */
public interface ExtFriendCallback {
    void onCheckedChanged(boolean isChecked);

    void onClick();

    void onReset();

    void onTagsLoaded(List<ExtFriendTagInfo> tagInfos);
}
