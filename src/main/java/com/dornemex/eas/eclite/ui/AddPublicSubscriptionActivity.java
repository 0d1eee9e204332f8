/*
 * Screen that lists the PersonDetail entries returned by Cache.loadSubscribedPersons(1) and lets
 * the user subscribe to one or open its details. onCreate builds the list with a divider
 * decoration and calls loadSubscriptions, which reads the cache in a TaskManager background
 * callback and refills personList, the list handed to the adapter. A successful subscribe request
 * updates the cached person and sets RESULT_OK. Returning from the detail screen with RESULT_OK
 * reloads the list and also sets RESULT_OK, so the caller of this screen learns that data changed.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AddSubscriptionAdapter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.v1.EmptyResponse;
import com.dornemex.eas.eclite.message.v1.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented

public class AddPublicSubscriptionActivity extends SwipeBackActivity {


    private TextView emptyTipsView;
    private ImageView emptyIcon;
    private TextView emptyDetailView;
    private RecyclerView recyclerView;
    private AddSubscriptionAdapter adapter;
    /**
     * This instance is passed to the adapter in onCreate; loadSubscriptions refills it in place
     * instead of reassigning it.
     */
    private List<PersonDetail> personList = new ArrayList<>();

    /**
     * The empty icon and texts are shown exactly when the list is hidden: true hides the list,
     * false hides the empty views.
     */
    private void showEmptyState(boolean isEmpty) {
        emptyIcon.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyTipsView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyDetailView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void openPublicInfo(PersonDetail p) {
        // A null person, or one whose hasOpened value is negative, opens nothing.
        if (p == null || p.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        intent.putExtra("userId", p.id);

        intent.putExtra("header", p);
        // Request code 1001 is matched in onActivityResult to reload the list when the detail
        // screen reports RESULT_OK.
        startActivityForResult(intent, 1001);
    }

    private void loadSubscriptions() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Filled by doInBackground and read by onSuccess; a null or empty result shows the
            // empty state instead of the list.
            List<PersonDetail> subscribedPersons;

            @Override
            public void doInBackground(Object data) throws AbsException {
                subscribedPersons = Cache.loadSubscribedPersons(1);
            }

            @Override
            public void onSuccess(Object data) {
                if (subscribedPersons != null && subscribedPersons.size() > 0) {

                    // Clearing and adding keeps personList the same object that was given to the
                    // adapter, and notifyDataSetChanged is then posted to the UI thread.
                    personList.clear();
                    personList.addAll(subscribedPersons);
                    AddPublicSubscriptionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    showEmptyState(false);
                } else {
                    showEmptyState(true);
                }
            }

            @Override
            public void onError(Object data, AbsException e) {

            }
        });
    }

    private void subscribe(final PersonDetail person) {
        // Without a network connection nothing is sent and no feedback is shown, although
        // onSubscribe still logs the tracking event.
        if (AppHelper.DeviceUtils2.isNetworkConnected()) {
            SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
            request.setId(person.id);
            request.setData(1);
            RequestExecutor.executeAsync(AddPublicSubscriptionActivity.this, request, new EmptyResponse(),
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 baseResponse) {
                            // Only an ok response (no exception flagged and success true) changes
                            // anything: the activity result, the toast, the subscribe field, the
                            // tracking event and the cached person.
                            if (baseResponse.isOk()) {
                                AddPublicSubscriptionActivity.this.setResult(RESULT_OK);
                                ToastUtils2.showLongToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.subscribe_success));
                                // The in-memory person is updated before it is written to the
                                // person cache, so the cache stores subscribe 0.
                                person.subscribe = 0;
                                SigninEventTracker.trackEvent("pubacc_favorite_on");
                                PersonCacheDao2.getInstance().updateSubscribe(person);
                            }
                        }
                    });
        }
    }

    private void logSubscribeEvent(PersonDetail person) {
        // 订阅事件埋点
        JSONObject json = new JSONObject();
        // A JSONException while putting the name is only printed, and the event is still sent with
        // whatever the object holds.
        try {
            json.put("公众号名称", person.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(AddPublicSubscriptionActivity.this, "msg_pubpage_sublist_addsub", json);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setRightBtnStatus(0);
        getTitleBar().setTopTitle(R.string.app_subscription);
        // The back button only finishes this screen; the enter and exit instrumentation calls
        // bracket the handler.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 from openPublicInfo is handled; other codes and a non-OK result
        // do nothing.
        switch (requestCode) {
            case 1001:
                if (RESULT_OK == resultCode) {
                    // 数据有变动，刷新
                    AddPublicSubscriptionActivity.this.setResult(RESULT_OK);
                    loadSubscriptions();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns closes it as the last
        // step, so all the setup falls inside the traced span.
        NBSTraceEngine.startTracing(AddPublicSubscriptionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initActionBar(this);


        emptyIcon = (ImageView) findViewById(R.id.common_nodata_view_icon);
        emptyTipsView = (TextView) findViewById(R.id.empty_view_tips);
        emptyDetailView = (TextView) findViewById(R.id.empty_view_detail);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // New params place the list below the title bar at full width and content height with zero
        // margins; BELOW only takes effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lp.addRule(RelativeLayout.BELOW, R.id.titlebar);
        recyclerView.setLayoutParams(lp);

        adapter = new AddSubscriptionAdapter(this);
        adapter.setPersons(personList);
        adapter.setListener(new AddSubscriptionAdapter.SubscriptionListener() {
            @Override
            public void onSubscribe(PersonDetail person) {
                // subscribe runs first, then the tracking event is logged whatever the network
                // state or outcome.
                subscribe(person);
                logSubscribeEvent(person);
            }

            @Override
            public void onItemClick(PersonDetail person) {
                openPublicInfo(person);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Created once per decoration; its intrinsic height is both the gap reserved under
            // each item and the height of the drawn divider.
            Drawable dividerDrawable = getResources().getDrawable(R.drawable.bg_list_view_divider_96px);


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves the divider height below every item, e.g. a drawable 1px tall adds a
                // 1px bottom offset.
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                final int childCount = parent.getChildCount();
                // Stops at childCount - 1, so no divider is drawn under the last attached child: 5
                // visible children get 4 dividers, although every item still keeps its offset.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    // The divider spans the child's width plus its horizontal margins and the
                    // drawable's intrinsic width, and starts just below the bottom margin.
                    final int right = child.getRight() + params.rightMargin + dividerDrawable.getIntrinsicWidth();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerDrawable.getIntrinsicHeight();
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Loaded after the adapter is attached, so the first refill of personList goes through it.
        loadSubscriptions();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press before deferring to the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddPublicSubscriptionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with begin and end instrumentation
        // calls, so super must stay between them.
        NBSAppInstrumentation.activityRestartBeginIns(AddPublicSubscriptionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddPublicSubscriptionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop report the activity to the application state monitor before calling
        // super.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddPublicSubscriptionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddPublicSubscriptionActivity.class.getName());
        super.onStop();
    }
}
