/*
 * Shows a single-choice list of options fetched from the server and hands the tapped item back to
 * the caller as the activity result. Extras read in onCreate pick one of three modes: company
 * scale, the types under a given industry id, or the full industry list. The list view and its
 * adapter share one backing list, and whichever async loader runs appends the response items to it
 * and notifies the adapter. A tap finishes the screen with RESULT_OK and the chosen bean under
 * "intent_get_industry_bean". On a failed request a toast shows the server error, or a
 * mode-specific fallback string when the server gives none.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndustryAdapter;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.GetIndustryListResp;
import com.dornemex.eas.eclite.message.openserver.GetUnderlineByCodeReq;
import com.dornemex.eas.eclite.message.openserver.GetUnderlineByPidReq;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.vvsdk.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShowIndustryAndTypesActivity extends SwipeBackActivity {
    /**
     * Mode flags and parent id come from the launching intent; isScale wins over isIndustry when
     * both are true, both in initData and in setupTitleBar.
     */
    private boolean isScale = false;
    private boolean isIndustry = false;
    private String industryId;

    /**
     * Backing list shared with the adapter; the loaders only append to it, so the adapter must be
     * notified after each change.
     */
    List<IndustryBean> industryBeans;
    IndustryAdapter adapter;
    ListView listView;

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The position indexes industryBeans directly, which holds because the adapter is
                // built on this same list.
                IndustryBean bean = industryBeans.get(position);
                if (null != bean) {
                    Intent intent = new Intent();
                    // The caller reads the picked bean from this extra; if the bean is null
                    // nothing is returned and the screen stays open.
                    intent.putExtra("intent_get_industry_bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras default to false, so a launch without extras loads the full industry
        // list.
        isScale = intent.getBooleanExtra("intent_get_scale", false);
        isIndustry = intent.getBooleanExtra("intent_get_industry", false);
        intent.getBooleanExtra("intent_get_type", false);
        industryId = intent.getStringExtra("intent_get_industry_id");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The list is created empty and bound before any request starts, so callbacks can append
        // to it whenever they arrive; listView must already be set by initListView.
        industryBeans = new ArrayList<IndustryBean>();
        adapter = new IndustryAdapter(industryBeans, this);
        listView.setAdapter(adapter);

        // Example: with both intent_get_scale and intent_get_industry true, only the scale list
        // loads and industryId is not used.
        if (isScale) {
            loadScaleList();
        } else if (isIndustry) {
            loadTypeList(industryId);
        } else {
            loadIndustryList();
        }
    }

    /**
     * 获取所有行业列表
     */
    private void loadIndustryList() {

        GetUnderlineByCodeReq request = new GetUnderlineByCodeReq();
        // The "industry" code asks for the top-level list; loadScaleList sends the same request
        // type with "scale".
        request.code = "industry";

        RequestExecutor.executeAsync(this, request, new GetIndustryListResp(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 task) {
                        if (task.isSuccess()) {
                            GetIndustryListResp resp = (GetIndustryListResp) task;
                            if (null != resp) {
                                // A null or empty list leaves the screen blank without any
                                // message, since only a failed response shows a toast.
                                if (null != resp.industryList && resp.industryList.size() > 0) {
                                    industryBeans.addAll(resp.industryList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Fallback text used when the response carries no error message; a
                            // non-empty server error replaces it.
                            String error = AppHelper.getString3(com.aldemex.melvenix.client.R.string.get_industry_info_error);
                            if (!StringUtils2.isEmpty(task.getError())) {
                                error = task.getError();
                            }
                            ToastUtils2.showShortToast(ShowIndustryAndTypesActivity.this, error);
                        }
                    }
                });

    }

    /**
     * 获取企业规模列表
     */
    private void loadScaleList() {

        GetUnderlineByCodeReq request = new GetUnderlineByCodeReq();
        request.code = "scale";

        RequestExecutor.executeAsync(this, request, new GetIndustryListResp(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 res) {
                        if (res.isSuccess()) {
                            GetIndustryListResp resp = (GetIndustryListResp) res;
                            if (null != resp) {
                                if (null != resp.industryList && resp.industryList.size() > 0) {
                                    industryBeans.addAll(resp.industryList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            String error = AppHelper.getString3(com.aldemex.melvenix.client.R.string.get_industry_scale_error);
                            if (!StringUtils2.isEmpty(res.getError())) {
                                error = res.getError();
                            }
                            ToastUtils2.showShortToast(ShowIndustryAndTypesActivity.this, error);
                        }
                    }
                });
    }

    /**
     * 获取某一行业的下属类型
     */
    private void loadTypeList(String industryId) {

        GetUnderlineByPidReq requset = new GetUnderlineByPidReq();
        // Types are fetched by parent id rather than by code; industryId is sent as read from the
        // intent, even if null.
        requset.pid = industryId;

        RequestExecutor.executeAsync(this, requset, new GetIndustryListResp(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 task) {
                        if (task.isSuccess()) {
                            GetIndustryListResp resp = (GetIndustryListResp) task;
                            if (null != resp) {
                                if (null != resp.industryList && resp.industryList.size() > 0) {
                                    industryBeans.addAll(resp.industryList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            String error = AppHelper.getString3(com.aldemex.melvenix.client.R.string.get_industry_type_error);
                            if (!StringUtils2.isEmpty(task.getError())) {
                                error = task.getError();
                            }
                            ToastUtils2.showShortToast(ShowIndustryAndTypesActivity.this, error);
                        }
                    }
                });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Title follows the same precedence as initData, checking scale first.
        if (isScale) {
            titleBar.setTopTitle(AppHelper.getString3(com.aldemex.melvenix.client.R.string.contact_please_input_company_scale));
        } else {
            if (isIndustry) {
                titleBar.setTopTitle(AppHelper.getString3(com.aldemex.melvenix.client.R.string.choose_industry));
            } else {
                titleBar.setTopTitle(AppHelper.getString3(com.aldemex.melvenix.client.R.string.contact_please_input_company_type));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns closes it at the end, so
        // all setup falls inside the measured span.
        NBSTraceEngine.startTracing(ShowIndustryAndTypesActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.act_show_industry_and_type);

        // readIntentExtras must come first because initData reads the mode flags, and initListView
        // must precede initData, which sets the adapter on listView.
        readIntentExtras();
        initTitleBar(this);
        initListView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ShowIndustryAndTypesActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with instrumentation begin/end or
        // state-monitor calls and adds no behavior of its own.
        NBSAppInstrumentation.activityRestartBeginIns(ShowIndustryAndTypesActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowIndustryAndTypesActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowIndustryAndTypesActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowIndustryAndTypesActivity.class.getName());
        super.onStop();
    }
}
