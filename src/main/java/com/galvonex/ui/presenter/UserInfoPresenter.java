/*
 * Presents a person's detail card and forwards all rendering to a PersonInfoCallback view, so
 * setView must be called before any load. loadUserInfo fetches one person on a background task,
 * choosing the external or internal request by the id suffix. It stores the person in personInfo
 * and personDetail and caches the detail in PersonStore. onSuccess then branches on external
 * person versus colleague and on permission, and asks colleagueModel and extPersonModel for
 * contacts, org info, leaders, medals, tags and phones. Those models report back through this
 * class's callback methods, which pass the data to the view and usually call refresh().
 */
package com.galvonex.ui.presenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsReq;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.contact.xtuserinfo.model.InfoLabel;
import com.galvonex.contact.xtuserinfo.model.OrgInfoModel;
import com.galvonex.contact.xtuserinfo.model.PersonData;
import com.galvonex.contact.xtuserinfo.model.UserInfoViewState;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;
import com.galvonex.utils.EventLogger;

import app.contact.callback.PersonInfoCallback;
import app.contact.ui.AvatarView2;
import app.medal.MedalInfo;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserInfoPresenter implements AvatarView2, XTUserInfoColleagueModel.ColleagueCallback, XTUserInfoExtPersonModel.ExtPersonView {
    private Context context;
    private PersonInfoCallback view;

    /**
     * Set by the background fetch and kept between loads; setMoveSuccess reloads from its id.
     */
    private PersonInfo personInfo;
    /**
     * Passed back into parserToPerson on each load, so a fetch starts from the previous detail.
     */
    private PersonDetail personDetail;
    private PersonData userInfoBundle;

    private UserInfoViewState userInfoItem;
    private XTUserInfoColleagueModel colleagueModel;
    private XTUserInfoExtPersonModel extPersonModel;

    /**
     * Passed to extPersonModel.showPhoneItems when external details are loaded.
     */
    private boolean extFlag = false;

    /**
     * Both models report to this instance, while the view stays null until setView is called.
     */
    public UserInfoPresenter(Context context, boolean extFlag) {
        this.context = context;

        colleagueModel = new XTUserInfoColleagueModel(context);
        colleagueModel.setListener(this);

        extPersonModel = new XTUserInfoExtPersonModel(context);
        extPersonModel.setView(this);

        this.extFlag = extFlag;
    }

    /**
     * The picture id is stored on extPersonModel as savedText before the view loads the avatar
     * with it.
     */
    private void updatePicId(PersonInfo person) {
        String imageId = person.picId;
        extPersonModel.savedText = imageId;
        view.loadAvatar(imageId);
    }

    private void loadColleague(String wbUserId) {
        colleagueModel.loadMedals(wbUserId);
    }

    private void queryExtPerson(String wbUserId, int gender) {
        extPersonModel.loadAcceptDetail(wbUserId, gender);
    }

    /**
     * Returns when both leader lists are null or empty. needFriend is not read, and both leader
     * requests pass false.
     */
    private void loadLeaders(PersonInfo person, boolean needFriend) {
        if (person == null) {
            return;
        }
        if ((person.assignLeaderList == null || person.assignLeaderList.isEmpty()) && (person.defaultLeaderList == null || person.defaultLeaderList.isEmpty())) {
            return;
        }
        showDefaultLeaders(person, false);
        showAssignLeaders(person, false);
    }

    /**
     * For a null detail, a placeholder is built with gender 0 and the external id, so the view
     * always gets a non-null detail.
     */
    private void showExtPersonDetail(String extId, PersonDetail information, PersonInfo person) {
        userInfoBundle = new PersonData();
        if (information == null) {
            information = new PersonDetail();
            information.gender = 0;
            information.id = extId;
        }

        userInfoBundle.setPersonDetail(information);
        userInfoBundle.setPersonInfo(person);

        view.setPersonData(userInfoBundle);
    }

    public void loadExtPersonInfo(PersonInfo person) {
        extPersonModel.loadRemarks(person);
    }

    public void loadExtDetail(PersonDetail information) {
        extPersonModel.showPhoneItems(information, extFlag);
    }

    public void loadExtPersonBase(PersonInfo person) {
        extPersonModel.loadTags(person);
    }

    @Override
    public void setView(PersonInfoCallback view) {
        this.view = view;
    }

    @Override
    public void showDefaultLeaders(final PersonInfo person, boolean needFriendship) {
        colleagueModel.showDefaultLeaders(person, needFriendship);
    }

    @Override
    public void showUserInfo(final String userId, final PersonDetail information, int orgCount, final BitmapDrawable drawable) {
        // A null detail for an id ending in the external suffix shows the external layout; any
        // other null detail shows view type 0. orgCount and drawable are used only for internal
        // people.
        if (information == null) {
            if (!TextFormatUtil.isEmpty(userId) && userId.endsWith(AppConfig.extSuffix)) {
                //外部联系人
                showExtPersonDetail(userId, information, personInfo);
            } else {
                userInfoItem = new UserInfoViewState();
                userInfoItem.setViewType(0);
                view.showState(userInfoItem);
            }
        } else if (information.isExtPerson()) {
            //for ext-person
            showExtPersonDetail(information.id, information, personInfo);
        } else {
            userInfoItem = new UserInfoViewState();
            userInfoItem.setViewType(information.gender);
            userInfoItem.setSelf(information.isExtPerson());
            // For example, with an empty name and a defaultPhone of "123", the card title becomes
            // "123".
            String userName = TextFormatUtil.isEmpty(information.name) ? information.defaultPhone : information.name;
            userInfoItem.setUserName(userName);
            userInfoItem.setSubtitle(information.photoUrl);
            userInfoItem.setDepartment(information.workStatus);
            userInfoItem.setOrgCount(orgCount);
            userInfoItem.setAvatarDrawable(drawable);
            userInfoItem.setPersonDetail(information);

            view.showState(userInfoItem);
        }
    }

    @Override
    public void onMedalsLoaded(List<MedalInfo> medals) {
        // Each of these model callbacks ends with refresh() so the view redraws after its data
        // changes.
        view.setLoading(true);
        view.setMedals(medals);
        view.refresh();
    }

    @Override
    public void onDefaultLeadersShown(List<PersonItem> leaders, boolean needPermission, boolean showNext) {
        view.setDefaultLeaders(leaders, needPermission, showNext);
        view.refresh();
    }

    @Override
    public void loadUserInfo(final String userId) {
        // A null id and the literal id "XT-10000" both skip the fetch and dismiss the loading
        // dialog.
        if (userId == null || "XT-10000".equals(userId)) {
            //为空则退出
            LoadingDialogManager.getInstance().dismiss();
            return;
        }

        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Used only on error. It relies on whatever personInfo and personDetail hold from an
            // earlier load, and showContacts returns early if personInfo is null.
            private void showContactsUI() {
                showContacts(personInfo, 1, false);
                showContacts(personInfo, 2, false);
                view.setLoading(true);
                if (personDetail != null && !TextFormatUtil.isEmpty(personDetail.wbUserId)) {
                    loadColleague(personDetail.wbUserId);
                }
            }

            @Override
            public void doInBackground(Object input) throws AbsException {
                ArrayList<String> oids = new ArrayList<>();
                oids.add(userId);
                // The single id is sent as a JSON array string, for example user "u1" becomes
                // ["u1"].
                JSONArray array = new JSONArray(oids);
                SignedRequest resp;
                PersonsByIdsResponse result;
                // Ids with the external suffix use the external-id request with needCrm set. Its
                // PersonInfoResponse is held in the PersonsByIdsResponse variable, and both
                // branches read result.persons afterwards.
                if (userId.endsWith(AppConfig.extSuffix)) {
                    //ext
                    GetExtPersonsByExtIdsReq req = new GetExtPersonsByExtIdsReq();
                    resp = req;
                    result = new PersonInfoResponse();
                    req.extids = NBSJSONArrayInstrumentation.toString(array);
                    req.needCrm = true;
                } else {
                    SigninEventTracker.trackEvent("contact_memcard");
                    GetPersonInfoByIdReq req = new GetPersonInfoByIdReq();
                    resp = req;
                    result = new PersonsByIdsResponse();
                    req.ids = NBSJSONArrayInstrumentation.toString(array);
                }

                HttpRemoter.send(resp, result);

                List<PersonInfo> persons = result.persons;
                // An empty reply leaves personInfo and personDetail unchanged, so onSuccess
                // renders the previous person, or null on a first load.
                if (persons == null || persons.isEmpty()) {
                    return;
                }

                personInfo = result.persons.get(0);

                if (personInfo == null) {
                    return;
                }

                personDetail = personInfo.parserToPerson(personDetail);

                // The parsed detail is cached locally before the UI reads it in onSuccess.
                PersonStore.getInstance().insertOrUpdate(personDetail, false);

                EventLogger.logEvent("exfriend_detail_open_new");
            }

            @Override
            public void onError(Object input, AbsException e) {
                // After a failed request the contact rows are still drawn from any earlier state.
                ToastUtils2.showToastWithDuration(context, context.getResources().getString(R.string.request_server_error), Toast.LENGTH_LONG);

                showContactsUI();
            }

            @Override
            public void onSuccess(Object input) {
                view.updateHeader(personDetail, personInfo);

                // Passes orgCount 0 and no drawable, so the internal header starts without an org
                // count or avatar drawable.
                showUserInfo(userId, personDetail, 0, null);

                if (personInfo != null) {
                    // External people hide the friend control and load phones, remarks, avatar and
                    // tags. Only non-friends query accept details; friends get accept disabled.
                    if (personInfo.isExtPerson(personInfo.id)) {
                        view.setFriendVisible(false);
                        loadExtDetail(personDetail);
                        loadExtPersonInfo(personInfo);
                        updatePicId(personInfo);
                        loadExtPersonBase(personInfo);

                        if (!personDetail.isExtFriend()) {
                            queryExtPerson(personDetail.wbUserId, personDetail.gender);
                        } else {
                            view.setAcceptEnabled(false);
                            view.setLoading(true);
                        }
                    } else {
                        // A non-zero permission shows only the friend control. Contacts, org info,
                        // leaders, medals and status load only when permission is 0.
                        if (personInfo.permission != 0) {
                            view.setFriendVisible(true);
                        } else {
                            view.setFriendVisible(false);
                            showContacts(personInfo, 1, false);
                            showOrgInfo(personInfo, false);
                            showContacts(personInfo, 2, false);
                            loadLeaders(personInfo, false);
                            loadColleague(personInfo.wbUserId);
                            StatusManager.getInstance().fetchOneUserStatus(personInfo.id);
                        }
                        view.setLoading(true);
                        view.setAcceptEnabled(false);
                    }
                } else {
                    view.setFriendVisible(false);
                    view.setLoading(true);
                }

                view.refresh();
            }
        });

    }

    @Override
    public void setMoveSuccess(boolean success) {
        // 移动成功，刷新页面
        if (personInfo != null && !TextFormatUtil.isEmpty(personInfo.id)) {
            // The success flag is not checked; any call with a known id reloads the whole card.
            loadUserInfo(personInfo.id);
        }
    }

    @Override
    public void onContactsLoaded(int type, List<CommonItemModel> commonItemModels) {
        // Type 1 replaces the contact rows and any other type appends. That matches the 1-then-2
        // call order used in loadUserInfo.
        if (type == 1) {
            view.setContacts(commonItemModels);
        } else {
            view.appendContacts(commonItemModels);
        }
        view.refresh();
    }

    @Override
    public void setTags(List<CommonItemModel> tags) {
        view.setTagItems(tags);
    }

    @Override
    public void showAssignLeaders(PersonInfo person, boolean needPermission) {
        colleagueModel.showAssignLeaders(person, needPermission);
    }

    @Override
    public void showContacts(PersonInfo person, int type, boolean models) {
        if (person == null) {
            return;
        }
        // The view receives the person before the model starts building contact rows for it.
        view.setPersonInfo(person);
        colleagueModel.showContacts(person, type, models);
    }

    @Override
    public void setAcceptStatus(boolean reject) {
        // The flag is passed to setAcceptEnabled unchanged, so true enables the accept control.
        view.setAcceptEnabled(reject);
    }

    @Override
    public void removeFriend(PersonDetail information) {
        colleagueModel.removeFriend(information);
    }

    @Override
    public void onOrgItemsLoaded(List<OrgInfoModel> orgItems) {
        // A null list is ignored and triggers no refresh.
        if (orgItems != null) {
            view.setOrgItems(orgItems);
            view.refresh();
        }
    }

    @Override
    public void moveToCrm(PersonInfo person, PersonDetail personDetail) {
        extPersonModel.moveToCrm(person, personDetail);
    }

    @Override
    public void setRemarks(List<CommonItemModel> remarks) {
        view.setRemarkItems(remarks);
    }

    @Override
    public void showOrgInfo(final PersonInfo person, boolean needPermission) {
        if (person == null) {
            return;
        }

        colleagueModel.showOrgInfo(person, needPermission);
    }

    @Override
    public void addFriend(PersonDetail information) {
        colleagueModel.addFriend(information);
    }

    @Override
    public void showMenu(PersonInfo person, PersonDetail detail, boolean createNewGroup) {
        extPersonModel.showMenu(person, detail, createNewGroup);
    }

    @Override
    public void onFriendshipChanged(int status) {
        view.setFriendshipState(status);
    }

    @Override
    public void setAcceptDetail(InfoLabel acceptLabel) {
        // Unlike setTags, setRemarks and setPhones, this callback also redraws the view.
        view.setAcceptDetailItem(acceptLabel);
        view.setLoading(true);
        view.refresh();
    }

    @Override
    public void onAssignLeadersShown(List<PersonItem> leaders, boolean needPermission, boolean showNext) {
        view.setAssignLeaders(leaders, needPermission, showNext);
        view.refresh();
    }

    @Override
    public void setPhones(List<CommonItemModel> tags) {
        view.setPhoneItems(tags);
    }
}
