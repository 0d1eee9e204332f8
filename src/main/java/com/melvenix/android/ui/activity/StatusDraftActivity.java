/*
 * Lists saved status drafts, newest first, and keeps the list in step with the draft store and the
 * compose screen. Drafts are loaded through StatusDraftHelper in a TaskManager task and merged
 * into mDrafts, the one list the adapter renders, so each change edits that list in place and then
 * notifies the adapter. Tapping a draft opens StatusNewActivity, whose result either deletes the
 * draft or moves its returned copy to the top. A failed-send broadcast builds a delayed runnable
 * that re-adds the draft, and mCallBack decides whether it is posted at once or held until the
 * compose screen returns.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.domain.Draft;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DraftAdapter;
import com.melvenix.android.util.NotificationUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StatusDraftActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private StatusDraftHelper mStatusDraftHelper;

    private DraftAdapter mDraftAdapter;

    private ListView mListView;

    /**
     * The same instance is handed to DraftAdapter, so it is never reassigned; changes happen in
     * place and are followed by notifyDataSetChanged.
     */
    private ArrayList<Draft> mDrafts;

    /**
     * False until the compose screen has returned a result; while false, a failed-send runnable is
     * only stored, and onActivityResult posts it later.
     */
    private boolean mCallBack = false;

    /**
     * Pending re-insert for a draft whose send failed; it sets this field back to null after
     * running, so a non-null value means work still waiting to be posted.
     */
    private Runnable mBroadcastRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_draft);

        initData();
        initFindViews();
        initViewsValue();
        NotificationUtils.cancelStatusNotification();//清除Notification显示
    }

    private void initData() {
        mStatusDraftHelper = new StatusDraftHelper();
        mDrafts = new ArrayList<Draft>();
        mDraftAdapter = new DraftAdapter(getApplicationContext(), mDrafts);

        // Listens for the send outcome; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.melvenix.status.sendresult");
        // The flags argument exists from API 26 on; older versions take the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void initFindViews() {
        mListView = (ListView) findViewById(R.id.status_draft_listview);
        mListView.setAdapter(mDraftAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initViewsValue() {

        TaskManager.runInConcurrentTaskManager(mStatusDraftHelper, new TaskManager.TaskRunnable<StatusDraftHelper>() {

            // Carries the queried drafts from run to success; it stays null when the query returns
            // null or an empty list, in which case success only refreshes the adapter.
            private volatile List<Draft> mLoaded;

            @Override
            public void success(StatusDraftHelper data) {
                List<Draft> loaded = mLoaded;
                if (loaded != null) {
                    mDrafts.addAll(loaded);
                    // The query order is not relied on; sorting puts the newest createAt first.
                    sortDraft(mDrafts);
                }
                mDraftAdapter.notifyDataSetChanged();
            }

            @Override
            public void run(StatusDraftHelper data) throws AbsException {
                List<Draft> drafts = mStatusDraftHelper.queryAll();
                if (drafts != null && drafts.size() > 0) {
                    mLoaded = drafts;
                }
            }

            @Override
            public void fail(StatusDraftHelper data, AbsException exception) {

            }
        });

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("草稿箱");
        mTitleBar.setRightBtnText("清空");
        mTitleBar.setTopRightClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as success, so only an explicit false builds the re-insert
            // runnable.
            boolean result = intent.getBooleanExtra("result", true);
            if (!result) {
                final Draft draft = (Draft) intent.getSerializableExtra("drag");
                mBroadcastRunnable = new Runnable() {
                    public void run() {
                        synchronized (mDrafts) {
                            removeOld(draft, mDrafts);
                            mDrafts.add(0, draft);
                            sortDraft(mDrafts);
                            // The draft goes back into the store only if no row with its id
                            // exists, so repeated failures do not add it twice.
                            if (!mStatusDraftHelper.isExist(String.valueOf(draft.getId()))) {
                                mStatusDraftHelper.bulkInsert(draft);
                            }
                        }
                        mDraftAdapter.notifyDataSetChanged();
                        mBroadcastRunnable = null;
                    }
                };
            }
            // While the compose screen is open, mCallBack is false and the runnable waits for
            // onActivityResult to post it.
            if (mCallBack) {
                if (mBroadcastRunnable != null) {
                    mListView.postDelayed(mBroadcastRunnable, 3000);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The only click listener registered is the title bar's right button, so this clears the
        // store and the list together.
        mStatusDraftHelper.deleteAll();
        mDrafts.clear();
        mDraftAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Reset so that a send result arriving while the compose screen is open is held back
        // rather than posted.
        mCallBack = false;
        Intent intent = new Intent(getApplicationContext(), StatusNewActivity.class);
        intent.putExtra("drag", mDrafts.get(position));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int result = data.getIntExtra("result", 0);
            // Result 2 removes the draft from both store and list; result 1 replaces the list
            // entry with the returned copy and re-sorts; any other value changes nothing.
            if (result == 2) {
                final Draft draft = (Draft) data.getSerializableExtra("drag");
                synchronized (mDrafts) {
                    mStatusDraftHelper.delete(draft);
                    removeOld(draft, mDrafts);
                }

                mDraftAdapter.notifyDataSetChanged();
            } else if (result == 1) {
                final Draft draft = (Draft) data.getSerializableExtra("drag");
                synchronized (mDrafts) {
                    removeOld(draft, mDrafts);
                    mDrafts.add(0, draft);
                    sortDraft(mDrafts);
                }
                mDraftAdapter.notifyDataSetChanged();
            }
        }
        // Set even when resultCode is not RESULT_OK, so later broadcasts are posted directly.
        mCallBack = true;
        if (mBroadcastRunnable != null) {
            mListView.postDelayed(mBroadcastRunnable, 3000);
        }
    }

    /**
     * Removes list entries whose id equals the id of data, compared with ==; the draft store is
     * not touched.
     */
    public void removeOld(Draft data, ArrayList<Draft> draftsArrayList) {
        for (int i = 0; i < draftsArrayList.size(); i++) {
            if (draftsArrayList.get(i).getId() == data.getId()) {
                draftsArrayList.remove(i);
            }
        }
    }

    /**
     * Sorts in place, newest createAt first: with createAt 100 and 200, the 200 draft comes first
     * because rDate.compareTo(lDate) is positive when rhs is later. The two Date objects are
     * reused across comparisons instead of being allocated per call.
     */
    public void sortDraft(List<Draft> drafts) {
        Collections.sort(drafts, new Comparator<Draft>() {
            Date lDate = new Date();
            Date rDate = new Date();

            public int compare(Draft lhs, Draft rhs) {
                lDate.setTime(lhs.getCreateAt());
                rDate.setTime(rhs.getCreateAt());
                return rDate.compareTo(lDate);
            }
        });
    }

}
