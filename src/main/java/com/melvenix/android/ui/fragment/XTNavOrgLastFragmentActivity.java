/*
 * Lists the people of one organization branch and opens a person's details when one is tapped.
 * onCreate reads the branch name, the click mode, an optional person list and a title map from the
 * extras, builds the adapter over an empty persons list, and starts loadUnallotPersons. That task
 * fills persons either from the passed list or, for the unallocated-department branch with no
 * list, from a server request, and refreshes the adapter on success. The close button on the title
 * bar returns RESULT_OK; the left button finishes without setting a result.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.WaterMarkUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgCasvirPersonsReq;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    private String orgName;
    private WaterMarkListView listView;
    /**
     * People passed in the person extra; null or empty means the list has to come from the server.
     */
    private ArrayList<PersonDetail> orgInfos;
    private ColleagueAdapter adapter;
    /**
     * The list the adapter renders; it is emptied and refilled in place, so the adapter keeps the
     * same instance.
     */
    private List<PersonDetail> persons;
    /**
     * Id returned by TaskManager.execute; onDestroy uses it to cancel the load.
     */
    private int taskId;
    /**
     * Taken from the isOrgItemClick extra; when true, server rows are kept without the local-cache
     * and current-user filters.
     */
    private boolean isOrgItemClick = false;

    private void loadUnallotPersons() {
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Shared between doInBackground and onSuccess; it stays null when no list was built,
            // which onSuccess treats as a failure.
            List<PersonDetail> result;

            @Override
            public void onError(String mmid, AbsException error) {
                // Toasts the same load-failure message that an empty result produces.
                Toast.makeText(XTNavOrgLastFragmentActivity.this, R.string.contact_load_navorg_fail,
                        Toast.LENGTH_SHORT).show();
            }

            OrgPeronsResponse response;

            @Override
            public void doInBackground(String addAdmin) throws AbsException {
                // A server request is made only when no people were passed in and the branch name
                // matches the unallocated-department label; passed-in people are listed as they
                // are; otherwise result stays null and onSuccess shows the failure toast.
                if ((orgInfos == null || orgInfos.isEmpty())
                        && getString(R.string.org_unallot_department).equals(orgName)) {
                    GetClientOrgCasvirPersonsReq request = new GetClientOrgCasvirPersonsReq();
                    request.orgId = "unallotPersons";
                    response = new OrgPeronsResponse();
                    HttpRemoter.send(request, response);
                    // A failed response or a null unallotPersons leaves result null.
                    if (response.isOk() && null != response.unallotPersons) {
                        result = new ArrayList<PersonDetail>();
                        for (OrgInfo orgInfo : response.unallotPersons) {
                            PersonDetail person = Cache.getPersonByAltId(orgInfo.personId);
                            // In item-click mode every non-null row is kept. Otherwise a row is
                            // kept only if the person is in the local cache and is not the current
                            // user; for example, three rows where one is the current user and one
                            // is not cached yield one entry.
                            if (isOrgItemClick) {
                                if (orgInfo != null) {
                                    PersonDetail personDetail = new PersonDetail();
                                    personDetail.id = orgInfo.personId;
                                    personDetail.name = orgInfo.name;
                                    personDetail.photoUrl = orgInfo.photoUrl;
                                    personDetail.status = orgInfo.status;
                                    personDetail.manager = orgInfo.isAdmin;
                                    result.add(personDetail);
                                }
                            } else {
                                if (null != person && !orgInfo.personId.equals(Me.get().id)) {
                                    PersonDetail personDetail = new PersonDetail();
                                    personDetail.id = orgInfo.personId;
                                    personDetail.name = orgInfo.name;
                                    personDetail.photoUrl = orgInfo.photoUrl;
                                    personDetail.status = orgInfo.status;
                                    personDetail.manager = orgInfo.isAdmin;
                                    result.add(personDetail);
                                }
                            }

                        }
                    }
                } else if (orgInfos != null && !orgInfos.isEmpty()) {
                    // Passed-in people are used as they are, copied into a new list.
                    result = new ArrayList<PersonDetail>(orgInfos);
                }
            }

            @Override
            public void onSuccess(String addAdmin) {
                // The shown rows are replaced only when something was loaded; an empty or null
                // result keeps the current rows and toasts the failure.
                if (null != result && !result.isEmpty()) {
                    persons.clear();
                    persons.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(XTNavOrgLastFragmentActivity.this, R.string.contact_load_navorg_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(getString(R.string.org_root_title));
        getTitleBar().setRightBtnText(getString(R.string.contact_close));
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // RESULT_OK is set before finishing, so a caller waiting for a result can tell the
                // close button was used rather than the left button.
                setResult(RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(XTNavOrgLastFragmentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        initActionBar(this);
        Bundle bundle = this.getIntent().getExtras();
        // Extras are required: if getExtras returns null, this read throws.
        orgName = bundle.getString("orgName");
        isOrgItemClick = bundle.getBoolean("isOrgItemClick");
        // Replaces the title with the branch name; a missing name gives an empty title instead of
        // null text.
        getTitleBar().setTopTitle(orgName == null ? "" : orgName);
        // Null when no person extra is present; loadUnallotPersons handles that case.
        orgInfos = (ArrayList<PersonDetail>) bundle.getSerializable("person");
        persons = new ArrayList<PersonDetail>();
        adapter = new ColleagueAdapter(this, persons, true, false, true);
        // The title map comes from the PersonMap extra and is null when that extra is absent.
        adapter.setTitleMap((HashMap) bundle.getSerializable("PersonMap"));
        listView = (WaterMarkListView) findViewById(R.id.org_last_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.fc6));
        adapter.setHighlighted(true);
        // The watermark, made of the company label and the current user's formatted name, is drawn
        // only when the user preferences enable it.
        if(app.store.UserPrefs.getInstance().isWaterMarkEnable()) {
            listView.setWaterMarkCompanyName(getString(R.string.watermark_company));
            listView.setWaterMarkUserName(WaterMarkUtil.formatName(Me.get().name));
            listView.setIsShowWaterMark(true);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Started last, after the adapter is attached to the list, so that onSuccess can refresh
        // it.
        loadUnallotPersons();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load started in onCreate, using its stored id.
        TaskManager.getInstance().getThreadPool().cancelTask(taskId, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // position is used directly as an index into persons.
        ActivityIntentTools.openUserInfo(this, persons.get(position));
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key and lifecycle overrides only add NBS instrumentation hooks around the superclass
        // call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, XTNavOrgLastFragmentActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(XTNavOrgLastFragmentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(XTNavOrgLastFragmentActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(XTNavOrgLastFragmentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(XTNavOrgLastFragmentActivity.class.getName());
        super.onStop();
    }

}
