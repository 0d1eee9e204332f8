/*
 * Shows an organization-structure screen for browsing, selecting or editing departments and
 * people. readIntentExtras reads mode flags and a starting org id from the launching Intent. The
 * screen builds one multi-type vertical list and a horizontal breadcrumb of parent departments,
 * then hands control to a presenter, which drives the UI back through the OrganStructDataView
 * callbacks. The shared lists items, deptInfos and selectedPersons are refilled in place by those
 * callbacks before their adapters are notified, so each adapter must be built over the same list
 * object. onCreate fixes the setup order: intent extras, views, list adapter, header, bottom
 * setting and providers, and the presenter last, because creating it already sends it the starting
 * org id.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.UserPrefs;

import com.melvenix.android.dailog.TipsPopupWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.ReservedEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentTreeAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.WaterMarkRecycleView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.WaterMarkUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.inavorg.OrganStructDataView;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.inavorg.OrganStructView;
import com.galvonex.contact.navorg.items.DividerItem;
import com.galvonex.contact.navorg.items.LoadMoreItem;
import com.galvonex.contact.navorg.items.ManagersItem;
import com.galvonex.contact.navorg.items.OrganStructItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.providers.DividerProvider;
import com.galvonex.contact.navorg.providers.LoadMoreProvider;
import com.galvonex.contact.navorg.providers.OrgItemViewBinder;
import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.galvonex.contact.navorg.providers.OrganStructManagersProvider;
import com.galvonex.contact.navorg.providers.OrganStructMembersProvider;
import com.galvonex.contact.navorg.sortorg.OrganStructItemTouchHelperCallBack;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.ui.view.NavOrgHeaderManager;
import com.galvonex.utils.EventLogger;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OrganStructDataView so the presenter can update this screen. The View.OnClickListener
 * part is registered only on the select-all checkbox image.
 */
@NBSInstrumented
public class OrganStructureActivity extends SwipeBackActivity implements OrganStructDataView, View.OnClickListener {

    //组织架构主要展示
    private WaterMarkRecycleView memberListView;
    //组织架构组织Header
    private LinearLayout infoRootsLayout;
    /**
     * Hosts the view built by OrganStructBottomSettingView; setRefreshing toggles its visibility.
     */
    private LinearLayout bottomSettingLayout;
    /**
     * Horizontal breadcrumb of the current department path, filled from deptInfos. It is hidden
     * whenever the select-all row is shown.
     */
    private RecyclerView departmentListView;
    /**
     * Old-style selection bar, shown only in select mode; initDetailBottom hides it again when the
     * new selection style is on.
     */
    private RelativeLayout personSelectBottomLayout;
    private View searchHeader;
    private LinearLayout selectAllRootLayout;
    private TextView confirmButton;
    private View selectAllLayout;
    private ImageView selectAllImage;
    private TextView deptNameText;
    /**
     * Backing list of mainAdapter, created in readIntentExtras. It stays null until then, so
     * readIntentExtras must run before initMainAdapter, and showItems must refill it rather than
     * replace it.
     */
    private List<Object> items = null;
    /**
     * Backing list of departmentTreeAdapter; showOrgList clears and refills this same object.
     */
    private List<OrgInfo> deptInfos = null;
    /**
     * Shared with selectedPersonAdapter, which is built over this list; showPersons replaces its
     * contents in place.
     */
    private List<PersonDetail> selectedPersons;

    private HorizontalListView selectedPersonListView;

    private View emptyMemberView;

    private Intent activityIntent;
    private boolean isSelectMode = false;
    /**
     * When true, the confirm button stays enabled even with nobody selected.
     */
    private boolean isShowBottomBtnWhenEmpty = false;
    /**
     * Declared as the OrganStructView interface but always built as OrganStructPresenter in
     * initPresenter; every click path in this class forwards to it.
     */
    private OrganStructView presenter;

    private OrganStructMainAdapter mainAdapter;

    private OrganStructManagersProvider managersProvider;
    private OrgItemViewBinder deptProvider;
    private DividerProvider groupProvider;
    private LoadMoreProvider headerProvider;
    private OrganStructMembersProvider membersProvider;
    OrganStructBottomSettingView bottomSettingView;
    private DepartmentTreeAdapter departmentTreeAdapter;
    private PersonSelectAdapter selectedPersonAdapter;

    private boolean isFromLightAppHeader = false;//是否从轻应用
    private boolean isFromConcernPersons = false;

    /**
     * tipPopup and lastPopup are assigned only in createTipPopup and always to the same window, so
     * dismissing either in onBackPressed reaches the newest tip.
     */
    private TipsPopupWindow tipPopup;

    private TipsPopupWindow lastPopup;

    private boolean isEditMode = false;
    private ItemTouchHelper dragTouchHelper;
    private boolean isHideCloseBtn = false;

    /**
     * Starts empty. readIntentExtras prefers the orgId extra, then the scheme org id, and the
     * light-app flag overrides both. In that last case the value can become null if the light-app
     * org extra is missing.
     */
    private String currentOrgId = "";
    private String lightAppOrgId = "";
    private String schemeOrgId = "";
    private String bottomText = "";
    /**
     * -1 when the extra is absent; it is passed unchanged to presenter.showTab.
     */
    private int maxSelectCount = -1;

    /**
     * Ids read from GlobalCache under "whiteList". They are handed to the presenter and the
     * members provider as excluded ids, and clicks on those people are ignored. onDestroy clears
     * the cache entry.
     */
    private List<String> whiteList;

    /**
     * New-style selection bar, used only when TeamPrefs.isNewContactSelectedStyle() is true and
     * the screen is in select mode.
     */
    PersonSelectBottomBar personSelectHelper = new PersonSelectBottomBar();

    /**
     * Created during activity construction, so it is bound to the main thread's looper. It posts
     * the tip runnables, the scroll-to-top runnable and the delayed breadcrumb scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };
    /**
     * The tip runnables are posted first through the decor view and then through handler, so they
     * run after work already queued on the main thread. They anchor to list rows read with
     * getChildAt.
     */
    private Runnable deleteTipRunnable = new Runnable() {
        @Override
        public void run() {
            showDeleteTip();
        }
    };
    private Runnable dragTipRunnable = new Runnable() {
        @Override
        public void run() {
            showDragTip();
        }
    };

    /**
     * Used only by showItems outside select mode, to return the list to its first row after a
     * refill.
     */
    private Runnable scrollTopRunnable = new Runnable() {
        @Override
        public void run() {
            memberListView.scrollToPosition(0);
        }
    };
    private Runnable createTipRunnable = new Runnable() {
        @Override
        public void run() {
            showCreateDeptTip();
        }
    };

    /**
     * Must run before initPresenter, because the presenter receives bottomSettingView there.
     */
    private void initBottomSetting() {
        bottomSettingView = new OrganStructBottomSettingView(this);
        View view = bottomSettingView.getView();
        bottomSettingLayout.addView(view);
    }

    /**
     * Attaches the view of the shared NavOrgHeaderManager and refreshes it; onDestroy releases
     * that manager.
     */
    private void initInfoRoots() {
        View view = NavOrgHeaderManager.getInstance(this).getView();
        infoRootsLayout.addView(view);
        NavOrgHeaderManager.getInstance(this).refresh();
    }

    /**
     * Returns the adapter index of the first department row, or -1 when items is null, empty or
     * has no OrganStructItem. For example, [ManagersItem, DividerItem, OrganStructItem, …] gives
     * 2. The drag and delete tips use this index to find their anchor row.
     */
    private int findHeaderItemIndex() {
        if(items == null || items.isEmpty()){
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof OrganStructItem){
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the old-style bar. Confirm starts disabled until updateSelectBottom counts a
     * selection. Tapping a chip opens that person through the presenter, using the same index in
     * selectedPersons. initDetailBottom runs last so the new style can replace this bar.
     */
    private void initSelectBar() {
        personSelectBottomLayout = findViewById(R.id.person_select_bottom_layout);
        if (isSelectMode) {
            personSelectBottomLayout.setVisibility(View.VISIBLE);
        } else {
            personSelectBottomLayout.setVisibility(View.GONE);
        }
        selectedPersonListView = findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);

        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                presenter.showPersonDetail(selectedPersons.get(position));
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.confirmSelection();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initDetailBottom();
    }

    /**
     * The three lists are created before the null-intent check, so later setup always finds them
     * non-null even when no Intent is present.
     */
    private void readIntentExtras() {
        items = new ArrayList<>();
        deptInfos = new ArrayList<>();
        selectedPersons = new ArrayList<>();

        // Unchecked cast of whatever was cached under this key; it may be null, and every use of
        // whiteList checks for that.
        whiteList = (List<String>) GlobalCache.getInstance().getCached("whiteList");
        activityIntent = getIntent();
        if (activityIntent == null) {
            return;
        }
        isSelectMode = activityIntent.getBooleanExtra("intent_is_selectmodel", false);
        isEditMode = activityIntent.getBooleanExtra("intent_is_editModel", false);
        isShowBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        schemeOrgId = getIntent().getStringExtra("intent_scheme_orgid");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
        String orgId = getIntent().getStringExtra("orgId");
        // Example: orgId "" with a scheme id "abc" gives currentOrgId "abc"; with neither set it
        // stays "".
        if (!StringUtils2.isEmpty(orgId)) {
            currentOrgId = orgId;
        } else if (!StringUtils2.isBlank(schemeOrgId)) {
            currentOrgId = schemeOrgId;
        }
        isFromLightAppHeader = getIntent().getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
        if (isFromLightAppHeader) {
            currentOrgId = getIntent().getStringExtra("intent_isfrom_lightapp_orgid");
            lightAppOrgId = currentOrgId;
        }
        isFromConcernPersons = activityIntent.getBooleanExtra("intent_is_from_select_concernpersons", false);
        bottomText = activityIntent.getStringExtra("intent_personcontact_bottom_text");
        // Falls back to the default button label when the extra is missing or empty.
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
        }
        isHideCloseBtn = activityIntent.getBooleanExtra("intent_is_hide_close_btn", false);
    }

    /**
     * Only for the new selection style in select mode. It hides the old bar and fills
     * layout_detail_bottom with a PersonSelectBottomBar. Its count tap opens the chosen-person
     * list, and its confirm goes to presenter.confirmSelection, like the old button.
     */
    private void initDetailBottom(){
        if(!TeamPrefs.isNewContactSelectedStyle() || !isSelectMode){
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View personBottomView = personSelectHelper.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onCountClick() {
                personSelectHelper.startPersonList(OrganStructureActivity.this);
            }

            @Override
            public void onConfirmClick() {
                presenter.confirmSelection();
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(personBottomView);
    }

    /**
     * Depends on the flags from readIntentExtras, because initSearchHeader and initSelectBar read
     * isFromConcernPersons and isSelectMode. The breadcrumb and the select-all rows start hidden;
     * showResult and setChecked decide their visibility later.
     */
    private void initViews() {
        memberListView = findViewById(R.id.mOrganListview);
        infoRootsLayout = findViewById(R.id.mOrganStructInfoRoots);
        bottomSettingLayout = findViewById(R.id.ll_bottom_setting);
        departmentListView = findViewById(R.id.listview_department);
        emptyMemberView = findViewById(R.id.nav_org_empty_member);
        LinearLayoutManager memberLayoutManager = new LinearLayoutManager(this);
        memberLayoutManager.setOrientation(RecyclerView.VERTICAL);
        memberListView.setLayoutManager(memberLayoutManager);
        departmentListView.setVisibility(View.GONE);
        departmentTreeAdapter = new DepartmentTreeAdapter(this, deptInfos);
        // A breadcrumb tap navigates to that department through presenter.showTitle and logs two
        // tracking events.
        departmentTreeAdapter.setItemClickListener(new DepartmentTreeAdapter.OnDepartmentClickListener() {
            @Override
            public void onDepartmentClick(OrgInfo item, int position) {
                presenter.showTitle(item.getId());
                SigninEventTracker.trackEvent("contact_toast_tap");
                SigninEventTracker.trackZhugeEvent(OrganStructureActivity.this, "点击组织架构-点击层级导航");
            }
        });
        LinearLayoutManager deptLayoutManager = new LinearLayoutManager(this);
        deptLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        departmentListView.setLayoutManager(deptLayoutManager);
        departmentListView.setAdapter(departmentTreeAdapter);
        selectAllLayout = findViewById(R.id.ly_selected_all);
        selectAllRootLayout = findViewById(R.id.ll_organstruct_selectedall_root);
        selectAllImage = findViewById(R.id.iv_organstruct_selectedall);
        deptNameText = findViewById(R.id.tv_organstruct_deptname);

        selectAllRootLayout.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        selectAllImage.setOnClickListener(this);
        initSearchHeader();
        initSelectBar();
        // Watermark setup here is only the initial state; showEmpty applies the same settings
        // again, or turns the watermark off.
        if (UserPrefs.getInstance().isWaterMarkEnable()) {
            memberListView.setWaterMarkUp(true);
            memberListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            memberListView.setWaterMarkUserName(WaterMarkUtil.formatName(Me.get().name));
            memberListView.setIsShowWaterMark(true);
        }
    }

    /**
     * Maps each item class to its view provider, so items may hold only those five classes.
     * initMembersProvider needs headerProvider and membersProvider, so it runs after they are
     * created and before registration.
     */
    private void initMainAdapter() {
        mainAdapter = new OrganStructMainAdapter(items);
        mainAdapter.init();

        managersProvider = new OrganStructManagersProvider(this);
        deptProvider = new OrgItemViewBinder();
        groupProvider = new DividerProvider();
        headerProvider = new LoadMoreProvider();
        membersProvider = new OrganStructMembersProvider(this);

        // Links the divider to the load-more provider; click handling later clears
        // groupProvider.loadMoreProvider.selectedItem through this link.
        groupProvider.setLoadMoreListener(headerProvider);
        initMembersProvider();

        mainAdapter.register(ManagersItem.class, managersProvider);
        mainAdapter.register(OrganStructItem.class, deptProvider);
        mainAdapter.register(DividerItem.class, groupProvider);
        mainAdapter.register(LoadMoreItem.class, headerProvider);
        mainAdapter.register(OrganStructMembersViewItem.class, membersProvider);

        memberListView.setAdapter(mainAdapter);
        // Dragging is attached only for admins in edit mode. When dragTouchHelper stays null,
        // onItemLongPress returns early, so a long press does nothing.
        if (isEditMode && Me.get().isAdmin()) {
            OrganStructItemTouchHelperCallBack callback = new OrganStructItemTouchHelperCallBack(mainAdapter);
            dragTouchHelper = new ItemTouchHelper(callback);
            dragTouchHelper.attachToRecyclerView(memberListView);
        }

        mainAdapter.setListener(new OrganStructMainAdapter.DragListener() {
            @Override
            public void onItemDrop(int fromPosition, int toPosition) {
                // Passes the from and to adapter positions of a dropped row to presenter.scrollTo.
                presenter.scrollTo(fromPosition, toPosition);
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                if (vh == null || dragTouchHelper == null) {
                    return;
                }
                dragTouchHelper.startDrag(vh);
            }

            @Override
            public void onItemClick(OrgInfo Info) {
                // A row whose id matches the fixed unassigned-person id reloads: through initView
                // in select mode, otherwise through loadMore. Any other id clears the selected
                // load-more item and navigates into that department with showTitle.
                if (Info != null) {

                    //未分配人员id
                    String UNALLOT_PERSON_ID = "unallotpersonid_20170118";
                    //是否是未分配人员
                    if (Info.getId().equals(UNALLOT_PERSON_ID)) {
                        if (isSelectMode) {
                            presenter.initView();
                        } else {
                            presenter.loadMore();
                        }
                    } else {
                        if (isEditMode && Me.get().isAdmin()) {
                            // Records in TeamPrefs that an admin tapped a department row while
                            // editing.
                            TeamPrefs.setOrganStructListClicked(true);
                        }
                        groupProvider.loadMoreProvider.selectedItem = null;
                        presenter.showTitle(Info.getId());
                    }
                }
            }
        });
    }

    /**
     * Must run after initMainAdapter, since deptProvider is created there. A department checkbox
     * tap is forwarded to presenter.selectOrg with both the org and its row item.
     */
    private void initDeptProvider() {
        deptProvider.setOnOrgClickListener(new OrgItemViewBinder.OnOrgClickListener() {
            @Override
            public void onOrgClick(OrgInfo orgInfo, OrganStructItem organStructItem) {
                presenter.selectOrg(orgInfo, organStructItem);
            }
        });
    }

    /**
     * Wrap-content variant of createTipPopup.
     */
    private void showTipPopup(int layoutId, int layoutName) {
        createTipPopup(layoutId, layoutName, false);
    }

    /**
     * Builds a new window on every call and stores it in both tip fields, without dismissing any
     * earlier window. It is non-focusable, so key events such as back still reach the activity,
     * and its transparent background lets only the tip layout show.
     */
    private void createTipPopup(int layoutId, int layoutName, boolean isFullWidth) {
        if (isFullWidth) {
            tipPopup = new TipsPopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, com.aldemex.melvenix.client.R.style.adminlocation_popupwindow_anim, layoutId, layoutName);
        } else {
            tipPopup = new TipsPopupWindow(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, com.aldemex.melvenix.client.R.style.adminlocation_popupwindow_anim, layoutId, layoutName);
        }

        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        lastPopup = tipPopup;
    }

    /**
     * Runs last in onCreate because its calls can reach back into views and adapters. Sort type 1
     * is used when opened from concern persons, -1 otherwise. Edit mode opens search at once.
     */
    private void initPresenter() {
        presenter = new OrganStructPresenter(this);
        presenter.setDataListener(this);
        presenter.setExcludedIds(whiteList);
        presenter.setBottomSettingView(bottomSettingView);
        if (isFromConcernPersons) {
            presenter.setSortType(1);
        } else {
            presenter.setSortType(-1);
        }
        presenter.showTab(maxSelectCount);
        presenter.setIntent(getIntent());
        presenter.showTitle(currentOrgId);
        if (isEditMode) {
            presenter.showSearch();
        }
    }

    private void initMembersProvider() {
        // The load-more row asks the presenter to refresh the list.
        headerProvider.setListener(new LoadMoreProvider.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshList();
            }
        });

        membersProvider.setExcludedIds(whiteList);
        membersProvider.setListener(new OrganStructMembersProvider.MemberClickListener() {
            @Override
            public void onItemClick(OrganStructMembersViewItem item) {
                // DISABLE rows ignore taps. SELECT and UN_SELECT go to presenter.showPersonDetail
                // unless the person's id is in whiteList. Any other type opens the user info
                // screen with request code 2, whose result returns through onActivityResult to the
                // presenter.
                switch (item.getSelectCircleType()) {
                    case DISABLE:
                        break;
                    case SELECT:
                    case UN_SELECT:
                        if (item != null && item.getPersonDetail() != null) {
                            if (whiteList != null && whiteList.contains(item.getPersonDetail().id)) {

                            } else {
                                presenter.showPersonDetail(item.getPersonDetail());
                            }
                        }
                        break;
                    default:
                        ActivityIntentTools.openUserInfoResult(OrganStructureActivity.this, item.getPersonDetail(), 2);
                        break;
                }
            }
        });
    }

    /**
     * The search bar is visible only when opened from concern persons; tapping it opens search
     * through the presenter.
     */
    private void initSearchHeader() {
        searchHeader = findViewById(R.id.search_header);
        TextView txtSearchEdit = searchHeader.findViewById(R.id.txtSearchedit);
        txtSearchEdit.setHint(R.string.search_hint);
        if (isFromConcernPersons) {
            searchHeader.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }
        searchHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.showSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Example: with bottomText "OK" and 3 people, the label is "OK(3" followed by the
     * personcontactselect_only_circle string, and the button is enabled. With none it shows just
     * bottomText and is disabled, unless isShowBottomBtnWhenEmpty forces it enabled.
     */
    private void updateSelectBottom() {
        scrollSelectedToEnd();
        if (selectedPersons.size() > 0) {
            confirmButton.setText(bottomText
                    + "("
                    + selectedPersons.size()
                    + getResources().getString(R.string.personcontactselect_only_circle));
            confirmButton.setEnabled(true);
            personSelectBottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomText);
            confirmButton.setEnabled(false);
        }
        if (isShowBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
        }

        if(TeamPrefs.isNewContactSelectedStyle() && isSelectMode){
            personSelectHelper.updateSelection(selectedPersons, isShowBottomBtnWhenEmpty, bottomText);
        }
    }

    /**
     * The 100 ms delay lets the breadcrumb adapter rebind before scrolling. With 4 departments it
     * scrolls to position 3, the deepest one.
     */
    private void scrollDeptListToEnd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                departmentListView.scrollToPosition(departmentTreeAdapter.getItemCount() - 1);
            }
        }, 100);
    }

    /**
     * Same delayed scroll for the chosen-person strip. The count check keeps it from selecting
     * position -1 on an empty list.
     */
    private void scrollSelectedToEnd() {
        selectedPersonListView.postDelayed(new Runnable() {


            @Override

            public void run() {
                if (selectedPersonAdapter != null && selectedPersonAdapter.getCount() > 0) {

                    selectedPersonListView.setSelection(selectedPersonAdapter.getCount() - 1);
                }

            }

        }, 100);
    }

    /**
     * Returns before touching the TeamPrefs flag when there is no department row, so that case
     * does not clear it. Otherwise it clears the flag and anchors the tip under the first
     * department row, shifted up 25 dp.
     */
    private void showDragTip() {
        int findHeaderIndex = findHeaderItemIndex();
        if(findHeaderIndex == -1){
            return;
        }
        TeamPrefs.setShowDeptCanDragTip(false);
        showTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
        tipPopup.getTipTextView().setText(getResources().getString(R.string.navorg_drag_to_sort));
        if (!tipPopup.isShowing() && memberListView.getChildAt(findHeaderIndex) != null) {
            tipPopup.showAsDropDown(memberListView.getChildAt(findHeaderIndex), 0, -MediaUtils.dpToPx(this, 25));
        }
    }

    /**
     * Same pattern as showDragTip, with its own TeamPrefs flag and the delete-or-edit text.
     */
    private void showDeleteTip() {
        int findHeaderIndex = findHeaderItemIndex();
        if(findHeaderIndex == -1){
            return;
        }
        TeamPrefs.setShowPreInstallDeptTip(false);
        showTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
        tipPopup.getTipTextView().setText(getResources().getString(R.string.navorg_dept_can_delete_or_edit));
        if (!tipPopup.isShowing() && memberListView.getChildAt(findHeaderIndex) != null) {
            tipPopup.showAsDropDown(memberListView.getChildAt(findHeaderIndex), 0, -MediaUtils.dpToPx(this, 25));
        }
    }

    /**
     * Shown at most once per AppPrefs flag: the flag is cleared before showing. The tip is
     * anchored under the title bar's right button, shifted up 15 dp.
     */
    public void showCreateDeptTip() {
        if (AppPrefs.isCreateOrBindDeptGroup()) {
            AppPrefs.setCreateOrBindDeptGroup(false);
            showTipPopup(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            tipPopup.getTipTextView().setText(R.string.navorg_create_or_bind_deptgroup_tips);
            tipPopup.setFocusable(false);
            tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            if (!tipPopup.isShowing()) {
                tipPopup.showAsDropDown(titleBar.getTopRightBtn(), 0, -MediaUtils.dpToPx(this, 15));
            }
        }
    }

    /**
     * Requests hardware acceleration above API 16; any exception is swallowed so creation
     * continues.
     */
    private void setWindowFlagCompat() {
        try {
            if (Build.VERSION.SDK_INT > 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception exp) {

        }
    }

    //  --------------------------OrganStructDataView callback--------------------------

    @Override
    public void showOrgList(List<OrgInfo> orgInfos) {
        // A null list only clears the breadcrumb; a non-null list also notifies the adapter and
        // scrolls to the deepest department.
        deptInfos.clear();
        if (orgInfos != null) {
            deptInfos.addAll(orgInfos);
            departmentTreeAdapter.notifyDataSetChanged();
            scrollDeptListToEnd();
        }
    }

    /**
     * A true value clears the TeamPrefs flag and shows a full-width tip about name and manager
     * settings at the right of the root view; false does nothing.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        if (!hasMore) {
            return;
        }
        TeamPrefs.setShowAddOrDeleteDept(false);
        createTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);
        tipPopup.getTipTextView().setText(getResources().getString(R.string.navorg_setting_name_and_managers));
        if (!tipPopup.isShowing()) {
            tipPopup.showAtLocation(titleBar.getRootView(), Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public void showResult(boolean hasSelectAllDept, boolean isSelected, String deptName) {
        // The new selection style in select mode never shows the select-all row, whatever the
        // presenter passes.
        if (TeamPrefs.isNewContactSelectedStyle() && isSelectMode) hasSelectAllDept = false;
        // The select-all row and the breadcrumb are never visible together: each branch shows one
        // and hides the other.
        if (hasSelectAllDept) {
            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllRootLayout.setVisibility(View.VISIBLE);
            deptNameText.setText(TextUtils.isEmpty(deptName) ? "" : deptName);
            if (isSelected) {
                selectAllImage.setImageResource(R.drawable.common_select_check);
            } else {
                selectAllImage.setImageResource(R.drawable.common_select_uncheck);
            }
            departmentListView.setVisibility(View.GONE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
            selectAllRootLayout.setVisibility(View.GONE);
            departmentListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A true value clears the AppPrefs flag and shows a full-width add-people tip at the left of
     * the root view.
     */
    @Override
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            AppPrefs.setAddPeopleTips(false);
            createTipPopup(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip, true);
            if (!tipPopup.isShowing()) {
                tipPopup.showAtLocation(titleBar.getRootView(), Gravity.LEFT, 0, 0);
            }
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        bottomSettingLayout.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        if (UserPrefs.getInstance().isWaterMarkEnable()) {
            memberListView.setWaterMarkUp(true);
            memberListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            memberListView.setWaterMarkUserName(WaterMarkUtil.formatName(Me.get().name));
            memberListView.setIsShowWaterMark(true);
        } else {
            memberListView.setIsShowWaterMark(false);
        }
    }

    @Override
    public void showItems(List<Object> mOrgMembers) {
        if (mOrgMembers != null) {
            items.clear();
            items.addAll(mOrgMembers);
            mainAdapter.notifyDataSetChanged();
            if(!isSelectMode){
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        handler.post(scrollTopRunnable);
                    }
                });
            }
        }
    }


    @Override
    public void setShowCreateTip(boolean isVisible) {
        if (!isVisible) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handler.post(createTipRunnable);
                                            }
                                        }
        );
    }

    /**
     * A true value shows the empty-member view and makes the list INVISIBLE, so it keeps its
     * layout space.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        emptyMemberView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        memberListView.setVisibility(isEnabled ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setChecked(Boolean isChecked) {
        departmentListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the header rows, refreshing them each time they are shown.
     */
    @Override
    public void setClickable(boolean isClickable) {
        infoRootsLayout.setVisibility(isClickable ? View.VISIBLE : View.GONE);
        if (isClickable) {
            NavOrgHeaderManager.getInstance(this).refresh();
        }
    }

    //  --------------------------OrganStructDataView callback--------------------------

    @Override
    protected void initTitleBar() {
        // isHideCloseBtn is read here; readIntentExtras sets it before initActionBar in onCreate.
        // The right button stays invisible until showMessage(true, …) reveals it.
        super.initTitleBar();
        titleBar.setTitleTextWidth(OrganStructureActivity.this.getResources().getDimensionPixelSize(R.dimen.titlebar_title_maxwidth_2));
        titleBar.setTopTitle(R.string.org_root_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnText(R.string.navorg_title_setting);
        if (isHideCloseBtn) {
            titleBar.setBtnClose(View.GONE);
        } else {
            titleBar.setBtnClose(View.VISIBLE);
        }
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In select mode the presenter's dialog is dismissed before finishing.
                if (isSelectMode) {
                    presenter.dismissDialog();
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Behaves like onBackPressed: it finishes directly only when the close button is
                // hidden, and otherwise leaves navigation to presenter.hideSearch.
                if (isHideCloseBtn) {
                    finish();
                } else {
                    presenter.hideSearch();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In the new selection style, the button's current text decides the action: the
                // select-all string selects all and anything else deselects. Outside that mode it
                // shows members.
                if(isSelectMode && TeamPrefs.isNewContactSelectedStyle()){
                    CharSequence topRightText = ((TextView) titleBar.getTopRightBtn()).getText();
                    if(TextUtils.equals(topRightText, AppHelper.getString3(R.string.navorg_title_top_right_selecedall))){
                        presenter.setSelectMode(true);
                    }else{
                        presenter.setSelectMode(false);
                    }
                }else{
                    presenter.showMembers();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including request code 2 from the member detail screen, to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses any tip first. It does not call super, so unless isHideCloseBtn is set, leaving
     * the screen is up to presenter.hideSearch.
     */
    @Override
    public void onBackPressed() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        if (lastPopup != null) {
            lastPopup.dismiss();
        }
        if (isHideCloseBtn) {
            finish();
        } else {
            groupProvider.loadMoreProvider.selectedItem = null;
            presenter.hideSearch();
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the select-all image is wired to this listener, and a tap always passes true to
        // setSelectMode.
        if (view.getId() == R.id.iv_organstruct_selectedall) {
            presenter.setSelectMode(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The order matters: content view, extras, title bar, views, adapter, header, bottom setting,
     * providers, then presenter. Each step reads fields set by the steps before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OrganStructureActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_organstruct_main);
        setWindowFlagCompat();
        readIntentExtras();

        initActionBar(this);
        initViews();
        initMainAdapter();
        initInfoRoots();
        initBottomSetting();

        initDeptProvider();
        initPresenter();
        EventLogger.logEvent("contact_org_open");
        // Registers on the event bus so refreshViewByCompensateInnerPersons receives
        // ReservedEvent.
        BusProvider.register(this);
        setSwipeBackEnabled(false);
        SigninEventTracker.trackPageEvent(this, "maillist_organtionalpage");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Clears the cached excluded ids so a later opening starts without them.
        GlobalCache.getInstance().putCached("whiteList", null);
        super.onDestroy();
        NavOrgHeaderManager.getInstance(this).release();
        BusProvider.unregisterProducer(this);
    }

    @Subscribe
    public void refreshViewByCompensateInnerPersons(ReservedEvent event) {
        if (event == null) {
            return;
        }
        presenter.initData();
    }

    /**
     * A null list empties the selection. In both cases the strip adapter is notified and the
     * bottom label and button are updated.
     */
    @Override
    public void showPersons(List<PersonDetail> personDetails) {
        selectedPersons.clear();
        if (personDetails != null) {
            selectedPersons.clear();
            selectedPersons.addAll(personDetails);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        updateSelectBottom();
    }

    @Override
    public void showMessage(boolean isSuccess, String showText) {
        // Success shows the right title button with the given text; failure hides it but keeps its
        // space.
        if (isSuccess) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnText(showText);
        } else {
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }
    }

    @Override
    public void setShowHeader(boolean showHeader) {
        if(!showHeader){
            return;
        }
        // Skips when a tip is already showing, so the drag tip does not stack on top of it.
        if (lastPopup != null && lastPopup.isShowing()) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(dragTipRunnable);
            }
        });
    }

    /**
     * A true value queues the delete tip through the same two-step post as the other tips.
     */
    @Override
    public void setShowFooter(boolean showFooter) {
        if (!showFooter) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handler.post(deleteTipRunnable);
                                            }
                                        }
        );
    }

    /**
     * A true value clears the TeamPrefs flag and shows the boss-and-managers tip. Its dismiss
     * listener then calls showDragTip, so the two tips appear one after the other.
     */
    @Override
    public void setShowDivider(boolean showDivider) {
        if (!showDivider) {
            return;
        }
        TeamPrefs.setShowDeptSetting(false);
        createTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);
        if (lastPopup != null) {
            lastPopup.getTipTextView().setText(getResources().getString(R.string.navorg_setting_boss_and_managers));
            if (!lastPopup.isShowing()) {
                lastPopup.showAtLocation(titleBar.getRootView(), Gravity.RIGHT, 0, 0);
            }
            lastPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showDragTip();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These key and lifecycle overrides only add tracing calls around the super calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, OrganStructureActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OrganStructureActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OrganStructureActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OrganStructureActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OrganStructureActivity.class.getName());
        super.onStop();
    }

}
