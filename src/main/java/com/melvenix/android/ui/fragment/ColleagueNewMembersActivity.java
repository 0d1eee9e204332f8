/*
 * Shows the people returned by ActiveTimeTracker's recent-person list and lets the user open their
 * profiles. loadNewMembers fetches that list in a TaskManager background step. Its main-thread
 * onSuccess then replaces newMembers, hands the list to the adapter and shows the report tip if
 * any person came back. The right title button and finish both mark each listed person greeted and
 * write them through PersonCacheDao2; the button also empties the list and records the tracker's
 * last active time. The tracker is disabled in both finish and onDestroy, and the report tip opens
 * a light app with the fixed appId and source parameter.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewMemberAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.ChatActivity;
import app.store.AppPrefs;
import app.selection.tree.ActiveTimeTracker;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 入职新同事
 */
@NBSInstrumented
public class ColleagueNewMembersActivity extends SwipeBackActivity {
    private ListView memberListView;
    private NewMemberAdapter memberAdapter;
    /**
     * Read by the item click, the greet button and finish. It starts empty in onCreate and is
     * replaced as a whole by loadNewMembers' onSuccess rather than filled in place.
     */
    private List<PersonDetail> newMembers;
    /**
     * Made visible once a load returns at least one person; nothing in this class hides it again.
     */
    private TextView reportTipView;

    /**
     * 跳转轻应用的appId
     */
    private final String appId = "10171";
    /**
     * 跳转轻应用的参数
     */
    private final String sourceParam = "source=newbie";

    /**
     * Wraps the app id and the query-style data string in an XtMenu, with the data in the url
     * field, so LightAppNavigator can open it like a menu entry.
     */
    private void openLightApp(String appId, String data) {
        XtMenu item = new XtMenu();
        item.setAppid(appId);
        item.setUrl(data);
        LightAppNavigator.openMenuItem(this, item);
    }

    private void loadNewMembers() {
        // The callback's recentPersons field carries the result from doInBackground to onSuccess,
        // so newMembers is only reassigned on the main-thread step.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> recentPersons;

            @Override
            public void onError(Object param, AbsException e) {
                // On failure the adapter is only refreshed; newMembers keeps what it held before,
                // so an error leaves the previous list on screen.
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                if (recentPersons != null) {
                    recentPersons.clear();
                }

                recentPersons = ActiveTimeTracker.getInstance().getRecentPersons();
            }

            @Override
            public void onSuccess(Object param) {
                // The memberAdapter check guards against a callback that arrives before onCreate
                // set it. Both the field and the adapter switch to the same list, so item clicks
                // index the rows shown.
                if (memberAdapter != null) {
                    newMembers = recentPersons;
                    if (newMembers != null && newMembers.size() > 0) {
                        reportTipView.setVisibility(View.VISIBLE);
                    }
                    memberAdapter.setMembers(newMembers);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.ext_280);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setRightBtnText(getString(R.string.ext_281));
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Nothing is started when no person is listed, so an empty screen never begins a
                // background write.
                if (newMembers != null && !newMembers.isEmpty()) {
                    TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                        @Override
                        public void onError(Object param, AbsException e) {
                            if (memberAdapter != null) {
                                memberAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void doInBackground(Object param) throws AbsException {
                            // Each person is marked greeted and persisted; the shared list is
                            // emptied in onSuccess, on the main thread, so the adapter shows
                            // nothing once notified.
                            for (PersonDetail person : newMembers) {
                                person.greeted = 1;
                                PersonCacheDao2.getInstance().updateValues(person, false);
                            }
                        }

                        @Override
                        public void onSuccess(Object param) {
                            if (newMembers != null) {
                                newMembers.clear();
                            }
                            if (memberAdapter != null) {
                                memberAdapter.notifyDataSetChanged();
                            }
                            // Stores the tracker's last active time under the value read from the
                            // switch_company_current preference, but only when a positive time was
                            // recorded; zero or a negative time leaves the stored value untouched.
                            if (ActiveTimeTracker.getInstance().lastActiveTime > 0) {
                                AppDataStore.setContactLatestTime(AppPrefs.getInstance().getString4("switch_company_current"), ActiveTimeTracker.getInstance().lastActiveTime);
                            }
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        // The marking runs in the background while the activity is already closing. The callback
        // copies newMembers into temps and loops over that copy. If the greet button already
        // emptied the list, temps stays empty and nothing is written.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> temps = new ArrayList<>();
            @Override
            public void doInBackground(Object param) throws AbsException {
                if (newMembers != null) {
                    temps.addAll(newMembers);
                }

                for (PersonDetail person : temps) {
                    person.greeted = 1;
                    PersonCacheDao2.getInstance().updateValues(person, false);
                }
            }

            @Override
            public void onError(Object param, AbsException e) {

            }

            @Override
            public void onSuccess(Object param) {
            }
        });

        // The tracker is disabled as soon as the user leaves. The repeat in onDestroy covers
        // destruction that happens without finish being called.
        ActiveTimeTracker.getInstance().setEnabled(false);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ColleagueNewMembersActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        initActionBar(this);
        // The list must exist before the adapter is built on it. The adapter must also be attached
        // before loadNewMembers runs, so onSuccess finds memberAdapter non-null.
        newMembers = new ArrayList<PersonDetail>();
        memberAdapter = new NewMemberAdapter(this, newMembers);
        memberListView = (ListView) findViewById(R.id.org_last_listview);
        reportTipView = (TextView) findViewById(R.id.tv_newmember_report);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Subtracting the header count maps the ListView position to an index in
                // newMembers; with no headers, position 3 opens newMembers.get(3).
                ActivityIntentTools.openUserInfo(ColleagueNewMembersActivity.this, newMembers.get(position - memberListView.getHeaderViewsCount()));
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        memberListView.setAdapter(memberAdapter);
        loadNewMembers();

        reportTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Logs the sayhello_checkin event before the light app opens.
                SigninEventTracker.trackEvent("sayhello_checkin");
                openLightApp(appId, sourceParam);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        ActiveTimeTracker.getInstance().setEnabled(false);
        super.onDestroy();
    }

    /**
     * Starts ChatActivity for one person, passing the id, the whole PersonDetail as the header
     * extra, the name as title and the hasOpened flag. CLEAR_TOP closes any activities above an
     * existing ChatActivity in the task instead of stacking a second one.
     */
    public void openChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("isFromNewMembers", true);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened);
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ColleagueNewMembersActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the other lifecycle overrides only wrap the superclass call between NetworkBench
     * begin and end hooks, so the measured span covers the superclass work.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ColleagueNewMembersActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ColleagueNewMembersActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ColleagueNewMembersActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ColleagueNewMembersActivity.class.getName());
        super.onStop();
    }
}
