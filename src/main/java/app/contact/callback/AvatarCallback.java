package app.contact.callback;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * Avatar and profile loading events for ShareView.
 */
public interface AvatarCallback {
    void setQrBitmap(Bitmap bitmap);

    void setAddEnabled(boolean isChecked);

    void showLoading();

    /**
     * err carries the office phone shown with the person, or "".
     */
    void showPersonInfo(PersonInfo personInfo, String err);

    void refreshCardView();
}
