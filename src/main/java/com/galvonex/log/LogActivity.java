/*
 * Shows the log tags parsed by LogParse as a single-choice list and lets the user pick one tag.
 * The tag chosen is stored in LogConfig, passed to ServiceHelper.sendData and saved in AppPrefs.
 * On creation, the row matching LogConfig.selectedTag is checked again. LogConfig.tagKeys is
 * filled in row order during onCreate, and both the restore loop and onItemClick look it up by row
 * position. The title bar's pop-up button calls ServiceHelper close and shows a toast. The
 * lifecycle overrides only add instrumentation hooks around the framework calls.
 */
package com.galvonex.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.LogBean;
import com.galvonex.logsdk.LogConfig;
import com.galvonex.logsdk.LogParse;

import e.k.a.ipc.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LogActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    /**
     * Opens this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void startLogActivity(Activity act) {
        Intent intent = new Intent(act, LogActivity.class);
        act.startActivity(intent);
    }
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LogActivity.class.getName());
    super.onCreate(savedInstanceState);
        setContentView(R.layout.act_log);

        initActionBar(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);  //右边菜单
        titleBar.setTopTitle(AppHelper.getString3(R.string.about_findbugs_log_title_text)); //标题
        titleBar.setPopUpBtnStatus(View.VISIBLE); //清除日志
        titleBar.setPopUpBtnText("清除日志");
        // Tapping the pop-up button only calls close on the ServiceHelper singleton and then shows
        // the "log cleared" toast; nothing in LogConfig or in this list is reset here.
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ServiceHelper.getInstance().close();
                AppHelper.showToast("日志已清除");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // loadLogTag runs before logBean is read on the next line, so that the tag groups come
        // from the freshly loaded data.
        LogParse logParse = new LogParse(this);
        logParse.loadLogTag();
        List<LogBean.TagBean> cmGroupBeans = logParse.logBean.getTag();
        List<String> items = new ArrayList<>();
        // Each key becomes one row labelled "group: key" and is appended to tagKeys in the same
        // order; for example, group UI with keys a and b gives rows "UI: a" and "UI: b".
        for (LogBean.TagBean cmGroupBean : cmGroupBeans) {
            String group = cmGroupBean.getGroup();
            for (LogBean.TagBean.TagConfigBean cmItemBean : cmGroupBean.getTagConfig()) {
                items.add(group + ": " + cmItemBean.getKey());
                LogConfig.getInstance().tagKeys.add(cmItemBean.getKey());
            }
        }
        // simple_list_item_single_choice draws a check mark per row, which together with
        // CHOICE_MODE_SINGLE shows at most one checked tag.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_single_choice, items);
        ListView log_list = (ListView) findViewById(R.id.log_list);
        log_list.setAdapter(arrayAdapter);
        log_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE); //设置可选择
        log_list.setOnItemClickListener(this);

        // TextUtils.isEmpty is true for null as well as for an empty string, so with no saved
        // selection no row is checked; each return path calls activityCreateEndIns once to close
        // the create trace.
        if (TextUtils.isEmpty(LogConfig.getInstance().selectedTag)) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The first key equal to selectedTag ignoring case gets its row checked; for example,
        // selectedTag "net" with tagKeys [UI, NET] checks row 1. If no key matches, no row is
        // checked.
        for (int i = 0; i < LogConfig.getInstance().tagKeys.size(); i++) {
            if (LogConfig.getInstance().selectedTag.equalsIgnoreCase(LogConfig.getInstance().tagKeys.get(i))) {
                log_list.setItemChecked(i, true);
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    NBSActionInstrumentation.onItemClickEnter(view, position, this);
        LogConfig.getInstance().selectedTag = LogConfig.getInstance().tagKeys.get(position);
        ServiceHelper.getInstance().sendData(LogConfig.getInstance().selectedTag);
        AppPrefs.setLightingLogUserSelectTag(LogConfig.getInstance().selectedTag);
    NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Like the lifecycle overrides below, this reports to instrumentation before calling super; in
     * those overrides each begin hook runs before super and each end hook after it, so the traced
     * span encloses the framework call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LogActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LogActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LogActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LogActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // onStop reports the stop to the state monitor before super and has no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(LogActivity.class.getName());
        super.onStop();
    }
}
