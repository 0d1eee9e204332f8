/*
 * Shows an indexed, sectioned list of people, lets the user add people through a contact picker
 * and switch per-row delete buttons on and off, and hands the final list back to the caller.
 * onCreate builds the views, then the listeners, then a MemberSelectPresenter, which fills the
 * list through showPersonDetails and receives search text, removal events and picker results. The
 * members list is shared by reference with MemberListAdapter, and this Activity only clears and
 * refills it in place. Lists travel through the GlobalCache singleton in both directions instead
 * of through intent extras.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.appsort.PersonDetailView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.viewmodel.FileSelectView;
import com.melvenix.android.ui.viewmodel.MemberSelectPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏组织人员列表Activity
 */
@NBSInstrumented
public class ShowSecretDeptMembersActivity extends SwipeBackActivity implements
        PersonDetailView {

    /**
     * Created last in onCreate; the search watcher and onActivityResult both call into it.
     */
    private FileSelectView presenter;
    /**
     * The same instance is handed to the adapter in initViews and is never reassigned, so any
     * change here shows after notifyDataSetChanged.
     */
    private List<PersonDetail> members;
    private IndexableListView listView;
    private TextView addMembersView;
    private TextView searchButton;
    EditText searchEdit;
    MemberListAdapter adapter;
    /**
     * Holds the mode setEditMode applies next, not the current one: at the initial 2 the next
     * toggle shows delete buttons.
     */
    private int editMode = 2;

    /**
     * initViews must run before bindListeners because the listeners attach to the views it looks
     * up. initPresenter runs last so anything the presenter sends to showPersonDetails reaches an
     * adapter that already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShowSecretDeptMembersActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_secretdept_members);
        initTitleBar(this);
        initViews();
        bindListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Applies the given mode and stores the opposite one, so passing the field itself acts as a
     * toggle. Starting from 2, one call shows delete buttons, hides the add-members entry, sets
     * the confirm label and stores 1; the next call reverses all three and stores 2. Any other
     * value does nothing.
     */
    private void setEditMode(int editMode) {
        switch (editMode) {
            case 1:
                adapter.setShowDeleteButton(false);
                adapter.notifyDataSetChanged();
                addMembersView.setVisibility(View.VISIBLE);
                titleBar.setRightBtnText(getResources().getString(
                        R.string.secret_dept_edit));
                this.editMode = 2;
                break;

            case 2:
                adapter.setShowDeleteButton(true);
                adapter.notifyDataSetChanged();
                addMembersView.setVisibility(View.GONE);
                titleBar.setRightBtnText(getResources().getString(
                        R.string.secret_dept_confirm));
                this.editMode = 1;
                break;
        }
    }

    /**
     * 打开人员选择器页面
     */
    private void openPersonSelector(List<PersonDetail> initDatas) {
        // The current members go to the picker through the GlobalCache singleton, next to a flag
        // extra, rather than inside the intent. The picker is told to show organization and group
        // views and to return a person list.
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        intent.putExtra("is_initselectpersononcreate_choice", true);
        GlobalCache.getInstance().setValue(initDatas);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources().getString(
                R.string.navorg_hide_person_text));
        personContactUIInfo.setBottomBtnText(getResources().getString(
                R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        intent.putExtra(
                "intent_personcontact_select_personcontactuiinfo",
                personContactUIInfo);

        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra(
                "personcontactselect_needresult_type",
                personContactResultBackType);

        // The picker's answer comes back to onActivityResult with request code 11, which hands it
        // to the presenter unchanged.
        startActivityForResult(intent, 11);

    }

    private void initViews() {
        members = new ArrayList<PersonDetail>();
        listView = (IndexableListView) findViewById(R.id.mListView);
        listView.setFastScrollEnabled(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        addMembersView = (TextView) findViewById(R.id.tv_addmembers);

        searchButton = (TextView) findViewById(R.id.searchBtn);
        // The search button is hidden; filtering is driven by text changes in searchEdit instead.
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_search_hint);
        // The adapter wraps the shared members list. Enabling sections feeds the fast-scroll index
        // turned on above.
        adapter = new MemberListAdapter(this, members, null, null);
        adapter.setSectionEnabled(true);
        adapter.setSelectMode(true);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        addMembersView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes the live list, so the picker starts from the people currently shown.
                openPersonSelector(members);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // A tap opens that person's profile; a null entry at the tapped position is
                // skipped.
                if (members != null) {
                    PersonDetail person = members.get(position);
                    if (person != null) {
                        ActivityIntentTools.openUserInfo(ShowSecretDeptMembersActivity.this, person);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press toggles delete mode the same way the title bar's right button does.
                // Returning true consumes the press, so no item click follows it.
                setEditMode(editMode);
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change forwards the whole current text, not just the edited part, and the
                // presenter owns the filtering.
                presenter.onSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The presenter reads its input from the intent that launched this Activity and reports back
     * through the PersonDetailView methods implemented here.
     */
    private void initPresenter() {
        presenter = new MemberSelectPresenter(this, getIntent());
        presenter.setView(this);
        presenter.start();
    }

    /**
     * An Otto bus calls this when a PersonEvent is posted, and the event goes to the presenter
     * untouched. Otto delivers it only while this object is registered on a bus.
     */
    @Subscribe
    public void doRevomeMembers(PersonEvent event) {
        presenter.onMemberRemoved(event);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getResources().getString(
                R.string.secret_dept_title));
        titleBar.setRightBtnText(getResources()
                .getString(R.string.secret_dept_edit));
        // Back publishes the current members through GlobalCache and sets RESULT_OK with an empty
        // intent, so the caller must read the list from the cache, not from extras.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (members != null) {
                    Intent i = new Intent();
                    GlobalCache.getInstance().setValue(members);
                    setResult(Activity.RESULT_OK, i);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Shares setEditMode with the long press, so either control flips the same stored mode.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setEditMode(editMode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showPersonDetails(List<PersonDetail> members) {
        // A null list is ignored and the rows stay as they were. Otherwise the shared list is
        // replaced in place: three rows shown and a new list of two leave exactly those two.
        if (members != null && this.members != null) {
            this.members.clear();
            this.members.addAll(members);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data reach the presenter; cancelled results and
        // results without data stop here.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShowSecretDeptMembersActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the other lifecycle overrides only wrap the superclass call with NetworkBench agent
     * tracing hooks.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowSecretDeptMembersActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowSecretDeptMembersActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowSecretDeptMembersActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShowSecretDeptMembersActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
