/*
 * Shows phone-contact rows, each with an add or invite button and a section title, and implements
 * SectionIndexer over a caller-supplied string of section letters. The mode setters decide how
 * getView labels the button and where a click goes: setOwnerInvite leads to addMobileFriend,
 * recommend mode (the default) leads to recommendColleague through PortalHelper, and otherwise
 * requestExtFriendAdd first checks permission with CanAddRequestNew and on success calls
 * inviteContact. Results come back through InviteCallback and InviteActionListener, and
 * inviteContact's ext-friend branch can also write the new contact into PersonCacheDao2. getView
 * reads the mode flags on every bind, so a setter change shows once the list is redrawn.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.ExtFriendInviteResult;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.net.message.mcloud.CreateUnverifiedUserRequest;
import com.dornemex.emp.net.message.mcloud.ExtIdResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;
import app.store.UserPrefs;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地通讯录补充好友邀请、智能推荐、搜索 数据的adapter
 */
public class LocalContactAdapter extends BaseAdapter implements SectionIndexer {

    private String inviteSource;//邀请来源
    private String invitePageSource;//邀请页面来源
    /**
     * When true, a successful invite passes the first returned extId to onInviteResult instead of
     * handing the results to ActivityIntentTools.
     */
    private boolean isExtFriendCheck = false;
    /**
     * Assigned only by setRecommendMode(false); because isRecommendMode starts true and only that
     * setter clears it, the DAO is set whenever the non-recommend paths run.
     */
    private PersonCacheDao2 contactDao;//外部联系人的数据库
    /**
     * Public and assigned directly by the caller; every use in this class checks it for null
     * first.
     */
    public InviteActionListener inviteListener;//添加外部联系人的状态监听

    /**
     * 邀请好友的回调
     */
    public interface InviteCallback {
        void onInviteStart(PhonePeople phonePeople);
        /**
         * pre carries an extId or null; isSMS is passed true from the invite paths and false from
         * addMobileFriend.
         */
        void onInviteResult(PhonePeople phonePeople, String pre, boolean isSMS, ShareLinkInfo shareLinkInfo);
        void onInviteFailed(PhonePeople phonePeople);
    }

    private InviteCallback inviteCallback = null;//邀请好友的回调
    /**
     * Read once in the constructor from UserPrefs.getInviteApprove() and sent as the first
     * argument of PortalHelper.sendInvite.
     */
    private String currentUserId = null;//当前id

    private boolean isRecommendMode = true;//是否是智能推荐模式

    /*
     * 是否是添加外部联系人模式
     * */
    private boolean isExtFriendMode = false;
    /**
     * 设置是否点击添加外部联系人后，对界面进行展示
     *
     * @param isExtFriendMode
     */
    public void setExtFriendMode(boolean isExtFriendMode) {
        // Affects both the button state drawn in getView and which branch inviteContact takes.
        this.isExtFriendMode = isExtFriendMode;
    }

    /**
     * 需要高亮显示搜索关键字
     */
    private String searchKeyword = null;

    /**
     * 是否是根据号码检索出的联系人
     */
    private boolean isHitCountMode = false;

    /**
     * When false, getView hides the section title after all other layout work, overriding the
     * first-of-group rule.
     */
    private boolean showSectionTitle = true;
    
    /**
     * When true, a button click skips both the recommend and ext-friend paths and goes straight to
     * addMobileFriend.
     */
    private boolean isOwnerInvite = false;//是否直接按手机号添加联系人

    /**
     * 构造器，传递通讯录列表以及默认的邀请设置
     *
     * @param activity
     * @param phoneTrackes
     */
    public LocalContactAdapter(Activity activity, List<PhonePeople> phoneTrackes) {
        this.activity = activity;
        this.phonePeople = phoneTrackes;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The contact list is kept by reference, not copied, so getCount, getView and
        // getPositionForSection read it live.
        currentUserId = UserPrefs.getInstance().getInviteApprove();
    }

    public void setShowSectionTitle(boolean showSectionTitle) {
        this.showSectionTitle = showSectionTitle;
    }

    /**
     * 注册邀请好友的监听
     *
     * @param inviteCallback
     */
    public void setInviteCallback(InviteCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<PhonePeople> phonePeople;//通讯录列表

    @Override
    public int getCount() {
        return phonePeople.size();
    }

    @Override
    public Object getItem(int position) {
        return phonePeople.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ContactViewHolder viewHolder = null;//联系人列表cell的view

    /**
     * One character per section; for example "#ABC" gives four sections, and the empty default
     * gives none.
     */
    private String sectionLetters = "";//通讯录首字母排序根据小到大

    public void setSectionLetters(String title) {
        sectionLetters = title;
    }

    @Override
    public Object[] getSections() {
        String[] strings = new String[sectionLetters.length()];

        for (int i = 0; i < sectionLetters.length(); i++) {
            strings[i] = String.valueOf(sectionLetters.charAt(i));
        }

        return strings;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no contacts there is no row to jump to, so -1 is returned.
        if (null == phonePeople || phonePeople.size() <= 0) {
            return -1;
        }

        // Walks from the requested letter back toward index 0 and returns the first row whose
        // sort-key initial fits: '#' needs an exact match, and a letter needs an initial that
        // StringHelper.isNonLetter does not flag and that is at or after it. With "#ABC" and index
        // 2 ('B'), the first row with initial B or later wins; if none, 'A' is tried, then '#',
        // then -1 is returned. Rows are expected in sort-key order so the first hit starts the
        // section, and each sort key must be non-empty because its first char is read.
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PhonePeople phoneTracke = phonePeople.get(j);
                if (sectionLetters.charAt(i) == '#') {
                    if (phoneTracke.getSort_key().charAt(0) == sectionLetters.charAt(i)) {
                        return j;
                    }
                } else {
                    if (!StringHelper.isNonLetter(phoneTracke.getSort_key().charAt(0)) && isCharGreaterOrEqual(phoneTracke.getSort_key().charAt(0), sectionLetters.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row is inflated and given a new holder; otherwise the
        // holder stored on the recycled view is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.act_invite_local_contact_item, null);

            viewHolder = new ContactViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        final PhonePeople phonePeople = this.phonePeople.get(position);

        /*
         *更新通讯录联系人的邀请状态
         * */
        if (null != phonePeople) {
            // Outside recommend mode, a number that contactDao reports through isExternal(true,
            // ...) gets inviteStauts set to 2 on the shared model object itself, so the change
            // outlives this bind.
            if (!isRecommendMode && !TextUtils.isEmpty(phonePeople.getNumberFixed()) && contactDao != null && contactDao.isExternal(true, phonePeople.getNumberFixed())) {
                phonePeople.inviteStauts = 2;//外部联系人,已添加
            }
        }

        /*
         *联系人姓名高亮显示搜索关键字
         * */
        MessageTextUtils.highlightText(viewHolder.name, phonePeople.getName(), searchKeyword);
        // Hit-count mode replaces the phone number with a tip showing hitcount; otherwise the
        // number is highlighted only when the keyword passes StringUtils2.isLongNumber, so a name
        // keyword is never matched against digits.
        if (!isHitCountMode) {
            if (StringUtils2.isLongNumber(searchKeyword)) {
                MessageTextUtils.highlightText(viewHolder.mobile, phonePeople.getNumberFixed(), searchKeyword);
            } else {
                viewHolder.mobile.setText(phonePeople.getNumberFixed());
            }
        } else {
            viewHolder.mobile.setText(activity.getString(R.string.invite_contact_match_hitcount_tips, "" + phonePeople.hitcount));
        }

        /*
         *是否邀请,是否待确认,是否已经添加
         * */
        if (isRecommendMode) {
            /************* 推荐 ***********************/
            if (phonePeople.isNotConfirm()) {
                // An unconfirmed contact gets a disabled, grey, borderless button; otherwise
                // isNotNeedInvite picks between a disabled "have add" state and an enabled "add"
                // state with the v10_btn2_selector background.
                viewHolder.addButton.setText(activity.getString(R.string.extfriend_recommend_unconfirm));
                viewHolder.addButton.setEnabled(false);
                viewHolder.addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                viewHolder.addButton.setBackgroundResource(R.drawable.transparent_background);
            } else {
                viewHolder.addButton.setText(phonePeople.isNotNeedInvite() ? activity.getString(R.string.extfriend_recommend_have_add) : activity.getString(R.string.extfriend_recommend_add));
                viewHolder.addButton.setEnabled(!phonePeople.isNotNeedInvite());
                viewHolder.addButton.setTextColor(phonePeople.isNotNeedInvite() ?
                        activity.getResources().getColor(R.color.fc2) : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton.setBackgroundResource(phonePeople.isNotNeedInvite() ?
                        R.drawable.transparent_background : R.drawable.v10_btn2_selector);
            }
        } else {
            // In ext-friend mode the label, colour and background follow isAlreadyInCompany, which
            // scans personDetails for a matching number.
            if (isExtFriendMode) {

                /*
                * 已在公司的联系人显示为已添加
                * */
                viewHolder.addButton.setText(isAlreadyInCompany(phonePeople) ? activity.getString(R.string.extfriend_recommend_have_add) : activity.getString(R.string.extfriend_recommend_add));
                viewHolder.addButton.setTextColor(isAlreadyInCompany(phonePeople) ? activity.getResources().getColor(R.color.fc2) : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton.setBackgroundResource(isAlreadyInCompany(phonePeople) ? R.drawable.transparent_background : R.drawable.v10_btn2_selector);

            } else {
                /*
                 * 本地补充好友引入后，是否不可添加
                 * */
                viewHolder.addButton.setText(!phonePeople.isNeedAddExtF() ? activity.getString(R.string.extfriend_recommend_have_add) : activity.getString(R.string.extfriend_recommend_add));
                // Here isNeedAddExtF drives all four button properties: true gives an enabled
                // "add" button, false a disabled "have add" one.
                viewHolder.addButton.setEnabled(phonePeople.isNeedAddExtF());
                viewHolder.addButton.setTextColor(!phonePeople.isNeedAddExtF() ?
                        activity.getResources().getColor(R.color.fc2) : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton.setBackgroundResource(!phonePeople.isNeedAddExtF() ?
                        R.drawable.transparent_background : R.drawable.v10_btn2_selector);
            }
        }

        //分割线的显示
        viewHolder.divider.setVisibility(View.VISIBLE);

        //每个字母的第一个才显示
        viewHolder.titleLayout.setVisibility(View.GONE);
        // The first row always shows its sort key as a title, and any later row shows it only when
        // its key differs from the previous row's; keys A, A, B show titles on rows 0 and 2. The
        // last row also loses its divider, and a single-row list shows the title but hides the
        // divider.
        if (this.phonePeople.size() > 1) {
            if (position == 0) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.sectionTitle.setText(phonePeople.getSort_key());
            } else if (position > 0 && position < this.phonePeople.size() - 1) {
                if (!phonePeople.getSort_key().equals(this.phonePeople.get(position - 1).getSort_key())) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.sectionTitle.setText(phonePeople.getSort_key());
                } else {
                    viewHolder.titleLayout.setVisibility(View.GONE);
                }
            } else if (position == this.phonePeople.size() - 1) {
                if (!phonePeople.getSort_key().equals(this.phonePeople.get(position - 1).getSort_key())) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.sectionTitle.setText(phonePeople.getSort_key());
                }
            }
            //最后一个联系人不显示分割线
            if (position == this.phonePeople.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if (this.phonePeople.size() == 1) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.sectionTitle.setText(phonePeople.getSort_key());
            viewHolder.divider.setVisibility(View.GONE);
        }

        /*
         *添加好友  以及邀请好友  按钮事件监听
         * */
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Click routing checks isOwnerInvite first, then isRecommendMode, then falls
                // through to the ext-friend permission check; the row's PhonePeople is captured as
                // final for the listener.
                if (isOwnerInvite) {
                    addMobileFriend(phonePeople);
                } else {
                    if (isRecommendMode) {
                        recommendColleague(activity, phonePeople);
                        //同事推荐点击邀请，打点
                        EventLogger.logEvent("invite_colleague_address_invite");
                    } else {
                        requestExtFriendAdd(phonePeople, invitePageSource);
                        //外部联系人列表添加外部联系人，邀请好友点击
                        SigninEventTracker.logPair("ptner_add", "contact");
                        EventLogger.logEvent("exfriend_invite_Contacts");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Applied last so it overrides whatever title visibility was chosen above.
        if (!showSectionTitle) {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public interface InviteActionListener {
        void onContactPending(PhonePeople phonePeople, String extId);
        void onContactAdded(PhonePeople phonePeople, String extId);
    }

    private class ContactViewHolder {//好友列表cell的view
        public ImageView avatar;
        public TextView name;
        public TextView mobile;
        public TextView addButton;
        public TextView sectionTitle;
        public LinearLayout titleLayout;
        public ImageView divider;

        public ContactViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.invite_local_contact_avatar);
            name = (TextView) view.findViewById(R.id.invite_local_contact_name);
            mobile = (TextView) view.findViewById(R.id.invite_local_contact_mobile);
            addButton = (TextView) view.findViewById(R.id.invite_local_contact_add);
            sectionTitle = (TextView) view.findViewById(androidx.room.R.id.title);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            divider = (ImageView) view.findViewById(R.id.iv_listview_divider);
        }
    }

    /**
     *
     * @param val
     * @param max
     * @return 是否val >= max
     */
    public static boolean isCharGreaterOrEqual(char val, char max) {
        // Plain char comparison by UTF-16 code unit, so 'a' (97) counts as greater than 'Z' (90).
        return (val >= max);
    }

    public void setRecommendMode(boolean recommend) {
        this.isRecommendMode = recommend;
        // Leaving recommend mode loads the PersonCacheDao2 singleton that getView and
        // inviteContact use; switching back to recommend mode keeps the DAO.
        if (!isRecommendMode) contactDao = PersonCacheDao2.getInstance();
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setInviteSource(String inviteSource) {
        this.inviteSource = inviteSource;
    }

    public void setInvitePageSource(String invitePageSource) {
        this.invitePageSource = invitePageSource;
    }

    /*
     * 设置邀请成功后是否回传外部联系人的extId
     * */
    public void setExtFriendCheck(boolean isExtFriendCheck) {
        this.isExtFriendCheck = isExtFriendCheck;
    }

    /**
     * 是否直接按手机号添加联系人
     */
    public void setOwnerInvite(boolean isOwnerInvite) {
        this.isOwnerInvite = isOwnerInvite;
    }

    public void setHitCountMode(boolean isHitCountMode) {
        this.isHitCountMode = isHitCountMode;
    }

    //个人推荐逻辑处理
    private void recommendColleague(final Context context, final PhonePeople person) {
        // Returns with no callback at all when offline or when PhonePeople.getInvitedMobilesArray
        // gives null for this contact.
        if (!AppHelper.DeviceUtils2.isNetworkConnected() || PhonePeople.getInvitedMobilesArray(person) == null) {
            return;
        }

        // onInviteStart fires before the request; every later outcome except an onErrorCode other
        // than the handled 5017 case reaches onInviteResult or onInviteFailed.
        if (inviteCallback != null) {
            inviteCallback.onInviteStart(person);
        }
        PortalHelper.getInstance().sendInvite(currentUserId, "2", person.getNumberFixed(), person.getName(), new PortalHelper.InviteCallback() {
            @Override
            public void onInviteSuccess(ShareLinkInfo shareLinkInfo) {
                // Reports the sent invite with one of two source labels: hit-count mode counts as
                // colleague recommendation, otherwise as address book.
                if (isHitCountMode) {//邀请打点
                    EventReporter.reportInviteSent("同事推荐");
                } else {
                    EventReporter.reportInviteSent("通讯录");
                }

                if (shareLinkInfo != null) {
                    //这里可能会根据不同的errorcode显示不同的提示
                    int errorCode = shareLinkInfo.errorCode;

                    // Codes 5018 and 5019 each show a custom toast from their own string
                    // resources, and other codes show nothing; the result callback runs either
                    // way. context is cast to Activity, which holds because the click handler
                    // passes the adapter's activity.
                    if (errorCode == 5018) {
                        ToastUtils2.showCustomToast((Activity) context, context.getResources().getString(R.string.invite_colleague_invite_send),
                                context.getResources().getString(R.string.invite_colleague_errorCode5018));
                    } else if (errorCode == 5019) {
                        ToastUtils2.showCustomToast((Activity) context, context.getResources().getString(R.string.invite_colleague_add_success),
                                context.getResources().getString(R.string.invite_colleague_errorCode5019));
                    }
                }

                if (inviteCallback != null) {
                    inviteCallback.onInviteResult(person, null, true, shareLinkInfo);
                }
            }

            @Override
            public void onInviteFailed(String erroformat) {
                if (inviteCallback != null) {
                    inviteCallback.onInviteFailed(person);
                }
            }

            @Override
            public void onErrorCode(String erroformat, String msg) {
                // Only code "5017" paired with the exact contact_user_have_join_company_by_company
                // text is handled: it toasts, marks the button as added and disabled, and reports
                // a result with no ShareLinkInfo. Any other error code is ignored.
                if ("5017".equals(erroformat) && context.getString(R.string.contact_user_have_join_company_by_company).equals(msg)) {
                    ToastUtils2.showShortToast(context, msg);

                    viewHolder.addButton.setText(context.getString(R.string.extfriend_recommend_have_add));
                    viewHolder.addButton.setEnabled(false);
                    viewHolder.addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                    viewHolder.addButton.setBackgroundResource(R.drawable.transparent_background);
                    if (inviteCallback != null) {
                        inviteCallback.onInviteResult(person, null, true, null);
                    }
                }
            }
        });
    }

    /*
     * 判断选中的手机号是否有添加外部联系人的权限
     * */
    private void requestExtFriendAdd(final PhonePeople phonePeople, final String inviteSource) {
        // The CanAddRequestNew call gates the add: success moves on to inviteContact with the page
        // source, and an error picks a UI by its code.
        CanAddRequestNew canAddRequest = new CanAddRequestNew(new Response.Callback2<Void>() {

            @Override
            protected void onError(NetworkException ex) {

                int errCode = ex.getErrorCode();
                String errMsg = ex.getErrorMessage();

                // 1000 shows a permission dialog, falling back to
                // contact_add_extfriend_permission_error when the server message is empty; 1001
                // opens a friend-apply dialog prefilled with the number; any other code toasts the
                // message or request_server_error.
                if (errCode == 1000) {
                    /**
                     * 弹出提示
                     */
                    if (StringHelper.isEmpty(errMsg)) {
                        errMsg = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog(activity, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title), errMsg, AppHelper.getString3(R.string.contact_iknow), null);
                } else if (errCode == 1001) {
                    /**
                     * 弹出申请对话框
                     */
                    DialogFactory.createFriendApplyDialogDefault(activity, null, phonePeople.getNumberFixed(), AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null, AppHelper.getString3(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    if (TextFormatUtil.isEmpty(errMsg)) {
                        errMsg = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastHelper.showLongToastText(activity, errMsg);
                }
            }

            @Override
            protected void onSuccess(Void v) {
                inviteContact(phonePeople, inviteSource);
            }
        });

        // The account checked is the number from getNumberFixed, the same value later sent by the
        // invite calls.
        canAddRequest.setAccount(phonePeople.getNumberFixed());
        NetworkManager.getInstance().submitRequest(canAddRequest);
    }

    /**
     * 添加外部联系人
     *
     * @param pre
     */
    private void inviteContact(final PhonePeople phonePeople, String pre) {
        // In ext-friend mode a contact already found in personDetails is only reported as pending,
        // with no extId and no request.
        if (isExtFriendMode) {
            //添加外部联系人
            if (isAlreadyInCompany(phonePeople)) {
                if (inviteListener != null) {
                    inviteListener.onContactPending(phonePeople, null);
                }
                return;
            }
            
            //请求extid
            CreateUnverifiedUserRequest request = new CreateUnverifiedUserRequest();
            request.phone = phonePeople.getNumberFixed();
            request.name = phonePeople.getName();
            // On success with a non-empty extId and a listener, onContactAdded fires and the
            // contact is cached in contactDao as a PersonDetail with status 1, its name falling
            // back to the phone when blank; with no listener the cache write is skipped too. A
            // failed response toasts its error or contact_error_server.
            RequestExecutor.executeAsync(activity, request, new ExtIdResponse(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 data) {
                    if (data.isSuccess()) {
                        ExtIdResponse response = (ExtIdResponse) data;
                        String extId = response.extId;
                        if (inviteListener != null && !TextUtils.isEmpty(extId)) {
                            inviteListener.onContactAdded(phonePeople, extId);
                            PersonDetail person = new PersonDetail();
                            person.id = extId;
                            person.defaultPhone = phonePeople.getNumberFixed();
                            person.name = TextUtils.isEmpty(phonePeople.getName()) ? person.defaultPhone : phonePeople.getName();
                            person.status = 1;//外部联系人
                            List<PersonDetail> newlist = new ArrayList<PersonDetail>(1);
                            newlist.add(person);
                            contactDao.batchReplace(newlist, true, true);
                        }
                    } else {
                        String errMsg = activity.getString(R.string.contact_error_server);
                        if (!StringHelper.isEmpty(data.getError())) {
                            errMsg = data.getError();
                        }
                        ToastHelper.showLongToastText(activity, errMsg);
                    }
                }
            });
        } else {
            // Outside ext-friend mode, contacts whose isNeedAddExtF is false are skipped silently,
            // matching the disabled button getView draws for them.
            if (!phonePeople.isNeedAddExtF()) {
                return;
            }

            //邀请好友
            Map<String, String> map = new HashMap<String, String>();
            map.put(phonePeople.getNumberFixed(), phonePeople.getName());
            PortalHelper.fetchAppDetailWithSource(activity, map, null, inviteSource, "CONTACT", new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (response.isSuccess()) {
                        ToastUtils2.showCustomToast(activity, activity.getString(R.string.contact_have_invited), activity.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        GetExtFriendInviteResultResp resp = (GetExtFriendInviteResultResp) response;
                        if (inviteCallback != null) {
                            // With isExtFriendCheck the first result's extId, or null when the
                            // list is empty or missing, goes to onInviteResult; without it the
                            // callback gets null and ActivityIntentTools receives the full
                            // results. Nothing in this block runs when inviteCallback is null,
                            // including the ActivityIntentTools call.
                            if (isExtFriendCheck) {
                                List<ExtFriendInviteResult> results = resp.extFriendInviteResults;
                                if (results != null && results.size() > 0) {
                                    inviteCallback.onInviteResult(phonePeople, resp.extFriendInviteResults.get(0).extId, true, null);
                                } else {
                                    inviteCallback.onInviteResult(phonePeople, null, true, null);
                                }

                            } else {
                                inviteCallback.onInviteResult(phonePeople, null, true, null);
                                ActivityIntentTools.handleInviteResults(activity, resp.extFriendInviteResults);
                            }
                        }
                    } else {

                        String errMsg = activity.getString(R.string.contact_error_server);
                        if (!StringHelper.isEmpty(response.getError())) {
                            errMsg = response.getError();
                        }

                        // Failure notifies onInviteFailed before toasting the server error or
                        // contact_error_server.
                        if (inviteCallback != null) {
                            inviteCallback.onInviteFailed(phonePeople);
                        }
                        ToastHelper.showLongToastText(activity, errMsg);
                    }
                }
            });
        }
    }

    /**
     * 按手机号直接添加联系人
     */
    private void addMobileFriend(final PhonePeople phonePeople) {
        // onContactPending fires before the request is sent, with no extId yet.
        if (inviteListener != null) {
            inviteListener.onContactPending(phonePeople, null);
        }

        //请求extid
        CreateUnverifiedUserRequest request = new CreateUnverifiedUserRequest();
        request.phone = phonePeople.getNumberFixed();
        request.name = phonePeople.getName();
        // Unlike the request in inviteContact, this one sets regSourceType to "mc_mobile_add".
        request.regSourceType = "mc_mobile_add";
        RequestExecutor.executeAsync(activity, request, new ExtIdResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 data) {
                if (data.isSuccess()) {
                    String extId = ((ExtIdResponse) data).extId;
                    // The last four characters of the returned extId are dropped before it goes to
                    // onInviteResult with isSMS false; for example, a 12-character extId becomes
                    // its first 8.
                    extId = extId.substring(0, extId.length() - 4);
                    inviteCallback.onInviteResult(phonePeople, extId, false, null);
                } else {
                    String errMsg = activity.getString(R.string.contact_error_server);
                    if (!StringHelper.isEmpty(data.getError())) {
                        errMsg = data.getError();
                    }
                    ToastHelper.showLongToastText(activity, errMsg);
                }
            }
        });
    }

    /**
     * 根据手机号判断是否已存在于公司
     * @param phone
     * @return
     */
    private boolean isAlreadyInCompany(PhonePeople phone) {
        // Linear scan comparing each PersonDetail's defaultPhone with the contact's number; a null
        // personDetails means no contact counts as in the company.
        if (personDetails != null) {
            for (PersonDetail p : personDetails) {
                if (p.defaultPhone.equals(phone.getNumberFixed()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Public list the caller assigns; isAlreadyInCompany reads it on every bind and click in
     * ext-friend mode.
     */
    public List<PersonDetail> personDetails;
}
