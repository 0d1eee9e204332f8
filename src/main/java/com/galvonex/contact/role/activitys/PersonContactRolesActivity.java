/*
 * Lets the user pick people by company role: a presenter loads role tags and any already chosen
 * people into two lists, tapping a role opens a detail screen for that role, and that screen's
 * result either ends the whole selection or replaces the selection shown here. The chosen people
 * live in one list shared by both adapters and both bottom bars, so each change is followed by an
 * adapter notify and refreshConfirmButton. Results travel back through GlobalCache plus an intent
 * flag that says whether selection is finished. onCreate fixes the setup order: views, new bottom
 * bar, intent data and adapters, button state, listeners, then loading.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.role.presenter.PersonContactRolesPresenter;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.ui.adapter.CompanyRoleTagAdapter;

import app.contact.callback.RoleTagCallback;
import app.contact.ui.RecommendView;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PersonContactRolesActivity extends SwipeBackActivity implements RoleTagCallback {

    /**
     * Person ids from intent_from_ignores_person_ids, held in a static so they are reachable
     * without an instance. It is null when the extra is missing, and it is reset to null in
     * onDestroy.
     */
    public static List<String> selectedOids;

    /**
     * Together with a non-empty selectedRoleIds this selects the role-id loading path in loadData.
     */
    private boolean fromRoleJs = false;
    private String appId;
    private String selectedRoleIds;
    private String groupId;
    private List<String> selectedPersonIds;

    private ListView rolesListView;
    private TextView confirmButton;
    private HorizontalListView selectedPersonsList;

    private List<CompanyRoleTagInfo> roleTags;
    private List<PersonDetail> selectedPersons;
    private CompanyRoleTagAdapter roleAdapter;
    private PersonSelectAdapter selectedPersonAdapter;
    private RecommendView presenter;

    private boolean showMe = false;// 是否显示我自己。如果为true：显示；反之不显示
    private boolean multiChoice = true;// 是否为多选
    private boolean showSelectAll = true;//是否显示全选按钮
    private boolean showBottomBtnWhenEmpty = false;// 如果没有选择任何人的时候是否显示底部的确定按钮

    private String bottomText;
    /**
     * -1 when the extra is absent; this screen only forwards the value to the detail screen.
     */
    private int maxSelectCount = -1;
    /**
     * -1 when absent; forwarded to the detail screen and passed to ContactSelectionValidator when
     * the new bottom bar confirms.
     */
    private int fromMiniSelected = -1;


    /**
     * Places the current selection in GlobalCache and returns RESULT_OK with the flag
     * intent_is_confirm_to_end. The confirm paths pass true, and the title back button passes
     * false.
     */
    private void finishWithResult(boolean isConfirm2End) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirm2End);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Reads options from the launching intent, with defaults for absent extras, then creates the
     * two backing lists and binds them to their adapters. Must run after findViews, because it
     * sets adapters on the views found there.
     */
    private void initIntentData() {
        if (this.getIntent() != null) {
            this.showMe = this.getIntent().getBooleanExtra("intent_is_showme",
                    false);
            this.multiChoice = this.getIntent().getBooleanExtra(
                    "is_multiple_choice", true);
            this.showSelectAll = this.getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            this.showBottomBtnWhenEmpty = this.getIntent().getBooleanExtra(
                    "is_show_bottom_btn_selected_empty", false);
            this.bottomText = this.getIntent().getStringExtra("intent_personcontact_bottom_text");
            this.maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            this.fromMiniSelected = getIntent().getIntExtra("intent_from_mini_selected", -1);
            // An absent or empty label falls back to the default string resource.
            if (TextUtils.isEmpty(bottomText)) {
                this.bottomText =
                        AppUtils.getString2(com.aldemex.melvenix.client.R.string.personcontactselect_default_btnText);
            }
            groupId = getIntent().getStringExtra("intent_groupid");
            appId = getIntent().getStringExtra("intent_appid");
            selectedRoleIds = getIntent().getStringExtra("intent_selected_role_ids");
            fromRoleJs = getIntent().getBooleanExtra("intent_is_from_select_persons_in_role_js", false);
            // Null when the extra is missing; it reaches the presenter only on the role-id path.
            selectedPersonIds = this.getIntent().getStringArrayListExtra("intent_from_selected_person_ids");

            selectedOids = getIntent().getStringArrayListExtra("intent_from_ignores_person_ids");
        }

        // Created whether or not an intent exists. These list objects are later only cleared and
        // refilled, never reassigned, so the adapters keep seeing them.
        selectedPersons = new ArrayList<>();
        roleTags = new ArrayList<>();

        selectedPersonAdapter = new PersonSelectAdapter(this, selectedPersons);
        roleAdapter = new CompanyRoleTagAdapter(this, roleTags);

        selectedPersonsList.setAdapter(selectedPersonAdapter);
        rolesListView.setAdapter(roleAdapter);
    }

    /**
     * A field initialiser, so the bar exists before initBottomBar and refreshConfirmButton use it,
     * even when the new style is off.
     */
    PersonSelectBottomBar personSelectView = new PersonSelectBottomBar();

    /**
     * Only in the new selection style: hides the old bottom layout and adds the bar's view. Its
     * count tap opens the person list. Its confirm finishes with confirm set only when the
     * validator shows no minimum-selection warning.
     */
    private void initBottomBar() {
        if (!TeamPrefs.isNewContactSelectedStyle()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);

        View view = personSelectView.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onCountClick() {
                personSelectView.startPersonList(PersonContactRolesActivity.this);
            }

            @Override
            public void onConfirmClick() {
                if (ContactSelectionValidator.getInstance().showMinSelectedWarning(PersonContactRolesActivity.this,
                        fromMiniSelected, selectedPersons)) {
                    return;
                }
                finishWithResult(true);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
    }

    private void findViews() {
        rolesListView = (ListView) findViewById(R.id.lv_roles);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        selectedPersonsList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
    }

    private void bindListeners() {
        selectedPersonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Tapping a selected person removes them from the selection, then the adapter and
                // the button are refreshed.
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    PersonDetail selectPerson = selectedPersons.get(position);
                    if (selectPerson != null) {
                        selectedPersons.remove(position);
                        selectedPersonAdapter.notifyDataSetChanged();
                        refreshConfirmButton();
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        rolesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Taps before role tags have loaded are ignored.
                if (roleTags.size() <= 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Header rows shift positions: with one header, position 3 maps to roleTags index
                // 2, and a tap on the header gives -1 and is ignored.
                int index = position - rolesListView.getHeaderViewsCount();
                if (index >= 0) {
                    // 显示明细
                    CompanyRoleTagInfo tag = roleTags.get(index);
                    Intent intent = new Intent();
                    // The current selection goes through GlobalCache so the detail screen starts
                    // from it. The options read in initIntentData are forwarded unchanged.
                    GlobalCache.getInstance().setValue(selectedPersons);
                    intent.setClass(PersonContactRolesActivity.this,
                            ExtfriendTagsDetailActivity.class);
                    intent.putExtra("forward_intent",
                            (Bundle) getIntent().getParcelableExtra("forward_intent"));
                    intent.putExtra("forward_multi_mode",
                            getIntent()
                                    .getBooleanExtra("forward_multi_mode", false));// 是否是转发模式
                    intent.putExtra("intent_companyRole_tags_title", tag.getRolename());
                    intent.putExtra("intent_companyRole_tags_id", tag.getId());
                    intent.putExtra("intent_is_from_companyRole_tags", true);
                    intent.putExtra("intent_is_select_model", true);
                    intent.putExtra("intent_is_showme", showMe);
                    intent.putExtra("intent_is_multi", multiChoice);
                    intent.putExtra("intent_is_show_selectAll", showSelectAll);
                    intent.putExtra("is_show_bottom_btn_selected_empty",
                            showBottomBtnWhenEmpty);
                    intent.putExtra("intent_personcontact_bottom_text", bottomText);
                    intent.putExtra("intent_maxselect_person_count", maxSelectCount);
                    intent.putExtra("intent_from_mini_selected", fromMiniSelected);
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Finishes with confirm set. Unlike the new bottom bar, no minimum-selection check runs
        // here.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Registers this screen as the presenter's view, then configures one of two paths and starts
     * it. Role JS requests that carry role ids load by those ids and pass the preselected person
     * ids; every other request loads by enterprise id, group and app. Results arrive through
     * onRoleTagsLoaded and onPersonsLoaded.
     */
    private void loadData() {
        presenter = new PersonContactRolesPresenter(this);
        presenter.attachView(this);
        if (fromRoleJs && !TextUtils.isEmpty(selectedRoleIds)) {
            presenter.setRoleIds(selectedRoleIds);
            presenter.setSelectedPersonIds(selectedPersonIds);
        } else {
            presenter.setParams(Me.get().open_eid, groupId, appId);
        }
        presenter.start();
    }

    /**
     * The label shows the count, for example "OK(3)" for three people. With nothing selected the
     * button is disabled, unless showBottomBtnWhenEmpty forces it enabled and clickable. The new
     * bottom bar is kept in step on every refresh.
     */
    private void refreshConfirmButton() {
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
        // Applied after both branches, so it overrides the disabled state for an empty selection;
        // the label still shows no count.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        personSelectView.updateSelection(selectedPersons, showBottomBtnWhenEmpty,
                bottomText);
    }

    @Override
    public void onPersonsLoaded(List<PersonDetail> persons) {
        // A null list leaves the current selection untouched, but the button is refreshed either
        // way.
        if (persons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            selectedPersonAdapter.notifyDataSetChanged();
        }
        refreshConfirmButton();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.colleatue_roleinfo_title);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only admins see the right-hand tips icon, although its listener is attached for
        // everyone.
        if (Me.get().isAdmin()) {
            titleBar.showTitleRightImageView(true);
        } else {
            titleBar.showTitleRightImageView(false);
        }
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 显示 弹出框
                DialogFactory.createColleagueRoleTipsDialog(PersonContactRolesActivity.this).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onRoleTagsLoaded(List<CompanyRoleTagInfo> roleTags) {
        // Null input keeps the existing tags; otherwise the list is replaced in place so the
        // adapter keeps its reference.
        if (roleTags != null) {
            this.roleTags.clear();
            this.roleTags.addAll(roleTags);
            roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result with data for request 1 (the role detail screen) or 291.
        if ((requestCode == 1 || requestCode == 291)
                && data != null && RESULT_OK == resultCode) {
            // 处理二次选择人员界面回调
            boolean isConfimToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
            // A confirm-to-end result is passed straight up and this screen closes;
            // forward_multi_send is added in forward multi mode.
            if (isConfimToEnd) {// 选择人员结束，将结果传递回主页面
                Intent result = new Intent();
                result.putExtra("intent_is_confirm_to_end", true);
                if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                    result.putExtra("forward_multi_send", true);
                }
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Otherwise the selection is replaced by the list left in GlobalCache, which is
                // then cleared so a stale list is not read again. A null cache value empties the
                // selection.
                List<PersonDetail> refreshPersonDetails = new ArrayList<>();
                List<PersonDetail> personDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (personDetails != null) {
                    refreshPersonDetails.addAll(personDetails);
                }
                GlobalCache.getInstance().setValue(null);
                selectedPersons.clear();
                selectedPersons.addAll(refreshPersonDetails);
                selectedPersonAdapter.notifyDataSetChanged();
                refreshConfirmButton();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PersonContactRolesActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personcontact_rolse);
        initActionBar(this);
        // findViews must come before initIntentData, which sets adapters on those views.
        // refreshConfirmButton needs selectedPersons and bottomText, so it comes after
        // initIntentData.
        findViews();
        initBottomBar();
        initIntentData();
        refreshConfirmButton();
        // Admins see the role tips dialog once, because clearing the preference stops it from
        // appearing on later opens.
        if (TeamPrefs.isShowColleagueRole() && Me.get().isAdmin()) {
            // 弹出 弹出框
            DialogFactory.createColleagueRoleTipsDialog(this).show();
            TeamPrefs.setShowColleagueRole(false);
        }
        bindListeners();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static ignore list so it does not outlive this screen.
        selectedOids = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PersonContactRolesActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PersonContactRolesActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonContactRolesActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonContactRolesActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonContactRolesActivity.class.getName());
        super.onStop();
    }
}
