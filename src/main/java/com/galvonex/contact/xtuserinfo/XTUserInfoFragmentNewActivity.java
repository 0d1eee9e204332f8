/*
 * Shows one person's profile as a scrolling list of typed rows, for both colleagues and external
 * contacts. onCreate reads the intent, wires the views and a MultiTypeAdapter, and then starts the
 * presenter and PersonIntentResolver, whose callbacks show a first list through refreshItems. The
 * presenter's on…Loaded callbacks only store each section in a field, and rebuildItemList later
 * puts them into the shared items list in a fixed order. The header row's scroll position fades
 * the title bar in unless titleBarMode is on. Row providers report taps back here, and the
 * handlers call the presenter, start other screens or open dialogs.
 */
package com.galvonex.contact.xtuserinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.event.ContextEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.userdetail.EditColleagueInfoActivity;
import com.melvenix.android.ui.userdetail.UserDetailBottomBar;
import com.melvenix.android.ui.view.WaterMarkRecycleView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ContactKeys;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ParamEncoder;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.WaterMarkUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;
import com.galvonex.account.login.LoginContact;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.contact.xtuserinfo.model.ContactInfo2;
import com.galvonex.contact.xtuserinfo.model.EmptyUserInfoModel;
import com.galvonex.contact.xtuserinfo.model.InfoLabel;
import com.galvonex.contact.xtuserinfo.model.LeaderListModel;
import com.galvonex.contact.xtuserinfo.model.OrgInfoModel;
import com.galvonex.contact.xtuserinfo.model.PersonData;
import com.galvonex.contact.xtuserinfo.model.SectionModel;
import com.galvonex.contact.xtuserinfo.model.UserInfoViewState;
import com.galvonex.contact.xtuserinfo.userinfoprovider.UserInfoHeaderBinder;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonApplyReplyViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLoadingFooterViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.ui.presenter.UserInfoPresenter;
import com.galvonex.utils.ContactUtils;
import com.galvonex.utils.PersonContactLauncher;
import com.galvonex.utils.PersonIntentResolver;

import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;
import com.squareup.otto.Subscribe;
import app.medal.MedalInfo;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;
import app.contact.ui.AvatarView2;
import app.contact.callback.PersonInfoCallback;
import e.k.a.task.TaskManager;
import app.util2.ContactSaver;
import app.util2.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 个人信息页
 */
@NBSInstrumented
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity implements PersonInfoCallback {

    /**
     * Holds this activity so anonymous callbacks can pass it as a Context without naming the outer
     * class.
     */
    private Activity self = this;
    private WaterMarkRecycleView recyclerView;
    private View addContactDivider;
    /**
     * Set only by onAdminModeChanged and passed on to the bottom bar through setParams each time
     * updateUserDetailHeader runs.
     */
    private boolean adminMode = false;
    private UserDetailBottomBar detailHeader;
    /**
     * Starts empty so readIntentExtras takes the last segment of the intent URI, but a present
     * bundle then overwrites it. It is the fallback id for the feed link and the medal key when
     * personDetail has no wbUserId.
     */
    private String sourceUserId = "";
    private String sourceKey;
    private int groupType;
    private HeaderController.Header header;
    private String orgInfoId;
    private String customerId;
    /**
     * Id of the person shown. It starts empty, is filled from the extras and may be replaced by
     * the resolver. While personDetail is null, whether it ends with AppConfig.extSuffix decides
     * which header card the list uses.
     */
    private String userId = "";
    /**
     * Friend-state change reported by the bottom bar; exitPage hands it back to the caller as the
     * refresh flag of the result.
     */
    private boolean personChanged;
    private boolean fromScan, needRefresh = false;
    /**
     * The person currently shown. It can come from the intent, Me for the user's own page, the
     * resolver, the presenter or the edit screen's result. Whether it is null or an external
     * person selects the layout in refreshItems, rebuildItemList and updateUserDetailHeader.
     */
    private PersonDetail personDetail;
    private String lightAppId = "101091514";
    /**
     * Full profile delivered by onPersonLoaded. The row listeners pass it straight to presenter
     * toggles, and only onReply checks it for null first.
     */
    private PersonInfo personInfo;
    /**
     * Forwarded on every presenter.updateHeader call; only onShowTypeChanged changes it.
     */
    private int showType = 0;
    private AvatarView2 presenter;

    private LinearLayout bottomLayout;
    private TextView noPermissionView;

    /**
     * Request code for the colleague edit screen; onActivityResult matches the same value as the
     * literal 100.
     */
    private final static int REQ_EDIT = 100;

    /**
     * The adapter keeps this exact list, so every rebuild clears and refills it in place and then
     * notifies. Assigning a new list after initAdapter would leave the adapter showing the old
     * one.
     */
    private List<Object> items = null;
    private MultiTypeAdapter adapter;
    private View headerView;

    private UserInfoHeaderBinder headerProvider;
    private XTUserInfoCommonViewProvider commonProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider leaderMoreProvider;
    private XTUserInfoMedalViewProvider medalProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterProvider;
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderProvider;
    private XTUserInfoExtPersonApplyReplyViewProvider applyReplyProvider;
    private BitmapDrawable avatarDrawable = null;
    /**
     * Sections delivered by the presenter. Each loaded callback replaces the contents only when it
     * gets a non-null list, so a null delivery keeps the previous rows.
     */
    private List<CommonItemModel> topItems = new ArrayList<>();
    private List<OrgInfoModel> middleItems = new ArrayList<>();
    private List<CommonItemModel> bottomItems = new ArrayList<>();
    /**
     * Medal section. It is added to the list only when it holds a non-empty item list, either
     * before the top items or after the leaders, depending on TeamPrefs.isMedalFirst.
     */
    private SectionModel bioInfo = new SectionModel();
    private String cardPicId;
    /**
     * Footer row appended last. onFooterVisibilityChanged sets it to null, and nothing in this
     * class creates it again, so rebuildItemList omits it from then on.
     */
    private EmptyUserInfoModel footerItem = new EmptyUserInfoModel();
    /**
     * Each flag is the value passed to the presenter on the next toggle of its section, and is
     * flipped right after. Because they start true, the first tap passes true, the second false,
     * and so on.
     */
    private boolean loginContactExpanded = true;
    private boolean otherContactExpanded = true;
    private boolean orgInfoExpanded = true;
    private boolean linkSpaceGroup;
    public boolean fromChat = false;

    /**
     * Extra sections used only when personDetail is null or an external person. rebuildItemList
     * adds them in the order B, A, card picture, C.
     */
    private List<CommonItemModel> extraItemsA = new ArrayList<>();
    private List<CommonItemModel> extraItemsB = new ArrayList<>();
    private List<CommonItemModel> extraItemsC = new ArrayList<>();

    /**
     * Height of the header row, measured in setupScrollListener. Scroll offsets are clamped to the
     * range from -headerHeight to 0, and the title bar fade uses it as its scroll distance.
     */
    private int headerHeight;
    //记录当前滚动偏移量
    private int scrollOffset;
    //是否处于titlebar模式
    private boolean titleBarMode = false;


    /**
     * For each leader type the loaded callback clears both fields and then sets at most one: the
     * list model for two or more leaders, the single model for exactly one.
     */
    private LeaderListModel defaultLeaderMore;
    private ContactInfo2 defaultLeaderOne;
    private LeaderListModel assignLeaderMore;
    private ContactInfo2 assignLeaderOne;
    private InfoLabel applyReplyItem;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the posted layout work runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Installs the scroll listener once layout has happened; postInitLayout posts it so the header
     * view has a real height.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            setupScrollListener();
        }
    };

    /**
     * Resolves who to show from personId and the launch intent, then builds the first screen state
     * in the callback. Both outcomes end with presenter.loadPersonInfo, whose later callbacks fill
     * in the full sections.
     */
    private void loadPersonDetail(String personId) {
        new PersonIntentResolver(this, personId, getIntent(), new PersonIntentResolver.PersonResolveCallback() {
            @Override
            public void onResolved(PersonDetail person, String resolvedUserId) {

                // The own record from Me comes first, and a non-null resolved person then replaces
                // it, so a resolved person always wins.
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }

                if (person != null) {
                    personDetail = person;
                    gender = personDetail.gender;
                }
                // An empty resolved id keeps the userId read from the intent.
                if (!TextFormatUtil.isEmpty(resolvedUserId)) {
                    userId = resolvedUserId;
                }
                // Simple detail mode for a colleague skips the skeleton list and hides the bottom
                // bar, leaving the presenter's callbacks to build everything.
                if (TeamPrefs.isSimpleDetailMode() && personDetail != null && !personDetail.isExtPerson()) {
                    presenter.loadPersonInfo(userId);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    // In the full mode the bottom bar, admin button, header card and skeleton rows
                    // are updated before the profile request, so something shows while it loads.
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateUserDetailHeader();
                    refreshRightAdmin();
                    presenter.updateHeader(userId, personDetail, showType, avatarDrawable);
                    refreshItems();
                    presenter.loadPersonInfo(userId);
                }

                // The watermark is drawn only for colleagues, never for external persons or an
                // unresolved person. It shows the company string and the signed-in user's
                // formatted name.
                if (app.store.UserPrefs.getInstance().isWaterMarkEnable()) {
                    if (personDetail != null && !personDetail.isExtPerson()) {
                        recyclerView.setWaterMarkUp(false);
                        recyclerView.setIsShowWaterMark(true);
                        recyclerView.setWaterMarkCompanyName(getString(R.string.watermark_company));
                        recyclerView.setWaterMarkUserName(WaterMarkUtil.formatName(Me.get().name));
                    }
                }
            }

            @Override
            public void onFailed(PersonDetail person) {
                // On failure the own record is still used for the user's own page, and
                // personDetail otherwise keeps whatever came from the intent. Unlike onResolved,
                // this path does not change the bottom layout's visibility.
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }
                // The order here differs from onResolved: the header and rows are refreshed before
                // the bottom bar, and the admin button is not refreshed.
                if (TeamPrefs.isSimpleDetailMode()) {
                    presenter.loadPersonInfo(userId);
                } else {
                    presenter.updateHeader(userId, personDetail, showType, avatarDrawable);
                    refreshItems();
                    updateUserDetailHeader();
                    presenter.loadPersonInfo(userId);
                }

                if (app.store.UserPrefs.getInstance().isWaterMarkEnable()) {
                    if (personDetail != null && !personDetail.isExtPerson()) {
                        recyclerView.setWaterMarkUp(false);
                        recyclerView.setIsShowWaterMark(true);
                        recyclerView.setWaterMarkCompanyName(getString(R.string.watermark_company));
                        recyclerView.setWaterMarkUserName(WaterMarkUtil.formatName(Me.get().name));
                    }
                }
            }
        }).resolve();
    }

    //添加名片项
    private void addCardPicItem() {
        // A tap on this row reaches onItemClick with CardPic, which opens the card screen for
        // cardPicId. rebuildItemList adds it only when cardPicId is non-empty.
        CommonItemModel commonItemModel = new CommonItemModel();
        commonItemModel.setSubtitle(AppUtils.getString2(R.string.touch_card));
        commonItemModel.setDesc(AppUtils.getString2(R.string.click_check_card));
        commonItemModel.setRightIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        commonItemModel.setEditable(true);
        commonItemModel.setPosition(R.color.fc2);
        commonItemModel.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);
        items.add(commonItemModel);
    }

    //添加工号
    private void addJobNoItem(PersonInfo personInfo) {
        // Adds a job number row only when a profile is present and its jobNo is non-empty;
        // otherwise nothing is added.
        if (personInfo != null && !TextFormatUtil.isEmpty(personInfo.jobNo)) {
            CommonItemModel commonItemModel = new CommonItemModel();
            commonItemModel.setSubtitle(AppUtils.getString2(R.string.userinof_jobno));
            commonItemModel.setDesc(personInfo.jobNo);
            commonItemModel.setEditable(true);
            commonItemModel.setPosition(R.color.fc1);
            items.add(commonItemModel);
        }
    }

    //添加同事动态
    private void addColleagueCircleItem() {
        // A tap on this row reaches onItemClick with ColleagueCircle, which opens the person's
        // feed.
        CommonItemModel commonItemModel = new CommonItemModel();
        commonItemModel.setSubtitle(getString(R.string.userinfo_jump_weibo));
        commonItemModel.setClickable(true);
        commonItemModel.setEditable(true);
        commonItemModel.setItemType(XTUserInfoCommonViewProvider.CommonItemType.ColleagueCircle);
        items.add(commonItemModel);
    }

    private void applyScrollOffset(int offset, boolean forceRefresh) {
        // Clamps the offset to the range from -headerHeight to 0 and stores it. For example, with
        // headerHeight 300, an offset of -450 becomes -300, an offset of 20 becomes 0, and -120
        // stays -120.
        int clamped = Math.min(Math.max(offset, -headerHeight), 0);
        int oldOffset = scrollOffset;
        scrollOffset = clamped;
        // Redraws only when forced or when the clamped offset moved. The non-short-circuit & still
        // yields true only when both sides hold.
        if (!forceRefresh & oldOffset == clamped) return;
        // dis is the scrolled distance as a positive number, from 0 up to headerHeight. The ratio
        // passed as alpha is recomputed by updateTitleBarAlpha, so only height and distance
        // matter.
        int dis = -clamped;
        updateTitleBarAlpha((float) dis / headerHeight, headerHeight, dis);
    }


    private void setupScrollListener() {
        // Nothing is installed without a header view. headerView is set only by the header
        // provider's onViewClick callback, and nothing in this class posts this work again.
        if (headerView == null) return;
        headerHeight = headerView.getHeight();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the header row is the first visible child, its top (0 or negative) is the
                // offset. Once it has scrolled away, the offset is taken as fully scrolled,
                // -headerHeight.
                View childView = recyclerView.getChildAt(0);
                if (!titleBarMode) {
                    // In titleBarMode, set for external-person headers, scrolling leaves the title
                    // bar as onPersonDataLoaded configured it.
                    applyScrollOffset(childView == headerView ? childView.getTop() : -headerHeight, false);
                }
            }
        });

    }

    private void exportContact() {
        // Shows a loading dialog, saves a single contact built from personDetail's name, default
        // phone and email on a TaskManager background task, and dismisses the dialog with a
        // success or failure toast. personDetail must be non-null, because the background task
        // reads it without a check.
        LoadingDialogManager.getInstance().showLoadingDialog(self, "正在导出联系人...");
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object taskId, AbsException error) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(self, AppUtils.getString2(R.string.export_contact_fail));
            }

            @Override
            public void doInBackground(Object pParam) throws AbsException {
                // The saver takes a list, so the one person is wrapped in a single-element list.
                List<ContactPerson> contacts = new ArrayList<ContactPerson>();
                ContactPerson contactPerson = new ContactPerson();
                contactPerson.DisplayName = personDetail.name;
                contactPerson.MobilePhone = personDetail.defaultPhone;
                contactPerson.EmailAddress1 = personDetail.getEmail();
                contacts.add(contactPerson);
                ContactSaver.saveContacts(self, contacts);
            }

            @Override
            public void onSuccess(Object result) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(self, AppUtils.getString2(R.string.export_success));
            }
        });
    }

    private void initUserDetailHeader() {
        // Must run before initPresenter, because the resolver callbacks started there call
        // updateUserDetailHeader, which uses detailHeader.
        detailHeader = new UserDetailBottomBar(this);
        detailHeader.bind(personDetail);
        detailHeader.moveButton.setEnabled(true);
        detailHeader.voipButton.setEnabled(true);
        detailHeader.setParams(userId, header, sourceKey, groupType, fromScan, adminMode, linkSpaceGroup);
        // A friend-state change only updates the result flag. A person change reloads the profile
        // by the new person's id, and a null person is ignored.
        detailHeader.setListener(new UserDetailBottomBar.DetailChangeListener() {
            @Override
            public void onFriendStateChanged(boolean friendChanged) {
                personChanged = friendChanged;
            }

            @Override
            public void onPersonChanged(PersonDetail person) {
                if (person != null) {
                    presenter.loadPersonInfo(person.id);
                }
            }
        });
    }

    /**
     * The divider starts hidden. The layout work posted at the end needs recyclerView, so the
     * views are looked up first.
     */
    private void findViews() {
        recyclerView = (WaterMarkRecycleView) findViewById(R.id.user_info_listview);
        addContactDivider = findViewById(R.id.add_contact_divider);
        addContactDivider.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = (TextView) this.findViewById(R.id.tv_nopermission_view);
        //获取recyclerview宽高 监听滚动事件
        postInitLayout();
    }

    /**
     * Reads the person id, the launch context and optional header data. It must run before
     * initPresenter, because the presenter and the resolver use userId, personDetail and
     * linkSpaceGroup.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Only an empty sourceUserId takes the URI's last path segment. It is empty on the first
        // call because the field starts as "".
        if (TextUtils.isEmpty(sourceUserId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                sourceUserId = uri.getLastPathSegment();
            }
        }
        if (bundle != null) {
            // Bundle.getString with a default returns the "id" extra when "userId" is missing or
            // null.
            userId = bundle.getString("userId", bundle.getString("id"));
            // Bundle.getString returns null for a missing key, so a bundle without this extra
            // replaces any URI-derived value with null.
            sourceUserId = bundle.getString(ContactKeys.userIdKey);
            groupType = bundle.getInt("extra_group_type", 0);
            header = (HeaderController.Header) bundle.getSerializable("header");
            fromScan = bundle.getBoolean("isFromScan", false);
            linkSpaceGroup = bundle.getBoolean("isLinkSpaceGroup", false);
            fromChat = bundle.getBoolean("isFromChat", false);
        }
        // When the serialized header is itself a PersonDetail, it becomes the initial person, so
        // the page can draw before resolution finishes.
        if (header != null && header instanceof PersonDetail) {
            if (bundle != null) {
                personDetail = (PersonDetail) bundle.getSerializable("header");
            }
        }
    }

    private void postInitLayout() {
        // View.post on the decor view runs after the window is attached and laid out. The further
        // handler.post defers once more, so the header row has a measured height when
        // setupScrollListener reads it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(layoutRunnable);
            }
        });
    }

    private void initAdapter() {
        // Creates the shared items list and the adapter, then maps each row model class to its
        // provider. The class of each object added to items picks which provider draws it.
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        adapter.notifyDataSetChanged();

        headerProvider = new UserInfoHeaderBinder();
        commonProvider = new XTUserInfoCommonViewProvider(this);
        orgInfoProvider = new XTUserInfoOrgInfoViewProvider(this);
        oneLeaderProvider = new XTUserInfoOneLeaderViewProvider(this);
        leaderMoreProvider = new XTUserInfoLeaderMoreThanOneViewProvider(this);
        medalProvider = new XTUserInfoMedalViewProvider(this);
        loadingFooterProvider = new XTUserInfoLoadingFooterViewProvider(this);
        extPersonHeaderProvider = new XTUserInfoExtPersonHeaderViewProvider(this);
        applyReplyProvider = new XTUserInfoExtPersonApplyReplyViewProvider(this);

        initProviderListeners();

        headerProvider.setContext(this);
        // Each model class has exactly one provider here, so a row whose class is not registered
        // cannot be drawn by this adapter.
        adapter.register(UserInfoViewState.class, headerProvider);
        adapter.register(CommonItemModel.class, commonProvider);
        adapter.register(OrgInfoModel.class, orgInfoProvider);
        adapter.register(ContactInfo2.class, oneLeaderProvider);
        adapter.register(LeaderListModel.class, leaderMoreProvider);
        adapter.register(SectionModel.class, medalProvider);
        adapter.register(EmptyUserInfoModel.class, loadingFooterProvider);
        adapter.register(PersonData.class, extPersonHeaderProvider);
        adapter.register(InfoLabel.class, applyReplyProvider);

        recyclerView.setAdapter(adapter);
    }

    private void initProviderListeners() {
        // Handles the common rows: revealing and dialing a phone number, expanding contact groups,
        // picking a contact, and tapping the CRM, feed, card picture and email rows.
        commonProvider.setListener(new XTUserInfoCommonViewProvider.OnItemActionListener() {

            @Override
            @SuppressLint("CheckResult")
            public void onPhoneCall(boolean isTelCall) {

                // Asks the server for the unmasked phone number of personDetail, delivered on the
                // main thread. Both personDetail and personInfo must be set by the time this row
                // can be tapped.
                ViewColleaguePhoneRequest request = new ViewColleaguePhoneRequest();
                request.viewPersonId = personDetail.id;
                Consumer<Response<String>> consumer = new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {
                        if (response.isSuccess()) {
                            // A successful but empty result changes nothing and shows nothing.
                            if (TextUtils.isEmpty(response.getResult())) {
                                return;
                            }
                            String phoneNum = response.getResult();
                            List<LoginContact> contacts = personInfo.mLoginContacts;
                            personInfo.defaultPhone = phoneNum;
                            // Replaces each phone-type ("P") login contact whose value contains
                            // "****" with the full number, so the re-rendered rows show it. Other
                            // types and unmasked values stay as they are.
                            if (!CollectionUtils2.isEmpty(contacts)) {
                                for (LoginContact contact : contacts) {
                                    if (contact != null && TextUtils.equals("P", contact.type)) {
                                        if (!TextUtils.isEmpty(contact.value)) {
                                            if (contact.value.contains("****")) {
                                                contact.value = phoneNum;
                                            }
                                        }
                                    }
                                }
                            }

                            // Re-renders login contacts, group 1, with expanded set to false,
                            // using the updated values.
                            presenter.toggleContacts(personInfo, 1, false);

                            // When the tap was a call request, a confirm dialog shows the number
                            // and dials only on confirm. Otherwise the number is just revealed.
                            if (isTelCall) {
                                DialogFactory.showConfirmDialog(XTUserInfoFragmentNewActivity.this, "拨打电话",
                                        phoneNum, AppUtils.getString2(R.string.cancel),
                                        null,
                                        AppUtils.getString2(R.string.sure),
                                        new MyDialogBase.ButtonClickListener() {

                                            @Override
                                            public void onButtonClick(
                                                    View v) {
                                                PhoneCaller.dialPhone(XTUserInfoFragmentNewActivity.this, phoneNum);
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(XTUserInfoFragmentNewActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                NetworkManager.getInstance().performRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
            }

            @Override
            public void onEdit(XTUserInfoCommonViewProvider.CommonItemType itemType) {
                // Group 1 is the login contacts and group 2 the other contacts. The current flag
                // is passed and then flipped, so repeated taps alternate. Other item types are
                // ignored.
                switch (itemType) {
                    case LOGINCONTACT:
                        presenter.toggleContacts(personInfo, 1, loginContactExpanded);
                        loginContactExpanded = !loginContactExpanded;
                        break;
                    case OtherContact:
                        presenter.toggleContacts(personInfo, 2, otherContactExpanded);
                        otherContactExpanded = !otherContactExpanded;
                        break;
                }
            }

            @Override
            public void onDelete() {
                // Opens a contact picker with request code 101, whose result onActivityResult
                // reads from GlobalCache.
                PersonContactLauncher.launch(XTUserInfoFragmentNewActivity.this, false, 101);
            }

            @Override
            public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType itemType) {

                switch (itemType) {
                    // The CRM route embeds customerId, taken from the last profile in
                    // onPersonLoaded, and is URL-encoded into a single redirectUrl parameter for
                    // the light app.
                    case CrmCompany:
                        SigninEventTracker.trackCategoryEvent(getResources().getString(R.string.umenkey_about_crm), getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                        String page = "/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customerId;
                        String param = "redirectUrl=" + ParamEncoder.encode(page);
                        LightAppLauncher.openLightApp(XTUserInfoFragmentNewActivity.this, lightAppId, "", param);
                        break;
                    case ColleagueCircle:
                        SigninEventTracker.logWithContext(XTUserInfoFragmentNewActivity.this, fromChat ? "点击聊天-点击聊天界面头像-查看动态" : "点击人员-查看动态");
                        // The feed uses the person's wbUserId whenever personDetail is present,
                        // and falls back to sourceUserId only when it is null.
                        String sourceId = sourceUserId;
                        if (personDetail != null) {
                            sourceId = personDetail.wbUserId;
                        }
                        SchemeOutUtil.openUserFeed(XTUserInfoFragmentNewActivity.this, sourceId);
                        trackProfileNav("查看Ta的动态");
                        break;

                    case CardPic:
                        // The card screen gets the picture id through the "tag_img_id" extra.
                        Intent intentCard = new Intent(getApplicationContext(), TransparentCardActivity.class);
                        intentCard.putExtra("tag_img_id", cardPicId);
                        startActivity(intentCard);
                        break;
                }
            }

            @Override
            public void onContactClick(LoginContact contact) {
                // Only email contacts ("E") are handled: they are shared as a one-person contact
                // with that address. Other contact types do nothing here.
                if ("E".equals(contact.type)) {
                    List<ContactPerson> contacts = new ArrayList<ContactPerson>();
                    ContactPerson contactPerson = new ContactPerson();
                    contactPerson.DisplayName = personDetail == null ? "" : personDetail.name;
                    contactPerson.EmailAddress1 = contact.value;
                    contacts.add(contactPerson);
                    UiUtils.shareContacts(XTUserInfoFragmentNewActivity.this, contacts);
                    trackProfileNav("邮箱");
                }
            }
        });

        orgInfoProvider.setListener(new XTUserInfoOrgInfoViewProvider.OrgInfoActionListener() {
            // The department section toggles with the same pass-then-flip pattern as the contact
            // groups.
            @Override
            public void onDeptExpandClick() {
                presenter.toggleOrgInfo(personInfo, orgInfoExpanded);
                orgInfoExpanded = !orgInfoExpanded;
            }
        });

        leaderMoreProvider.setListener(new XTUserInfoLeaderMoreThanOneViewProvider.OnLeaderActionListener() {
            @Override
            public void onExpand(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                // Expand and collapse only tell the presenter the new state for the leader type;
                // the rows change through the presenter's later callbacks.
                switch (leaderType) {
                    case ASSIGN_LEADER:
                        presenter.toggleAssignLeaders(personInfo, true);
                        break;
                    case DEFAULT_LEADER:
                        presenter.toggleDefaultLeaders(personInfo, true);
                        break;
                }
            }

            @Override
            public void onCollapse(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                switch (leaderType) {
                    case ASSIGN_LEADER:
                        presenter.toggleAssignLeaders(personInfo, false);
                        break;
                    case DEFAULT_LEADER:
                        presenter.toggleDefaultLeaders(personInfo, false);
                        break;
                }
            }
        });

        headerProvider.setListener(new UserInfoHeaderBinder.HeaderActionListener() {
            @Override
            public void onFollowChanged(int followStatus) {
                // Status 0 and 1 share the primary header action, and 2 uses the alternate one.
                // Any other status does nothing.
                switch (followStatus) {
                    case 0:
                    case 1:
                        presenter.handleHeaderAction(personDetail);
                        break;
                    case 2:
                        presenter.handleHeaderAltAction(personDetail);
                        break;
                }
            }

            @Override
            public void onViewClick(View view) {
                // The header provider supplies its root view here, and setupScrollListener needs
                // it to measure the header and follow scrolling.
                XTUserInfoFragmentNewActivity.this.headerView = view;
            }
        });

        applyReplyProvider.setListener(new XTUserInfoExtPersonApplyReplyViewProvider.OnReplyClickListener() {
            @Override
            public void onReply() {
                // Reloads the profile after a reply so the apply/reply row reflects the new state;
                // it does nothing while no profile has loaded.
                if (personInfo != null) {
                    presenter.loadPersonInfo(personInfo.id);
                }
            }
        });
    }

    private void initPresenter() {
        // Creates the presenter, draws an initial header and then starts resolving the person.
        presenter = new UserInfoPresenter(this, linkSpaceGroup);
        presenter.attachView(this);
        // In simple detail mode the header gets a reduced copy with only id, photo, status, name
        // and gender, so it shows just those fields before the profile loads.
        if (TeamPrefs.isSimpleDetailMode() && personDetail != null) {
            PersonDetail person = new PersonDetail();
            person.id = personDetail.id;
            person.photoUrl = personDetail.photoUrl;
            person.status = personDetail.status;
            person.name = personDetail.name;
            person.gender = personDetail.gender;
            presenter.updateHeader(userId, person, showType, avatarDrawable);
        } else {
            presenter.updateHeader(userId, personDetail, showType, avatarDrawable);
        }
        loadPersonDetail(userId);
    }

    private boolean isSelf() {
        // Matches userId against both of the signed-in user's ids, so either id form opens the own
        // page. Me's id must be non-null for this call.
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }

    private void updateTitleBarAlpha(float alpha, int height, int offset) {
        // Maps the scrolled distance to an opacity with a cosine ease. The distance is divided by
        // the header height minus the title bar height and capped at 1. For example, a header of
        // 600, a bar of 100 and a distance of 400 give 0.8, and (1 - cos(0.8π)) / 2 ≈ 0.90.
        float ratio = (float) offset / (height - titleBar.getHeight());
        ratio = (ratio > 1.0f ? 1.0f : ratio);
        alpha = (1.0f - (float) Math.cos(ratio * Math.PI)) * 0.5f;

        // At 0.7 and above the bar gets a solid background and partial alpha. At 0.86 and above it
        // becomes fully opaque and shows the person's name. Below 0.7 the bar is transparent and
        // untitled.
        if (alpha >= 0.7f) {
            titleBar.setActionBarBackgroundDrawableId(R.color.titlebar_common_background);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.setActionBarAlpha((int) (255 * alpha));

            if (alpha >= 0.86f) {
                titleBar.setActionBarAlpha(255);
                titleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                titleBar.getTopTitleView().setAlpha(alpha * 255);
            } else {
                titleBar.setTopTitle("");
            }
        } else {
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setActionBarAlpha(0);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.setTopTitle("");
        }
    }

    private void showMoreDialog() {
        // Bottom sheet with one option, saving the person to the phone's contacts. The option's
        // string resource id doubles as the type checked in the click listener.
        IconBottomDialog dialog = new IconBottomDialog(self);
        dialog.setItemClickListener(new IconBottomDialog.ItemClickListener() {

            @Override
            public void onItemClick(int position, int type) {
                if (type == R.string.user_info_savel_local_operation) {
                    // Without WRITE_CONTACTS, permission is requested with code 53, and
                    // onRequestPermissionsResult runs the export once granted. The tracking event
                    // is sent either way.
                    if (!PermissionHelper.hasPermissions(self, Manifest.permission.WRITE_CONTACTS)) {
                        PermissionHelper.requestPermissions3(self, 53, Manifest.permission.WRITE_CONTACTS);
                    } else {
                        exportContact();
                    }

                    trackProfileNav("保存到本地通讯录");
                }
            }
        });
        List<Pair<Integer, Integer>> optionItems = new ArrayList<>();
        Pair<Integer, Integer> pair = new Pair<>(R.string.user_info_savel_local_operation, 0);
        optionItems.add(pair);
        dialog.setItems(optionItems);
        dialog.show();
    }

    private void updateUserDetailHeader() {
        // Rebinds the bottom bar to the current person and then decides its visibility. It stays
        // visible for a null eid, an external person, or an eid equal to the user's own open_eid,
        // and is hidden for any other colleague or when personDetail is null.
        if (personDetail != null) {
            detailHeader.setBottomVisibility(View.VISIBLE);
            detailHeader.setParams(userId, header, sourceKey, groupType, fromScan, adminMode, linkSpaceGroup);
            detailHeader.bind(personDetail);
            if (TextFormatUtil.isEmpty(personDetail.eid)) {
                return;
            }
            if (personDetail.isExtPerson() || personDetail.eid.equals(Me.get().open_eid)) {
                return;
            }
            detailHeader.setBottomVisibility(View.GONE);
        } else {
            detailHeader.setBottomVisibility(View.GONE);
        }
    }

    private void refreshItems() {
        // Builds the first list before the full profile arrives. It holds the header card, then a
        // company-name row for external persons or a feed row for colleagues, then the footer;
        // with no person only the card and footer are shown.
        items.clear();
        if (personDetail == null) {
            // Without a person, an empty userId or one lacking the external suffix uses the
            // colleague card, and only a suffixed id uses the external card.
            if (TextFormatUtil.isEmpty(userId) || !userId.endsWith(AppConfig.extSuffix)) {
                items.add(0, selfCardItem);
            } else {//外部联系人
                items.add(0, extPersonCardItem);
            }
        } else if (personDetail.isExtPerson()) {//外部联系人
            items.add(0, extPersonCardItem);
            CommonItemModel commonItemModel = new CommonItemModel();
            commonItemModel.setDivider(false);
            commonItemModel.setSubtitle(getString(R.string.contact_companyName));
            commonItemModel.setDesc(TextFormatUtil.isEmpty(personDetail.company_name) ? getString(R.string.navorg_unsetting) : personDetail.company_name);
            commonItemModel.setEditable(true);
            items.add(commonItemModel);
        } else {
            items.add(0, selfCardItem);
            //添加同事动态
            CommonItemModel commonItemModel = new CommonItemModel();
            commonItemModel.setSubtitle(getString(R.string.userinfo_jump_weibo));
            commonItemModel.setClickable(true);
            commonItemModel.setEditable(true);
            commonItemModel.setItemType(XTUserInfoCommonViewProvider.CommonItemType.ColleagueCircle);
            items.add(commonItemModel);
        }
        items.add(footerItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * 控制管理按钮显隐
     */
    private void refreshRightAdmin() {
        // Runs the admin check on personDetail, then always hides the right admin button;
        // onAdminModeChanged also only ever hides it.
        ContactUtils.checkAdminRight(personDetail);
        titleBar.setRightAdminBtnStatus(View.GONE);
    }

    private void exitPage() {
        // A result is set only when a person was shown, and carries whether the friend state
        // changed, so the caller can refresh.
        if (needRefresh) {
            sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        }
        if (personDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("result_back_is_need_refresh_prv_activity", personChanged);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void openEditColleague(PersonDetail personDetail, String orgInfoId) {
        // Passes the person, org id and, when loaded, the org info list to the edit screen. A
        // changed person comes back through onActivityResult with REQ_EDIT.
        Intent intent = new Intent();
        intent.setClass(self, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", orgInfoId);
        if (personInfo != null) {
            intent.putExtra("Colleague_info_person_orgInfo", (Serializable) personInfo.mPersonOrgInfo);
        }
        startActivityForResult(intent, REQ_EDIT);
    }

    private void adjustEmptyView() {
        // Measures both views with unspecified specs to get their natural heights, then pads the
        // no-permission message down by a third of the remaining screen height.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        //获取view的高度的步骤，首先先调用measure方法测量view的高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        recyclerView.measure(w, h);
        int recyclerGetMeasureHeight = recyclerView.getMeasuredHeight();
        noPermissionView.measure(w, h);
        int noPermiGetMeasureHeight = noPermissionView.getMeasuredHeight();

        // For example, a screen of 1920, a list of 600 and a message of 120 give (1920 - 600 -
        // 120) / 3 = 400 with integer division. dip2px then converts 400 as if it were dp.
        int marginTop = (screenHeight - recyclerGetMeasureHeight - noPermiGetMeasureHeight) / 3;
        noPermissionView.setPadding(0, MediaUtils.dip2px(self, marginTop), 0, 0);
    }

    @Override
    public void rebuildItemList() {
        // Assembles the full list from the stored sections. This is the only place where the
        // presenter-delivered sections reach the screen, so loaded callbacks take visible effect
        // only after it runs.
        items.clear();
        //处理自己的个人信息或没有个人信息的情况
        if (personDetail == null) {
            if (TextFormatUtil.isEmpty(userId) || !userId.endsWith(AppConfig.extSuffix)) {
                items.add(0, selfCardItem);
            } else {//外部联系人
                items.add(0, extPersonCardItem);
            }
        }

        if (personDetail != null) {
            if (personDetail.isExtPerson()) {//外部联系人
                items.add(0, extPersonCardItem);
            } else {
                items.add(0, selfCardItem);
            }
        }

        //进行个人信息的展示，选择有、无个人信息时的不同展示顺序
        if (personDetail != null && !personDetail.isExtPerson()) {

            //勋章列表
            if (TeamPrefs.isMedalFirst()) {
                if (bioInfo != null && bioInfo.getItems() != null && !bioInfo.getItems().isEmpty()) {
                    items.add(bioInfo);
                }
            }

            for (int i = 0; i < topItems.size(); i++) {
                items.add(topItems.get(i));
            }
            // The job number row sits between the top rows and the org info rows, and is built
            // from the current personInfo on every rebuild.
            addJobNoItem(personInfo);
            for (int i = 0; i < middleItems.size(); i++) {
                items.add(middleItems.get(i));
            }

            for (int i = 0; i < bottomItems.size(); i++) {
                items.add(bottomItems.get(i));
            }

            // Leader order is fixed: default list, default single, assign single, assign list.
            // Each type has at most one of its two models set.
            if (defaultLeaderMore != null) {
                items.add(defaultLeaderMore);
            }

            if (defaultLeaderOne != null) {
                items.add(defaultLeaderOne);
            }

            if (assignLeaderOne != null) {
                items.add(assignLeaderOne);
            }

            if (assignLeaderMore != null) {
                items.add(assignLeaderMore);
            }

            if (!TeamPrefs.isMedalFirst()) {
                if (bioInfo != null && bioInfo.getItems() != null && !bioInfo.getItems().isEmpty()) {
                    items.add(bioInfo);
                }
            }

            //添加同事动态
            addColleagueCircleItem();
        } else {
            //会话信息打招呼
            if (applyReplyItem != null) {
                // The apply/reply row goes right after the header card, at index 1, which always
                // exists because a card was added at index 0 above.
                items.add(1, applyReplyItem);
            }

            if (extraItemsB != null) {
                for (int i = 0; i < extraItemsB.size(); i++) {
                    items.add(extraItemsB.get(i));
                }
            }

            if (extraItemsA != null) {
                for (int i = 0; i < extraItemsA.size(); i++) {
                    items.add(extraItemsA.get(i));
                }
            }

            //名片
            if (!StringUtils2.isEmpty(cardPicId)) {
                // The card picture row comes after extra sections B and A and before C, only when
                // cardPicId is non-empty.
                addCardPicItem();
            }

            if (extraItemsC != null) {
                for (int i = 0; i < extraItemsC.size(); i++) {
                    items.add(extraItemsC.get(i));
                }
            }
        }
        // The footer is skipped once onFooterVisibilityChanged has cleared it.
        if (footerItem != null) {
            items.add(footerItem);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdminModeChanged(boolean show) {
        // Refreshes the bottom bar so it gets the new admin mode. Admin mode on hides the title
        // bar's admin button, and off leaves it as it was.
        adminMode = show;
        updateUserDetailHeader();
        if (adminMode) {
            titleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    @Override
    public void onAssignLeadersLoaded(List<PersonItem> assignLeaders, boolean isLeaderType, boolean isSetLeader) {
        // A null or empty list keeps the previous assign leaders. Otherwise both fields are
        // cleared and one is rebuilt: two or more leaders give the expandable list model, exactly
        // one gives the single model.
        if (assignLeaders != null && !assignLeaders.isEmpty()) {
            assignLeaderMore = null;
            assignLeaderOne = null;
            if (assignLeaders.size() > 1) {
                assignLeaderMore = new LeaderListModel();
                assignLeaderMore.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
                assignLeaderMore.setTitle(getString(R.string.userinfo_assign_leaders));
                assignLeaderMore.setMembers(assignLeaders);
                assignLeaderMore.setHasMore(isLeaderType);
                assignLeaderMore.setExpanded(isSetLeader);
            } else {
                // The single model stores the section title and the one leader's personName,
                // photoUrl and personId through its setters, in that order.
                assignLeaderOne = new ContactInfo2();
                assignLeaderOne.setEmail(getString(R.string.userinfo_assign_leaders));
                assignLeaderOne.setPosition(assignLeaders.get(0).personName);
                assignLeaderOne.setMobile(assignLeaders.get(0).photoUrl);
                assignLeaderOne.setOffice(assignLeaders.get(0).personId);
            }
        }
    }

    @Override
    public void onBottomItemsLoaded(List<CommonItemModel> items) {
        if (items != null) {
            // Stored only; the rows appear on the next rebuildItemList.
            bottomItems.clear();
            bottomItems.addAll(items);
        }
    }

    @Override
    public void onCardPicIdLoaded(String CardPicId) {
        // Stored only; rebuildItemList adds the card picture row when this is non-empty.
        cardPicId = CardPicId;
    }

    @Override
    public void onDefaultLeadersLoaded(List<PersonItem> defaultLeaders, boolean isLeaderType, boolean isSetLeader) {
        // Same rule as the assign leaders: a null or empty list keeps the old state, more than one
        // leader gives the list model, exactly one the single model.
        if (defaultLeaders != null && !defaultLeaders.isEmpty()) {
            defaultLeaderMore = null;
            defaultLeaderOne = null;
            if (defaultLeaders.size() > 1) {
                defaultLeaderMore = new LeaderListModel();
                defaultLeaderMore.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER);
                defaultLeaderMore.setTitle(getString(R.string.userinfo_default_leaders));
                defaultLeaderMore.setMembers(defaultLeaders);
                defaultLeaderMore.setHasMore(isLeaderType);
                defaultLeaderMore.setExpanded(isSetLeader);
            } else {
                defaultLeaderOne = new ContactInfo2();
                defaultLeaderOne.setEmail(getString(R.string.userinfo_default_leaders));
                defaultLeaderOne.setPosition(defaultLeaders.get(0).personName);
                defaultLeaderOne.setMobile(defaultLeaders.get(0).photoUrl);
                defaultLeaderOne.setOffice(defaultLeaders.get(0).personId);
            }
        }
    }

    @Override
    public void onFooterVisibilityChanged(boolean hidden) {
        // Hiding is one-way: false leaves the field unchanged, so a cleared footer is not restored
        // here.
        if (hidden) {
            footerItem = null;
        }
    }

    @Override
    public void onHeaderLoaded(UserInfoViewState item) {
        //进入页面默认设置透明
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setTopTitle("");
        // Clearing titleBarMode lets scrolling drive the title bar fade again for the colleague
        // header.
        titleBarMode = false;
        if (item != null) {
            // Kept so that later refreshes and rebuilds reuse this card.
            selfCardItem = item;

            // Removes every header row of either kind, with the index stepped back after each
            // removal so the next element isn't skipped, and then puts the new card at position 0,
            // so only one header is ever present.
            for (int i = 0; i < items.size(); i++) {
                if (i < 0
                        || !(items.get(i) instanceof PersonData
                        || items.get(i) instanceof UserInfoViewState)) {
                    continue;
                }
                items.remove(i);
                --i;
            }
            items.add(0, selfCardItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoPermissionChanged(boolean noPermission) {
        // No permission hides the bottom bar and shows the centred message; regaining permission
        // restores both.
        if (noPermission) {
            bottomLayout.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
            adjustEmptyView();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrgInfoLoaded(List<OrgInfoModel> items) {
        if (items != null) {
            middleItems.clear();
            middleItems.addAll(items);
        }
    }

    @Override
    public void onApplyReplyLoaded(InfoLabel applyReplyModel) {
        applyReplyItem = applyReplyModel;
    }

    private int gender;

    @Override
    public void onMedalsLoaded(List<MedalInfo> medals) {
        // The title is the medal count as text, for example three medals give "3". An empty list
        // clears the title but keeps the earlier items, and null changes neither.
        if (medals != null) {
            if (medals.isEmpty()) {
                bioInfo.setTitle("");
            } else {
                bioInfo.setTitle("" + medals.size());
                bioInfo.setItems(medals);
            }
        }
        // The key is always set, even for a null list. It prefers the person's wbUserId and falls
        // back to sourceUserId.
        String key = sourceUserId;
        if (personDetail != null && !TextFormatUtil.isEmpty(personDetail.wbUserId)) {
            key = personDetail.wbUserId;
        }
        bioInfo.setKey(key);
    }

    @Override
    public void onPersonDataLoaded(PersonData extPersonItem) {
        // Stored so that later refreshes and rebuilds reuse this external header.
        extPersonCardItem = extPersonItem;

        titleBar.setTitleBackgroundResource(R.color.titlebar_common_background);
        titleBar.setTitleDividelineVisible(View.VISIBLE);
        // titleBarMode stops scroll fading and keeps this solid, divided title bar in place for
        // the external-person layout.
        titleBarMode = true;
        if (extPersonItem != null) {
            PersonDetail member = extPersonItem.getPersonDetail();
            if (member != null) {
                // The title text appears only for external persons, and differs between friends
                // and non-friends.
                if (member.isExtPerson()) {
                    if (member.isExtFriend()) {
                        titleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                    } else {
                        titleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                    }
                }
            }

            // Same header swap as onHeaderLoaded: all existing header rows are removed and this
            // one is put at position 0.
            for (int i = 0; i < items.size(); i++) {
                if (i < 0
                        || !(items.get(i) instanceof PersonData
                        || items.get(i) instanceof UserInfoViewState)) {
                    continue;
                }
                items.remove(i);
                --i;
            }
            items.add(0, extPersonItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPersonLoaded(PersonDetail person, PersonInfo personInfoEntity) {
        // Null arguments keep the current values. customerId feeds the CRM route, and orgInfoId
        // feeds the edit screen.
        if (person != null) {
            personDetail = person;
        }
        if (personInfoEntity != null) {
            personInfo = personInfoEntity;
            customerId = personInfo.customerId;
            orgInfoId = personInfo.orgInfoId;
            int gender = personInfo.gender;
        }
        if (personDetail != null) {
            presenter.updateHeader(userId, personDetail, showType, avatarDrawable);
        }
        refreshRightAdmin();
        updateUserDetailHeader();
    }

    @Override
    public void onShowTypeChanged(int type) {
        // Redraws the header at once with the new type and the current person.
        showType = type;
        presenter.updateHeader(userId, personDetail, showType, avatarDrawable);
    }

    public void trackTopNavBack(String key) {
        // Sends a navigation event whose parameter map holds a single entry, the tapped item's
        // label.
        HashMap<String, String> map = new HashMap<>();
        map.put("导航名称", key);
        SigninEventTracker.trackWithParams(this, "Ckonthehead_nagat", map);
    }

    public void trackProfileNav(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("导航名称", key);
        SigninEventTracker.trackWithParams(this, "Ckonthehead_profilepage", map);
    }

    @Override
    protected void initTopBar() {
        // Starts with no title and hidden buttons, and then sets the click handlers. The right
        // button is shown again at the end as the more-options entry.
        super.initTopBar();
        titleBar.setTopTitle("");
        titleBar.setRightAdminBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                exitPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                SigninEventTracker.trackEvent("contact_memcard_open");
                // With no person the tap is only tracked. The instrumentation exit is still called
                // before returning so enter and exit stay paired.
                if (personDetail == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // External friends get the presenter's more-operations menu. Colleagues get the
                // edit screen when the user is an admin or the person carries admin rights. Any
                // other external person gets the menu only while the admin button shows the
                // more-operations label.
                if (personDetail.isExtFriend()) { //好友
                    presenter.showMoreOperations(personInfo, personDetail, false);
                } else if (!personDetail.isExtPerson() && (Me.get().isAdmin() || personDetail.isAdminRight())) {//管理员
                    // Opening the edit screen dismisses both admin tips for good by clearing their
                    // preferences.
                    if (UserPrefs.isAdminTipVisible() || UserPrefs.isAdminEditTipVisible()) {
                        titleBar.setUserAdminTipStatus(View.GONE);
                        UserPrefs.setAdminTipVisible(false);
                        UserPrefs.setAdminEditTipVisible(false);
                    }
                    openEditColleague(personDetail, orgInfoId);
                } else if (!TextUtils.isEmpty(titleBar.getRightAdmin().getText().toString()) &&
                        titleBar.getRightAdmin().getText().toString().
                                equals(getResources().getString(R.string.contact_extperson_more_operate))) { //外部联系人
                    presenter.showMoreOperations(personInfo, personDetail, true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The bar starts transparent; updateTitleBarAlpha or onPersonDataLoaded make it solid
        // later.
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showMoreDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onEmailLoaded(PersonInfo personInfo) {
        // Copies the loaded email into personDetail, which must already be set, so that an export
        // includes it.
        personDetail.setEmail(personInfo.email);
    }

    @Override
    public void onExtraItemsALoaded(List<CommonItemModel> items) {
        if (items != null) {
            extraItemsA.clear();
            extraItemsA.addAll(items);
        }
    }

    @Override
    public void onExtraItemsBLoaded(List<CommonItemModel> items) {
        if (items != null) {
            extraItemsB.clear();
            extraItemsB.addAll(items);
        }
    }

    @Override
    public void onExtraItemsCLoaded(List<CommonItemModel> items) {
        if (items != null) {
            extraItemsC.clear();
            extraItemsC.addAll(items);
        }
    }

    @Override
    public void onTopItemsLoaded(List<CommonItemModel> items) {
        if (items != null) {
            topItems.clear();
            topItems.addAll(items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 and 11012 reload the profile on OK with data. 100 is the edit screen, and 101 is
        // the contact picker started from onDelete.
        switch (requestCode) {
            case 5: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.loadPersonInfo(userId);
                }
                break;
            }
            // The edited person replaces the current one and is reloaded only when the edit screen
            // reports a change and returns a person.
            case 100: {
                if (resultCode == RESULT_OK && data != null) {
                    boolean changeFlag = data.getBooleanExtra("intent_persondetail_change", false);
                    PersonDetail person = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    if (changeFlag && person != null) {
                        personDetail = person;
                        presenter.loadPersonInfo(person.id);
                    }
                }
                break;
            }
            case 101: {
                if (resultCode == RESULT_OK && data != null) {
                    List<PersonDetail> invitePersonContactInfoList = new ArrayList<>();
                    // The picker's result is passed through GlobalCache, not the intent. It is
                    // copied, the cache is cleared so it can't leak into a later pick, and only
                    // the first picked contact is used.
                    List<PersonDetail> tempList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                    if (tempList != null) {
                        invitePersonContactInfoList.addAll(tempList);
                    }
                    GlobalCache.getInstance().clearValue();
                    if (!invitePersonContactInfoList.isEmpty()) {
                        PersonDetail inviteContact = (PersonDetail) invitePersonContactInfoList.get(0);
                        presenter.handlePickedContact(personInfo, inviteContact);
                    }
                }
                break;
            }
            case 11012: {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    presenter.loadPersonInfo(userId);
                }
                break;
            }
        }
    }

    /**
     * Cached header cards. refreshItems and rebuildItemList add whichever one matches the person
     * type, even while it is still null.
     */
    private UserInfoViewState selfCardItem; // 名片头部
    private PersonData extPersonCardItem; // 外部联系人头部

    @Override
    public void onBackPressed() {
        // exitPage runs first so the result is set before the activity finishes. The superclass
        // then handles back as usual.
        exitPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent is read before the views, the adapter needs recyclerView, and
        // the bottom bar must exist before initPresenter starts resolution.
        NBSTraceEngine.startTracing(XTUserInfoFragmentNewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_layout_main);

        // Secures the window right after the content view is set.
        enableSecureFlag();

        initActivity(this);
        setupTitleBar();
        readIntentExtras();
        findViews();
        initAdapter();

        initUserDetailHeader();
        initPresenter();

        SigninEventTracker.trackEvent("contact_info_open");
        // Registers for bus events such as the dial request below, and onDestroy unregisters.
        BusProvider.register(this);
        AssistantCollector.getInstance().onPageOpen();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 拨打电话
     */
    @Subscribe
    public void onDailUpPhoneEvent(final ContextEvent event) {
        // Bus event carrying a context and a number in getName. After confirmation CALL_PHONE is
        // requested: granted calls callNumber and denied falls back to dialPhone, so the user can
        // still reach the number.
        if (event == null) {
            return;
        }
        DialogFactory.showConfirmDialog(this, "拨打电话",
                event.getName(), AppUtils.getString2(R.string.cancel),
                null,
                AppUtils.getString2(R.string.sure),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(
                            View v) {
                        requestPermissionsWithCallback(2004, new PermissionCallback() {
                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                PhoneCaller.dialPhone(event.getContext(), event.getName());
                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                PhoneCaller.callNumber(event.getContext(), event.getName());
                            }
                        },
                                Manifest.permission.CALL_PHONE
                        );
                    }
                });
    }

    private void enableSecureFlag() {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is applied
        // only above API 18, and any exception is ignored so the page still opens.
        try {
            if (Build.VERSION.SDK_INT > 18) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            //doNothing
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bus registration and page-open tracking from onCreate.
        BusProvider.unregister(this);
        AssistantCollector.getInstance().onPageClose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denial shows a toast. A grant acts only for request code 53, the contact export
        // requested from the more dialog.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                ToastUtils2.showShortToast(self, AppUtils.getString2(R.string.request_permissions_failed));
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (53 == requestCode) {
                    exportContact();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for monitoring before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, XTUserInfoFragmentNewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides wrap the superclass call in begin and end monitoring hooks and
        // add no other behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(XTUserInfoFragmentNewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(XTUserInfoFragmentNewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(XTUserInfoFragmentNewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(XTUserInfoFragmentNewActivity.class.getName());
        super.onStop();
    }

}
