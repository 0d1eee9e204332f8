/*
 * Drives the message list's group-classify filter. The selected classify id is stored in TeamPrefs
 * as the group filter mode, the title bar shows that classify's name, and a GroupFilterPopup lists
 * classifies to pick or delete. Picking calls moveToClassify, which stores the id, refreshes the
 * title and reloads the fragment. Deleting the active classify falls back to resetClassify. Data
 * is loaded through RxHelper.subscribe and applied in consumers, and most check that the activity
 * is still alive before touching UI.
 */
package com.galvonex.im.group.classify;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.classify.event.ClassifyChangeEvent;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.im.group.filter.view.GroupFilterPopup;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.RxHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassifyPresenter {
    private Activity activity;
    private CommonTitleBar titleBar;
    private XTMessageDataHelper dataHelper;
    private GroupFilterPopup filterPopup;

    private NewMsgFragment fragment;


    public GroupClassifyPresenter(NewMsgFragment fragment, XTMessageDataHelper dataHelper) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.titleBar = fragment.titleBar;
        this.dataHelper = dataHelper;
        // A stored mode of "3" is the entry that opens classify management rather than a filter
        // (see onSelected), so it is reset to "0" at start.
        if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "3")) {
            resetClassify();
        }
    }

    private void syncCurrentClassify() {
        GroupClassifyManager.fetchClassifyGroups(TeamPrefs.getGroupFilterMode(), 0L, null);
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * When offline, the title is cut to three characters plus "..." and the no-network string is
     * appended. Example: "Project" becomes "Pro..." plus the suffix, while "Abc" keeps its full
     * text before the suffix. An empty title clears the bar.
     */
    private void updateTitle(String title) {
        if (isActivityGone()) return;

        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("");
            return;
        }
        String result = title;
        // 无网络时截断标题并追加提示
        if (!NetworkStateReceiver.isNetworkConnected()) {
            String subTitle = title;
            if (!TextUtils.isEmpty(title) && title.length() > 3) {
                subTitle = title.substring(0, 3) + "...";
            }
            result = (subTitle + activity.getString(R.string.msg_not_network));
        }
        titleBar.setTitle(result);
    }

    private void openClassifyManage() {
        GroupClassifyActivity.startForResult(activity, 999, true);
    }


    /**
     * 刷新消息列表
     *
     * @param skipSync 跳过检测当前组群分类
     */
    public void refreshMsgList(boolean skipSync) {
        // Built-in classifies return at once. For a custom classify, a count is loaded off the
        // consumer, then the fragment's loader restarts and, unless skipSync, the current
        // classify's groups are fetched through GroupClassifyManager.
        if (isActivityGone()) return;

        if (!GroupClassifyManager.isCustomClassify()) {
            if (dataHelper == null) {
            }
            return;
        }
        RxHelper.subscribe(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(GroupClassifyCache.getInstance().countByClassifyId(TeamPrefs.getGroupFilterMode()));
                e.onComplete();
            }
        }, new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // dataHelper is set only in the constructor; a null helper skips both the reload
                // and the sync.
                if (dataHelper == null) {
                    return;
                }
                fragment.restartLoader();

                if (skipSync) return;//跳过检测当前组群分类
                // 同步当前分类数据
                syncCurrentClassify();
            }
        });
    }

    /**
     * Mode "0" is the classify refreshTitle shows with the default message title.
     */
    public void resetClassify() {
        if (isActivityGone()) return;

        TeamPrefs.setGroupFilterMode("0");
        refreshTitle();
        fragment.restartLoader();
    }

    /**
     * The final restartLoader also covers built-in classifies, for which refreshMsgList returns
     * without reloading.
     */
    public void moveToClassify(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TeamPrefs.setGroupFilterMode(id);
        refreshTitle();
        refreshMsgList(false);

        fragment.restartLoader();

    }

    /**
     * Dropping the reference makes the next dropdown request build a fresh popup.
     */
    public void destroy() {
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
            filterPopup = null;
        }
    }

    /**
     * Reloads the classify list into an existing popup; a ClassifyChangeEvent is posted on the bus
     * after a successful delete below.
     */
    public void onClassifyTypeChangeEvent(ClassifyChangeEvent event) {
        if (isActivityGone()) return;

        RxHelper.subscribe(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupClassifyEntity>> e) throws Exception {
                e.onNext(GroupClassifyManager.getDefaultClassifies());
                e.onComplete();
            }
        }, new Consumer<List<GroupClassifyEntity>>() {
            @Override
            public void accept(List<GroupClassifyEntity> list) throws Exception {
                // If the popup has not been created yet, it is built later with fresh data.
                if (filterPopup != null) {
                    filterPopup.setData(list);
                }
            }
        });
    }

    /**
     * Builds a new popup from freshly loaded classifies, replacing any earlier one, but does not
     * show it. So the first title tap only builds the popup, and a later tap opens it.
     */
    public void showFilterPopup() {
        RxHelper.subscribe(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupClassifyEntity>> e) throws Exception {
                e.onNext(GroupClassifyManager.getDefaultClassifies());
                e.onComplete();
            }
        }, new Consumer<List<GroupClassifyEntity>>() {
            @Override
            public void accept(List<GroupClassifyEntity> list) throws Exception {
                filterPopup = new GroupFilterPopup(activity, list,
                        new GroupFilterPopup.FilterListener() {
                            @Override
                            public void onSelected(GroupClassifyEntity entity) {
                                if (isActivityGone()) return;

                                // Re-picking the active classify does nothing, not even tracking.
                                if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), entity.id)) {
                                    return;
                                }
                                // Id "3" opens GroupClassifyActivity with request code 999 instead
                                // of filtering.
                                if (TextUtils.equals(entity.id, "3")) {//创建自定义分组
                                    openClassifyManage();
                                } else {
                                    moveToClassify(entity.id);
                                }

                                // Only the four built-in ids are logged here; custom ids match no
                                // case.
                                switch (entity.id) {
                                    case "0":
                                        SigninEventTracker.logWithContext(activity, "点击状态栏加号-点击全部消息");
                                        break;
                                    case "1":
                                        SigninEventTracker.logWithContext(activity, "点击状态栏加号-点击未读消息");
                                        break;
                                    case "2":
                                        SigninEventTracker.logWithContext(activity, "点击状态栏加号-点击重要群组");
                                        break;
                                    case "3":
                                        SigninEventTracker.logWithContext(activity, "点击状态栏加号-点击添加分组");
                                        break;
                                }

                                if (TextUtils.equals(entity.id, "3")) {
                                    //创建自定义分组,事件统计
                                    SigninEventTracker.trackZhugeEvent(activity, "msg_quickscreadd");
                                } else {
                                    //默认分组筛选点击,事件统计
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("导航名称",entity.name);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SigninEventTracker.trackWithJson(activity, "msg_quickscrenagat", obj);
                                }
                            }

                            @Override
                            public void onDeleted(final GroupClassifyEntity entity) {
                                if (entity == null) {
                                    return;
                                }
                                // The result arrives asynchronously. On success the change event
                                // is posted, and if the deleted classify was active the filter
                                // falls back to "0".
                                GroupClassifyManager.deleteClassify(entity.id, new GroupClassifyManager.DeleteCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (isActivityGone()) return;

                                        if (!result) {
                                            ToastUtils2.showShortToast(activity, activity.getString(R.string.delete_classify_failed));
                                            return;
                                        }

                                        BusProvider.getBus().postOnMainThread(new ClassifyChangeEvent());
                                        if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), entity.id)) {
                                            resetClassify();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void dismiss() {
                                if (isActivityGone()) return;

                                // Collapses the title arrow to undo the expand animation started
                                // in showClassifyDropdown.
                                titleBar.startArrowAnimation(TitleBarUtils.arrowCollapseAnimation());
                            }
                        });
            }
        });
    }

    /**
     * Title taps pass from = 1, which the tracking in showClassifyDropdown records as an arrow
     * tap.
     */
    public void bindTitleClick() {
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassifyDropdown(1);
            }
        });
    }

    /**
     * Nothing is emitted when there is no current classify, so the title stays as it was. Id "0"
     * shows the default message title; any other id shows its own name.
     */
    public void refreshTitle() {
        RxHelper.subscribe(new ObservableOnSubscribe<GroupClassifyEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GroupClassifyEntity> e) throws Exception {
                GroupClassifyEntity entity = GroupClassifyManager.getCurrentClassify();
                if (entity != null) {
                    e.onNext(entity);
                }
                e.onComplete();
            }
        }, new Consumer<GroupClassifyEntity>() {
            @Override
            public void accept(GroupClassifyEntity groupClassifyEntity) throws Exception {
                if (isActivityGone()) return;

                String title;
                if (TextUtils.equals(groupClassifyEntity.id, "0")) {
                    title = activity.getString(R.string.msg_title);
                } else {
                    title = groupClassifyEntity.name;
                }

                updateTitle(title);
            }
        });
    }

    public void showClassifyDropdown(int from) {
        if (filterPopup == null) {//弹窗尚未创建时先加载分类并创建弹窗
            showFilterPopup();
            return;
        }
        // These events are tracked on every call that finds a popup, even if it is already
        // showing.
        SigninEventTracker.trackEvent("msgclassify_switch");
        SigninEventTracker.logWithContext(activity, "点击状态栏消息");
        if (!filterPopup.isShowing()) {
            titleBar.startArrowAnimation(TitleBarUtils.arrowExpandAnimation());
            filterPopup.showAsDropDown(titleBar);
            // Opening the popup clears the show_group_classify_red_circle flag.
            AppPrefs.setFlag("show_group_classify_red_circle", false);
        }


        //打开筛选，事件统计
        JSONObject obj = new JSONObject();
        try {
            obj.put("导航名称", from == 1 ? "点击箭头" : "下拉");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackZhugeEvent(activity, "msg_quickscre");
    }
}
