/*
 * Lets the user pick an existing group chat whose participants match a hash passed in the intent,
 * or choose to create a new one. handleIntent reads the callback id, the hash and an optional
 * external-group flag. If the hash is empty, it reports failure under that callback id and
 * finishes before any view is set up. Otherwise loadGroups queries a cursor of matching groups for
 * the list. Tapping the create row reports success with no data, and tapping a group reports
 * success with that Group. Each outcome goes through Router.notifyResultWithData and then finishes
 * the activity.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChooseGroupCursorAdapter;
import com.dornemex.eas.eclite.model.Group;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已经存在的群组
 *
 */
@NBSInstrumented
public class ChooseExistGroupActivity extends SwipeBackActivity {
    private View createGroupView;
    private ListView groupListView;
    private ChooseGroupCursorAdapter groupAdapter;
    /**
     * Hash that loadGroups passes to the cursor query. An empty or missing value makes
     * handleIntent abort.
     */
    private String participantsMd5;
    /**
     * Created empty, and no code in this activity fills or reads it.
     */
    private List<String> participantsId = new ArrayList<>();
    /**
     * Selects which kind of group the query returns. It stays false unless the intent carries the
     * extra.
     */
    private boolean isExtGroup = false;
    /**
     * Identifies the waiting caller in every Router result this activity sends.
     */
    private String callbackId;

    /**
     * callbackId is read before the hash check, so even the failure result reaches the right
     * caller.
     */
    private void handleIntent(Intent intent) {
        callbackId = getIntent().getStringExtra("callback_id");
        if (intent.hasExtra("extra_participants_md5"))
            participantsMd5 = intent.getStringExtra("extra_participants_md5");
        if (intent.hasExtra("extra_participants_ext_group"))
            isExtGroup = intent.getBooleanExtra(
                    "extra_participants_ext_group", false);
        // Missing and empty hashes are treated alike. A false result with no data is sent, and
        // finish() here is what makes onCreate skip the rest of setup.
        if (TextUtils.isEmpty(participantsMd5)) {
            Router.notifyResultWithData(false, callbackId, null);
            finish();
        }
    }

    private void initViews() {
        initActionBar(this);
        createGroupView = findViewById(R.id.ll_create_group);
        groupListView = (ListView) findViewById(R.id.lv_group_list);
    }

    private void setListeners() {
        createGroupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A success result with no group attached, sent from the create row.
                Router.notifyResultWithData(true, callbackId, null);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                Object obj = groupAdapter.getItem(position);
                // Only items that are Group objects are reported. A null or other item leaves the
                // screen open and sends nothing.
                if (obj != null && Group.class.isInstance(obj)) {
                    Group group = (Group) obj;
                    Router.notifyResultWithData(true, callbackId, group);
                    finish();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * The cursor depends on both isExtGroup and participantsMd5, so handleIntent must run first.
     */
    private void loadGroups() {
        titleBar.setTopTitle(R.string.create_group_choose);
        Cursor cursor = XTMessageDataHelper.queryParticipantsMd5Cursor(isExtGroup, participantsMd5);
        groupAdapter = new ChooseGroupCursorAdapter(this, cursor);
        groupListView.setAdapter(groupAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChooseExistGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_group);
        // handleIntent finishes without a participants md5: the views and the query are skipped.
        handleIntent(getIntent());
        // finish() does not stop onCreate, but it makes isFinishing() true, which is what skips
        // the views and the query.
        if (!isFinishing()) {
            initViews();
            loadGroups();
            setListeners();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the performance agent, then keeps the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChooseExistGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The lifecycle overrides below only add the agent's begin and end hooks around the superclass
     * calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChooseExistGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChooseExistGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChooseExistGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChooseExistGroupActivity.class.getName());
        super.onStop();
    }
}
