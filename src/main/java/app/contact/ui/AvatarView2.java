package app.contact.ui;

import android.graphics.drawable.BitmapDrawable;

import app.contact.callback.PersonInfoCallback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * Editable personal profile, built from PersonInfo and its PersonDetail entries.
 */
public interface AvatarView2 {
    void bindCallback(PersonInfoCallback callback);
    void removeDetail(PersonDetail personDetail);
    void setPersonInfo(PersonInfo personInfo, boolean isValid);
    void setInfoEnabled(PersonInfo personInfo, boolean isEnabled);
    /**
     * The parameter is named isEnabled but it sets visibility.
     */
    void setInfoVisible(PersonInfo personInfo, boolean isEnabled);
    void showAlias(String alias);
    /**
     * source tells where the avatar came from; drawable may be shown alongside or in place of the
     * URL.
     */
    void showAvatar(String avatarUrl, PersonDetail personDetail, int source, BitmapDrawable drawable);
    void showDetail(PersonDetail detail);
    void showPair(PersonInfo personInfo, PersonDetail personDetail);
    void updateDetail(PersonInfo personInfo, PersonDetail detail, boolean isEdit);
    /**
     * index picks one info entry within personInfo.
     */
    void updateInfo(PersonInfo personInfo, int index, boolean isVisible);
}
