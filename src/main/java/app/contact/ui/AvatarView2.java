/*
 * Presenter contract for the user profile screen: it is given a PersonInfoCallback to update,
 * loads a user by id, and expands or acts on sections of the profile. Each default is the screen's
 * name for one abstract method and forwards its arguments in the same order, so a presenter
 * implements only the abstract set.
 */
package app.contact.ui;

import android.graphics.drawable.BitmapDrawable;

import app.contact.callback.PersonInfoCallback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

public interface AvatarView2 {
    void setView(PersonInfoCallback view);
    void loadUserInfo(String userId);
    /**
     * orgCount receives whatever the caller passes as showType through updateHeader.
     */
    void showUserInfo(String userId, PersonDetail information, int orgCount, BitmapDrawable drawable);
    void showMenu(PersonInfo person, PersonDetail detail, boolean createNewGroup);
    void moveToCrm(PersonInfo person, PersonDetail personDetail);
    /**
     * models receives the expanded flag from toggleContacts.
     */
    void showContacts(PersonInfo person, int type, boolean models);
    /**
     * needPermission here and in showAssignLeaders, like needFriendship below, receive the
     * expanded flag from the toggle defaults.
     */
    void showOrgInfo(PersonInfo person, boolean needPermission);
    void showAssignLeaders(PersonInfo person, boolean needPermission);
    void showDefaultLeaders(PersonInfo person, boolean needFriendship);
    void addFriend(PersonDetail information);
    void removeFriend(PersonDetail information);

    /**
     * The profile screen's names for the calls above.
     */
    default void attachView(PersonInfoCallback view) {
        setView(view);
    }

    default void loadPersonInfo(String userId) {
        loadUserInfo(userId);
    }

    default void updateHeader(String userId, PersonDetail person, int showType, BitmapDrawable drawable) {
        showUserInfo(userId, person, showType, drawable);
    }

    default void showMoreOperations(PersonInfo person, PersonDetail detail, boolean createNewGroup) {
        showMenu(person, detail, createNewGroup);
    }

    /**
     * The picked contact is handed to moveToCrm together with the person.
     */
    default void handlePickedContact(PersonInfo person, PersonDetail picked) {
        moveToCrm(person, picked);
    }

    default void toggleContacts(PersonInfo person, int type, boolean expanded) {
        showContacts(person, type, expanded);
    }

    default void toggleOrgInfo(PersonInfo person, boolean expanded) {
        showOrgInfo(person, expanded);
    }

    default void toggleAssignLeaders(PersonInfo person, boolean expanded) {
        showAssignLeaders(person, expanded);
    }

    default void toggleDefaultLeaders(PersonInfo person, boolean expanded) {
        showDefaultLeaders(person, expanded);
    }

    /**
     * Follow statuses 0 and 1: add the person as a friend.
     */
    default void handleHeaderAction(PersonDetail person) {
        addFriend(person);
    }

    /**
     * Follow status 2: remove the friend.
     */
    default void handleHeaderAltAction(PersonDetail person) {
        removeFriend(person);
    }
}
