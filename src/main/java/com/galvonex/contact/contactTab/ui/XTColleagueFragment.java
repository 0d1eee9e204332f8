/*
 * Shows the current company's colleague directory: a list of people under a header with search,
 * organization entries, contact entry points, a follower link and an ad banner. onCreateView
 * registers a broadcast receiver on the host activity and creates the presenter. onViewCreated
 * builds the views and calls loadData, which asks the presenter for people and follower status.
 * The presenter answers through the ColleagueView callbacks (showPersons, showOrgs, showLoading,
 * showSpaceUserState, setArrowState). The persons list is shared with the adapter and filled in
 * place, while sortKey selects the layout mode and is passed back on each reload from broadcasts
 * or returning screens.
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

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.AdBannerAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.ui.view.IndexableListView;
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.contactTab.presenters.ColleaguePresenter;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.extperson.ContactPermissionChecker;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.network.switcher.CompanySwitchManager;
import com.galvonex.contact.network.switcher.CompanySwitchPopup;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.ReminderPolicy;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.store.AppConfig;
import permission.helper.PermissionHelper;

@NBSInstrumented
public class XTColleagueFragment extends KDBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ColleagueView {
    /**
     * Created in onCreateView through initPresenter. The receiver is registered just before that
     * call, so broadcast handlers and onActivityResult check it for null.
     */
    private ColleaguePresenter presenter;
    /** The activity this fragment is attached to, set in bindActivity. */
    private Activity activity;
    private boolean gestureCheckEnabled;

    /**
     * Keeps the host activity for intents, inflaters and receiver registration. onCreateView
     * registers the receiver on this field, so it must be set before the view is created.
     */
    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
        this.activity = activity;
    }

    /**
     * Package-private and assigned in initTitleBar. It stays null until then, which is why the
     * receiver and onHiddenChanged check it before retitling.
     */
    CommonTitleBar titleBar;
    private LinearLayout headerLayout = null;

    private TextView searchEdit = null;
    private IndexableListView listView = null;
    private XTColleagueCommonAdapter adapter = null;
    /**
     * The same instance is handed to the adapter in loadData. showPersons therefore clears and
     * refills it instead of replacing it, and onItemClick indexes into it by list position.
     */
    private List<PersonDetail> persons;
    /**
     * Holds "A" until loadData overwrites it with the configured contact style. The value "A"
     * turns on fast scroll, section letters and the person-count footer, and it is passed to
     * loadPersonsByType on every reload.
     */
    private String sortKey = "A";
    private View navOrgMenuView = null;//组织架构入口布局
    private View myClientView = null;//我的客户视图按钮
    private View outsideFriendsView = null;//外部联系人View
    private View mobileContactsView = null;//手机联系人View
    TextView outsideFriendContentView = null;//外部联系人解释性文字
    private View commonAdView = null;
    private View commonAdItemView = null;
    private LinearLayout linkSpaceLine = null;     //铁粉连线布局
    private LinearLayout linkSpaceRootView = null; //铁粉关注布局

    private View subtitleView = null;
    private RelativeLayout orgListRootView = null;//我的组织列表视图
    private LinearLayout recommendsView = null;//推荐联系人视图
    private TextView personCountView = null;//人员总数统计视图

    private TextView recommendCountView = null;//推荐联系人数量

    private LinearLayout orgListContainer = null;
    private TextView extFriendCountView = null;//推荐联系人数量
    private LinearLayout clientDividerLayout = null;//客户分隔线布局

    private ImageView navOrgArrow = null;

    /**
     * Started on orgListContainer as org rows are added. Its end listener, set in initAnimations,
     * makes the container visible.
     */
    private Animation expandAnimation = null;
    private Animation collapseAnimation = null;

    /**
     * Replaced by a freshly inflated view on each showLoading call with look set to true.
     */
    private View loadingView = null;

    /**
     * Dispatches on the action string. Recent-contact and colleague-status broadcasts both reload
     * people with the current sortKey, an org-name change only retitles the bar, and a
     * network-connected broadcast lets the presenter decide whether to refresh.
     */
    private BroadcastReceiver colleagueReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                if (null != presenter) {
                    presenter.loadPersonsByType(sortKey);
                }
            } else if (intent.getAction().equals("define_change_orgname")) {
                if (titleBar != null) {
                    // Falls back to the footer_menu_college string when the current company name
                    // is empty, the same rule initTitleBar and onHiddenChanged use.
                    titleBar.setTitle(StringUtils2.isEmpty(Me.get().getCurrentCompanyName()) ? activity.getResources().getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
                }
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                if (null != presenter) {
                    presenter.loadPersonsByType(sortKey);
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (null != presenter) {
                    presenter.refreshIfNeeded();
                }
            }
        }
    };

    /**
     * Shows the external-friend badge from the count stored in UserPrefs. For example, 5 shows
     * "5", 0 or below hides the badge, and 99 or more keeps it visible with empty text. Before
     * initViews assigns the view, the method does nothing.
     */
    private void updateRecommendCount() {
        if (extFriendCountView != null) {
            int count = UserPrefs.getExtFriendViewCount();
            if (count > 0) {
                extFriendCountView.setVisibility(View.VISIBLE);
                if (count >= 99) {
                    extFriendCountView.setText("");
                } else {
                    // Concatenation turns the count into a String. Passing an int to
                    // TextView.setText would be read as a string resource id.
                    extFriendCountView.setText("" + count);
                }
            } else {
                extFriendCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理外部联系人、手机联系人的点击事件
     *
     * @param isOutSideFriendClick true 需要打开外部联系人界面。false需要打开选人界面
     */
    private void handleOutsideFriendsClick(final boolean isOutSideFriendClick) {
        // Runs the contact-permission check and routes by entry. When granted, the outside-friends
        // entry opens OutSideFriendsActivity and the mobile-contacts entry opens the cloud contact
        // screen. When denied, what happens depends on whether the recommend screen has already
        // been shown once.
        new ContactPermissionChecker(activity, new ContactPermissionChecker.ContactPermissionCallback() {
            @Override
            public void onDenied() {
                // The flag is set before the screen starts, so only the first denial leads to
                // RecommendFamousUsersActivity. The extra added tells that screen which of the two
                // entries led there.
                if (!AppPrefs.isRecommendFamousShown()) {
                    AppPrefs.setRecommendFamousShown(true);
                    Intent intent = new Intent();
                    if (isOutSideFriendClick) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);

                    }
                    intent.setClass(activity, RecommendFamousUsersActivity.class);
                    activity.startActivity(intent);
                } else {
                    // On later denials the outside-friends entry still opens its list without the
                    // permission, while the mobile-contacts entry shows a settings dialog.
                    if (isOutSideFriendClick) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(activity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    } else {
                        // The dialog carries the contact_recommend_famous_tip3 text. The click
                        // listener passed here takes no action of its own.
                        PermissionHelper.showSettingsDialog(XTColleagueFragment.this.getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, getString(R.string.contact_recommend_famous_tip3));
                    }
                }
            }

            @Override
            public void onGranted() {
                if (isOutSideFriendClick) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(activity, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else {
                    openCloudHubContact();
                }
            }
        }).checkPermission();
    }


    /**
     * 返回请求组织列表的Item View
     *
     * @return View
     */
    private View createOrgItemView() {
        // Inflated with a null parent, so the root's XML layout parameters are not applied here.
        // The view gets its layout params when showOrgs adds it to orgListContainer.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.xt_colleague_fragment_my_orglist_item, null);
        return itemView;
    }

    /**
     * 返回请求组织信息加载中的View
     *
     * @return View
     */
    private View createLoadingView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadingView = inflater.inflate(R.layout.xt_colleague_fragment_myorgs_loading_item, null);
        return loadingView;
    }

    /**
     * Returns 0 while persons is still null, that is, before loadData has run.
     */
    private int getPersonCount() {
        return persons != null ? persons.size() : 0;
    }

    /**
     * Passes two boolean extras: intent_from_extfriend_activity set to true and
     * intent_is_selected_model set to false.
     */
    private void openCloudHubContact() {
        Intent intent = new Intent();
        intent.setClass(activity, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    /**
     * The fade transition is applied right after starting the search screen, so it replaces the
     * default activity animation.
     */
    private void openSearch() {
        SearchRouter.startSearch(activity, false, true);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 方法摘要：初始化Title
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);

        LinearLayout.LayoutParams toolbarlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyStatusBarHeight(toolbarlayoutParams);

        // A double tap on the toolbar smooth-scrolls the list back to the top. listView is
        // assigned after initTitleBar returns, but it is read only when a tap arrives later.
        DoubleTapListener doubleTapListener = new DoubleTapListener();
        doubleTapListener.setOnDoubleTapListener(new DoubleTapListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                listView.smoothScrollToPosition(0);
            }
        });
        titleBar.getToolbar().setOnTouchListener(doubleTapListener);

        // When the fragment is hosted with isHomeMain set to true, the left button is made
        // INVISIBLE rather than GONE, so the title layout keeps its space.
        if (getArguments() != null && getArguments().getBoolean("isHomeMain", false)) {
            titleBar.getNormalTitleHolder().setLeftBtnVisibility(View.INVISIBLE);
        }

        String titleText = StringUtils2.isEmpty(Me.get().getCurrentCompanyName()) ? getActivity().getResources().getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName();
        titleBar.setTitle(titleText);

        titleBar.getNormalTitleHolder().setRightBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.logPair("invite_mem_add", getResources().getString(R.string.invite_mem_add_contact_tab));
                Intent intent = new Intent();
                intent.setClass(activity, CommonInviteActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setArrowVisibility(View.VISIBLE);
        // Shows the company switch popup and animates the title arrow only when the popup is not
        // already showing, so repeated taps do not stack popups.
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CompanySwitchPopup.getInstance().isShowing()) {
                    titleBar.startArrowAnimation(TitleBarUtils.createArrowAnimation());
                    CompanySwitchManager.getInstance().show(activity, titleBar);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Finishes the hosting activity.
        titleBar.getNormalTitleHolder().setLeftBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (!Me.get().isAdmin()) {
            titleBar.getNormalTitleHolder().setRightBtnVisibility(View.GONE);
        }
    }

    /**
     * 方法摘要：搜索提示文本
     */
    private void refreshSearchHint() {
        // Called from onResume, so the recommend badge also picks up counts that were changed in
        // UserPrefs while the fragment was in the background.
        String hint = getResources().getString(R.string.search_common_hint);
        searchEdit.setHint(hint);
        updateRecommendCount();
    }

    /**
     * 方法摘要：初始化动画效果
     */
    private void initAnimations() {
        // Runs after loadData in onViewCreated. When the expand animation ends, the org container
        // is made visible. The collapse animation has no end action.
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                orgListContainer.setVisibility(View.VISIBLE);
            }
        });

        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Called from onActivityCreated, which comes after onViewCreated has assigned every one of
     * these views. Calling it earlier would dereference null fields.
     */
    private void bindClickListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenuView.setOnClickListener(this);
        myClientView.setOnClickListener(this);
        recommendsView.setOnClickListener(this);
        orgListRootView.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        mobileContactsView.setOnClickListener(this);
        linkSpaceRootView.setOnClickListener(this);
    }

    /**
     * attachView gives the presenter this fragment as its ColleagueView, so presenter results come
     * back through the show methods below.
     */
    private void initPresenter() {
        presenter = new XTColleagueFragmentPresenter(activity);
        presenter.attachView(this);
    }

    @Override
    public void showOrgs(List<OrgInfo2> orgs, boolean isShowEmpty) {
        if (MessageTextUtils.isActivityDestroyed(activity)) {
            return;
        }
        orgListContainer.removeAllViews();
        if (orgs != null && orgs.size() > 0) {
            for (int i = 0; i < orgs.size(); i++) {
                View orgItemView = createOrgItemView();
                TextView textView = (TextView) orgItemView.findViewById(R.id.tv_orginfo_name);
                textView.setText(orgs.get(i).getName());
                // A final copy is needed so each row's listener captures its own org. A tap clears
                // the red-circle preference and opens that org's structure through the presenter.
                final OrgInfo2 org = orgs.get(i);
                orgItemView.findViewById(R.id.rl_contain_root).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TeamPrefs.setShowMyOrgListItemRedCircle(false);
                        presenter.openOrganStructure(org.getId());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                orgListContainer.addView(orgItemView);
                orgListContainer.startAnimation(expandAnimation);
            }
        } else {
            if (isShowEmpty) {
                View emptyOrgView = createOrgItemView();
                emptyOrgView.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
                emptyOrgView.findViewById(R.id.tv_empty_orglist).setVisibility(View.VISIBLE);
                orgListContainer.addView(emptyOrgView);
            }
        }

    }

    @Override
    public void showPersons(List<PersonDetail> personList) {
        if (personList != null && personList.size() > 0 && persons != null) {
            persons.clear();
            persons.addAll(personList);
        }

        if ("A".equals(sortKey)) {
            listView.setFastScrollEnabled(true);
            adapter.setSectionLetters(PersonListUtils.getSortLetters(persons));
            final int personCount = getPersonCount();
            personCountView.setVisibility(View.VISIBLE);
            personCountView.setText(personCount + getResources().getString(R.string.colleague_fragment_person_count));
        } else {
            listView.setFastScrollEnabled(false);
        }

        // Setting the same adapter again makes the list rebuild from the refilled persons list.
        listView.setAdapter(adapter);
    }

    @Override
    public void showSpaceUserState(boolean isVisible) {
        if (isVisible) {
            linkSpaceLine.setVisibility(View.VISIBLE);
            linkSpaceRootView.setVisibility(View.VISIBLE);
        } else {
            linkSpaceLine.setVisibility(View.GONE);
            linkSpaceRootView.setVisibility(View.GONE);
        }
    }

    public void openCrmContact() {
        SigninEventTracker.trackEvent("contact_customer_click");
        Intent intent = new Intent(activity, CrmContactActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoading(boolean look, boolean needLoadingPar, String loadingTitle) {
        if (MessageTextUtils.isActivityDestroyed(activity)) {
            return;
        }
        orgListContainer.removeAllViews();

        if (look) {
            loadingView = createLoadingView();
            if (needLoadingPar) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(loadingTitle)) {
                TextView tvTitle = (TextView) loadingView
                        .findViewById(R.id.tv_loading_title);
                tvTitle.setText(loadingTitle);
                SpannableStringBuilder style = new SpannableStringBuilder(loadingTitle);
                // The title contains marker characters that make part of it a retry link. For
                // example, "点" at index 4 and "试" at index 7 give the span 4..8, because the end
                // is exclusive and the +1 includes the second character. If "试" is missing, pos2
                // becomes 0 and no link is made.
                int pos1 = loadingTitle.indexOf("点");
                int pos2 = loadingTitle.indexOf("试") + 1;
                if (pos1 >= 0 && pos2 > 0) {
                    ClickableLinkSpan.LinkClickListener linkClick = new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onLinkClick(String text) {
                            // Tapping the span asks the presenter to refresh with true.
                            presenter.refresh(true);
                        }
                    };
                    ClickableLinkSpan sp = new ClickableLinkSpan(
                            loadingTitle, getResources().getColor(
                            R.color.fc17), linkClick);
                    style.setSpan(sp, pos1, pos2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is needed for the ClickableSpan to receive taps. Without
                    // it the styled text would not respond.
                    tvTitle.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    tvTitle.setText(style);
                }
            }

            orgListContainer.addView(loadingView);

        }
    }

    /**
     * 组织页面跳转
     */
    public void openOrganStructure() {
        // Uses request code 1, which onActivityResult treats as a reload trigger when the result
        // is RESULT_OK.
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 生命周期
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if ((requestCode == 4386 && resultCode == 4386) || (requestCode == 1 && Activity.RESULT_OK == resultCode)) {
            if (null != presenter) {
                presenter.loadPersonsByType(sortKey);
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == searchEdit) {
            openSearch();
            SigninEventTracker.logOutput("2");
            SigninEventTracker.trackEvent("contact_total");
        } else if (v == navOrgMenuView) {
            // Without a network connection, the org screen is not opened and a toast is shown
            // instead. The exit call just before the return keeps enter and exit paired.
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                ToastUtils2.showLongToastText(activity, getResources().getString(R.string.colleague_fragment_error_network));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            openOrganStructure();
            SigninEventTracker.trackEvent("contact_org");
            SigninEventTracker.trackEvent("contact_total");
        } else if (v == myClientView) {
            openCrmContact();
        } else if (v == outsideFriendsView) {//外部联系人入口
            handleOutsideFriendsClick(true);
            SigninEventTracker.trackEvent("me_ptner_open");
            SigninEventTracker.trackEvent("exfriend_open");
        } else if (v == orgListRootView) {//我的组织入口
            // Clears the org-menu red-circle preference before asking the presenter to refresh the
            // org list. The results arrive through showLoading and showOrgs.
            TeamPrefs.setShowOrgMenuRedCircle(false);
            presenter.startRefresh();
        } else if (v == recommendsView) {//推荐联系入口
            // Resets the stored recommend count to 0 and hides its badge before opening the
            // recommend screen, so the badge is already cleared when the user returns.
            UserPrefs.setRecommendExtFriendCount(0);
            recommendCountView.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(activity, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (v == mobileContactsView) {//手机联系人入口
            handleOutsideFriendsClick(false);
        } else if (v == linkSpaceRootView) {//铁粉入口
            UserPrefs.getCurrentInputUserName();
            LightAppNavigator.openUrlWithName(getActivity(), "10784", "");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment", container);
        IntentFilter colleagueIntent = new IntentFilter();
        colleagueIntent.addAction("com.dornemex.xt.recent_contacts");
        colleagueIntent.addAction("dfine_extcontact_apply_no_change");
        colleagueIntent.addAction("define_change_orgname");
        colleagueIntent.addAction("define_colleague_status_change");
        colleagueIntent.addAction("com.dornemex.network.connect.success");

        // Registered before initPresenter runs, which is why the receiver null-checks presenter.
        activity.registerReceiver(colleagueReceiver, colleagueIntent);//我的同事
        View v = inflater.inflate(R.layout.act_fag_colleague, container, false);
        initPresenter();

        NBSFragmentSession.fragmentOnCreateViewEnd(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            activity.unregisterReceiver(colleagueReceiver);
        } catch (Exception e) {
            Logger.debug("XTColleagueFragment", e.getMessage());
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            gestureCheckEnabled = false;
        } else {
            SigninEventTracker.trackEvent("bottombar_contact");
            if (titleBar != null) {
                ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, false);
                titleBar.setTitle(StringUtils2.isEmpty(Me.get().getCurrentCompanyName()) ? activity.getResources().getString(R.string.footer_menu_college) : Me.get().getCurrentCompanyName());
            }
            if (activity instanceof HomeMainFragmentActivity) {
                showCommonAds(((HomeMainFragmentActivity) activity).getCommonAdList());
            }
            try {
                updateRecommendCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        if (view == headerLayout) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }

        int headerViewsCount = listView.getHeaderViewsCount();
        PersonDetail person = (PersonDetail) persons.get(position
                - headerViewsCount);
        if ((person == null) || (person.id == null)) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // Ids with these prefixes open user info by id. Any other person opens the detail screen
        // for request 4386, whose matching result triggers a reload in onActivityResult.
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")
                || person.id.startsWith("XT_")) {
            ActivityIntentTools.openUserInfoById(activity, person.id);
        } else {
            ActivityIntentTools.openPersonDetailForResult(this, persons.get(position
                    - headerViewsCount), 4386);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onPause() {
        // The session pause is reported with the current visibility before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(XTColleagueFragment.class.getName(), isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {
        // The resume-begin and resume-end instrumentation calls bracket the resume work.
        NBSFragmentSession.fragmentSessionResumeBegin(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment");
        super.onResume();
        refreshSearchHint();
        // Ads are re-bound only when the host is HomeMainFragmentActivity, because that activity
        // is the source of the ad list.
        if (activity instanceof HomeMainFragmentActivity) {
            showCommonAds(((HomeMainFragmentActivity) activity).getCommonAdList());
        }
        NBSFragmentSession.fragmentSessionResumeEnd(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
        initAnimations();
    }


    /**
     * Builds the list header and footer and finds every header entry. The footer is a TextView
     * created in code; its padding of 80 is in pixels and its text size of 18 is in sp. The
     * outside-friends and mobile-contacts entries are always hidden here, and the client entry and
     * its divider are shown only when TeamPrefs enables customers.
     */
    protected void initViews(View view) {
        initTitleBar(view);
        listView = (IndexableListView) view.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerLayout = (LinearLayout) inflater.inflate(R.layout.act_colleague_list_header, null);
        // Added as a header that is not selectable, so it is not a normal list item.
        listView.addHeaderView(headerLayout, null, false);

        personCountView = new TextView(activity);
        personCountView.setTextColor(getResources().getColor(R.color.common_textcolor_fourthary));
        personCountView.setGravity(Gravity.CENTER_HORIZONTAL);
        personCountView.setPadding(0, 80, 0, 80);
        personCountView.setTextSize(18);

        listView.addFooterView(personCountView, null, false);
        subtitleView = headerLayout.findViewById(R.id.subtitle);
        searchEdit = (TextView) headerLayout.findViewById(R.id.txtSearchedit);

        navOrgMenuView = headerLayout.findViewById(R.id.navOrgMenu);
        orgListRootView = (RelativeLayout) headerLayout.findViewById(R.id.rl_show_orglist_root);
        navOrgArrow = (ImageView) headerLayout.findViewById(R.id.tv_manage_navorg);//箭头
        outsideFriendsView = headerLayout.findViewById(R.id.ll_outside_friends);
        mobileContactsView = headerLayout.findViewById(R.id.ll_item_mobile_contacts);
        commonAdView = headerLayout.findViewById(R.id.common_ad);
        outsideFriendContentView = (TextView) headerLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItemView = headerLayout.findViewById(R.id.common_ad_item);
        recommendsView = (LinearLayout) headerLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountView = (TextView) headerLayout.findViewById(R.id.tv_recommend_count);
        orgListContainer = (LinearLayout) headerLayout.findViewById(R.id.ll_myorginfo_list);
        extFriendCountView = (TextView) headerLayout.findViewById(R.id.tv_extfriendView_recommend_count);
        linkSpaceLine = (LinearLayout) headerLayout.findViewById(R.id.linkspace_line_layout);
        linkSpaceRootView = (LinearLayout) headerLayout.findViewById(R.id.ll_linkspace_root);
        updateRecommendCount();

        ScreenUtils.fitViewByAspect(activity, commonAdItemView, 4, 15);

        myClientView = headerLayout.findViewById(R.id.my_client_layout);
        clientDividerLayout = (LinearLayout) headerLayout.findViewById(R.id.divider_client_layout);
        if (TeamPrefs.isAddressCustomerEnabled()) {
            myClientView.setVisibility(View.VISIBLE);
            clientDividerLayout.setVisibility(View.VISIBLE);
        }

        outsideFriendsView.setVisibility(View.GONE);
        mobileContactsView.setVisibility(View.GONE);
    }

    /**
     * Reads the contact style into sortKey and creates the persons list shared with the adapter,
     * starting with empty section letters. In "A" mode it turns on small titles and hides the
     * subtitle. The presenter is then asked for people and follower status, which come back
     * through showPersons and showSpaceUserState.
     */
    public void loadData() {
        sortKey = AppConfig.getInstance().getContactStyle();
        persons = new ArrayList<PersonDetail>();
        adapter = new XTColleagueCommonAdapter(activity, persons, null, true, false);
        adapter.setShowJobTitle(true);
        adapter.setSectionLetters("");

        if (TextUtils.equals("A", sortKey)) {
            adapter.setSmallTitleEnabled(true);
            subtitleView.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);
        presenter.loadPersonsByType(sortKey);
        presenter.checkIsSpaceUser();
    }

    @Override
    public void setArrowState(boolean isExpand, float start) {
        float fromDegrees, toDegrees;
        if (isExpand) {
            fromDegrees = 0;
            toDegrees = start;
        } else {
            fromDegrees = start;
            toDegrees = 0;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        navOrgArrow.startAnimation(rotateAnimation);
    }

    /**
     * 展示通讯录模块的广告
     *
     * @param mCommonAdList
     */
    public void showCommonAds(List<CommonAdList> mCommonAdList) {
        List<CommonAd> commonAdList = CommonAdList.getCommonAdsByModule(mCommonAdList, "contact");
        if (commonAdList != null && !commonAdList.isEmpty()) {
            CommonAd commonAd;
            for (int i = 0; i < commonAdList.size(); i++) {
                commonAd = commonAdList.get(i);
                if (commonAd != null) {
                    if (ReminderPolicy.shouldShow(commonAd)) {
                        if (commonAdView != null) {
                            AdBannerAdapter.getInstance(commonAdView).bindAdWithSource(0, commonAd, "contact");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(XTColleagueFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTColleagueFragment.class.getName());
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTColleagueFragment");
    }
}
