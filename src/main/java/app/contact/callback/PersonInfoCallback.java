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
    void setAcceptEnabled(boolean isChecked);

    void setFriendshipState(int count);

    void setFriendVisible(boolean isEnabled);

    /**
     * The item lists of the user info page: contacts (appended or set), phone, remark and tag rows.
     */
    void appendContacts(List<CommonItemModel> items);

    void setContacts(List<CommonItemModel> items);

    void setPhoneItems(List<CommonItemModel> items);

    void setRemarkItems(List<CommonItemModel> items);

    void setTagItems(List<CommonItemModel> items);

    void setAcceptDetailItem(InfoLabel infoLabel);

    void refresh();

    void setMedals(List<MedalInfo> medalInfos);

    void setOrgItems(List<OrgInfoModel> orgInfos);

    void setPersonData(PersonData personData);

    void setPersonInfo(PersonInfo personInfo);

    /**
     * isErr and isLoading together mark three states: loaded, failed, or still loading.
     */
    void setAssignLeaders(List<PersonItem> items, boolean isErr, boolean isLoading);

    /**
     * Takes the same flags as setAssignLeaders, for the default leaders.
     */
    void setDefaultLeaders(List<PersonItem> items, boolean isErr, boolean isLoading);

    /**
     * Sends the detail and the info together so both stay from the same load.
     */
    void updateHeader(PersonDetail personDetail, PersonInfo personInfo);

    void loadAvatar(String title);

    /**
     * Hands over a whole UserInfoViewState in place of the finer-grained calls.
     */
    void showState(UserInfoViewState viewState);

    void setLoading(boolean isVisible);
}
