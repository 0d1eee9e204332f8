/*
 * Shows the detail page for one enterprise app: a list header with developer name, logo,
 * authorization badge, introduction and business text, followed by a list of app groups. onCreate
 * builds the views, then loadAppDetail requests the detail by the developer app id from the
 * launching intent. Its callback fills the header and starts a task that marks cached apps before
 * swapping the groups into the shared models list. On every resume refreshAppStatus checks the
 * same cache again and rewrites each listed group's status. Lifecycle callbacks are wrapped by NBS
 * instrumentation calls.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PortalItemAdapter;
import com.melvenix.android.util.AppExitHelper;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.message.openserver.GetAppDetailResp;
import com.dornemex.eas.eclite.message.openserver.GetAppUnderlineDomainReq;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.model.PortalModel;
import e.k.a.task.TaskManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心-企业应用详情
 *
 */
@NBSInstrumented
public class AppEnterpriseDetailActivity extends SwipeBackActivity
{
    private TextView titleText, businessDetailText, introduceText;
    private View businessView, introduceView;
    private ImageView appImage, authImage;
    private ListView imageListView;
    
    private String developerAppId;
    private PortalItemAdapter adapter;
    /**
     * Id returned by TaskManager for the status task started in loadAppDetail, kept so onDestroy
     * can cancel it; it stays 0 if no load result has arrived.
     */
    private int taskId;
    /**
     * Filled in place by the load task and followed by notifyDataSetChanged; the field itself is
     * never reassigned after the adapter is built on it.
     */
    private List<PortalAppGroup> models = new ArrayList<PortalAppGroup>();
    
    private void initViews() {
        imageListView = (ListView)findViewById(R.id.lv_images);
        // The header is inflated without a parent and added as a non-selectable header before
        // setAdapter, which older Android versions require; every detail widget below is looked up
        // inside this header, not in the activity layout.
        View header = LayoutInflater.from(this).inflate(R.layout.act_app_enterprise_details_layout_head, null);
        imageListView.addHeaderView(header, null, false);
        businessView = header.findViewById(R.id.view_business);
        introduceView = header.findViewById(R.id.view_introduce);
        authImage = (ImageView)header.findViewById(R.id.iv_auth);
        titleText = (TextView)header.findViewById(R.id.portal_app_title_txt);
        introduceText = (TextView)header.findViewById(R.id.tv_introduce_detail);
        businessDetailText = (TextView)header.findViewById(R.id.tv_business_detail);
        appImage = (ImageView)header.findViewById(R.id.detail_app_img);
        adapter = new PortalItemAdapter(this, models);
        imageListView.setAdapter(adapter);
    }
    
    /**
     * Reads the developer app id from the intent extras and sends the detail request only when it
     * is non-empty; with an empty id nothing is requested and the header keeps its layout
     * defaults.
     */
    private void loadAppDetail() {
        Bundle bundle = getIntent().getExtras();
        developerAppId = bundle.getString("bundle_extra_developer_appid");
        if (!TextUtils.isEmpty(developerAppId)) {
            GetAppUnderlineDomainReq  detailReq = new GetAppUnderlineDomainReq();
            detailReq.appId = developerAppId;
            RequestExecutor.executeAsync(this, detailReq, new GetAppDetailResp(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 responseObj) {
                    GetAppDetailResp respData = (GetAppDetailResp) responseObj;
                    final List<PortalAppGroup> groups = AppExitHelper.groupPortalList(respData.portalList, 1);
                    // Cache checks happen in doInBackground and only onSuccess touches models and
                    // the adapter, so the list is swapped in after the marks are set.
                    taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                        PortalModelCache cache = new PortalModelCache("");
                        @Override
                        public void onError(Object in, AbsException e) {
                        }

                        @Override
                        public void onSuccess(Object in) {
                            // A null or empty group list leaves the previous models as they were
                            // instead of clearing them.
                            if (groups != null && !groups.isEmpty()){
                                models.clear();
                                models.addAll(groups);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void doInBackground(Object in) throws AbsException {
                            if (groups != null && !groups.isEmpty()){
                                for (PortalAppGroup group : groups){
                                    // Only the first app of each group is read, so every group
                                    // must hold at least one app; a cache hit sets reqStatus to 2,
                                    // and a miss leaves the status as delivered.
                                    PortalModel model = group.apps.get(0);
                                    if (cache.queryById(model.getAppId()) != null){
                                        model.reqStatus = 2;
                                    }
                                }
                            }
                        }
                    });
                    // Header fields are set straight away in the callback, while the list waits
                    // for the task above.
                    if (!TextFormatUtil.isEmpty(respData.developers)) {
                        titleText.setText(respData.developers);
                    }
                    
                    String introduce = respData.brief;
                    // With no brief the whole introduction section is hidden, yet the placeholder
                    // string is still set into the hidden text view.
                    if (TextFormatUtil.isEmpty(introduce)) {
                        introduce = AppUtils.getString2(R.string.app_detail_4);
                        introduceView.setVisibility(View.GONE);
                    }
                    introduceText.setText(introduce);
                    
                    String business = respData.func;
                    // Same rule for the business text: an empty value hides its section.
                    if (TextFormatUtil.isEmpty(business)) {
                        business = AppUtils.getString2(R.string.app_detail_10);
                        businessView.setVisibility(View.GONE);
                    }
                    businessDetailText.setText(business);
                    
                    // Badge visibility follows the authorized flag directly.
                    authImage.setVisibility(respData.authorized ? View.VISIBLE : View.GONE);
                    
                    // Loads the developer logo into the header image, falling back to the default
                    // app drawable.
                    ImageLoaderUtils.loadAppIconDefault(AppEnterpriseDetailActivity.this, respData.devLogo, appImage, R.drawable.app_img_app_normal);
                }
            });
        }
    }
    
    /**
     * Re-syncs each listed group's first app with the local cache: unlike the load task it also
     * resets reqStatus to 0 on a miss, so an app dropped from the cache since the last check loses
     * its mark. Its task id is not kept, so onDestroy cancels only the load task.
     */
    private void refreshAppStatus() {
        if (adapter != null) {
            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                PortalModelCache cache = new PortalModelCache("");
                @Override
                public void onError(Object in, AbsException e) {
                }

                @Override
                public void onSuccess(Object in) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void doInBackground(Object in) throws AbsException {
                    // Works on the adapter's items rather than a captured list, so it covers
                    // whatever the last load put on screen.
                    if (adapter.getItems() != null && !adapter.getItems().isEmpty()){
                        for (PortalAppGroup group : adapter.getItems()){
                            PortalModel model = group.apps.get(0);
                            if (cache.queryById(model.getAppId()) != null){
                                model.reqStatus = 2;
                            } else {
                                model.reqStatus = 0;
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Sets the page title, hides the right button and sends the left button to onBackPressed.
     */
    @Override
    protected void initTopBar()
    {
        super.initTopBar();
        getTitleBar().setTopTitle(R.string.app_enterprise_detail);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    /**
     * Order matters: the content view and action bar must exist before initViews looks up the
     * list, and loadAppDetail needs the adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(AppEnterpriseDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_enterprise_details_layout);
        initActionBar(this);
        initViews();
        loadAppDetail();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    /**
     * Clears AppExitHelper state and cancels the pending status task by its stored id before the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        AppExitHelper.clearState();
        TaskManager.getInstance().getThreadPool().cancelTask(taskId, true);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppEnterpriseDetailActivity.class.getName());
        super.onResume();
        // 重新查询本地记录，同步应用状态
        refreshAppStatus();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppEnterpriseDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(AppEnterpriseDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppEnterpriseDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppEnterpriseDetailActivity.class.getName());
        super.onStop();
    }
}
