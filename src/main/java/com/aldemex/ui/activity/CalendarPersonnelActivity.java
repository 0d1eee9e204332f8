/*
 * Shows and edits the people attached to a calendar event, with behaviour chosen by the intent
 * extra "showOrUpdate". The starting list arrives as a sticky PersonGroup event, which EventBus
 * delivers when onCreate registers the activity. In "update" mode rows can be deleted, and leaving
 * by the title back button or the back key posts the adapter's current list on EventBus. The add
 * button hands the current persons to a contact picker through GlobalCache and reads the picked
 * list back from GlobalCache in onActivityResult. In "show" mode the add button is hidden. With no
 * extra at all, the add button stays visible, rows have no delete action, and nothing is posted.
 */
package com.aldemex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.api.CalendarView2;
import app.util2.DebouncedClickListener;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.CalendarDelApadter;
import com.aldemex.bean.PersonGroup;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.presenter.CalendarPresenter;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CalendarPersonnelActivity extends SwipeBackActivity implements CalendarView2 {
    private CalendarDelApadter adapter;
    private RecyclerView recyclerView;
    /**
     * Set from the intent before initActionBar and initViews run, since initViews tests it to
     * enable deleting and initTitleBar tests it for the back and add buttons.
     */
    private String mode = null;
    /**
     * The one list object shared by the picker hand-off, the result handler and the event handler;
     * those refill it in place instead of replacing it.
     */
    private List<PersonDetail> persons = new ArrayList<>();
    private String ownerId = "";
    CalendarPresenter presenter;

    private void initViews() {
        presenter = new CalendarPresenter(this);
        presenter.setListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new CalendarDelApadter(this);
        RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Deleting is wired only in update mode; after the dialog reports a change, the title
        // shows the remaining count, for example "(3)" when three of four people are left.
        if ("update".equals(mode)) {
            adapter.setOnDeleteClickListener(position -> {
                adapter.showDeleteDialog(position, new ItemChangeListener() {
                    @Override
                    public void onChanged() {
                        mTitleBar.setTopTitle(getResources().getString(R.string.calendar_details_personnel_list) + "(" + adapter.getData().size() + ")");
                        adapter.notifyDataSetChanged();
                    }
                });
            });
        }
    }


    /**
     * Called back by the adapter's delete dialog once a row has been removed.
     */
    public interface ItemChangeListener {
        void onChanged();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.calendar_details_personnel_list));
        mTitleBar.setRightBtnText(getResources().getString(R.string.btn_add2));
        mTitleBar.setRightBtnTextColor(R.color.mail_title_right_bg);
        mTitleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View view) {
                SigninEventTracker.logWithContext(CalendarPersonnelActivity.this, "新建事件_添加人员");
                Intent it = new Intent(CalendarPersonnelActivity.this, PersonContactsSelectActivity.class);
                // The current selection goes into the cache's single value slot before the picker
                // starts; onActivityResult later reads the same slot for the picker's result.
                GlobalCache.getInstance().setValue(persons);
                it.putExtra("is_initselectpersononcreate_choice", true);
                Bundle bundle = new Bundle();
                PersonContactResultBackType pcType = new PersonContactResultBackType();
                pcType.setNeedPersonListBack(true);
                bundle.putSerializable("personcontactselect_needresult_type", pcType);
                it.putExtras(bundle);
                // Request code 101 is the only one onActivityResult reacts to.
                startActivityForResult(it, 101);
            }
        });

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Posts the adapter's list as a plain List event before finishing, so a subscriber
                // gets the edited people.
                if ("update".equals(mode)) {
                    EventBus.getDefault().post(adapter.getData());
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if ("show".equals(mode)) {
            mTitleBar.getTopRightBtn().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only for RESULT_OK with a non-null Intent. A null or empty cached
        // list leaves the current people unchanged and leaves the cache value in place.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<PersonDetail> listData = (ArrayList<PersonDetail>) GlobalCache.getInstance().getValue();
                if (listData != null && listData.size() > 0) {
                    persons.clear();
                    persons.addAll(listData);
                    adapter.setNewData(persons);
                    mTitleBar.setTopTitle(getResources().getString(R.string.calendar_details_personnel_list) + "(" + adapter.getData().size() + ")");
                    // The cache value is cleared only after a non-empty result has been copied.
                    GlobalCache.getInstance().clearValue();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(CalendarPersonnelActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_calendar_personnel);
        mode = getIntent().getStringExtra("showOrUpdate");
        initActionBar(this);
        initViews();
        // Registering after initViews ensures the adapter and title bar exist when EventBus
        // immediately delivers a pending sticky PersonGroup.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every sticky event, not only PersonGroup, so a later instance does not receive
        // this group again.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarPersonnelActivity.class.getName());
        // The hardware back key posts the list just as the title back button does; without this,
        // leaving by the key would drop the edits.
        if ("update".equals(mode) && keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(adapter.getData());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarPersonnelActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarPersonnelActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarPersonnelActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarPersonnelActivity.class.getName());
        super.onStop();
    }

    /**
     * 接受事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void userEventBus(PersonGroup personGroup) {
        // A null group is ignored. Otherwise the title becomes ownerId and the group's people
        // replace the current list.
        if (personGroup == null) return;
        ownerId = personGroup.getTitle();
        persons.clear();
        persons.addAll(personGroup.getPersons());
        adapter.setData(persons);
        // Uses the group's own size, which equals the size of persons right after the addAll
        // above.
        mTitleBar.setTopTitle(getResources().getString(R.string.calendar_details_personnel_list) + "(" + personGroup.getPersons().size() + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Object o) {

    }

    @Override
    public void showData(Object o) {

    }

    public void finish2() {

    }
}
