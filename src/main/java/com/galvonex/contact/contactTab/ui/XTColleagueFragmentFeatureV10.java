/*
 * A contacts-tab fragment that lists colleagues under a header of entry points: search,
 * organization structure, the user's own departments, customers, recommendations, ads and a
 * mail-contact entry. The outside-friends and mobile-contacts entries are hidden. onCreateView
 * builds a presenter bound to this fragment as its ColleagueView. The presenter then pushes data
 * back through showPersons, showOrgs, showLoading, showSpaceUserState and setArrowState.
 * Broadcasts, sticky EventBus events, activity results and becoming visible again all ask the
 * presenter to reload or refresh badges. The lifecycle order matters: bindActivity must set
 * logBuilder before onCreateView, views are looked up in onViewCreated, and click listeners are
 * bound only in onActivityCreated, once those views exist.
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.AdBannerAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.CrmContactActivity;
import com.dornemex.eas.eclite.ui.contact.bean.OrgInfo2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.eas.eclite.ui.widget.DoubleTapListener;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.event.UpdateRedPointEvent;
import com.aldemex.mail.contact.ui.MailContactActivity;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.extperson.ContactPermissionChecker;
import com.galvonex.contact.contactTab.presenters.ColleaguePresenter;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.utils.ReminderPolicy;
import com.galvonex.utils.ScreenUtils;
import permission.helper.PermissionHelper;
import e.k.a.task.TaskManager;
import app.store.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同事列表页面（v10），隐藏外部好友和移动通讯录入口
 */
@NBSInstrumented
public class XTColleagueFragmentFeatureV10 extends BaseFragmentHomeMainFeature implements
        AdapterView.OnItemClickListener, View.OnClickListener, ColleagueView {

    /**
     * Holds the most recent row built by showLoading; a new row replaces it each time loading is
     * shown.
     */
    private View loadingView = null;
    /** The activity this fragment is attached to, set in bindActivity. */
    private Activity logBuilder;
    /**
     * Set to false when the fragment is hidden; the shown code never sets it to true.
     */
    private boolean gestureCheckEnabled;

    /**
     * Stores the host activity, because the methods below use logBuilder as their Context.
     */
    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
        this.logBuilder = activity;
    }

    private View subtitleView;
    /**
     * Contact list style. "A" selects the alphabetical mode, with section letters, fast scroll and
     * a person-count footer. initAdapter overwrites this default with the configured style.
     */
    private String currentTab = "A";

    // 列表头部
    private LinearLayout headerLayout;
    private IndexableListView listView;
    private TextView emptyFooterText;

    // 数据
    private List<PersonDetail> personList;
    /**
     * Built around personList, so showPersons can refill that list in place and the adapter sees
     * the new rows.
     */
    private XTColleagueCommonAdapter colleagueAdapter;

    // 搜索
    private TextView searchEdit;

    // 常用应用圈分隔线
    private LinearLayout linkspaceLine;

    // Presenter
    private ColleaguePresenter presenter;

    // 部门构架
    private View navOrgMenu;
    private RelativeLayout orgListRoot;
    private ImageView manageOrgIcon;
    private TextView extFriendBadge;
    private LinearLayout orgListLayout;
    private Animation expandAnimation;
    private Animation collapseAnimation;

    // 常用应用圈
    private LinearLayout linkspaceRoot;
    private LinearLayout contactPersonItem;
    // 推荐
    private LinearLayout recommendsLayout;
    private TextView recommendCountText;
    // 广告
    private View adSection;
    private View mobileContactsItem;

    // 外部好友
    private View outsideFriendsItem;
    TextView outsideFriendContent;

    // 广告列表
    private List<CommonAdList> commonAdLists;
    private View commonAdItem;

    //客户
    private View myClientLayout;
    private LinearLayout dividerClientLayout;


    /**
     * Registers titleReceiver on the host activity and creates the presenter before returning the
     * inflated layout. The view lookups happen later, in onViewCreated. The start and end session
     * calls bracket this work for performance tracing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10", container);
        // Five actions are registered. The receiver below reacts to four of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_change_orgname");
        filter.addAction("define_colleague_status_change");
        filter.addAction("com.dornemex.network.connect.success");
        // Registered on the activity rather than the fragment, so it must be unregistered on the
        // same activity, as onDestroy does.
        logBuilder.registerReceiver(titleReceiver, filter);
        View view = inflater.inflate(
                com.aldemex.melvenix.client.R.layout.act_fag_colleague_feature_v10, container, false);
        // The presenter must exist before onViewCreated, because initAdapter calls it right away.
        initPresenter();
        NBSFragmentSession.fragmentOnCreateViewEnd(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10");
        return view;
    }

    /**
     * Dispatches on the action string. Contact changes reload the current tab, a company-name
     * change retitles the bar, and a network reconnect re-checks whether the linked space entry
     * should be shown.
     */
    private BroadcastReceiver titleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                // 更新最近联系人
                if (presenter != null) {
                    presenter.loadPersonsByType(currentTab);
                }
            } else if (intent.getAction().equals("define_change_orgname")) {
                if (titleBar != null) {
                    // Falls back to the generic colleague title when the current company name is
                    // blank.
                    titleBar.setTitle(StringUtils2.isBlank(Me.get().getCurrentCompanyName()) ? logBuilder.getResources().getString(com.aldemex.melvenix.client.R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
                }
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                if (presenter != null) {
                    presenter.loadPersonsByType(currentTab);
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (presenter != null) {
                    // The presenter answers through showSpaceUserState, which shows or hides the
                    // space entry and its divider.
                    presenter.checkIsSpaceUser();
                }
            }
        }
    };

    /**
     * Runs on every resume, so the hint and the recommendation badge are refreshed each time the
     * tab comes back.
     */
    private void initSearchHint() {
        searchEdit.setHint(getResources().getString(com.aldemex.melvenix.client.R.string.aldemex_search_hint));
        updateRecommendBadge();
    }

    /**
     * Loads the expand and collapse animations for the department list. Only the expand animation
     * does anything when it ends; the collapse listener is empty.
     */
    private void initAnimations() {
        expandAnimation = AnimationUtils.loadAnimation(getContext(), com.aldemex.melvenix.client.R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Makes sure the department list stays visible once the expand animation finishes.
                orgListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        collapseAnimation = AnimationUtils.loadAnimation(getContext(), com.aldemex.melvenix.client.R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        // The presenter keeps this fragment as its view and calls the ColleagueView methods on it.
        presenter = new XTColleagueFragmentPresenter(logBuilder);
        presenter.attachView(this);
    }

    /**
     * 更新外部好友红点
     */
    private void updateRecommendBadge() {
        // Reads the saved count of outside-friend entries. A count of zero or less hides the
        // badge. A count of 1 to 98 is shown as digits; for example, 5 shows "5". The
        // extFriendBadge null check allows calls before initViews has run.
        if (extFriendBadge != null) {
            int count = UserPrefs.getExtFriendViewCount();
            if (count > 0) {
                extFriendBadge.setVisibility(View.VISIBLE);
                // At 99 or more, the badge stays visible but its text is set to empty.
                if (count >= 99) {
                    extFriendBadge.setText("");
                } else {
                    extFriendBadge.setText(count + "");
                }
            } else {
                extFriendBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理外部好友和移动通讯录点击
     */
    private void handleRecommendClick(final boolean isOutsideFriends) {
        // Runs the contact-permission check first. If granted, it opens the outside-friends list
        // (true) or the contact picker (false).
        new ContactPermissionChecker(logBuilder, new ContactPermissionChecker.ContactPermissionCallback() {
            @Override
            public void onGranted() {
                if (isOutsideFriends) {
                    Intent intents = new Intent();
                    intents.putExtra("isEditModle", false);
                    intents.putExtra("fromwhere", getResources().getString(com.aldemex.melvenix.client.R.string.outside_friends));
                    intents.setClass(logBuilder, OutSideFriendsActivity.class);
                    XTColleagueFragmentFeatureV10.this.startActivity(intents);
                } else {
                    openCloudHubContact();
                }
            }

            @Override
            public void onDenied() {
                // The first denial sets the requested flag and opens the recommended-users page,
                // with an extra that says which entry was tapped. Later denials take the else
                // branch below.
                if (!AppPrefs.hasRequestedContactPermission()) {
                    AppPrefs.setHaveRequestedContactPermission(true);
                    Intent intent = new Intent();
                    if (isOutsideFriends) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }
                    intent.setClass(logBuilder, RecommendFamousUsersActivity.class);
                    logBuilder.startActivity(intent);
                } else {
                    // After an earlier denial, outside friends still opens without the permission,
                    // while mobile contacts shows a settings dialog whose button does nothing
                    // here.
                    if (isOutsideFriends) {
                        Intent intents = new Intent();
                        intents.putExtra("isEditModle", false);
                        intents.putExtra("fromwhere", getResources().getString(com.aldemex.melvenix.client.R.string.outside_friends));
                        intents.setClass(logBuilder, OutSideFriendsActivity.class);
                        XTColleagueFragmentFeatureV10.this.startActivity(intents);
                    } else {
                        String content = getString(com.aldemex.melvenix.client.R.string.contact_recommend_famous_tip3);
                        PermissionHelper.showSettingsDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, content);
                    }
                }
            }
        }).checkPermission();
    }

    /**
     * 加载通用广告
     */
    private void loadCommonAds() {
        // Fetches the contact-module ads off the main thread into the commonAdLists field, then
        // shows them in onSuccess. The field is written by the background callback and read on the
        // callback thread afterwards.
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String params) throws AbsException {
                // The task parameter is unused; the result passed to onSuccess is ignored, and the
                // data travels through the field instead.
                commonAdLists = CommonAdCache.getInstance().getAds("contact");
            }

            @Override
            public void onSuccess(String result) {
                // Skips the UI update when the host activity is finishing, because the fragment's
                // views may already be gone.
                if (MessageTextUtils.isActivityFinishing(logBuilder)) {
                    return;
                }
                if (commonAdLists != null && !commonAdLists.isEmpty()) {
                    // Exceptions from the ad binding are only logged, so a bad ad cannot break the
                    // contacts tab.
                    try {
                        showCommonAds();
                    } catch (Exception e) {
                        Logger.debug("CommonAd", "" + e.getMessage());
                    }
                }
            }

            // Failures are silent; the ad section keeps whatever it showed before.
            @Override
            public void onError(String params, AbsException exception) {

            }
        });
    }

    /**
     * Inflated with no parent, so layout attributes on the item's root are not resolved against
     * orgListLayout.
     */
    private View createOrgItemView() {
        LayoutInflater inflater = (LayoutInflater) logBuilder
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                com.aldemex.melvenix.client.R.layout.xt_colleague_fragment_my_orglist_item,
                null);
        return view;
    }

    private View createLoadingView() {
        LayoutInflater inflater = (LayoutInflater) logBuilder
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                com.aldemex.melvenix.client.R.layout.xt_colleague_fragment_myorgs_loading_item,
                null);
        return view;
    }

    /**
     * Returns 0 when personList has not been created yet, so the footer count can still be built.
     */
    private int getPersonCount() {
        int personCount = 0;
        if (personList != null) {
            personCount = personList.size();
        }
        return personCount;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Called from onActivityCreated, after initViews has looked up every view here; called
        // earlier, these fields would still be null. Every target shares the onClick below, which
        // dispatches by view identity.
        listView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        myClientLayout.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
        orgListRoot.setOnClickListener(this);
        outsideFriendsItem.setOnClickListener(this);
        mobileContactsItem.setOnClickListener(this);
        linkspaceRoot.setOnClickListener(this);
        contactPersonItem.setOnClickListener(this);
    }

    /**
     * 打开通讯录选择页
     */
    private void openCloudHubContact() {
        // Opens the contact page in browse mode: it marks the caller as the outside-friends flow
        // and turns selection mode off.
        Intent intent = new Intent();
        intent.setClass(logBuilder, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    /**
     * 打开搜索界面
     */
    private void openSearch() {
        // The fade transition must be set right after the activity start for it to apply to that
        // transition.
        SearchRouter.openSearchMain(logBuilder, false, true);
        logBuilder.overridePendingTransition(com.aldemex.melvenix.client.R.anim.fade_in, com.aldemex.melvenix.client.R.anim.fade_out);
    }

    /**
     * Rebuilds the department rows from scratch. When orgs is null or empty, it either adds one
     * placeholder that shows the empty label or leaves the list blank, depending on
     * needShowEmptyList.
     */
    @Override
    public void showOrgs(List<OrgInfo2> orgs, boolean needShowEmptyList) {
        if (MessageTextUtils.isActivityFinishing(logBuilder)) {
            return;
        }
        // Also removes any loading row that showLoading added, since both methods share
        // orgListLayout.
        orgListLayout.removeAllViews();
        if (orgs != null && orgs.size() > 0) {
            for (int i = 0; i < orgs.size(); i++) {
                View view = createOrgItemView();
                TextView orgNameText = (TextView) view
                        .findViewById(com.aldemex.melvenix.client.R.id.tv_orginfo_name);
                orgNameText.setText(orgs.get(i).getName());
                // Captured as final so each row's click listener opens the structure for its own
                // department id.
                final OrgInfo2 info = orgs.get(i);
                view.findViewById(com.aldemex.melvenix.client.R.id.rl_contain_root).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Tapping a department clears its saved red-circle flag before the
                                // presenter opens that department.
                                TeamPrefs.setShowMyOrgListItemRedCircle(false);
                                SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_owndepr");
                                presenter.openOrganStructure(info.getId());
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                // Hides the divider on the last row only. With 3 orgs, rows 0 and 1 keep their
                // dividers and row 2 loses it.
                view.findViewById(com.aldemex.melvenix.client.R.id.divider_line).setVisibility(
                        i == orgs.size() - 1 ? View.GONE : View.VISIBLE);
                orgListLayout.addView(view);
                // The expand animation is restarted on the whole list for each added row.
                orgListLayout.startAnimation(expandAnimation);
            }
        } else {
            // In the placeholder, the clickable content is hidden and the empty-list label is
            // shown in its place.
            if (needShowEmptyList) {
                View view = createOrgItemView();
                view.findViewById(com.aldemex.melvenix.client.R.id.rl_contain_root).setVisibility(
                        View.GONE);
                view.findViewById(com.aldemex.melvenix.client.R.id.tv_empty_orglist).setVisibility(
                        View.VISIBLE);
                orgListLayout.addView(view);
            }
        }

    }

    /**
     * Looks up every header view that later code uses, attaches the header and the count footer to
     * the list, and applies visibility rules. It must run before initAdapter and
     * bindClickListeners, which use these fields.
     */
    protected void initViews(View view) {
        initTitleBarWithIcon(view, false);
        listView = (IndexableListView) view.findViewById(com.aldemex.melvenix.client.R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        headerLayout = (LinearLayout) ((LayoutInflater) logBuilder
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.aldemex.melvenix.client.R.layout.act_colleague_list_header, null);
        // Passing false for isSelectable keeps the header from acting as a selectable list item.
        listView.addHeaderView(headerLayout, null, false);

        // 尾部
        emptyFooterText = new TextView(logBuilder);
        emptyFooterText.setTextColor(getResources().getColor(
                com.aldemex.melvenix.client.R.color.common_textcolor_fourthary));
        emptyFooterText.setGravity(Gravity.CENTER_HORIZONTAL);
        int top = 80;
        // Pads the footer 80 pixels above and below; setTextSize(18) is in sp.
        emptyFooterText.setPadding(0, top, 0, 80);
        emptyFooterText.setTextSize(18);
        // The footer is the person-count text; showPersons fills it in only in "A" mode.
        listView.addFooterView(emptyFooterText, null, false);

        // Header部分
        subtitleView = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.subtitle);
        searchEdit = (TextView) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.txtSearchedit);
        navOrgMenu = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.navOrgMenu);
        orgListRoot = (RelativeLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.rl_show_orglist_root);
        manageOrgIcon = (ImageView) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.tv_manage_navorg);

        // 外部好友（隐藏）
        outsideFriendsItem = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_outside_friends);
        // 移动通讯录（隐藏）
        mobileContactsItem = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_item_mobile_contacts);

        adSection = (View) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.common_ad);
        outsideFriendContent = (TextView) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.tv_outsidefriend_content);
        commonAdItem = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.common_ad_item);
        recommendsLayout = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_item_show_recommends);
        recommendCountText = (TextView) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.tv_recommend_count);
        orgListLayout = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_myorginfo_list);
        extFriendBadge = (TextView) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.tv_extfriendView_recommend_count);
        linkspaceLine = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.linkspace_line_layout);
        linkspaceRoot = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_linkspace_root);
        contactPersonItem = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.ll_item_contact_person);
        updateRecommendBadge();
        ScreenUtils.fitViewByAspect(logBuilder, commonAdItem, 4, 15);

        myClientLayout = headerLayout.findViewById(com.aldemex.melvenix.client.R.id.my_client_layout);

        dividerClientLayout = (LinearLayout) headerLayout.findViewById(com.aldemex.melvenix.client.R.id.divider_client_layout);

        // The customer entry and its divider appear only when the team setting enables it;
        // otherwise they keep the layout's default visibility.
        if (TeamPrefs.isAddressCustomerEnabled()) {
            myClientLayout.setVisibility(View.VISIBLE);
            dividerClientLayout.setVisibility(View.VISIBLE);
        }

        // 隐藏部分模块
        // 显示邮箱联系人项，隐藏外部好友项
        contactPersonItem.setVisibility(View.VISIBLE);
        // Enforces this version's layout: the mail-contact entry is shown, and the outside-friends
        // and mobile-contacts entries stay hidden even though they still have click handlers.
        outsideFriendsItem.setVisibility(View.GONE);
        // 隐藏移动通讯录项
        mobileContactsItem.setVisibility(View.GONE);
    }

    /**
     * Creates the adapter over an empty personList, then starts the first load and refresh through
     * the presenter. Results arrive later through showPersons and showOrgs.
     */
    public void initAdapter() {
        // Replaces the "A" default with the configured contact style; every later check of
        // currentTab uses this value.
        currentTab = AppConfig.getInstance().getContactStyle();
        personList = new ArrayList<PersonDetail>();
        colleagueAdapter = new XTColleagueCommonAdapter(logBuilder, personList, null, true, false);
        colleagueAdapter.setHasDivider(true);
        colleagueAdapter.setSectionLetters("");
        // Only alphabetical mode gets the adapter's small titles, and there the header subtitle is
        // hidden.
        if (TextUtils.equals("A", currentTab)) {
            colleagueAdapter.setSmallTitleEnabled(true);
            subtitleView.setVisibility(View.GONE);
        }
        listView.setAdapter(colleagueAdapter);

        // Requires subtitleView and listView from initViews, and the presenter from onCreateView.
        presenter.loadPersonsByType(currentTab);
        presenter.startRefresh();
    }

    /**
     * Returns early when nothing was loaded. Otherwise it keeps the contact-module ads, skips null
     * entries, and binds each ad that ReminderPolicy reports as in its time window.
     */
    public void showCommonAds() {
        if (commonAdLists == null || commonAdLists.isEmpty()) {
            return;
        }
        // Filters the cached lists down to the "contact" module, matching the key used in
        // loadCommonAds.
        List<CommonAd> commonAds = CommonAdList.getCommonAdsByModule(commonAdLists, "contact");
        if (commonAds == null || commonAds.isEmpty()) {
            return;
        }

        for (int i = 0; i < commonAds.size(); i++) {
            CommonAd commonAd = commonAds.get(i);
            if (commonAd == null) {
                continue;
            }
            // Ads outside their time window are skipped. Every ad that passes is bound with
            // position 0 on the same ad section.
            boolean isTime = ReminderPolicy.isAdInTime(commonAd);
            if (isTime) {
                if (adSection != null) {
                    AdBannerAdapter.getInstance(adSection).bindAdWithSource(0, commonAd, "contact");
                }
            }
        }
    }

    /**
     * Builds the title bar. A double tap on the toolbar scrolls the list back to the first row,
     * the title is the colleague label, and the dropdown arrow is hidden.
     */
    @Override
    protected void setupTitleBarContent() {
        DoubleTapListener doubleTapListener = new DoubleTapListener();
        doubleTapListener.setOnDoubleTapListener(new DoubleTapListener.OnDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                listView.smoothScrollToPosition(0);
            }
        });
        titleBar.getToolbar().setOnTouchListener(doubleTapListener);

        String title = getActivity().getResources().getString(
                com.aldemex.melvenix.client.R.string.footer_menu_college);

        titleBar.setTitle(title);
        titleBar.setArrowVisibility(View.GONE);

        // Only admins see the plus button. It logs an invite event and opens the invite page;
        // other users get the button hidden.
        if (Me.get().isAdmin()) {
            titleBar.getHomeMainTitleHolder().setPlusVisibility(View.VISIBLE);
            titleBar.getHomeMainTitleHolder().setPlusClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // 统计事件：点击了添加同事的按钮
                    SigninEventTracker.logPair("invite_mem_add",
                            getResources().getString(com.aldemex.melvenix.client.R.string.invite_mem_add_contact_tab));
                    Intent intent = new Intent();
                    intent.setClass(logBuilder, CommonInviteActivity.class);
                    startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            titleBar.getHomeMainTitleHolder().setPlusVisibility(View.GONE);
        }

    }

    /**
     * Called by the presenter. A null or empty result leaves the old rows in place, and the footer
     * count then describes those old rows.
     */
    @Override
    public void showPersons(List<PersonDetail> personDetails) {
        // Refills the list the adapter already holds, instead of replacing the reference, so the
        // adapter stays bound to the same data.
        if (personDetails != null && personDetails.size() > 0) {
            if (personList != null) {
                personList.clear();
                personList.addAll(personDetails);
            }
        }
        if ("A".equals(currentTab)) {
            listView.setFastScrollEnabled(true);
            // Section letters are recomputed from the current list on each update, so the
            // fast-scroll index follows the data.
            colleagueAdapter.setSectionLetters(PersonListUtils.getSortLetters(personList));
        } else {
            listView.setFastScrollEnabled(false);
        }

        if ("A".equals(currentTab)) {
            int personCount = getPersonCount();
            // Shows the size of personList followed by the count label. For example, 25 people
            // gives "25" plus the label.
            emptyFooterText.setVisibility(View.VISIBLE);
            emptyFooterText
                    .setText(personCount + getResources().getString(com.aldemex.melvenix.client.R.string.colleague_fragment_person_count));
        }

        // Setting the same adapter again makes the list rebind all rows after the in-place change.
        listView.setAdapter(colleagueAdapter);

    }

    /**
     * Sticky, so the latest red-point event reaches this fragment when it registers. The event's
     * content is ignored; the flag is re-read from prefs, and -1 is passed when a new version is
     * flagged, 0 otherwise.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hasNewVersion(UpdateRedPointEvent redPointEvent) {
        int count = 0;
        if (app.store.UserPrefs.getInstance().isNewVersion()) {
            count = -1;
        }
        updateBadgeCount(count);
    }

    /**
     * Shows or hides the space entry together with its divider, so the divider never appears
     * alone.
     */
    @Override
    public void showSpaceUserState(boolean show) {
        if (show) {
            linkspaceLine.setVisibility(View.VISIBLE);
            linkspaceRoot.setVisibility(View.VISIBLE);
        } else {
            linkspaceLine.setVisibility(View.GONE);
            linkspaceRoot.setVisibility(View.GONE);
        }

    }

    /**
     * Draws loading state in the department area. Clearing orgListLayout removes the existing
     * department rows, so show=false simply empties the area.
     */
    @Override
    public void showLoading(boolean show, boolean showIcon, String text) {
        if (MessageTextUtils.isActivityFinishing(logBuilder)) {
            return;
        }
        // When show is false, nothing is added back, so the area stays empty until showOrgs runs.
        orgListLayout.removeAllViews();
        if (show) {
            loadingView = createLoadingView();
            if (showIcon) {
                loadingView.findViewById(com.aldemex.melvenix.client.R.id.lt_loading_icon)
                        .setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(com.aldemex.melvenix.client.R.id.lt_loading_icon)
                        .setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(text)) {
                TextView textView = (TextView) loadingView
                        .findViewById(com.aldemex.melvenix.client.R.id.tv_loading_title);
                textView.setText(text);
                // Makes part of the text a link that runs presenter.refresh(true). The span starts
                // at the first occurrence of the first marker character and ends just after the
                // first occurrence of the second. For example, markers at 4 and 6 give the span
                // [4, 7).
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                int startIndex = text.indexOf("点");
                int endIndex = text.indexOf("试") + 1;
                // endIndex is indexOf + 1, so it is 0 when the second marker is missing; in that
                // case, or when the first marker is missing, the plain text set above stays.
                if (startIndex >= 0 && endIndex > 0) {
                    ClickableLinkSpan.LinkClickListener listener = new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onLinkClick(String url) {
                            presenter.refresh(true);
                        }

                    };
                    style.setSpan(new ClickableLinkSpan(text,
                                    getResources().getColor(com.aldemex.melvenix.client.R.color.fc17), listener), startIndex,
                            endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(style);
                }
            }
            // The row built here is what the next showOrgs or showLoading call removes.
            orgListLayout.addView(loadingView);
        }
    }

    /**
     * Click listeners are bound here, after onViewCreated has filled in the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
    }

    /**
     * Reloads the current tab when returning from a user-info page opened with request 4386 that
     * answered 4386, or from the organization page opened with request 1 that answered RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 4386 && resultCode == 4386)
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            if (presenter != null) {
                presenter.loadPersonsByType(currentTab);
            }
        }
    }

    /**
     * Sticky, so the latest unread count is applied when this fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // Drops the event when the activity is missing or finishing, or when the title bar or its
        // icon is not built yet.
        if (getActivity() == null
                || getActivity().isFinishing()
                || event == null
                || titleBar == null
                || titleBar.getTitleIcon() == null) {
            return;
        }
        updateBadgeCount(event.mUnReadCount);
    }

    /**
     * Handles header entries by comparing v with each stored view, so a view must be assigned in
     * initViews and bound in bindClickListeners before it can be matched. The enter and exit
     * tracing calls must stay paired on every path.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == searchEdit) {
            // 跳转到搜索页
            openSearch();
            SigninEventTracker.logOutput("2");
            SigninEventTracker.trackEvent("contact_total");
            SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_sech");
        } else if (v == navOrgMenu) {
            // With no network, it shows a toast and returns early, calling the exit trace itself
            // so the pair stays balanced.
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                ToastUtils2.showLongToastText(logBuilder, getResources().getString(com.aldemex.melvenix.client.R.string.colleague_fragment_error_network));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            openOrgStructure();
            SigninEventTracker.trackEvent("contact_org");
            SigninEventTracker.trackEvent("contact_total");
            SigninEventTracker.logWithContext(logBuilder, "\u70b9\u51fb\u7ec4\u7ec7\u67b6\u6784");
            SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_organtional");
        } else if (v == myClientLayout) {
            openCrmContacts();
        } else if (v == outsideFriendsItem) {
            handleRecommendClick(true);
            SigninEventTracker.trackEvent("me_ptner_open");
            SigninEventTracker.trackEvent("exfriend_open");
            SigninEventTracker.logWithContext(logBuilder, "\u70b9\u51fb\u5916\u90e8\u597d\u53cb");
        } else if (v == orgListRoot) {
            // The header toggle clears its saved red-circle flag and asks the presenter to
            // refresh. The presenter can then answer through setArrowState, showLoading and
            // showOrgs.
            TeamPrefs.setShowOrgMenuRedCircle(false);
            SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_droptriangle");
            presenter.startRefresh();
        } else if (v == recommendsLayout) {
            // Resets the saved recommendation count and hides the count label before opening the
            // recommendation page, so the count does not show again when the user comes back.
            UserPrefs.setRecommendExtFriendCount(0);
            recommendCountText.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(logBuilder,
                    ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (v == mobileContactsItem) {
            handleRecommendClick(false);
        } else if (v == linkspaceRoot) {
            UserPrefs.getCurrentInputUserName();
            // Opens the light app with this id and an empty name.
            LightAppNavigator.openUrlWithName(getActivity(), "10784", "");

        } else if (v == contactPersonItem) {
            SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_emailbcontact");
            ActivityIntentTools.startActivity2(logBuilder, MailContactActivity.class);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 打开云客户
     */
    public void openCrmContacts() {
        // The event is logged before the customer page opens, and this entry is reached only when
        // the team setting showed myClientLayout.
        SigninEventTracker.trackEvent("contact_customer_click");
        Intent intent = new Intent(logBuilder,
                CrmContactActivity.class);
        this.startActivity(intent);
    }

    /**
     * Unregisters the receiver that onCreateView registered on the activity. unregisterReceiver
     * throws if the receiver is not registered, so the error is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            logBuilder.unregisterReceiver(titleReceiver);
        } catch (Exception e) {
            Logger.debug("XTColleagueFragment", e.getMessage());
        }
    }

    /**
     * Matches the EventBus registration done in onViewCreated.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On hide, it turns off the gesture flag. On show, it retitles the bar, reloads the avatar,
     * re-shows ads (only inside the home activity), refreshes the badge, reloads the current tab
     * and recomputes the new-version count.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.gestureCheckEnabled = false;
        } else {
            SigninEventTracker.trackEvent("bottombar_contact");
            if (titleBar != null) {
                ActivityHelper.setStatusBarColorResWithMode(getActivity(), com.aldemex.melvenix.client.R.color.transparent, false);
                titleBar.setTitle(logBuilder.getResources().getString(
                        com.aldemex.melvenix.client.R.string.footer_menu_college));
                titleBar.getTitleIcon().setVisibility(View.VISIBLE);
                // Adds a size parameter of 3 * 60 = 180 to the user's photo URL before loading it
                // as a bordered circle.
                String url = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 3 * 60);
                ImageLoaderUtils.loadCircleWithBorder(getActivity(), url, titleBar.getTitleIcon(), com.aldemex.melvenix.client.R.drawable.common_img_people, false);
            }

            // Ads are shown again only when the host is the home activity.
            if (logBuilder instanceof HomeMainFragmentActivity) {
                showCommonAds();
            }

            // A failure in the badge refresh is printed and swallowed, so the reload and badge
            // update below still run.
            try {
                updateRecommendBadge();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (presenter != null) {
                presenter.loadPersonsByType(currentTab);
            }
            // Same rule as hasNewVersion: -1 when a new version is flagged, otherwise 0.
            int count = 0;
            if (app.store.UserPrefs.getInstance().isNewVersion()) {
                count = -1;
            }
            updateBadgeCount(count);
        }
    }

    /**
     * Opens the tapped colleague. Ids starting with "XT-", "EXT_" or "XT_" open the chat menu; any
     * other id opens user info for a result with code 4386, which onActivityResult uses to reload.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Taps on the header are ignored, since it has no entry in personList.
        if (view == headerLayout) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        SigninEventTracker.trackZhugeEvent(getActivity(), "maillist_topcontact");
        // List positions count header rows, so they are removed before indexing. With one header,
        // position 1 maps to personList index 0.
        int headerCount = listView.getHeaderViewsCount();
        PersonDetail users = personList.get(position - headerCount);
        if (users != null && users.id != null) {
            if (users.id.startsWith("XT-") || users.id.startsWith("EXT_") || users.id.startsWith("XT_")) {
                ActivityIntentTools.openChatWithUserMenu(logBuilder, users.id);
            } else {
                ActivityIntentTools.openUserInfoFragmentResult(this, personList.get(position - headerCount),
                        4386);
            }
        }
        SigninEventTracker.logWithContext(logBuilder, "\u70b9\u51fb\u4eba\u5458");
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Reports the pause to the tracing session, passing whether the fragment is currently visible.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(XTColleagueFragmentFeatureV10.class.getName(), isVisible());
        super.onPause();
    }

    /**
     * After the base resume, it refreshes the search hint and badge and shows the home title only
     * when the birthday flag is set today.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10");
        super.onResume();
        initSearchHint();
        boolean isBirthToday = AppPrefs.isBirthdayToday();
        setHomeMainTitleVisible(isBirthToday);
        NBSFragmentSession.fragmentSessionResumeEnd(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10");
    }

    /**
     * Registers for EventBus here, so sticky events can arrive as soon as the views below exist.
     * Views are looked up first, then the animations and adapter are set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDetach. Sticky events are delivered as part of register,
        // before initViews runs, and onBadgeEvent relies on its null checks in that case.
        EventBus.getDefault().register(this);
        initViews(view);
        // showOrgs uses expandAnimation when it adds items, so the animations load before
        // initAdapter's first load, which shows the cached orgs at once.
        initAnimations();
        initAdapter();

        // Starts the title badge at -1 when a new version is flagged, otherwise 0, before the ads
        // load in the background.
        int count = 0;
        if (app.store.UserPrefs.getInstance().isNewVersion()) {
            count = -1;
        }
        updateBadgeCount(count);
        loadCommonAds();
        SigninEventTracker.trackZhugeEvent(getActivity(), "getmaillistpage");
    }

    /**
     * Request code 1 is what onActivityResult matches to reload the list after the organization
     * page returns RESULT_OK.
     */
    public void openOrgStructure() {
        Intent intent = new Intent();
        intent.setClass(logBuilder, OrganStructureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Rotates the org-list arrow about its center over 150 ms. Expanding turns it from 0 to angle,
     * and collapsing turns it from angle back to 0; with angle 180, expand goes 0 to 180.
     */
    @Override
    public void setArrowState(boolean isExpand, float angle) {
        float starAngle;
        float endAngle;
        if (isExpand) {
            starAngle = 0;
            endAngle = angle;
        } else {
            starAngle = angle;
            endAngle = 0;
        }
        // Both pivots are 0.5 relative to the icon itself, so it spins in place.
        RotateAnimation rotateAnimation = new RotateAnimation(starAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        // Keeps the final rotation after the animation ends; without it, the arrow would snap back
        // to 0.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        manageOrgIcon.startAnimation(rotateAnimation);
    }

    /**
     * Starts performance tracing for this fragment before the base creation runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(XTColleagueFragmentFeatureV10.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTColleagueFragmentFeatureV10.class.getName());
    }

    /**
     * Marks the start of the tracing session around the base onStart.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTColleagueFragmentFeatureV10.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10");
    }
}
