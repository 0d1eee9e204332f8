/*
 * Shows the user's subscribed public accounts in a four-column grid, split into a section they can
 * unsubscribe from and a fixed section, with an add tile between them. On create it either syncs
 * from the server, if the last sync is a day old or more, or loads the cached list on a background
 * task. Results reach the screen as messages to a handler on the main thread: 17 draws a list, 19
 * draws an empty layout, and 18 reloads the cache after a sync. Tapping an account opens either a
 * chat or its info page, and an OK result from the info or add screen triggers a reload.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.entity.PersonListState;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewSubscriptionAdapter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.v1.ContactSyncResponse;
import com.dornemex.eas.eclite.message.v1.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import app.store.AppConfig;
import app.store.UserPrefs;
import e.k.a.task.TaskManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.PublicClickRequest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号订阅页面
 */
@NBSInstrumented
public class PublicSubscriptionActivity extends SwipeBackActivity {
    /**
     * Created in initViews; the handler and showSubscriptions call notifyDataSetChanged on it
     * after each change to items.
     */
    private NewSubscriptionAdapter adapter;
    private RecyclerView recyclerView;
    private Activity activity = this;
    /**
     * Rows for the grid and the span lookup. They are cleared and refilled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<PersonListState> items = new ArrayList<PersonListState>();
    /**
     * Id of the latest cache-load task, or -1 if none has started; onDestroy cancels it when it is
     * positive.
     */
    private int taskId = -1;
    /**
     * Created in onCreate and set to null in onDestroy; cases 0 and 1 check for null so that late
     * messages do nothing after the activity is gone.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on that thread's looper. Code 1 shows the progress dialog, 0 dismisses it, 17 draws
     * the given list, 18 reloads from cache, and 19 resets to the header and add tile.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) progressDialog.dismiss();
                    break;
                case 1:
                    if (progressDialog == null) break;
                    progressDialog.setMessage(getString(R.string.ext_562));
                    progressDialog.show();
                    break;
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    // The obj is the non-empty list that loadSubscriptions posts with code 17.
                    List<PersonDetail> list = (List<PersonDetail>) msg.obj;
                    showSubscriptions(list);
                    break;
                case 18:
                    loadSubscriptions(subscriptionType);
                    break;
                case 19:
                    items.clear();
                    addDefaultItems();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }

    };
    /**
     * Static, so it is shared across instances; it is passed as the tab id on every reload and is
     * reset to 0 in both finish and onDestroy.
     */
    public static int subscriptionType = 0;

    private void openGroupChat(Group group) {
        Intent in = new Intent();
        in.setClass(activity, ChatActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("groupId", group.groupId);
        in.putExtra("header", group);
        in.putExtra("title", group.groupName);
        // A single participant's id is passed as userId; groups with any other count send no
        // userId.
        if (group.paticipant.size() == 1) {
            in.putExtra("userId", group.paticipant.get(0).id);
        }
        // Groups at or above MULTI_GROUP are always marked opened. Smaller groups take the flag
        // from their first participant, so they need at least one participant here.
        if (group.groupType >= Group.MULTI_GROUP) {
            in.putExtra("hasOpened", true);
        } else {
            in.putExtra("hasOpened", group.paticipant.get(0).hasOpened());
        }
        startActivity(in);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void openPersonChat(PersonDetail pd) {
        Intent in = new Intent();
        in.putExtra("userId", pd.id);
        in.putExtra("header", pd);
        in.putExtra("title", pd.name);
        in.putExtra("hasOpened", pd.hasOpened());
        in.putExtra("defaultPhone", pd.defaultPhone);
        // Cast to Serializable so it can travel as an intent extra.
        in.putExtra("menu", (Serializable) pd.menu);
        in.setClass(activity, ChatActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Runs on a new thread because the cache lookup happens there. The show (1) and dismiss (0)
     * messages are queued one after the other around the lookup, so the dialog covers it only
     * until the handler drains both.
     */
    private void openChat(final PersonDetail pd) {
        final String userId = pd.id;
        new Thread() {
            public void run() {
                Looper.prepare();
                handler.sendEmptyMessage(1);
                // A non-null group means this account is backed by a group chat, so the group
                // screen is opened instead of the person screen.
                Group group = Cache.getGroupByPublicId(userId);
                Message msg1 = handler.obtainMessage();
                msg1.what = 0;
                handler.sendMessage(msg1);
                if (group != null) {
                    openGroupChat(group);
                } else {
                    openPersonChat(pd);
                }
                // Runs after the chat screen is started; it receives the group, possibly null, so
                // it can pick the display name.
                trackPublicClick(group, pd);
            }
        }.start();
    }

    ;

    private void openPublicInfo(PersonDetail pd) {
        // Accounts with a negative hasOpened, or a null detail, open nothing.
        if (pd != null && pd.hasOpened >= 0) {
            Intent in = new Intent();
            in.setClass(activity, PublicInfoActivity.class);
            in.putExtra("userId", pd.id);
            in.putExtra("header", pd);
            // Request code 16 is matched in onActivityResult to reload after the info page returns
            // OK.
            startActivityForResult(in, 16);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four spans per row: rows where isNormalState is true take all four, and every other row
        // takes one cell. An account row takes a single cell, so four accounts fit on one line.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).isNormalState())
                    return 4;
                else
                    return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewSubscriptionAdapter();
        adapter.setItems(items);
        adapter.setListener(new NewSubscriptionAdapter.SubscriptionListener() {
            @Override
            public void onItemClick(PersonDetail personDetail) {
                // A subscribe value of 0 opens the chat; any other value opens the info page.
                if (personDetail.subscribe == 0) {//未订阅
                    openChat(personDetail);
                } else {
                    openPublicInfo(personDetail);
                }
            }

            @Override
            public void onMoreClick() {
                Intent in = new Intent();
                in.setClass(PublicSubscriptionActivity.this, AddPublicSubscriptionActivity.class);

                // Request code 17 is matched in onActivityResult to reload after an account is
                // added.
                startActivityForResult(in, 17);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used when the cache returns nothing: it gives the header and add tile with no accounts, and
     * omits the second section.
     */
    private void addDefaultItems() {
        PersonListState personListState = new PersonListState();
        personListState.setLabel(AppHelper.getString3(R.string.i_subscript));
        personListState.setState(0);
        items.add(personListState);

        PersonListState plusListState = new PersonListState();
        plusListState.setPosition(R.drawable.subscription_plus_normal);
        plusListState.setLabel(AppHelper.getString3(R.string.ext_170));
        items.add(plusListState);
    }

    private void loadSubscriptions(final int tabId) {
        // The task runs in two steps: doInBackground stores the cached list in a field, and
        // onSuccess reads it later and posts the result to the handler.
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> persons;

            public void doInBackground(Object param) throws AbsException {
                persons = Cache.loadSubscribedPersons(tabId);
            }

            public void onSuccess(Object param) {
                // A null or empty list posts 19 (defaults only); anything else posts 17 with the
                // list.
                if (persons != null && persons.size() > 0) {
                    handler.obtainMessage(17, persons).sendToTarget();

                } else {
                    handler.obtainMessage(19).sendToTarget();
                }
            }

            // Errors are ignored, so the grid keeps whatever it showed before.
            public void onError(Object param, AbsException exception) {
            }
        });
    }

    ;

    /**
     * Rebuilds items in a fixed order. For example, A(canUnsubscribe=1), B(0) and C(1) give: the
     * "i_subscript" header, A, C, the add tile, the "company_subscript" header, then B. Any value
     * other than 1 counts as not removable.
     */
    private void showSubscriptions(List<PersonDetail> persons) {
        items.clear();
        List<PersonDetail> canUnsubscribe = new ArrayList<PersonDetail>();// 可以取消订阅的
        List<PersonDetail> canNotUnsubscribe = new ArrayList<PersonDetail>();// 不可以取消订阅的
        for (PersonDetail p : persons) {
            if (p.canUnsubscribe == 1) {// 可取消订阅
                canUnsubscribe.add(p);
            } else {// 不可取消订阅
                canNotUnsubscribe.add(p);
            }
        }

        PersonListState personListState = new PersonListState();
        personListState.setLabel(AppHelper.getString3(R.string.i_subscript));
        personListState.setState(0);
        items.add(personListState);
        for (PersonDetail personDetail : canUnsubscribe) {
            PersonListState headerState1 = new PersonListState();
            headerState1.setState(1);
            headerState1.setPerson(personDetail);
            items.add(headerState1);
        }

        PersonListState plusListState = new PersonListState();
        plusListState.setPosition(R.drawable.subscription_plus_normal);
        plusListState.setLabel(AppHelper.getString3(R.string.ext_170));
        items.add(plusListState);

        // The second header and its section appear only when at least one account cannot be
        // unsubscribed.
        if (canNotUnsubscribe.size() > 0) {
            PersonListState positionState = new PersonListState();
            positionState.setLabel(AppHelper.getString3(R.string.company_subscript));
            positionState.setState(0);
            items.add(positionState);

            for (PersonDetail personDetail : canNotUnsubscribe) {
                PersonListState headerState1 = new PersonListState();
                headerState1.setState(1);
                headerState1.setPerson(personDetail);
                items.add(headerState1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    ;

    private void refreshFromServer() {
        // With no connection nothing is requested or posted, so a first load that took this path
        // leaves only what initViews drew.
        if (AppHelper.DeviceUtils2.isNetworkConnected()) {
            PublicAccountListRequest requestsAndd = new PublicAccountListRequest();
            ContactSyncResponse response = new ContactSyncResponse();
            RequestExecutor.executeAsync(activity, requestsAndd, response, new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    // Only a successful response stamps the per-user sync time and posts 18; a
                    // failed response changes nothing.
                    if (result.isOk()) {
                        // The timestamp is keyed by the current user's number, so each account on
                        // the device has its own daily-sync clock, which onCreate reads.
                        UserPrefs.getInstance().putLongForUser(
                                AppConfig.getInstance().getCust3gNo(),
                                "last_subscribe_public_time",
                                System.currentTimeMillis());
                        // Posts 18 so the handler reloads the cache with subscriptionType after
                        // the sync.
                        handler.obtainMessage(18).sendToTarget();
                        SigninEventTracker.trackEvent("contact_pubacc_refresh");
                    }
                }
            });
        }
    }

    ;

    /**
     * 用户点击统计
     */
    private void trackPublicClick(Group group, PersonDetail pd) {
        JSONObject extFields = new JSONObject();
        try {
            // Uses the group name when the account has a group chat, else the person's name.
            extFields.put("公众号名称", (null == group) ? pd.name : group.groupName);
            extFields.put("公众号ID", pd.id);
            extFields.put("所属板块", "订阅列表页");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(this, "msg_pubname", extFields);

        // Reports the click to the server using the account id.
        PublicClickRequest request = new PublicClickRequest(null);
        request.setPubId(pd.id);
        NetworkManager.getInstance().submitRequest(request);
        // Moves the reminder state from "first" to "two" only; any other value is left as is.
        if (TextUtils.equals(AppPrefs.getPublicNewReminderString(), "first")) {
            AppPrefs.setPublicNewReminderString("two");
        }
        if (!AppPrefs.isPublicClick()) {
            AppPrefs.setPublicClick(true);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Shows the right button as a refresh control that forces a server sync.
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnText(R.string.webview_refresh);
        getTitleBar().setTopTitle(R.string.ext_561);
        // The NBS enter and exit calls wrap each handler so the click is timed by the
        // instrumentation.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                refreshFromServer();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Reset here as well as in onDestroy, so the next opening starts from tab 0 whichever path
        // ends this one.
        subscriptionType = 0;
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 16 (info page) and 17 (add screen) both reload from cache, only on RESULT_OK;
        // cancelled returns keep the current grid.
        switch (requestCode) {
            case 16:
                if (Activity.RESULT_OK == resultCode) {
                    loadSubscriptions(subscriptionType);    //刷新界面
                }
                break;
            case 17:
                if (Activity.RESULT_OK == resultCode) {
                    loadSubscriptions(subscriptionType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PublicSubscriptionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initActionBar(this);
        // Created before initViews and before any load, so handler cases 0 and 1 have a dialog to
        // use.
        progressDialog = new ProgressDialog(this);
        initViews();
        // 每天强制更新一次
        long lastRefresh = UserPrefs.getInstance().getLongForUser(
                AppConfig.getInstance().getCust3gNo(),
                "last_subscribe_public_time");
        // Example: a sync 25 hours ago gives 90,000,000 ms, at least the 86,400,000 ms in one day,
        // so the server path runs; at 23 hours the cache is read instead.
        long outTime = System.currentTimeMillis() - lastRefresh;

        if (outTime >= 1000 * 60 * 60 * 24) {
            // On this path nothing is read from the cache until the sync succeeds and posts 18.
            refreshFromServer();
        } else {
            try {
                // Loads tab 0 explicitly rather than subscriptionType.
                loadSubscriptions(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending task after the dialog is released, so a task that has not yet
        // finished does not post results to this instance.
        progressDialog.dismiss();
        progressDialog = null;
        subscriptionType = 0;
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);

        // Cancels the task only if one was started, since taskId is still -1 before then.
        if (taskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(taskId, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause and resume to the application class; the surrounding NBS calls only
        // mark lifecycle timing.
        EContactApplication.onActivityPaused();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PublicSubscriptionActivity.class.getName());
        super.onResume();
        EContactApplication.onActivityResumed();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PublicSubscriptionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PublicSubscriptionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PublicSubscriptionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PublicSubscriptionActivity.class.getName());
        super.onStop();
    }
}
