/*
 * Lets the user pick, create or clear the classify assigned to one group. In add-only mode it
 * instead lets the user pick or create a classify and return it as a filter. Launch extras decide
 * the mode: the group id, the group's current classify and an optional recommended classify. On
 * create the list is filled from GroupClassifyCache through an Rx subscription, the initial
 * classify is selected, and confirm stays disabled until the selection differs from it. Confirming
 * sends a delete or set request; on success the cache and prefs are updated, bus events are posted
 * and the result returns to the caller.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.classify.event.ClassifyChangeEvent;
import com.galvonex.im.group.classify.event.ClassifyRefreshEvent;
import com.galvonex.im.group.classify.event.ClassifySelectedState;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.AddClassifyRequest;
import com.galvonex.request.DelGroupClassifyRequest;
import com.galvonex.request.SetGroupClassifyRequest;
import com.galvonex.ui.adapter.GroupClassifyAdapter;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import app.dialog.factory.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群分组页面
 */
@NBSInstrumented
public class GroupClassifyActivity extends SwipeBackActivity {
    /**
     * Backing list shared by reference with the adapter; every add here must be followed by
     * notifyDataSetChanged before the new rows are shown.
     */
    private List<GroupClassifyEntity> classifyList;
    private ListView listView;
    private GroupClassifyAdapter adapter;
    /**
     * Row currently chosen; confirmClassify reads its id, and selectClassify sets it before the
     * confirm button can become enabled.
     */
    private GroupClassifyEntity selectedEntity;
    /**
     * Classify the group had when the page opened, or a placeholder with empty id meaning none;
     * selections are compared against it and requests send its id as the old value.
     */
    private GroupClassifyEntity initialEntity;
    private String groupId;
    private ClassifyHandler handler;

    /**
     * True in add-only mode: there is no none row, the confirm button is hidden, and tapping a row
     * returns a classify instead of selecting it.
     */
    private boolean onlyAdd;

    /**
     * Opens the classify management (the same as startForOnlyAdd).
     */
    public static void startForResult(Activity activity, int requestCode, boolean flag) {
        startForOnlyAdd(activity, requestCode, flag);
    }

    /**
     * These two launchers are the only ones that set tag_only_add; no group id is passed, so
     * groupId stays null in this mode.
     */
    public static void startForOnlyAdd(Activity activity, int requestCode, boolean flag) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_only_add", flag);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Passes the group's current classify as a serialized entity; loadClassifies uses it as
     * initialEntity and skips the cache lookup.
     */
    public static void startWithEntity(Activity activity, GroupClassifyEntity classifyEntity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_classify", classifyEntity);
        intent.putExtra("tag_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes an id string rather than an entity, so loadClassifies finds no tag_classify and
     * resolves initialEntity from GroupClassifyCache by group id.
     */
    public static void startWithClassifyId(Activity activity, String classifyID, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_classifyid", classifyID);
        intent.putExtra("tag_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds a recommended classify; the consumer in loadClassifies appends the recommend label
     * either to it or to an existing row with the same name.
     */
    public static void startWithExtraClassify(Activity activity, GroupClassifyEntity classifyEntity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_groupid", groupId);
        intent.putExtra("tag_extra_classify", classifyEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarUtils.setTopTitle(getString(R.string.setting_group_classify));
        TitleBarUtils.setRightBtnText(R.string.confirm);
        // Confirm starts disabled in initViews and is enabled by selectClassify only when the pick
        // differs from initialEntity.
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                confirmClassify();
                SigninEventTracker.logWithContext(GroupClassifyActivity.this, "点击聊天-聊天详情按键-群分组-确定");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupClassifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_classify);
        initActionBar(this);
        // Must be read before initViews, which builds the list, title and adapter mode differently
        // depending on this flag.
        onlyAdd = getIntent().getBooleanExtra("tag_only_add", false);

        // Created on the main thread, so its messages are handled on the main looper, where
        // adapter updates are allowed.
        handler = new ClassifyHandler(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Holds the activity weakly so a queued message does not keep a closed page reachable; message
     * 900 only refreshes the adapter.
     */
    private static class ClassifyHandler extends Handler {
        private final WeakReference<GroupClassifyActivity> activityRef;

        ClassifyHandler(GroupClassifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() == null) {
                return;
            }

            if (msg.what == 900) { // 刷新分组列表
                activityRef.get().adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadClassifies() {
        groupId = getIntent().getStringExtra("tag_groupid");
        initialEntity = (GroupClassifyEntity) getIntent().getSerializableExtra("tag_classify");

        RxHelper.subscribe(new ObservableOnSubscribe<GroupClassifyEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GroupClassifyEntity> e) throws Exception {
                // Posts a refresh to the handler, so the adapter is redrawn on the main thread
                // whichever thread runs this block.
                Message msg = new Message();
                msg.what = 900;
                handler.sendMessage(msg);
                // With no entity passed in, default to a placeholder with empty id, meaning no
                // classify, and replace it with the group's cached classify if there is one.
                if (initialEntity == null) {
                    initialEntity = new GroupClassifyEntity();
                    initialEntity.id = "";
                    initialEntity.name = AppHelper.getString3(R.string.nothing);

                    GroupClassifyEntity entity = GroupClassifyCache.getInstance().getClassifyByGroupId(groupId);
                    if(entity != null){
                        initialEntity = entity;
                    }
                }
                List<GroupClassifyEntity> allClassifies = GroupClassifyCache.getInstance().getAll();
                // When the cache returns null nothing is emitted, so the consumer below does not
                // run and no initial selection is made.
                if (allClassifies == null) {
                    return;
                }
                // Appended after the none row that initViews adds in normal mode.
                classifyList.addAll(allClassifies);
                e.onNext(initialEntity);
                e.onComplete();
            }
        }, new Consumer<GroupClassifyEntity>() {
            @Override
            public void accept(GroupClassifyEntity groupClassifyEntity) throws Exception {
                // Example: an extra named Sales, a list already holding Sales, and an empty
                // initialEntity.id give the existing row the name Sales followed by the recommend
                // label in parentheses. With no Sales row, the extra itself is suffixed and
                // appended.
                GroupClassifyEntity extra = (GroupClassifyEntity) getIntent().getSerializableExtra("tag_extra_classify");
                // 传递过来的推荐分组
                if (extra != null) {
                    boolean found = false;
                    for (GroupClassifyEntity entity : classifyList) {
                        if (entity.name.equals(extra.name)) {
                            found = true;
                            // 群还没有分组时，为同名分组加上（推荐）
                            if (StringUtils2.isEmpty(initialEntity.id)) {
                                entity.name += String.format("(%s)", AppHelper.getString3(R.string.recommend));
                            }
                        }
                    }
                    if (!found) {
                        extra.name += String.format("(%s)", AppHelper.getString3(R.string.recommend));
                        classifyList.add(extra);
                    }
                }

                // In add-only mode the create dialog opens at once, over the loaded list.
                if (onlyAdd) {
                    showCreateClassifyDialog();
                }
                // Runs after the list is complete so the adapter can mark the initial row; confirm
                // stays disabled because the selection equals initialEntity.
                selectClassify(initialEntity);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Used by the add-only flows: stores the chosen id as the group filter mode and returns it
     * under tag_classifyid; with null, an OK result without extras is returned.
     */
    private void finishWithClassifyId(GroupClassifyEntity classify) {
        Intent intent = new Intent();
        if (classify != null) {
            TeamPrefs.setGroupFilterMode(classify.id);
            intent.putExtra("tag_classifyid", classify.id);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used after a confirmed assignment; a null classify, the clear case, returns OK without
     * tag_change_classify.
     */
    private void finishWithEntity(GroupClassifyEntity classify) {
        Intent intent = new Intent();
        if (classify != null) {
            intent.putExtra("tag_change_classify", classify);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        // Disabled until selectClassify sees a selection different from initialEntity.
        TitleBarUtils.setRightBtnEnable(false);
        classifyList = new ArrayList<>();
        // The none row has an empty id; choosing it makes confirmClassify send a delete request.
        GroupClassifyEntity none = new GroupClassifyEntity();
        if (!onlyAdd) {
            none.id = "";
            none.name = getString(R.string.none);
            classifyList.add(none);
        } else {
            TitleBarUtils.setRightBtnStatus(View.GONE);
            TitleBarUtils.setTopTitle(R.string.group_filter_title);
        }

        adapter = new GroupClassifyAdapter(this, classifyList);
        adapter.setSelectMode(onlyAdd);
        adapter.setOnGroupClassifyClickListener(new GroupClassifyAdapter.OnGroupClassifyClickListener() {
            @Override
            public void onGroupClassifyClick(GroupClassifyEntity classify) {
                // Add-only taps: a recommended row creates a real classify named without the
                // recommend suffix and finishes with it, unless a non-recommended row already has
                // that name. Any other row finishes with that row directly.
                if (onlyAdd) {
                    if (classify == null) {
                        return;
                    }

                    // 处理添加按键
                    if (classify.recommend) {
                        String classifyName = classify.name.replace(" （推荐）", "");
                        SigninEventTracker.logWithContext(GroupClassifyActivity.this, "点击聊天-聊天详情按键-群分组-新建分组");
                        boolean hasExisted = false;
                        for (GroupClassifyEntity item : classifyList) {
                            if (!item.recommend && item.name.equals(classifyName)) {
                                hasExisted = true;
                            }
                        }
                        if (hasExisted) {
                            DialogFactory.createSimpleDialog(GroupClassifyActivity.this, null, AppHelper.getString3(R.string.name_has_exist), AppHelper.getString3(R.string.btn_dialog_ok), null);
                        } else {
                            addClassify(classifyName, true);
                        }
                    } else {
                        finishWithClassifyId(classify);
                    }
                } else {
                    // Normal mode only records the pick; nothing is sent until confirm is tapped.
                    selectClassify(classify);
                    SigninEventTracker.logWithContext(GroupClassifyActivity.this, "点击聊天-聊天详情按键-群分组-选中分组");
                }
            }
        });

        listView = (ListView) findViewById(com.aldemex.vvsdk.R.id.listview);
        listView.setAdapter(adapter);
        // The header row opens the create dialog; as a list header it is not part of classifyList.
        View headerView = LayoutInflater.from(this).inflate(R.layout.linearlayout_add_group_classify, listView, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showCreateClassifyDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.addHeaderView(headerView);

        // Called last because it fills classifyList and notifies the adapter, both created above.
        loadClassifies();
    }

    /**
     * Exact, case-sensitive match against every row, including the none row and recommended names
     * that carry the suffix.
     */
    private boolean containsClassifyName(String name) {
        for (GroupClassifyEntity entity : classifyList) {
            if (entity.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void checkAndAddClassify(String name, boolean finish) {
        // verifyName returns the literal ok when the name is accepted and otherwise a message that
        // is shown in the dialog; a duplicate name is reported before any validation message.
        String verify = StringUtils2.verifyName(name, 10);
        boolean hasName = containsClassifyName(name);
        SigninEventTracker.logWithContext(GroupClassifyActivity.this, "点击聊天-聊天详情按键-群分组-新建分组");
        if ("ok".equals(verify) && !hasName) {// 名称合法且不存在同名，进行添加
            addClassify(name, finish);
        } else if (hasName) {
            DialogFactory.createSimpleDialog(GroupClassifyActivity.this, null, AppHelper.getString3(R.string.name_has_exist), AppHelper.getString3(R.string.btn_dialog_ok), null);
        } else {
            DialogFactory.createSimpleDialog(GroupClassifyActivity.this, null, verify, AppHelper.getString3(R.string.btn_dialog_ok), null);
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. On success the new entity is appended,
     * cached and announced with ClassifyChangeEvent; it is selected in normal mode, and the page
     * finishes with it when finish is true.
     */
    private void addClassify(String name, boolean finish) {
        LoadingDialogManager.getInstance().showLoadingById(GroupClassifyActivity.this, R.string.ext_89);
        AddClassifyRequest request = new AddClassifyRequest(new Response.Callback2<GroupClassifyEntity>() {
            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showShortToast(GroupClassifyActivity.this, exception.getErrorMessage());

                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            protected void onSuccess(final GroupClassifyEntity entity) {
                LoadingDialogManager.getInstance().dismiss();

                classifyList.add(entity);
                adapter.notifyDataSetChanged();
                GroupClassifyCache.getInstance().saveClassify(entity);
                BusProvider.getBus().postOnMainThread(new ClassifyChangeEvent());
                if (!onlyAdd) {
                    selectClassify(entity);
                }

                if (finish) {
                    finishWithClassifyId(entity);
                }
            }
        }, name);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void selectClassify(GroupClassifyEntity classify) {
        selectedEntity = classify;
        adapter.setSelectedGroup(classify);
        adapter.notifyDataSetChanged();
        // Example: with an initialEntity id that is empty, tapping a classify with id 7 enables
        // confirm, and tapping the none row again disables it. Both entities need non-null ids
        // here.
        if (selectedEntity.id.equals(initialEntity.id)) {
            TitleBarUtils.setRightBtnEnable(false);
        } else {
            TitleBarUtils.setRightBtnEnable(true);
        }
    }

    private void confirmClassify() {
        LoadingDialogManager.getInstance().showLoadingById(GroupClassifyActivity.this, R.string.ext_89);
        PureJSONRequest request;
        // An empty selected id means clear: the delete request takes the group and its old
        // classify id, otherwise the set request takes the new id.
        if (StringUtils2.isEmpty(selectedEntity.id)) {
            request = new DelGroupClassifyRequest(new Response.Callback2<GroupClassifyEntity>() {
                @Override
                protected void onError(NetworkException exception) {
                    ToastUtils2.showShortToast(GroupClassifyActivity.this, exception.getErrorMessage());
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                protected void onSuccess(GroupClassifyEntity entity) {
                    // The cache moves the group from its old classify to none before the flag and
                    // bus events are updated.
                    GroupClassifyCache.getInstance().changeGroupClassify(groupId, initialEntity.id, "");
                    AppPrefs.setFlag("set_group_classify", true);
                    // ClassifySelectedState is posted only when the saved filter mode matches the
                    // returned entity's id or the old classify id.
                    if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), entity.id) ||
                            TextUtils.equals(TeamPrefs.getGroupFilterMode(), initialEntity.id)) {
                        BusProvider.getBus().postOnMainThread(new ClassifySelectedState());
                    }
                    LoadingDialogManager.getInstance().dismiss();
                    finishWithEntity(null);
                    BusProvider.getBus().postOnMainThread(new ClassifyRefreshEvent());
                }
            }, groupId, initialEntity.id);
        } else {
            request = new SetGroupClassifyRequest(new Response.Callback2<GroupClassifyEntity>() {
                @Override
                protected void onError(NetworkException exception) {
                    ToastUtils2.showShortToast(GroupClassifyActivity.this, exception.getErrorMessage());
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                protected void onSuccess(GroupClassifyEntity entity) {

                    // Moves the group in the cache from the old classify id to the id returned by
                    // the server.
                    GroupClassifyCache.getInstance().changeGroupClassify(groupId, initialEntity.id, entity.id);
                    AppPrefs.setFlag("set_group_classify", true);
                    LoadingDialogManager.getInstance().dismiss();
                    if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), entity.id) ||
                            TextUtils.equals(TeamPrefs.getGroupFilterMode(), initialEntity.id)) {
                        BusProvider.getBus().postOnMainThread(new ClassifySelectedState());
                    }
                    finishWithEntity(entity);
                    BusProvider.getBus().postOnMainThread(new ClassifyRefreshEvent());

                }
            }, groupId, selectedEntity.id);
        }

        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 创造群分组dialog
     */
    private void showCreateClassifyDialog() {
        // The entered text arrives through the clicked view's tag; creating from this dialog
        // passes finish false, so the page stays open.
        DialogFactory.createNameEditDialog(
                GroupClassifyActivity.this,
                AppHelper.getString3(R.string.create_classify), null, null,
                AppHelper.getString3(R.string.cancel), null,
                AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        String value = (String) v.getTag();
                        MessageTextUtils.hideKeyboard(GroupClassifyActivity.this);
                        checkAndAddClassify(value, false);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("分组名称", value);
                        SigninEventTracker.trackWithParams(GroupClassifyActivity.this, "msg_addgrouping_done", map);
                    }
                }, true, false, false);
    }

    /**
     * The remaining overrides only report key and lifecycle events to the NBS instrumentation
     * around the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupClassifyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupClassifyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupClassifyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupClassifyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupClassifyActivity.class.getName());
        super.onStop();
    }
}
