/*
 * Searches locally stored calendar entries by title and lists the matches. initViews creates the
 * views, adapter and CalendarDao, and initListeners then attaches handlers to them, so the two
 * must run in that order. Each editor action logs the entered title, queries the DAO synchronously
 * inside the listener, and either shows the results or swaps in the empty-state view. The button
 * next to the field is labelled as cancel and only closes the screen.
 */
package com.aldemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.dao.CalendarDao;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.CalendarSearchApadter;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class CalendarSearchActivity extends SwipeBackActivity {

    /**
     * Text field whose editor action starts a search.
     */
    private EditText searchEdit;
    private TextView searchButton;
    private RecyclerView resultList;
    private TextView emptyView;
    private CalendarSearchApadter resultAdapter;
    /**
     * Created once in initViews and reused for every search.
     */
    private CalendarDao searchHelper;


    private void initViews() {
        searchHelper = new CalendarDao("");
        searchEdit = findViewById(R.id.txtSearchedit);
        searchButton = findViewById(R.id.searchBtn);
        resultList = findViewById(R.id.recycler_daily_best);
        emptyView = (TextView) findViewById(R.id.tv_nodate);
        resultAdapter = new CalendarSearchApadter(this);
        RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setAdapter(resultAdapter);
    }

    private void initListeners() {
        searchEdit.setHint(getResources().getString(R.string.calendar_seach_hint));
        // The button is given the cancel text here, and its only job is to close the screen.
        searchButton.setText(getResources().getString(R.string.calendar_seach_cancel));
        // 取消并关闭页面
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 键盘确定
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The title is logged before querying, even when it is empty.
                String title = searchEdit.getText().toString();
                HashMap<String, String> maplog = new HashMap<>();
                maplog.put("日程主题", title);
                SigninEventTracker.trackWithParams(CalendarSearchActivity.this, "mailb_calendar_sechschel", maplog);
                // Runs for any action id and key event the field reports, so any editor action
                // triggers a search.
                List<CalendarModel> listRev = searchHelper.searchByTitle(title);
                // With matches, the list is shown and refilled; with none, only the visibility
                // changes, and the adapter keeps its previous results hidden behind the empty
                // view.
                if (listRev.size() > 0) {
                    resultList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    resultAdapter.setData(listRev);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Returning true consumes the action, so the field does not handle it further.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(CalendarSearchActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_calendar_search);
        initViews();
        // initListeners must follow initViews, because it uses the fields that initViews assigns.
        initListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarSearchActivity.class.getName());
        super.onStop();
    }
}
