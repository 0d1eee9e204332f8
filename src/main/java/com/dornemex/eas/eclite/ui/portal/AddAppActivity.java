/*
 * Shows the catalogue of apps the user can add, read as JSON from per-user stored config and
 * marked against the app ids already saved in the local app database. onCreate builds the list
 * adapter and, only when the network is up, runs initPortalList and sends an app request to the
 * server. initPortalList loads the saved ids as a task, and its success step calls filterApps to
 * refill the shared model list and hand the new id list to the adapter. A successful server reply
 * runs initPortalList again, so the list is rebuilt from whatever the stored JSON holds at that
 * point. Tapping the search box opens the search screen, and an OK result from it is passed back
 * to this screen's caller.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTApplicationAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.AppAcquireRequest;
import com.dornemex.emp.net.message.mcloud.AppAcquireResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddAppActivity extends SwipeBackActivity implements View.OnClickListener {
    private ListView mPortalModelListView;
    private List<PortalModel> mPortalModels;
    private XTApplicationAdapter mApplicationAdapter;
    /**
     * Ids of apps already saved locally; initPortalList replaces this reference with a fresh list,
     * so the adapter, which got the old list in initControl, must be given the new one through
     * setLocalAddedAppIds.
     */
    private List<String> localAddedAppIds;
    private XTAppChooseDaoHelper appChooseDaoHelper;
    public static final String PORTALMODELS = "portalmodels";
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    private boolean isfromSearchActivity = false;

    public AddAppActivity() {
        mPortalModels = new ArrayList<PortalModel>();
        localAddedAppIds = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_center_portal_main);
        // Created before initControl because the adapter built there takes this helper.
        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initControl();
        // Without a network only a short toast is shown, so neither the stored list nor the saved
        // ids are loaded and the list stays empty.
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            T.showShort(this, "网络连接不可用，请稍候重试");
        } else {
            initPortalList();
            remoteAppList();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("应用中心");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    private void initControl() {
        mPortalModelListView = (ListView) findViewById(R.id.application_list);
        TextView searchtext = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit);
        searchtext.setHint("搜索应用名称");
        searchtext.setOnClickListener(this);
        // Built with the still-empty lists from the constructor; filterApps fills the model list
        // in place and passes the id list later.
        mApplicationAdapter = new XTApplicationAdapter(this, mPortalModels, localAddedAppIds, appChooseDaoHelper, isfromSearchActivity);
        mPortalModelListView.setAdapter(mApplicationAdapter);
    }

    private void remoteAppList() {
        AppAcquireRequest appAcquireRequest = new AppAcquireRequest();
        appAcquireRequest.setAppType(0);
        appAcquireRequest.setMID(Me.get().open_eid);
        appAcquireRequest.setUserName(shellContext.getCurUserName());
        AppAcquireResponse acquireResponse = new AppAcquireResponse();
        acquireResponse.setApp_type(0);
        acquireResponse.setFirst(false);
        // The request goes out with app type 0, the user's open_eid and the current user name; the
        // reply object passed here is a new instance, not acquireResponse above.
        NetInterface.doSimpleHttpRemoter(appAcquireRequest, new AppAcquireResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // On success PortalUtil.index is set to 1 and the list is reloaded; a failed
                    // reply leaves the list as loaded from storage in onCreate.
                    PortalUtil.index = 1;
                    initPortalList();
                }
            }
        });
    }

    private void filterApps() {
        // mPortalModels is the list object given to the adapter, so it is emptied and refilled in
        // place instead of being replaced.
        this.mPortalModels.clear();
        List<PortalModel> desktopApps = new ArrayList<PortalModel>();
        // The stored JSON is looked up under the current user's open_eid with a fixed key name, so
        // each user sees their own stored catalogue.
        String appJsonString = ShellSPConfigModule.getInstance().fetchString(Me.get().open_eid, "app_can_added_key");

        if (StringUtils.hasText(appJsonString)) {
            try {
                List<PortalModel> portalModels = AppAcquireResponse.decodeAppJson(new JSONArray(appJsonString));
                if (portalModels != null) {
                    this.mPortalModels.addAll(portalModels);
                }
                // Passes the list that run just loaded, since the field now points to a different
                // object than the adapter received.
                mApplicationAdapter.setLocalAddedAppIds(localAddedAppIds);
                mApplicationAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initPortalList() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object data) {
                filterApps();
            }

            @Override
            public void run(Object data) throws AbsException {
                // Replaces the id list with every app id in the local database, then adds one
                // fixed id so that app also counts as added.
                localAddedAppIds = appChooseDaoHelper.queryAllAppID();
                localAddedAppIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");//工作圈默认添加
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 is the search screen started from onClick; only an OK result is
                // forwarded, with its data, before this screen closes.
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        switch (i) {
            case com.dornemex.eas.eclite.ui.R.id.txtSearchedit:
                Intent intent = new Intent(this, ApplicationAllSearchActivity.class);
                // The result of this request is handled under case 1 in onActivityResult.
                startActivityForResult(intent, 1);
                break;


            default:
                break;
        }

    }
}
