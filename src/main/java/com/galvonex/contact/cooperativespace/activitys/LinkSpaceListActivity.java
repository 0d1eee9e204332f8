/*
 * Shows a list of spaces and lets the user open one space at a time to pick persons, keeping a
 * running selection in a horizontal strip and a confirm button. onCreate sets up in a fixed order:
 * it reads intent extras, binds views, builds adapters and the incoming selection, attaches
 * listeners, and then has the presenter load spaces, which arrive back through showSpaces. The
 * selection moves between this screen and the per-space screens through the GlobalCache singleton.
 * It is written before each child launch and before finishing, and read back in initData and
 * onActivityResult. Both child screens share one request code; a confirmed child ends this screen
 * too, otherwise the child's returned list replaces the current selection.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.presenters.LinkSpaceListPresenter;
import com.galvonex.contact.cooperativespace.presenters.SpaceListContract;
import com.galvonex.contact.cooperativespace.presenters.SpaceListView;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.partners.adapter.SpaceAdapter;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SpaceListView so the presenter can push loaded or filtered spaces into showSpaces.
 */
@NBSInstrumented
public class LinkSpaceListActivity extends SwipeBackActivity implements SpaceListView {

    private ListView spaceListView;
    private LinearLayout searchHeader;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView emptyView;
    private HorizontalListView selectedList;
    private TextView confirmButton;

    private PersonSelectAdapter selectedAdapter;
    /**
     * The live selection; the same instance backs selectedAdapter, so it is always changed in
     * place with clear, addAll or remove and never reassigned after initData.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Assigned only in initPresenter, the last setup step of onCreate; the search TextWatcher
     * calls filter on it.
     */
    SpaceListContract presenter;

    /**
     * Backs spaceAdapter; showSpaces swaps its contents in place so the adapter keeps the same
     * list.
     */
    private List<SpaceInfo> spaceInfos;
    private SpaceAdapter spaceAdapter;
    /**
     * These options are read from the launch intent in readIntentExtras; the initializers apply
     * only when there is no intent, and most of the options are forwarded unchanged to the child
     * screens.
     */
    private boolean isShowMe = false;
    private boolean isMultiChoice = true;
    private boolean showSelectAll = true;
    private boolean showBottomBtnWhenEmpty = false;
    private String bottomText;
    /**
     * Never checked on this screen; it is only forwarded to the child screens.
     */
    private int maxSelectCount = -1;
    private boolean forwardMultiMode = false;
    private String groupId;

    /**
     * Created eagerly so refreshSelection can call updateSelection whether or not initBottomBar
     * built its view.
     */
    PersonSelectBottomBar selectBar = new PersonSelectBottomBar();

    /**
     * Must run after bindViews, because it sets adapters on the bound views, and after
     * readIntentExtras, because refreshSelection uses bottomText and showBottomBtnWhenEmpty.
     */
    private void initData() {

        spaceInfos = new ArrayList<>();
        spaceAdapter = new SpaceAdapter(this, spaceInfos);
        spaceListView.setAdapter(spaceAdapter);

        selectedPersons = new ArrayList<>();
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedList.setAdapter(selectedAdapter);

        // The cache holds whatever the launching screen stored; it is cast to a PersonDetail list
        // without a check.
        List<PersonDetail> selectedPersonList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        if (selectedPersonList != null && selectedPersonList.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(selectedPersonList);
            // The cache is cleared only after the copy and only when the list had entries; an
            // empty list is left in the cache.
            GlobalCache.getInstance().clearValue();
        }
        refreshSelection();
    }

    /**
     * When the new selected style is off, this returns early and the classic strip and confirm
     * button stay in use. Otherwise it hides that layout and inserts selectBar's view into the
     * detail bottom container.
     */
    private void initBottomBar() {
        if (!TeamPrefs.isNewContactSelectedStyle()) {
            return;
        }

        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);

        RelativeLayout vgBottomContainer = findViewById(R.id.layout_detail_bottom);
        vgBottomContainer.setVisibility(View.VISIBLE);

        View vContainer = selectBar.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onCountClick() {
                selectBar.startPersonList(LinkSpaceListActivity.this);
            }

            @Override
            public void onConfirmClick() {
                // Confirming from the new-style bar behaves exactly like the classic confirm
                // button.
                finishWithResult(true);
            }
        });
        vgBottomContainer.addView(vContainer);
    }

    private void bindViews() {

        searchHeader = (LinearLayout) findViewById(R.id.search_common_header);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        // The search button stays hidden because filtering runs on every text change.
        searchButton.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        selectedList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        spaceListView = (ListView) findViewById(R.id.contact_linkspace_lv);
        // Runs last, once the layout views above exist.
        initBottomBar();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            isShowMe = getIntent().getBooleanExtra("intent_is_showme", false);
            isMultiChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
            groupId = getIntent().getStringExtra("intent_extra_groupid");

            // Falls back to the default label when the extra is missing or empty, so the confirm
            // button never shows a blank label.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
            }
        }
    }

    private void setListeners() {

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires the TextWatcher, which hides this button and re-filters
                // with an empty query.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s; the clear button is shown only
                // while there is text.
                String spaceString = searchEdit.getText().toString();
                if (spaceString != null && spaceString.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before filtering, so "  abc " filters the same as "abc".
                String searchString = s.toString().trim();
                presenter.filter(searchString);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        spaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // List positions include header views; with one header, a tap at position 3
                // becomes index 2, and a tap on the header becomes -1 and is ignored.
                position -= spaceListView.getHeaderViewsCount();
                if (position >= 0 && spaceInfos != null && !spaceInfos.isEmpty()) {
                    SpaceInfo item = spaceInfos.get(position);
                    // A user type of exactly "1" opens the partners screen; any other value,
                    // including null, opens the common person list.
                    if ("1".equals(item.getUserType())) {
                        openPartnersList(item);
                    } else {
                        openCommonPersonList(item);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Tapping a person in the selected strip removes that person; refreshSelection
                // then updates the count and the button state.
                if (selectedPersons != null && selectedPersons.size() > 0
                        && (PersonDetail) selectedPersons.get(position) != null) {
                    selectedPersons.remove(position);
                    selectedAdapter.notifyDataSetChanged();

                    refreshSelection();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initPresenter() {

        // The presenter gets this activity as both context and view; the results of loadSpaces
        // come back through showSpaces.
        presenter = new LinkSpaceListPresenter(this);
        presenter.setView(this);

        presenter.loadSpaces();
    }

    /**
     * Derives the confirm button from the selection size: with the label "OK" and 3 persons it
     * shows "OK(3)" and is enabled; with none it shows "OK" and is disabled.
     */
    private void refreshSelection() {

        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size()
                    + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        // With showBottomBtnWhenEmpty the confirm button is enabled and clickable even with nothing
        // selected, so an empty confirm is allowed.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // Mirrors the same selection, flag and label into the new-style bottom bar.
        selectBar.updateSelection(selectedPersons, showBottomBtnWhenEmpty, bottomText);

        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * The selection goes back through GlobalCache, not the intent. isConfirm is true from the
     * confirm buttons and false from back or the title bar, and RESULT_OK is set in both cases, so
     * the caller must read the extra to tell them apart.
     */
    private void finishWithResult(boolean isConfirm) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirm);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Passes the selection through the cache and describes the space to the child as a new
     * SpaceInfo that copies only the id, with an empty eid and user type "0", wrapped in
     * PersonInitData.
     */
    private void openCommonPersonList(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(LinkSpaceListActivity.this, CommonPersonListActivity.class);
        intent.putExtra("intent_commonperson_list_type", 1);
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", isShowMe);
        // This screen reads multi-choice under "intent_is_multi", while the partners screen gets
        // the same value under "is_multiple_choice".
        intent.putExtra("intent_is_multi", isMultiChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("intent_extra_groupid", groupId);
        GlobalCache.getInstance().setValue(selectedPersons);

        SpaceInfo tmp = new SpaceInfo();
        tmp.setId(spaceInfo.getId());
        tmp.setEid("");
        tmp.setUserType("0");

        PersonInitData initData = new PersonInitData();
        initData.setObject(tmp);
        intent.putExtra("intent_from_data", initData);

        // Both child screens use request code 291, and onActivityResult handles only that code.
        startActivityForResult(intent, 291);
    }

    /**
     * Unlike openCommonPersonList, this passes the full SpaceInfo. It also copies the share
     * message extras from its own launch intent into a nested intent under "forward_intent",
     * adding each one only when it is present.
     */
    private void openPartnersList(SpaceInfo spaceInfo) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.setClass(LinkSpaceListActivity.this, LinkSpacePartnersActivity.class);

        intent.putExtra("intent_spaceinfo", spaceInfo);
        intent.putExtra("intent_is_showme", isShowMe);
        intent.putExtra("is_multiple_choice", isMultiChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);

        Intent dataIntent = new Intent();
        SendMessageItem sendMessageItem = (SendMessageItem) getIntent().getSerializableExtra("ShareMsg");
        List<SendMessageItem> msgList = (List<SendMessageItem>) getIntent().getSerializableExtra("ShareMergeMsgs");
        if (sendMessageItem != null) dataIntent.putExtra("ShareMsg", sendMessageItem);
        // The cast picks the Serializable overload of putExtra for the list.
        if (msgList != null) dataIntent.putExtra("ShareMergeMsgs", (Serializable) msgList);
        intent.putExtra("forward_intent", dataIntent);

        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_extra_groupid", groupId);

        startActivityForResult(intent, 291);
    }

    /**
     * For search results, an empty or null list only shows the empty message and leaves the
     * previous rows in place. For a normal load, only null counts as a failure; an empty list
     * clears the rows and hides the empty view.
     */
    @Override
    public void showSpaces(List<SpaceInfo> spaces, boolean isFromSearch) {

        if (isFromSearch) {/* 显示搜索结果 */
            if (spaces == null || spaces.isEmpty()) {
                /* 显示搜索为空状态 */
                emptyView.setText(AppHelper.getString3(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                spaceInfos.clear();
                spaceInfos.addAll(spaces);
                spaceAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (spaces == null) {
                emptyView.setText(AppHelper.getString3(R.string.contact_dept_group_search_empty_tips));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                spaceInfos.clear();
                spaceInfos.addAll(spaces);
                spaceAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds only the monitoring hook; key handling stays with the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, LinkSpaceListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_linkspace_choose);
        // The title bar back button ends without confirming, the same as the system back key.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * When a child confirmed, this screen finishes with confirm set to true, adding
     * forward_multi_send when it was launched in forward multi mode. Otherwise the child's cached
     * list replaces the local selection, so a null cache value leaves the selection empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 291) {
            if (data == null) {
                return;
            }
            if (RESULT_OK == resultCode) {

                boolean result = data.getBooleanExtra("intent_is_confirm_to_end", false);
                if (result) {
                    Intent resultData = new Intent();
                    resultData.putExtra("intent_is_confirm_to_end", true);
                    // Reads the launch intent again rather than the forwardMultiMode field; both
                    // hold the same value whenever the intent exists.
                    if (getIntent().getBooleanExtra("forward_multi_mode", false))
                        resultData.putExtra("forward_multi_send", true);// 是否多转模式
                    setResult(RESULT_OK, resultData);
                    finish();
                    return;
                }

                /* 获取list重新渲染 */
                List<PersonDetail> list = new ArrayList<PersonDetail>();
                List<PersonDetail> l = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (l != null) list.addAll(l);

                // Nulled after copying, so a later read of the cache does not pick up this list
                // again.
                GlobalCache.getInstance().setValue(null);
                selectedPersons.clear();
                selectedPersons.addAll(list);
                refreshSelection();
            }
        }
    }

    /**
     * Back does not simply close the screen; it returns RESULT_OK with confirm set to false and
     * the current selection in the cache.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * The setup calls must stay in this order, since each one depends on state the one before it
     * prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LinkSpaceListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_list);
        initActionBar(this);
        readIntentExtras();
        bindViews();
        initData();
        setListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass calls with the
     * monitoring agent's begin and end hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LinkSpaceListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LinkSpaceListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LinkSpaceListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LinkSpaceListActivity.class.getName());
        super.onStop();
    }

}
