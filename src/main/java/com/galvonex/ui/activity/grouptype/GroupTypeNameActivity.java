/*
 * Lets the user pick a type for a group and returns the choice to the calling activity. start()
 * passes the Group in the intent, and onCreate builds the list, turns the group's current type
 * into selectedBean, then requests the type list from the server. The response is parsed into
 * GroupTypeBean objects, the row matching the current type is ticked, and showGroupTypes puts an
 * empty entry first before refreshing the list. Tapping a row puts that row's id, name and color
 * into the result intent and finishes.
 */
package com.galvonex.ui.activity.grouptype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class GroupTypeNameActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    private Group group;
    /**
     * The group's current type at start-up, built from the Group extra and replaced by the tapped
     * row in onItemClick; it stays null when no Group was passed, so no row gets matched.
     */
    private GroupTypeBean selectedBean;
    private GroupTypeAdapter adapter;
    /**
     * Shared with the adapter by reference, so showGroupTypes only adds to it and then notifies
     * the adapter.
     */
    private List<GroupTypeBean> groupTypes = new ArrayList<>();

    private void fetchGroupTypes() {
        // This loading dialog is dismissed in both the error and the success callback.
        LoadingDialogManager.getInstance().showLoadingById(this, R.string.ext_89);
        String endPoint = AppConfig.openEndpoint + "/panelManage/Group/getGroupColor?eid=16216997";
        GeneralGETRequest request = new GeneralGETRequest(endPoint, new Response.Callback2<String>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showToastText(GroupTypeNameActivity.this, "获取群组类型失败");
            }

            @Override
            protected void onSuccess(String data) {
                LoadingDialogManager.getInstance().dismiss();
                try {
                    Gson gson = new Gson();
                    // Gson parses the body as a JSON array of objects; a parse failure, or a body
                    // that yields no array, throws into the catch below and shows the same toast
                    // as a network error.
                    List<GroupTypeBean> list = Arrays.asList((GroupTypeBean[]) NBSGsonInstrumentation.fromJson(gson, data, GroupTypeBean[].class));
                    // An empty array adds nothing, not even the empty first entry, so the list
                    // stays blank.
                    if (list != null && list.size() > 0) {
                        for (int i =0; i < list.size(); i++) {
                            GroupTypeBean bean = list.get(i);
                            // Matches by id only; if no id matches, the adapter keeps its default
                            // of 0, which ticks the empty entry. Example: ids [a, b, c] with
                            // current id b match at i = 1, so row 2 is ticked.
                            if (selectedBean != null && !TextUtils.isEmpty(selectedBean.getId()) &&
                                    selectedBean.getId().equals(bean.getId())) {
                                // position 0 is the empty "none" entry added in showGroupTypes
                                adapter.setSelectedPosition(i+1);
                            }
                        }
                        // The selected position is set before this call, whose notify then draws
                        // the tick together with the new rows.
                        showGroupTypes(list);
                    }
                } catch (Exception e) {
                    ToastUtils2.showToastText(GroupTypeNameActivity.this, "获取群组类型失败");
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    private void initGroupData() {
        // The key must match the one written by start().
        group = (Group) getIntent().getSerializableExtra("tag_group");
        if (group != null) {
            selectedBean = new GroupTypeBean();
            selectedBean.setId(group.groupTypeId);
            selectedBean.setName(group.groupTypeName);
            selectedBean.setColor(group.groupTypeColor);
        }
    }

    private void initListView() {
        ListView lvGroupTypes = (ListView) findViewById(R.id.lv_group_type);
        adapter = new GroupTypeAdapter(this, groupTypes);
        lvGroupTypes.setAdapter(adapter);
        lvGroupTypes.setOnItemClickListener(this);
    }

    /**
     * The caller gets the choice in onActivityResult for requestCode, under the extras
     * tag_type_id, tag_type_name and tag_type_color.
     */
    public static void start(Activity activity, Group group, int requestCode) {
        Intent intent = new Intent(activity, GroupTypeNameActivity.class);
        intent.putExtra("tag_group", group);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle("群组类型");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupTypeNameActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_type);
        initActionBar(this);
        // Order matters: the response callback uses adapter, so the list must exist first, and
        // selectedBean must be set before the response is matched against it.
        initListView();
        initGroupData();
        fetchGroupTypes();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        adapter.setSelectedPosition(position);
        // Tapping row 0 returns the empty entry, so the result carries empty strings for id, name
        // and color.
        selectedBean = (GroupTypeBean) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("tag_type_id", selectedBean.getId());
        intent.putExtra("tag_type_name", selectedBean.getName());
        intent.putExtra("tag_type_color", selectedBean.getColor());
        setResult(RESULT_OK, intent);
        finish();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Row 0 is this empty entry, which is why fetchGroupTypes adds one to each matched index; each
     * call appends to groupTypes without clearing it.
     */
    public void showGroupTypes(List<GroupTypeBean> list) {
        GroupTypeBean bean = new GroupTypeBean();
        bean.setId("");
        bean.setName("");
        bean.setColor("");
        groupTypes.add(bean);
        groupTypes.addAll(list);
        // Posted with runOnUiThread so the refresh runs on the UI thread whichever thread
        // delivered the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls with the NBS tracing
     * calls and add no behaviour of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupTypeNameActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        String activityname = GroupTypeNameActivity.class.getName();
        NBSAppInstrumentation.activityRestartBeginIns(activityname);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        String activityname = GroupTypeNameActivity.class.getName();
        NBSAppInstrumentation.activityResumeBeginIns(activityname);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        String activityname = GroupTypeNameActivity.class.getName();
        NBSApplicationStateMonitor.getInstance().activityStarted(activityname);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        String activityname = GroupTypeNameActivity.class.getName();
        NBSApplicationStateMonitor.getInstance().activityStopped(activityname);
        super.onStop();
    }
}
