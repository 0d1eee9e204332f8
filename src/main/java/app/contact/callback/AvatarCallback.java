package app.contact.callback;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * Avatar and profile loading events for ShareView.
 */
public interface AvatarCallback {
    void onAvatarLoaded(Bitmap bitmap);

    void onCheckedChanged(boolean isChecked);

    void onClick();

    /**
     * err carries the failure message; personInfo goes with a successful load.
     */
    void onPersonInfoLoaded(PersonInfo personInfo, String err);

    void onRefresh();
}
