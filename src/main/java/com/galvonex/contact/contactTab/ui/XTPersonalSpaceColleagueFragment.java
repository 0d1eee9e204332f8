/*
 * Contact page shown in personal-space mode. It inflates a fixed layout and sets up a title bar
 * whose title opens a company switcher and whose left button finishes the host activity. Taps on
 * outside friends, mobile contacts, search, the org menu and create-enterprise are routed to other
 * screens, and the two contact entries first pass a contact permission check and a one-time
 * recommendation screen. The host activity comes in through bindActivity and is used to build
 * navigation intents and to show the switcher. Resume and unhide re-read ads, and several
 * lifecycle and click methods are wrapped with tracing hooks.
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.extperson.ContactPermissionChecker;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.network.switcher.CompanySwitchManager;
import com.galvonex.contact.network.switcher.CompanySwitchPopup;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.SpaceUserChecker;

import java.util.List;

@NBSInstrumented
public class XTPersonalSpaceColleagueFragment extends KDBaseFragment implements View.OnClickListener {
    /**
     * Package-visible; it is found in initViews and read by initTitleBar and the title click
     * listener.
     */
    CommonTitleBar titleBar;
    /** The activity this fragment is attached to, set in bindActivity. */
    private Activity hostActivity;
    private boolean gestureCheckEnabled;

    @Override
    public void bindActivity(Activity activity) {
        super.bindActivity(activity);
        // initViews passes hostActivity to the ad fitting, so it relies on this having run first.
        this.hostActivity = activity;
    }

    private LinearLayout outsideFriendsLayout;
    private LinearLayout mobileContactsLayout;
    private TextView searchEdit;
    private LinearLayout orgMenuLayout;
    private ImageView bannerDivider;
    private TextView createEnterpriseText;
    private View commonAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is covered.
        NBSTraceEngine.startTracingInFragment(XTPersonalSpaceColleagueFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTPersonalSpaceColleagueFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment", container);
        // Inflated with attachToRoot false; the container only supplies layout params.
        View view = inflater.inflate(R.layout.fragment_personspace_colleague, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before bindClickListeners, which uses the layouts it finds; a layout
        // missing any of these ids gives a NullPointerException when the listeners are set.
        initViews(view);
        bindClickListeners();
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);

        initTitleBar();

        commonAdView = view.findViewById(R.id.common_ad);
        bannerDivider = view.findViewById(R.id.iv_banner_divider);

        orgMenuLayout = (LinearLayout) view.findViewById(R.id.navOrgMenu);
        outsideFriendsLayout = (LinearLayout) view.findViewById(R.id.ll_outside_friends);
        mobileContactsLayout = (LinearLayout) view.findViewById(R.id.ll_item_mobile_contacts);
        searchEdit = (TextView) view.findViewById(R.id.txtSearchedit);
        createEnterpriseText = (TextView) view.findViewById(R.id.tv_goto_create_enterprise);

        // The ad item is resized through ScreenUtils against hostActivity, which bindActivity must
        // already have set.
        View commonAdItem = view.findViewById(R.id.common_ad_item);
        //自适应广告比例
        ScreenUtils.fitViewByAspect(hostActivity, commonAdItem, 4, 15);
    }

    private void bindClickListeners() {
        // All five clickable areas share this fragment's onClick, which dispatches on the view id.
        orgMenuLayout.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        createEnterpriseText.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyStatusBarHeight(headLayoutParams);
        titleBar.setArrowVisibility(View.VISIBLE);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler brackets its work with enter and exit tracing hooks; no
                // branch returns early, so the exit hook is reached.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The arrow animation and the switcher run only when the company switch popup is
                // not already showing, so repeated taps do not stack popups.
                if (!CompanySwitchPopup.getInstance().isShowing()) {
                    titleBar.startArrowAnimation(TitleBarUtils.createArrowAnimation());
                    CompanySwitchManager.getInstance().show(hostActivity, titleBar);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.getNormalTitleHolder().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Back in the title bar finishes the whole host activity, not just this fragment.
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Outside friends and mobile contacts share the permission-checked entry, search opens the
        // search screen, the org menu opens the org structure with no extras, and
        // create-enterprise records an event and then opens company creation with the arguments ""
        // and "16".
        switch (v.getId()) {
            case R.id.ll_outside_friends:
                openContactEntry(true);
                break;
            case R.id.ll_item_mobile_contacts:
                openContactEntry(false);
                break;
            case R.id.txtSearchedit:
                openSearch();
                break;
            case R.id.navOrgMenu:
                startActivity(new Intent(hostActivity, OrganStructureActivity.class));
                break;
            case R.id.tv_goto_create_enterprise:
                SigninEventTracker.trackEvent("space_contact_createteam_button_click");
                ActivityIntentTools.openCreateCompany(hostActivity, "", "16");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openContactEntry(final boolean isOutsideFriends) {
        new ContactPermissionChecker(hostActivity, new ContactPermissionChecker.ContactPermissionCallback() {
            @Override
            public void onGranted() {
                // The first grant, tracked by a preference that is set before navigating, goes to
                // the recommendation screen with an extra naming the source; later grants open
                // outside friends or the contacts list directly. Example: the first tap on mobile
                // contacts shows recommendations, and the next tap opens the contacts list.
                if (!AppPrefs.hasRequestedContactPermission()) {
                    AppPrefs.setHaveRequestedContactPermission(true);
                    Intent intent = new Intent();
                    if (isOutsideFriends) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }
                    intent.setClass(hostActivity, RecommendFamousUsersActivity.class);
                    hostActivity.startActivity(intent);
                } else {
                    if (isOutsideFriends) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(hostActivity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    } else {
                        openCloudHubContacts();
                    }
                }

            }

            @Override
            public void onDenied() {
                if (isOutsideFriends) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(hostActivity, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else {
                    openCloudHubContacts();
                }
            }
        }).checkPermission();
    }

    private void openCloudHubContacts() {
        // The extras mark the call as coming from the external friend screen and not in selection
        // mode.
        Intent intent = new Intent();
        intent.setClass(hostActivity, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    private void openSearch() {
        SearchRouter.openSearchMain(hostActivity, false, true);
        // The fade transition replaces the default animation for the search screen that was just
        // started.
        hostActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 广告加载完成
     */
    public void onAdsLoaded(List<CommonAdList> ads) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment");
        super.onResume();
        // Ads are re-read only when the host is a HomeMainFragmentActivity; with any other host,
        // onAdsLoaded is not called on resume.
        if (hostActivity instanceof HomeMainFragmentActivity) {
            onAdsLoaded(((HomeMainFragmentActivity) hostActivity).getCommonAdList());
        }
        NBSFragmentSession.fragmentSessionResumeEnd(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only clears gestureCheckEnabled. Showing again resets the status bar color,
        // re-reads ads from a HomeMainFragmentActivity host, and runs the space user check tagged
        // with the contact tab key.
        if (hidden) {
            gestureCheckEnabled = false;
        } else {
            ActivityHelper.setStatusBarColorRes(getActivity(), R.color.titlebar_common_background);
            if (hostActivity instanceof HomeMainFragmentActivity) {
                onAdsLoaded(((HomeMainFragmentActivity) hostActivity).getCommonAdList());
            }

            SpaceUserChecker.checkSpaceUserStatus("perspace_contactTab_click");
        }
    }

    @Override
    public void onPause() {
        // Reports the pause, with whether the fragment is currently visible, before super.onPause.
        NBSFragmentSession.getInstance().fragmentSessionPause(XTPersonalSpaceColleagueFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart and its end after, matching the other
        // lifecycle hooks.
        NBSFragmentSession.getInstance().fragmentSessionStarted(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTPersonalSpaceColleagueFragment.class.getName(), "com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment");
    }
}
