/*
 * Shows the partner spaces linked to one space and lets the user pick people from them, keeping
 * the running selection across screens. onCreate reads the launch extras, binds the views and
 * adapters, and wires the listeners. It then builds a LinkSpacePartnersPresenter, which loads
 * pages of 20 spaces and calls back through showPartners, showLoading, updateLoadState and
 * showEmpty. Tapping a space starts CommonPersonListActivity for request 291, and the selection
 * travels both ways through the GlobalCache singleton rather than in the Intent. Browsing and
 * searching keep separate page counters, and every exit hands selectedPersons back through
 * GlobalCache with a flag saying whether the pick was confirmed.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.presenters.LinkSpacePartnersContract;
import com.galvonex.contact.cooperativespace.presenters.LinkSpacePartnersPresenter;
import com.galvonex.contact.cooperativespace.presenters.LinkSpacePartnersView;
import com.galvonex.contact.domain.PartnerSpace;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.partners.adapter.RoleAdapter;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联空间的伙伴
 */
@NBSInstrumented
public class LinkSpacePartnersActivity extends SwipeBackActivity implements LinkSpacePartnersView {
    /**
     * Separate page counters for search results and for the plain list, both starting at 1; each
     * advances only in updateLoadState, so moving between searching and browsing keeps their
     * positions apart.
     */
    private int searchPage = 1, page = 1;
    private boolean showMe = false;
    private boolean isMulti = true;
    private boolean showSelectAll = true;
    private boolean enableBtnWhenEmpty = false; //已选为空时底部按钮是否仍可点
    /**
     * Read from the launch Intent with -1 as its default and only forwarded to the person list in
     * openPersonList.
     */
    private int maxSelectCount = -1;
    private ListView spaceListView;
    private LinearLayout searchHeader;
    private EditText searchEdit;
    private ImageView searchClear;
    private TextView searchBtn;
    private TextView emptyView;
    private HorizontalListView selectedListView;
    private TextView confirmBtn;
    /**
     * Backing list shared with spaceAdapter; showPartners changes it in place and notifies the
     * adapter, so it must not be replaced by a new list object.
     */
    private List<PartnerSpace> partnerSpaces;
    private RoleAdapter spaceAdapter;
    private PersonSelectAdapter selectedAdapter;
    /**
     * The running selection, shared by reference with selectedAdapter; initData and
     * onActivityResult refill it with clear and addAll instead of reassigning it, so the adapter
     * keeps showing the same list.
     */
    private List<PersonDetail> selectedPersons;
    private LoadingFooter loadingFooter;
    private LinkSpacePartnersContract presenter;
    private SpaceInfo spaceInfo;
    /**
     * keyword starts null, which TextUtils.isEmpty treats like an empty search, so scrolling loads
     * browse pages until the user types.
     */
    private String spaceId, keyword;
    private String bottomText;
    private String groupId;

    /**
     * Its view is shown only when TeamPrefs selects the new selection style, yet
     * refreshSelectedState updates it on every change either way.
     */
    PersonSelectBottomBar bottomBar = new PersonSelectBottomBar();

    /**
     * Must run after initViews because it attaches adapters to the list views and
     * refreshSelectedState reads confirmBtn.
     */
    private void initData() {
        this.partnerSpaces = new ArrayList<>();
        this.spaceAdapter = new RoleAdapter(this, this.partnerSpaces);
        this.spaceListView.setAdapter(this.spaceAdapter);

        this.selectedPersons = new ArrayList<>();
        this.selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        this.selectedListView.setAdapter(this.selectedAdapter);

        // Takes a selection a caller left in GlobalCache; the cache is cleared only when that list
        // was non-empty, so a null or empty value is left where it is.
        List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        if (persons != null && persons.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            GlobalCache.getInstance().clearValue();
        }
        refreshSelectedState();
    }

    /**
     * In the new selection style, hides the old bottom layout and adds the PersonSelectBottomBar
     * view; otherwise it returns and the inflated layout stays as it is.
     */
    private void initBottomBar() {
        if (!TeamPrefs.isNewContactSelectedStyle()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        RelativeLayout container = findViewById(R.id.layout_detail_bottom);
        container.setVisibility(View.VISIBLE);
        // The bar's confirm takes the same path as confirmBtn and finishes with the confirmed flag
        // set.
        View bottomView = bottomBar.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onCountClick() {
                bottomBar.startPersonList(LinkSpacePartnersActivity.this);

            }

            @Override
            public void onConfirmClick() {
                finishWithResult(true);
            }
        });
        container.addView(bottomView);
    }

    private void initViews() {
        this.searchHeader = (LinearLayout) findViewById(R.id.search_common_header);
        this.searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        this.searchClear = (ImageView) findViewById(R.id.search_header_clear);
        this.searchBtn = (TextView) findViewById(R.id.searchBtn);
        this.searchBtn.setVisibility(View.GONE);
        this.emptyView = (TextView) findViewById(R.id.tv_empty_data);
        this.emptyView.setVisibility(View.GONE);
        this.selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        this.confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        this.spaceListView = (ListView) findViewById(R.id.contact_linkspace_lv);

        // The footer is added as non-selectable, so taps on it never reach the item click
        // listener, and its state gates paging in onScroll.
        this.loadingFooter = new LoadingFooter(this);
        this.spaceListView.addFooterView(this.loadingFooter.getView(), null, false);
        this.loadingFooter.setState(LoadingFooter.State.Idle);
        initBottomBar();

    }

    /**
     * Reads the launch extras with their defaults; most are only stored so openPersonList can pass
     * them on to the person list.
     */
    private void initIntentData() {
        spaceInfo = (SpaceInfo) getIntent().getSerializableExtra("intent_spaceinfo");
        showMe = getIntent().getBooleanExtra("intent_is_showme", false);
        isMulti = getIntent().getBooleanExtra("is_multiple_choice", true);


        showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        enableBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
        getIntent().getBooleanExtra("forward_multi_mode", false);
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        // An absent or empty label falls back to the default string, so refreshSelectedState
        // always has a prefix for its count, for example the label followed by "(3)".
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AppUtils.getString2(R.string.personcontactselect_default_btnText);
        }
        // spaceId stays null when no SpaceInfo was passed; searches and scroll loads send this
        // value to the presenter.
        if (spaceInfo != null) {
            spaceId = spaceInfo.getId();
        }

    }

    /**
     * Back, the title-bar left button, confirmBtn and the bottom bar all end here, and only the
     * confirm paths pass true. The selection goes out through GlobalCache, not in the result
     * Intent.
     */
    private void finishWithResult(boolean isConfirmToEnd) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);/*转递当前选择的通讯录人员*/
        intent.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void initListeners() {
        //确认按钮的点击事件
        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finishWithResult(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //删除搜索框中文本的点击事件
        this.searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                LinkSpacePartnersActivity.this.searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //空间列表的点击事件
        this.spaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The adapter position counts header views, so they are subtracted to index
                // partnerSpaces; a negative result means a header was tapped, and it is ignored.
                position = position - LinkSpacePartnersActivity.this.spaceListView.getHeaderViewsCount();
                if (position >= 0 && null != partnerSpaces && !partnerSpaces.isEmpty()) {
                    openPersonList(partnerSpaces.get(position));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        //已选择成员的点击事件
        this.selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Tapping a chip removes that person from the selection; refreshSelectedState then
                // recomputes the button label and state.
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    PersonDetail personDetail = selectedPersons.get(position);
                    if (personDetail != null) {
                        selectedPersons.remove(position);
                        selectedAdapter.notifyDataSetChanged();
                        refreshSelectedState();
                    }

                }
                NBSActionInstrumentation.onItemClickExit();

            }
        });




        /*监听空间列表的滚动事件*/
        this.spaceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No request is made while a load is running or after showEmpty has marked the
                // end, which keeps fast scrolling from firing duplicate page requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                } else {
                    // Loads more only when the last row is visible, the list holds rows beyond its
                    // header and footer views, and getCount (which includes the footer) is at
                    // least 20. A short first page of, say, 5 rows therefore never triggers
                    // paging.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != LinkSpacePartnersActivity.this.spaceListView.getHeaderViewsCount() + LinkSpacePartnersActivity.this.spaceListView.getFooterViewsCount()
                            && LinkSpacePartnersActivity.this.spaceListView.getCount() >= 20) {
                        // An empty keyword continues the browse list with page; otherwise the
                        // search continues with searchPage, and the fifth argument tells the
                        // presenter which mode it is.
                        if (TextUtils.isEmpty(keyword)) {
                            presenter.loadPartners(spaceId, keyword, page, 20, false, false);
                        } else {
                            presenter.loadPartners(spaceId, keyword, searchPage, 20, true, false);
                        }
                    }
                }
            }
        });


        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only toggles the clear icon; the search itself starts in afterTextChanged.
                Editable searchTxt = LinkSpacePartnersActivity.this.searchEdit.getText();
                if (searchTxt != null && searchTxt.length() > 0) {
                    LinkSpacePartnersActivity.this.searchClear.setVisibility(View.VISIBLE);
                } else {
                    LinkSpacePartnersActivity.this.searchClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit resets the search to page 1. Clearing the text also resets page and
                // reloads the plain list, so browsing restarts from the top rather than resuming
                // where it stopped.
                String searchTxt = editable.toString().trim();
                LinkSpacePartnersActivity.this.keyword = searchTxt;
                LinkSpacePartnersActivity.this.searchPage = 1;
                if (!TextUtils.isEmpty(searchTxt)) {
                    presenter.loadPartners(spaceId, keyword, searchPage, 20, true, true);
                } else {
                    //没有搜索选项
                    LinkSpacePartnersActivity.this.page = 1;
                    presenter.loadPartners(spaceId, keyword, page, 20, false, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving with back still returns RESULT_OK and the current selection, but with the
        // confirm flag false.
        finishWithResult(false);
    }

    /**
     * 处理联系人选择界面回传的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 matches the request code used in openPersonList.
        if (requestCode == 291) {
            if (data != null && RESULT_OK == resultCode) {
                boolean isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
                // When the person list confirmed, this screen finishes too and passes the confirm
                // flag up. It adds forward_multi_send if it was launched in forward multi mode and
                // does not touch GlobalCache.
                if (isConfirmToEnd) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_confirm_to_end", true);
                    if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                        intent.putExtra("forward_multi_send", true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The cached list is copied before selectedPersons is cleared because
                    // openPersonList cached selectedPersons itself. The cache may still hold that
                    // same object, and clearing first would empty it; the cache is then set to
                    // null.
                    List<PersonDetail> personDetails = new ArrayList<>();
                    List<PersonDetail> tempDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                    if (tempDetails != null) {
                        personDetails.addAll(tempDetails);
                    }
                    GlobalCache.getInstance().setValue(null);
                    selectedPersons.clear();
                    selectedPersons.addAll(personDetails);
                    refreshSelectedState();
                }
            }
        }
    }

    /**
     * 通过跳转到联系人界面选择联系人
     *
     * @param spaceInfo spaceInfo
     */
    private void openPersonList(PartnerSpace spaceInfo) {

        Intent intent = new Intent();
        intent.setClass(this, CommonPersonListActivity.class);
        intent.putExtra("intent_commonperson_list_type", 1);

        /*标记是显示checkbox的，根据是否多选来支持checkbox是否多选*/
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", isMulti);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", enableBtnWhenEmpty);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("intent_extra_groupid", groupId);

        // The list object itself is cached, not a copy, which is why onActivityResult copies it
        // before clearing.
        List<PersonDetail> contacts = selectedPersons;
        GlobalCache.getInstance().setValue(contacts);/*转递当前选择的通讯录人员*/

        // The partner's spaceId becomes the id and the partner's own id becomes the eid of a new
        // SpaceInfo with user type "1", which is wrapped in PersonInitData for the person list.
        SpaceInfo info = new SpaceInfo();
        info.setId(spaceInfo.getSpaceId());
        info.setEid(spaceInfo.getId());
        info.setUserType("1");
        PersonInitData personInitData = new PersonInitData();
        personInitData.setObject(info);
        intent.putExtra("intent_from_data", personInitData);
        startActivityForResult(intent, 291);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so the trace spans the whole setup.
        NBSTraceEngine.startTracing(LinkSpacePartnersActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_partners);
        initActionBar(this);
        initActionBar(this);

        // Intent data comes first because refreshSelectedState in initData needs bottomText, and
        // views come before data because the adapters attach to them.
        initIntentData();
        initViews();

        initData();

        initListeners();

        // The presenter is created last, after the listeners, and issues the first load.
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initPresenter() {
        this.presenter = new LinkSpacePartnersPresenter(this);
        this.presenter.setView(this);
        // The first load is a browse of page 1 with 20 rows and an empty keyword; it takes the id
        // straight from spaceInfo, while later loads use spaceId.
        this.presenter.loadPartners(spaceInfo.getId(), "", page, 20, false, false);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_linkspace_partners);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Keeps confirmBtn and the bottom bar in step with selectedPersons. With label "OK" and two
     * people the button reads "OK(2)"; with none it reads "OK" and is disabled unless
     * enableBtnWhenEmpty is set.
     */
    private void refreshSelectedState(){

        if (selectedPersons != null && selectedPersons.size() > 0) {
            this.confirmBtn.setEnabled(true);
            this.confirmBtn.setClickable(true);
            this.confirmBtn.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            this.confirmBtn.setEnabled(false);
            this.confirmBtn.setClickable(false);
            this.confirmBtn.setText(bottomText);
        }
        // This re-enables the button even when the list is empty. Clickable was turned off above,
        // so it is turned on again here and the listener still runs.
        if (enableBtnWhenEmpty) {
            this.confirmBtn.setEnabled(true);
            this.confirmBtn.setClickable(true);
        }
        bottomBar.updateSelection(selectedPersons, enableBtnWhenEmpty, bottomText);

        selectedAdapter.notifyDataSetChanged();

    }

    @Override
    public void showPartners(List<PartnerSpace> partners, boolean isPageOne, boolean isSearch) {
        // An empty result keeps the old rows on screen, except that an empty first search page
        // clears them. The empty hint appears only for searches,
        // so a browse page that runs out shows nothing new.
        if (partners == null || partners.isEmpty()) {
            if (isSearch) {
                this.emptyView.setVisibility(View.VISIBLE);
                if (isPageOne) {
                    this.partnerSpaces.clear();
                    this.spaceAdapter.notifyDataSetChanged();
                }
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
            return;
        }
        // Non-empty results replace the list on the first page and are appended otherwise; a
        // 20-row page 2, for example, grows a 20-row list to 40.
        this.emptyView.setVisibility(View.GONE);
        if (isPageOne) {
            this.partnerSpaces.clear();
        }
        this.partnerSpaces.addAll(partners);
        this.spaceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // Setting Loading here is what stops onScroll from issuing another request until
        // updateLoadState or showEmpty changes the state.
        this.loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void updateLoadState(boolean isSearch, boolean isAppend) {
        // Returns the footer to Idle so scrolling can request again. The counter for the current
        // mode advances only for appended loads, so page 1 becomes 2 after one.
        this.loadingFooter.setState(LoadingFooter.State.Idle);

        if (isAppend) {
            if (isSearch) {
                this.searchPage = this.searchPage + 1;
            } else {
                this.page = this.page + 1;
            }
        }
    }

    @Override
    public void showEmpty() {
        // TheEnd stops every further scroll load; in this class only updateLoadState sets the
        // footer back to Idle.
        this.loadingFooter.setState(LoadingFooter.State.TheEnd);
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported to the monitoring agent first, and the default handling still runs
        // and decides the return value.
        NBSActionInstrumentation.onKeyDownAction(keyCode, LinkSpacePartnersActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with the agent's begin and end hooks and
        // adds no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(LinkSpacePartnersActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();


    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LinkSpacePartnersActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the agent's application-state monitor before the super
        // calls run.
        NBSApplicationStateMonitor.getInstance().activityStarted(LinkSpacePartnersActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LinkSpacePartnersActivity.class.getName());
        super.onStop();
    }
}
