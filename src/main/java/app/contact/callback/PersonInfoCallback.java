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
 * Events from loading and editing the user info screen, sent to AvatarView2.
 */
public interface PersonInfoCallback {
    void onCheckedChanged(boolean isChecked);

    void onCountChanged(int count);

    void onEnabledChanged(boolean isEnabled);

    /**
     * The onItems methods split the list lifecycle: loaded is the first fetch, added appends,
     * changed and updated redraw existing rows, and shown follows display.
     */
    void onItemsAdded(List<CommonItemModel> items);

    void onItemsChanged(List<CommonItemModel> items);

    void onItemsLoaded(List<CommonItemModel> items);

    void onItemsShown(List<CommonItemModel> items);

    void onItemsUpdated(List<CommonItemModel> items);

    void onLabelLoaded(InfoLabel infoLabel);

    void onLoading();

    void onMedalsLoaded(List<MedalInfo> medalInfos);

    void onOrgInfoLoaded(List<OrgInfoModel> orgInfos);

    void onPersonDataLoaded(PersonData personData);

    void onPersonInfoLoaded(PersonInfo personInfo);

    /**
     * isErr and isLoading together mark three states: loaded, failed, or still loading.
     */
    void onPersonItemsLoaded(List<PersonItem> items, boolean isErr, boolean isLoading);

    /**
     * Takes the same flags as onPersonItemsLoaded, but fires once items are displayed.
     */
    void onPersonItemsShown(List<PersonItem> items, boolean isErr, boolean isLoading);

    /**
     * Sends the detail and the info together so both stay from the same load.
     */
    void onPersonLoaded(PersonDetail personDetail, PersonInfo personInfo);

    void onTitleChanged(String title);

    /**
     * Hands over a whole UserInfoViewState in place of the finer-grained calls.
     */
    void onUserInfoLoaded(UserInfoViewState viewState);

    void onVisibleChanged(boolean isVisible);
}
