/*
 * Turns a colleague's PersonInfo into display rows for leaders, organizations with job titles, and
 * contacts, and runs medal and friendship network calls. It reports everything through one
 * ColleagueCallback, which setListener must supply before any show, load or friend method runs,
 * since the listener is called directly. The list methods share a rule: more than three entries
 * are cut to three when collapsed, and the row at the cut or at the end gets extra flags. Org and
 * contact buffers are instance fields that each call clears and refills.
 */
package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.contact.xtuserinfo.model.OrgInfoModel;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.utils.ContactUtils;

import app.medal.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class XTUserInfoColleagueModel {
    /**
     * Ordered login contacts from the last source-1 call: a nickname row first, then phones, then
     * the other types.
     */
    private List<LoginContact> loginContacts = new ArrayList<>();
    /**
     * Copy of mOtherContacts from the last call whose source was not 1.
     */
    private List<LoginContact> otherContacts = new ArrayList<>();
    /**
     * Rows built by showOrgInfo. With at most three rows, or when expanded, this same list is
     * passed to the listener, so the next call clears what the listener holds.
     */
    private List<OrgInfoModel> orgItems = new ArrayList<>();
    /**
     * Replaced by a fresh list on each showContacts call that has contacts to show.
     */
    private List<CommonItemModel> commonItems;
    private Context context;
    private ColleagueCallback listener;

    /**
     * Working list of the person's org entries plus an optional role entry. Its entries are the
     * same objects as in PersonInfo.mPersonOrgInfo.
     */
    public List<PersonOrgInfo> personOrgInfos = new ArrayList<PersonOrgInfo>();

    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }

    public void setListener(ColleagueCallback listener) {
        this.listener = listener;
    }

    /**
     * Expanded sends the full list, with isShowAll true only when there are more than three.
     * Collapsed sends at most the first three, with isExpand true only when the list was cut. For
     * example, five leaders collapsed give leaders 0 to 2 with true, false, and expanded give all
     * five with false, true. Nothing is reported for a null or empty list.
     */
    public void showAssignLeaders(PersonInfo personInfo, boolean isExpand) {
        List<AssignLeader> assignLeaderList = personInfo.assignLeaderList;
        if (assignLeaderList == null || assignLeaderList.isEmpty()) {
            return;
        }
        List<PersonItem> assignLeaders = ContactUtils
                .convertFromPersonList(personInfo.assignLeaderList);
        if (isExpand) {
            if (assignLeaders.size() > 3) {
                listener.onAssignLeadersShown(assignLeaders, false, true);
            } else {
                listener.onAssignLeadersShown(assignLeaders, false, false);
            }
        } else {
            if (assignLeaders == null) {
                return;
            }
            if (assignLeaders.size() > 3) {
                List<PersonItem> shortItems = new ArrayList<PersonItem>();
                for (int i = 0; i < 3; i++) {
                    shortItems.add(assignLeaders.get(i));
                }
                listener.onAssignLeadersShown(shortItems, true, false);
            } else {
                listener.onAssignLeadersShown(assignLeaders, false, false);
            }
        }
    }

    /**
     * Same rules as showAssignLeaders, but it uses defaultLeaderList with convertFromEntityList
     * and reports through onDefaultLeadersShown.
     */
    public void showDefaultLeaders(PersonInfo personInfo, boolean isExpand) {
        List<DefaultLeader> defaultLeaderList = personInfo.defaultLeaderList;
        if (defaultLeaderList == null || defaultLeaderList.isEmpty()) {
            return;
        }
        List<PersonItem> defaultLeaders = ContactUtils
                .convertFromEntityList(personInfo.defaultLeaderList);
        if (isExpand) {
            if (defaultLeaders.size() > 3) {
                listener.onDefaultLeadersShown(defaultLeaders, false, true);
            } else {
                listener.onDefaultLeadersShown(defaultLeaders, false, false);
            }
        } else {
            if (defaultLeaders == null) {
                return;
            }
            if (defaultLeaders.size() > 3) {
                List<PersonItem> shortItems = new ArrayList<PersonItem>();
                for (int i = 0; i < 3; i++) {
                    shortItems.add(defaultLeaders.get(i));
                }
                listener.onDefaultLeadersShown(shortItems, true, false);
            } else {
                listener.onDefaultLeadersShown(defaultLeaders, false, false);
            }
        }
    }

    /**
     * Builds one row per non-null org entry, each optionally followed by a job-title row. Three or
     * fewer rows are sent as they are, with the last one disabled. Five rows collapsed send rows 0
     * to 2, with row 2 highlighted, unchecked, visible and disabled. Expanded sends all five, with
     * the last row highlighted, checked, hidden and disabled.
     */
    public void showOrgInfo(PersonInfo mPersonInfo, boolean isExpand) {
        if(mPersonInfo == null) {
            return;
        }
        // Both lists are cleared first so that repeated calls do not pile up rows.
        personOrgInfos.clear();
        orgItems.clear();
        List<PersonOrgInfo> mPersonOrgInfos = mPersonInfo.mPersonOrgInfo;
        if (mPersonOrgInfos != null) {
            personOrgInfos.addAll(mPersonOrgInfos);
        }
        if (!TextFormatUtil.isEmpty(mPersonInfo.roleInfoStr)) {
            // A non-empty roleInfoStr becomes a pseudo org entry with a fixed marker id, added
            // after the real orgs. The loop below recognizes that id and renders the entry as a
            // role row instead of a department.
            PersonOrgInfo info = new PersonOrgInfo();
            info.orgId = "personRoleInfoId20160825";
            info.orgName = mPersonInfo.roleInfoStr;
            personOrgInfos.add(info);
        }

        //呈现组织信息的同时，呈现其职务信息
        if (personOrgInfos != null && !personOrgInfos.isEmpty()) {
            for (int i = 0; i < personOrgInfos.size(); i++) {
                PersonOrgInfo orgInfo = personOrgInfos.get(i);
                if (orgInfo != null) {
                    OrgInfoModel model = new OrgInfoModel();
                    OrgInfoModel orgJob = new OrgInfoModel();
                    model.setPersonInfo(mPersonInfo);
                    // The fallback name is written into the PersonOrgInfo object itself, so it
                    // also changes the entry held in mPersonInfo.mPersonOrgInfo.
                    if (TextFormatUtil.isEmpty(orgInfo.orgName)) {
                        orgInfo.orgName = context.getResources().getString(
                                R.string.extfriend_recommend_unsetting);
                    }
                    // orgId is dereferenced here, so every non-null entry needs a non-null orgId.
                    if (orgInfo.orgId.equals("personRoleInfoId20160825")) {
                        model.setName(context.getString(R.string.colleague_roleInfo));
                        model.setTitle("personRoleInfoId20160825");
                        model.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.RoleInfo);
                    } else {
                        model.setName(context.getString(R.string.contact_department));
                        model.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.Department);
                        model.setTitle(orgInfo.orgId);
                    }

                    model.setSubtitle(orgInfo.orgName);

                    // A row becomes a placeholder only for a primary org (isPartJob not 1) whose
                    // name equals the person's department. Part-time and all other orgs are not
                    // placeholders.
                    if (!TextUtils.isEmpty(orgInfo.orgName)
                            && !TextUtils.isEmpty(mPersonInfo.department)
                            && (TextUtils.equals(orgInfo.orgName, mPersonInfo.department))) {
                        if (orgInfo.isPartJob == 1) {
                            model.setPlaceholder(false);
                        } else {
                            model.setPlaceholder(true);
                        }
                    } else {
                        model.setPlaceholder(false);
                    }

                    if (i == 0) {//只有第一个组织加粗显示
                        model.setBold(true);
                    } else {
                        model.setBold(false);
                    }
                    model.setEnabled(true);
                    // A row is clickable only when isOrgHeader is 1, and editable only for a
                    // part-time org (isPartJob 1).
                    model.setClickable(orgInfo.isOrgHeader == 1 ? true : false);
                    model.setEditable(orgInfo.isPartJob == 1 ? true : false);
                    model.setHighlighted(false);
                    model.setArrow(true);

                    orgItems.add(model);

                    //=================================职务信息 start======================================//

                    //将职位信息显示在与它同属一个组织的下方,条件判断：
                    //1、该组织的职位信息存在,即：!TextFormatUtil.isEmpty(orgInfo.jobTitle)
                    //2、名片上职位为空，或该组织为兼职，或该组织职位与名片上职位不同
                    if (TextFormatUtil.isEmpty(orgInfo.jobTitle)
                            || (!TextFormatUtil.isEmpty(mPersonInfo.jobTitle)
                            && orgInfo.isPartJob != 1
                            && mPersonInfo.jobTitle.equals(orgInfo.jobTitle))) {
                        // continue skips only the job row; the org row has already been added.
                        continue;
                    }
                    orgJob.setPersonInfo(mPersonInfo);
                    orgJob.setName(context.getString(R.string.contact_jobtitle));
                    orgJob.setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
                    orgJob.setSubtitle(orgInfo.jobTitle);
                    orgJob.setBold(false);
                    orgJob.setEnabled(true);
                    orgJob.setClickable(false);
                    orgJob.setEditable(false);
                    orgJob.setHighlighted(false);
                    orgJob.setArrow(false);
                    orgItems.add(orgJob);

                    //=================================职务信息 end======================================//
                }
            }
        }
        if (orgItems != null && !orgItems.isEmpty()) {
            if (orgItems.size() <= 3) {
                orgItems.get(orgItems.size() - 1).setEnabled(false);
                listener.onOrgItemsLoaded(orgItems);
            } else {
                if (isExpand) {

                    orgItems.get(orgItems.size() - 1).setHighlighted(true);
                    orgItems.get(orgItems.size() - 1).setChecked(true);
                    orgItems.get(orgItems.size() - 1).setVisible(false);
                    orgItems.get(orgItems.size() - 1).setEnabled(false);
                    listener.onOrgItemsLoaded(orgItems);
                } else {
                    List<OrgInfoModel> tmpLst = new ArrayList<OrgInfoModel>();
                    // These are the same OrgInfoModel objects as in orgItems, so the flags set on
                    // the third row also change it in orgItems.
                    for (int i = 0; i < 3; i++) {
                        tmpLst.add(orgItems.get(i));
                        if (i == 2) {
                            tmpLst.get(i).setHighlighted(true);
                            tmpLst.get(i).setChecked(false);
                            tmpLst.get(i).setVisible(true);
                        }
                    }
                    tmpLst.get(tmpLst.size() - 1).setEnabled(false);
                    listener.onOrgItemsLoaded(tmpLst);
                }
            }
        }
    }

    /**
     * source 1 builds login contacts (nickname, phones, other types); any other value uses
     * mOtherContacts as given. Rows are made for every contact when expanded or when there are at
     * most three, otherwise only for the first three. Contacts with an empty value are dropped, so
     * there can be fewer rows than entries. The first row is editable and the last has no divider.
     */
    public void showContacts(PersonInfo mPersonInfo, int source, boolean isExpand) {
        if(mPersonInfo == null) {
            return;
        }
        List<LoginContact> showContacts = new ArrayList<LoginContact>();
        List<LoginContact> phoneNumberList = new ArrayList<LoginContact>();
        List<LoginContact> emailList = new ArrayList<LoginContact>();
        if (source == 1) {
            loginContacts.clear();
            // 昵称与姓名不同时，作为第一个联系方式显示
            if (!TextFormatUtil.isEmpty(mPersonInfo.userName)
                    && !TextFormatUtil.isEmpty(mPersonInfo.name)
                    && !mPersonInfo.userName.equals(mPersonInfo.name)) {
                LoginContact contact = new LoginContact();
                contact.name = context.getString(R.string.contact_nickname);
                contact.value = mPersonInfo.userName;
                contact.type = "";
                loginContacts.add(contact);
            }

            if (mPersonInfo.mLoginContacts != null) {
                for (int i = 0; i < mPersonInfo.mLoginContacts.size(); i++) {
                    LoginContact contact = mPersonInfo.mLoginContacts
                            .get(i);
                    // Type "P" marks a phone. Every other non-null entry goes to the second list;
                    // null entries are skipped.
                    if (contact != null && !TextFormatUtil.isEmpty(contact.type)
                            && contact.type.equals("P")) {
                        // 手机号码，value与defaultphone值相同时，放在首位,否则保持原有位置
                        if (!TextUtils.isEmpty(contact.value)
                                && !TextUtils.isEmpty(mPersonInfo.defaultPhone)
                                && contact.value
                                .equals(mPersonInfo.defaultPhone)) {
                            // Each match is inserted at index 0, so if several phones match the
                            // default, the last match ends up first.
                            phoneNumberList.add(0, contact);
                        } else {
                            phoneNumberList.add(contact);
                        }
                    } else if (contact != null) {
                        // 其他联系方式，value与邮箱值相同时，放在首位,否则保持原有位置
                        if (!TextUtils.isEmpty(contact.value)
                                && !TextUtils.isEmpty(mPersonInfo.email)
                                && contact.value.equals(mPersonInfo.email)) {
                            emailList.add(0, contact);
                        } else {
                            emailList.add(contact);
                        }

                    }
                }
                // Phones go before the other contact types and after any nickname row.
                if (!phoneNumberList.isEmpty()) {
                    loginContacts.addAll(phoneNumberList);
                }
                if (!emailList.isEmpty()) {
                    loginContacts.addAll(emailList);
                }

                showContacts.addAll(loginContacts);
            }
        } else {
            otherContacts.clear();
            List<LoginContact> others = mPersonInfo.mOtherContacts;
            if (others != null) {
                otherContacts.addAll(others);

                showContacts.addAll(otherContacts);
            }
        }

        if (!showContacts.isEmpty()) {
            // totalSize counts every contact, including those later dropped for an empty value, so
            // the more-than-three checks use the raw count.
            int totalSize = showContacts.size();
            commonItems = new ArrayList<>();
            for (int i = 0; i < showContacts.size(); i++) {
                // For example, five contacts collapsed give indices 0 to 2 only, and expanded give
                // all five.
                if (isExpand || (totalSize <= 3) || (i < 3)) {
                    LoginContact contact = showContacts.get(i);
                    if (contact != null && !TextFormatUtil.isEmpty(contact.value)) {
                        CommonItemModel model = new CommonItemModel();
                        model.setTitle(mPersonInfo.id);
                        model.setLoginContact(contact);
                        model.setSubtitle(contact.name);
                        model.setDesc(contact.value);
                        model.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                        if (!TextFormatUtil.isEmpty(contact.type)) {
                            if (contact.type.equals("P")) {
                                model.setLeftIcon(null);
                                model.setPosition(R.color.fc16);
                                model.setRightIcon(null);
                                if (TextUtils.equals("partHide", mPersonInfo.hideType)
                                        && contact.value.contains("****")) {
                                    model.setHighlighted(true);
                                }
                            } else if (contact.type.equals("E")) {
                                model.setPosition(R.color.fc16);
                                model.setLeftIcon(null);
                                model.setRightIcon(null);
                            } else if (contact.type.equals("O")) {
                                // inputType is dereferenced for type O contacts, so those need a
                                // non-null inputType; only "schema" makes the row clickable.
                                if (contact.inputType.equals("schema")) {
                                    model.setClickable(true);
                                }
                            }
                        } else {
                            model.setLeftIcon(null);
                            model.setRightIcon(null);
                            model.setClickable(false);
                        }
                        // This overrides the Default type set above: source 2 gives OtherContact
                        // and source 1 gives LOGINCONTACT. Any other source reads other contacts
                        // but keeps Default.
                        if (source == 2) {
                            model.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                        } else if (source == 1) {
                            model.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LOGINCONTACT);
                        }
                        // With more than three contacts, the expanded view makes the last row
                        // bold, disabled and arrowed. The collapsed view makes index 2 bold,
                        // enabled and without an arrow. Five contacts flag index 4 when expanded
                        // and index 2 when collapsed.
                        if(isExpand) {
                            if(totalSize > 3 && i == totalSize - 1) {
                                model.setBold(true);
                                model.setEnabled(false);
                                model.setArrow(true);
                            } else {
                                model.setBold(false);
                            }
                        } else {
                            if(totalSize > 3 && i == 2) {
                                model.setBold(true);
                                model.setEnabled(true);
                                model.setArrow(false);
                            } else {
                                model.setBold(false);
                            }
                        }
                        model.setDivider(true);
                        commonItems.add(model);
                    }
                }
            }

            // If every shown contact had an empty value, the list is empty, nothing is flagged,
            // and the listener still receives it.
            if (commonItems != null && !commonItems.isEmpty()) {
                //编辑处理
                commonItems.get(0).setEditable(true);
                commonItems.get(commonItems.size() - 1).setDivider(false);
            }
            listener.onContactsLoaded(source, commonItems);
        }
    }

    /**
     * isCanceled ties the request to the context: it returns true once MessageTextUtils reports
     * the context finishing. Errors are ignored, so onMedalsLoaded is the only outcome the
     * listener sees.
     */
    public void loadMedals(String uid) {
        GetMedalRequest request = new GetMedalRequest(new Response.Callback2<List<MedalInfo>>() {
            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isContextFinishing(context);
            }

            @Override
            protected void onSuccess(List<MedalInfo> result) {
                listener.onMedalsLoaded(result);
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        request.setUserId(uid);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Only active, non-external persons with a wbUserId pass; anyone else returns with no dialog
     * and no callback. The loading dialog stays up until either callback dismisses it. Success
     * reports status 2, and failure only shows a toast.
     */
    public void addFriend(PersonDetail mPersonDetail) {
        if(mPersonDetail == null || mPersonDetail.isExtPerson() || !mPersonDetail.isAcitived()||TextFormatUtil.isEmpty(mPersonDetail.wbUserId)){
            return;
        }
        LoadingDialogManager.getInstance().showLoadingDialog(context,context.getString(R.string.userinfo_create_friend));
        CreateFriendShipRequest request = new CreateFriendShipRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context,
                        context.getString(R.string.userinfo_error_create_friend));
            }
            @Override
            protected void onSuccess(Void aVoid) {
                listener.onFriendshipChanged(2);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
        request.setUser_id(mPersonDetail.wbUserId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Same guard and dialog handling as addFriend, but success reports status 1.
     */
    public void removeFriend(PersonDetail mPersonDetail) {
        if(mPersonDetail == null || mPersonDetail.isExtPerson() || !mPersonDetail.isAcitived()||TextFormatUtil.isEmpty(mPersonDetail.wbUserId)){
            return;
        }
        LoadingDialogManager.getInstance().showLoadingDialog(context,
                context.getString(R.string.userinfo_destory_friendship));
        DestoryFriendShipRequest request = new DestoryFriendShipRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context,
                        context.getString(R.string.userinfo_error_destory_friendship));
            }

            @Override
            protected void onSuccess(Void aVoid) {
                listener.onFriendshipChanged(1);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
        request.setUser_id(mPersonDetail.wbUserId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * In the leader callbacks, isExpand is true when the list was cut to three, and isShowAll is
     * true when an expanded list has more than three. onFriendshipChanged gets 2 after adding a
     * friend and 1 after removing one.
     */
    public interface ColleagueCallback {
        void onAssignLeadersShown(List<PersonItem> items, boolean isExpand, boolean isShowAll);
        void onDefaultLeadersShown(List<PersonItem> items, boolean isExpand, boolean isShowAll);
        void onContactsLoaded(int source, List<CommonItemModel> original);
        void onOrgItemsLoaded(List<OrgInfoModel> original);
        void onMedalsLoaded(List<MedalInfo> original);
        void onFriendshipChanged(int status);
    }
}
