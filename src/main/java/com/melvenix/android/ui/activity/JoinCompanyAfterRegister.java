/*
 * Shows the join-a-team screen after registration: a dark title bar whose back button finishes the
 * activity, and a search-and-join area. onCreate sets the layout and then wires both parts.
 * Tapping the area opens the find-company flow with the literal "SETCOMPANY" argument. The other
 * lifecycle overrides only bracket the super calls with NBS instrumentation.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class JoinCompanyAfterRegister extends SwipeBackActivity {
    /**
     * Declaring this field hides the inherited titleBar; initTitleBar assigns only this one, from
     * R.id.titlebar.
     */
    protected TitleBar titleBar;
    private LinearLayout searchJoinLayout;

    /**
     * Does not call super, so the whole title bar is set up here: dark style, back icon with empty
     * text, and the join-team title.
     */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(R.string.menu_left_join_team);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 描述：初始化搜索并加入区域
     */
    protected void initSearchJoin() {
        searchJoinLayout = (LinearLayout) findViewById(R.id.ll_search_and_join_company);
        searchJoinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes "SETCOMPANY" unchanged to openFindCompany with this activity as the
                // context.
                ActivityIntentTools.openFindCompany(
                        JoinCompanyAfterRegister.this, "SETCOMPANY");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(JoinCompanyAfterRegister.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_join_into_company);
        // Both setup steps call findViewById, so they must follow setContentView.
        initTitleBar();
        initSearchJoin();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,JoinCompanyAfterRegister.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * As in the other lifecycle hooks, the instrumentation begin call comes before super and the
     * end call after it.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(JoinCompanyAfterRegister.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(JoinCompanyAfterRegister.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(JoinCompanyAfterRegister.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(JoinCompanyAfterRegister.class.getName());
        super.onStop();
    }
}
