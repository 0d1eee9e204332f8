/*
 * Lets the user pick a work status from a list and publish it. onCreate binds the ListView, builds
 * an adapter over the shared statusList with the status parsed from Me's cached JSON preselected,
 * wires item clicks, then fetches the system statuses. Once those arrive, the selection is
 * refreshed from the local person cache. A tap either closes the screen, opens StatusEditActivity,
 * or sends a ChangeStatusRequest whose success updates Me, stores the status through StatusManager
 * and finishes with RESULT_OK. A RESULT_OK coming back from the editor closes this screen as well.
 */
package com.galvonex.contact.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.GetSystemStatusRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.ui.adapter.ContactStatusAdapter;

import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class PersonalWorkStatusActivity extends SwipeBackActivity {
    /**
     * Bound in bindListView; initAdapter and setItemClickListener both dereference it, so
     * bindListView must run before either.
     */
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so clear and addAll in loadSystemStatuses
     * change what the adapter shows without giving it a new list. Tapped positions index straight
     * into it.
     */
    List<StatusInfo> statusList;
    private ContactStatusAdapter statusAdapter;
    /**
     * Status the user last tapped, or the one parsed from Me's JSON at start; stays null when that
     * JSON is empty and nothing has been tapped yet.
     */
    private StatusInfo currentStatus;

    /**
     * Reads the signed-in person's record from the local cache off the main thread, copies its
     * work status JSON into Me, then marks the matching entry in the adapter. It is called only
     * after the server list has filled statusList, so the fallback to the first entry has
     * something to pick.
     */
    private void loadStatusFromLocal() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Written in doInBackground and read in onSuccess; stays null when the person is not
            // cached or the cached JSON is empty.
            private StatusInfo cachedStatus = null;

            @Override
            public void doInBackground(Object parameter) throws AbsException {
                PersonDetail pd = PersonCacheDao2.getInstance().getByPersonId(Me.get().id);
                if (pd != null) {
                    String work_status = pd.workStatusJson;
                    // Copied into Me even when empty or null, so Me ends up matching the cache
                    // rather than keeping whatever value it held before.
                    Me.get().setWorkStatusJson(work_status);
                    if (!TextUtils.isEmpty(work_status)) {
                        cachedStatus = new StatusInfo(work_status);
                    }
                }

            }

            @Override
            public void onSuccess(Object parameter) {
                // The task can finish after the user has left; touching the adapter is then
                // skipped.
                if (MessageTextUtils.isActivityFinishing(PersonalWorkStatusActivity.this)) {
                    return;
                }
                StatusInfo targetStatus = cachedStatus;
                // A cached status without an emoji counts as no status. For example, cached JSON
                // with an empty emoji falls back to statusList.get(0). If the list is also empty,
                // the selection is set to null.
                if (targetStatus == null || TextUtils.isEmpty(targetStatus.getEmoji())) {
                    if (statusList != null && statusList.size() > 0) {
                        targetStatus = statusList.get(0);
                    }
                }
                statusAdapter.setSelectedStatus(targetStatus);
                statusAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object parameter, AbsException e) {
            }
        });
    }

    /**
     * Sends one analytics event per tap, labelled by list position 0 to 5. Any other position
     * leaves the map empty, but the event is still sent. The label follows the position only, not
     * the tapped status's own text.
     */
    private void trackStatusSelected(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        switch (position) {
            case 0:
                params.put("导航名称", "无");
                break;
            case 1:
                params.put("导航名称", "出差中");
                break;
            case 2:
                params.put("导航名称", "会议中");
                break;
            case 3:
                params.put("导航名称", "休假中");
                break;
            case 4:
                params.put("导航名称", "外出中");
                break;
            case 5:
                params.put("导航名称", "忙碌中");
                break;
        }
        SigninEventTracker.trackWithParams(PersonalWorkStatusActivity.this, "set_addworknagat", params);
    }

    /**
     * Persists the chosen status as a one-element list through StatusManager on a background task.
     * Neither callback does anything, so the caller gets no report of the outcome.
     */
    private void saveStatusLocally(final StatusInfo statusInfo) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object parameter) throws AbsException {
                List<StatusInfo> list = new ArrayList<StatusInfo>();
                list.add(statusInfo);
                StatusManager.getInstance().saveStatusList(list);
            }

            @Override
            public void onSuccess(Object parameter) {
            }

            @Override
            public void onError(Object parameter, AbsException e) {
            }
        });
    }

    /**
     * Sends the chosen status to the server; a null status returns without a request. Type, text
     * and emoji are copied onto the request, and the outcome arrives in the callback.
     */
    private void submitStatus(final StatusInfo status) {
        if (status == null) return;
        ChangeStatusRequest request = new ChangeStatusRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // A status from the server list may carry no JSON. In that case one is built from
                // Me's ids and the status fields, so Me and the local store still receive a JSON
                // string.
                if (TextUtils.isEmpty(status.getJsonObject())) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("eid", Me.get().open_eid);
                        json.put("epersonIdid", Me.get().id);
                        json.put("status", status.getStatus());
                        json.put("emoji", status.getEmoji());
                        json.put("type", status.getType());
                        status.setJsonObject(NBSJSONObjectInstrumentation.toString(json));
                    } catch (Exception e) {
                    }
                }

                // Order matters: the JSON must be filled before Me and the store take it, and
                // finish comes last, after setResult, so the caller sees RESULT_OK.
                Me.get().setWorkStatusJson(status.getJsonObject());
                saveStatusLocally(status);

                ToastUtils2.showLongToast(PersonalWorkStatusActivity.this, getString(R.string.contact_status_save_success));
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            protected void onError(NetworkException e) {
                // On failure the screen stays open, with the adapter already showing the tapped
                // entry as selected.
                ToastUtils2.showShortToast(PersonalWorkStatusActivity.this, e.getErrorMessage());
            }
        });
        request.setStatusType(status.getType());
        request.setStatus(status.getStatus());
        request.setEmoji(status.getEmoji());
        NetworkManager.getInstance().submitRequest(request);

    }

    /**
     * Creates the list and the adapter and preselects the status held in Me. The list stays empty
     * until loadSystemStatuses fills it.
     */
    private void initAdapter() {
        statusList = new ArrayList<StatusInfo>();

        statusAdapter = new ContactStatusAdapter(this, statusList);

        String work_status = Me.get().workStatusJson;
        if (!TextUtils.isEmpty(work_status)) {
            currentStatus = new StatusInfo(work_status);
        }

        statusAdapter.setSelectedStatus(currentStatus);


        statusAdapter.setOnStatusEditClickListener(new ContactStatusAdapter.OnStatusEditClickListener() {
            @Override
            public void onStatusEditClick(int position, StatusInfo statusInfo) {
                SigninEventTracker.trackEvent("custom_status_edit_button_click");
                Intent intent = new Intent();
                // Only a status with a non-empty type other than third is passed to the editor. A
                // third status, or one with no type, opens the editor blank.
                if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getType())) {
                    if (!statusInfo.getType().equals("third")) {
                        intent.putExtra("intent_statusinfo", statusInfo);
                    }
                }
                intent.setClass(PersonalWorkStatusActivity.this, StatusEditActivity.class);
                // Request code 1 is what onActivityResult checks to close this screen after a
                // save.
                startActivityForResult(intent, 1);
            }
        });

        listView.setAdapter(statusAdapter);
    }

    private void bindListView() {
        listView = findViewById(R.id.lv_workstatus);
    }

    private void setItemClickListener() {
        // Every return path calls onItemClickExit, so the instrumentation enter and exit calls
        // stay paired.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                final StatusInfo statusInfo = statusList.get(position);
                if (statusInfo == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // A third status is not submitted; tapping it just closes the screen.
                if (!TextUtils.isEmpty(statusInfo.getType()) && (statusInfo.getType().equals("third"))) {
                    finish();
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // The custom placeholder entry opens the editor with that entry instead of being
                // submitted.
                if (!isNotCustomStatus(statusList.get(position))) {
                    // 打开编辑页面
                    Intent intent = new Intent();
                    intent.putExtra("intent_statusinfo", statusList.get(position));
                    intent.setClass(PersonalWorkStatusActivity.this, StatusEditActivity.class);
                    startActivityForResult(intent, 1);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                trackStatusSelected(position);

                // The selection is shown before the request runs, so the list reflects the tap
                // while the server call is pending.
                currentStatus = statusList.get(position);
                statusAdapter.setSelectedStatus(currentStatus);
                statusAdapter.notifyDataSetChanged();

                String status = currentStatus.getStatus();
                String type = currentStatus.getType();
                if (TextUtils.isEmpty(status)) {
                    SigninEventTracker.logWithContext(PersonalWorkStatusActivity.this, "点击工作状态-无");
                } else {
                    SigninEventTracker.logWithContext(PersonalWorkStatusActivity.this, "点击工作状态_" + status);
                }

                // Only the system busy status can show the tip, and only while the preference
                // allows it. Confirming turns the preference off and then submits, so later busy
                // taps submit at once.
                if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(type) && type.equals("system")
                        && status.equals(getString(R.string.contact_status_type_busy))) {
                    if (UserPrefs.isShowPersonStatusBusyTip()) {
                        DialogFactory.createSimpleDialog(
                                PersonalWorkStatusActivity.this, null, getString(R.string.contact_status_busy_tip_content),
                                AppUtils.getString2(R.string.i_know_im), new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View v) {
                                        UserPrefs.setShowPersonStatusBusyTip(false);
                                        submitStatus(currentStatus);
                                    }
                                });
                    } else {
                        submitStatus(currentStatus);
                    }
                } else {
                    submitStatus(currentStatus);
                }
                NBSActionInstrumentation.onItemClickExit();
            }

        });
    }

    /**
     * Returns false only for the custom placeholder: type custom with a status equal to the
     * contact_status_custom string. Null input, an empty type or an empty status all return true,
     * so such entries go on to be submitted.
     */
    private boolean isNotCustomStatus(StatusInfo statusInfo) {
        if (statusInfo == null) {
            return true;
        }
        String type = statusInfo.getType();
        String status = statusInfo.getStatus();
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(status)) {
            return !(type.equals("custom") && status.equals(AppUtils.getString2(R.string.contact_status_custom)));
        } else {
            return true;
        }
    }

    /**
     * Fetches the system status list and replaces statusList with it. With selectLast, the last
     * entry becomes the selection; otherwise loadStatusFromLocal picks it. A null or empty
     * response leaves both the list and the selection as they were.
     */
    private void loadSystemStatuses(final boolean selectLast) {
        // pull status from server only work status activity first load
        GetSystemStatusRequest request = new GetSystemStatusRequest(new Response.Callback2<List<StatusInfo>>() {
            @Override
            protected void onSuccess(List<StatusInfo> response) {
                if (response != null && response.size() > 0) {
                    statusList.clear();
                    statusList.addAll(response);
                    if (selectLast) {
                        currentStatus = statusList.get(statusList.size() - 1);
                        statusAdapter.setSelectedStatus(currentStatus);
                    } else {
                        loadStatusFromLocal();
                    }
                    // Runs before loadStatusFromLocal's background task completes; that task's
                    // onSuccess notifies again once the selection is known.
                    statusAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(NetworkException e) {
                // On failure the list keeps whatever it held, which on first load is nothing.
                ToastUtils2.showShortToast(PersonalWorkStatusActivity.this, e.getErrorMessage());
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        TitleBarUtils.setTopTitle(getString(R.string.contact_workstatus));

        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TitleBarUtils.setRightBtnText(AppUtils.getString2(R.string.contact_edit_namecard_save));
        TitleBarUtils.setRightBtnStatus(View.INVISIBLE);
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PersonalWorkStatusActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_workstatus);
        initActionBar(this);
        bindListView();
        initAdapter();
        setItemClickListener();
        loadSystemStatuses(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PersonalWorkStatusActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PersonalWorkStatusActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonalWorkStatusActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonalWorkStatusActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonalWorkStatusActivity.class.getName());
        super.onStop();
    }



}
