/*
 * The screen implements the abstract on* methods, one per part of the user info list: admin and
 * permission flags, item groups, apply reply, medals, org info, leaders, header and footer. Each
 * default carries the presenter's name for a call and forwards its arguments unchanged to exactly
 * one abstract method, and no two defaults share a target, so an implementer overrides only the
 * abstract set. Because the defaults add no logic, renaming or reordering parameters on either
 * side silently changes what reaches the screen. rebuildItemList is the only call that carries no
 * data.
 */
package app.contact.callback;

import app.medal.MedalInfo;

import com.melvenix.android.domain.PersonItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.contact.xtuserinfo.model.InfoLabel;
import com.galvonex.contact.xtuserinfo.model.OrgInfoModel;
import com.galvonex.contact.xtuserinfo.model.PersonData;
import com.galvonex.contact.xtuserinfo.model.UserInfoViewState;

import java.util.List;

/**
 * The user info screen as UserInfoPresenter (an AvatarView2) drives it.
 */
public interface PersonInfoCallback {
    void onAdminModeChanged(boolean show);
    void onNoPermissionChanged(boolean noPermission);
    void onShowTypeChanged(int type);
    void onTopItemsLoaded(List<CommonItemModel> items);
    void onBottomItemsLoaded(List<CommonItemModel> items);
    /**
     * Filled by setRemarkItems (A), setPhoneItems (B) and setTagItems (C), in that letter order.
     */
    void onExtraItemsALoaded(List<CommonItemModel> items);
    void onExtraItemsBLoaded(List<CommonItemModel> items);
    void onExtraItemsCLoaded(List<CommonItemModel> items);
    void onApplyReplyLoaded(InfoLabel applyReplyModel);
    void rebuildItemList();
    void onMedalsLoaded(List<MedalInfo> medals);
    void onOrgInfoLoaded(List<OrgInfoModel> items);
    void onPersonDataLoaded(PersonData extPersonItem);
    /**
     * Gets the whole PersonInfo from setPersonInfo, not just an address.
     */
    void onEmailLoaded(PersonInfo personInfo);
    /**
     * Both flags arrive by position from setAssignLeaders and setDefaultLeaders, which call them
     * isErr and isLoading.
     */
    void onAssignLeadersLoaded(List<PersonItem> assignLeaders, boolean isLeaderType, boolean isSetLeader);
    void onDefaultLeadersLoaded(List<PersonItem> defaultLeaders, boolean isLeaderType, boolean isSetLeader);
    /**
     * updateHeader supplies both models, the detail first.
     */
    void onPersonLoaded(PersonDetail person, PersonInfo personInfoEntity);
    void onCardPicIdLoaded(String cardPicId);
    void onHeaderLoaded(UserInfoViewState item);
    void onFooterVisibilityChanged(boolean hidden);

    /**
     * The presenter's names for the calls above.
     */
    default void setAcceptEnabled(boolean isChecked) {
        onAdminModeChanged(isChecked);
    }

    /**
     * The count is passed through unchanged as the show type.
     */
    default void setFriendshipState(int count) {
        onShowTypeChanged(count);
    }

    /**
     * True when the viewer has no permission to see the person's details.
     */
    default void setFriendVisible(boolean isEnabled) {
        onNoPermissionChanged(isEnabled);
    }

    /**
     * Contacts of type 1 replace the top rows; other types come after the org info.
     */
    default void setContacts(List<CommonItemModel> items) {
        onTopItemsLoaded(items);
    }

    default void appendContacts(List<CommonItemModel> items) {
        onBottomItemsLoaded(items);
    }

    default void setPhoneItems(List<CommonItemModel> items) {
        onExtraItemsBLoaded(items);
    }

    default void setRemarkItems(List<CommonItemModel> items) {
        onExtraItemsALoaded(items);
    }

    default void setTagItems(List<CommonItemModel> items) {
        onExtraItemsCLoaded(items);
    }

    default void setAcceptDetailItem(InfoLabel infoLabel) {
        onApplyReplyLoaded(infoLabel);
    }

    default void refresh() {
        rebuildItemList();
    }

    default void setMedals(List<MedalInfo> medalInfos) {
        onMedalsLoaded(medalInfos);
    }

    default void setOrgItems(List<OrgInfoModel> orgInfos) {
        onOrgInfoLoaded(orgInfos);
    }

    default void setPersonData(PersonData personData) {
        onPersonDataLoaded(personData);
    }

    default void setPersonInfo(PersonInfo personInfo) {
        onEmailLoaded(personInfo);
    }

    default void setAssignLeaders(List<PersonItem> items, boolean isErr, boolean isLoading) {
        onAssignLeadersLoaded(items, isErr, isLoading);
    }

    default void setDefaultLeaders(List<PersonItem> items, boolean isErr, boolean isLoading) {
        onDefaultLeadersLoaded(items, isErr, isLoading);
    }

    default void updateHeader(PersonDetail personDetail, PersonInfo personInfo) {
        onPersonLoaded(personDetail, personInfo);
    }

    /**
     * The title argument arrives here as the card picture id.
     */
    default void loadAvatar(String title) {
        onCardPicIdLoaded(title);
    }

    default void showState(UserInfoViewState viewState) {
        onHeaderLoaded(viewState);
    }

    /**
     * True once the data has arrived: the loading footer is dropped.
     */
    default void setLoading(boolean isVisible) {
        onFooterVisibilityChanged(isVisible);
    }
}
