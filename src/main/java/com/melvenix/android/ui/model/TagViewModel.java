/*
 * Backs the list of marked messages: it loads pages of marks from the server, keeps a copy in a
 * local table, deletes single marks, creates a mark from a chat message and shows the dialog that
 * follows. Each operation runs through TaskManager, with network and database work in
 * doInBackground and the result sent through notifyListeners with an UpdateType and loose
 * parameters. onUpdate casts those parameters back according to the type and calls the matching
 * MarkListView method, so the order and types passed to notifyListeners must match each case
 * there. markMessage and showMarkGuide are static and report straight to the Activity instead of
 * through listeners.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MarkInfoDao;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.emp.net.message.mcloud.MarkCreateRequest;
import com.dornemex.emp.net.message.mcloud.MarkDeleteRequest;
import com.dornemex.emp.net.message.mcloud.MarkInfoResponse;
import com.dornemex.emp.net.message.mcloud.MarkListRequest;
import com.dornemex.emp.net.message.mcloud.MarkListResponse;
import com.dornemex.emp.net.message.mcloud.RemoveMarkResponse;
import com.aldemex.melvenix.client.R;
import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;

import java.util.List;

public class TagViewModel extends WeakClientModel<TagViewModel.MarkListView, TagViewModel.UpdateType> {
    /**
     * 我的标记列表界面的回调接口
     */
    public interface MarkListView {
        void onRefreshSuccess(List<MarkInfo> markList, boolean hasMore);

        void onRefreshError(String message);

        void onLoadMoreSuccess(List<MarkInfo> markList, boolean hasMore);

        void onLoadMoreError(String message);

        void onRemoveItemSuccess(MarkInfo markInfo);

        void onRemoveItemError(String message);

        void onRemoveAllSuccess();

        void onRemoveAllError(String message);

        void onAddCalendarSuccess(String markId);

        void onAddCalendarError(MarkInfo markInfo);
    }

    /**
     * Each value selects one MarkListView call in onUpdate and fixes which parameters must go with
     * it.
     */
    public enum UpdateType {
        TYPE_LOAD_REFRESH_SUCCESS,
        TYPE_LOAD_REFRESH_ERROR,

        TYPE_LOAD_MORE_SUCCESS,
        TYPE_LOAD_MORE_ERROR,

        TYPE_REMOVE_ITEM_SUCCESS,
        TYPE_REMOVE_ITEM_ERROR,

        TYPE_REMOVE_ALL_SUCCESS,
        TYPE_REMOVE_ALL_ERROR,

        TYPE_ADD_CALENDAR_SUCCESS,
        TYPE_ADD_CALENDAR_ERROR
    }

    /**
     * 清理本地缓存的标记信息
     */
    public void clearMarkCache() {
        // Trims the local mark table and the TagRingCacheItem cache on a worker thread; 10 * 100
        // evaluates to 1000. Both success and failure are ignored.
        TaskManager.execute(null, new TaskCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                MarkInfoDao markInfoDao = new MarkInfoDao(MelvenixApplication.getAppContext(),"");
                markInfoDao.deleteMore(10);
                TagRingCacheItem.deleteMore(10 * 100);
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }

    /**
     * 分页加载标记信息
     */
    public void loadMoreMarks(String lastId) {
        // lastId is the task input that TaskManager hands back to doInBackground.
        TaskManager.execute(lastId, new TaskCallback<String>() {
            private MarkListResponse response = new MarkListResponse();

            @Override
            public void doInBackground(String lastId) throws AbsException {
                MarkListRequest request = new MarkListRequest();
                // The paging parameters are direction 0 and the id of the last loaded mark;
                // refreshMarks sends neither.
                request.direction = 0;
                request.id = lastId;
                HttpRemoter.send(request, response);

                // New rows are added to the local table without clearing it, unlike refreshMarks;
                // a null or empty page writes nothing.
                if (response.isOk()) {
                    MarkInfoDao markInfoDao = new MarkInfoDao(MelvenixApplication.getAppContext(),"");
                    if (response.markList != null && !response.markList.isEmpty()) {
                        markInfoDao.bulkInsert(response.markList);
                    }
                }
            }

            @Override
            public void onSuccess(String s) {
                // The response is a field of the task, so it holds what doInBackground received.
                // On success the list and hasMore are passed in the order that onUpdate casts
                // them.
                if (response.isOk()) {
                    notifyListeners(UpdateType.TYPE_LOAD_MORE_SUCCESS, response.markList, response.hasMore);
                } else {
                    // An empty server error falls back to a local string, so this branch never
                    // passes an empty message.
                    notifyListeners(UpdateType.TYPE_LOAD_MORE_ERROR,
                            TextUtils.isEmpty(response.getError()) ? AppHelper.getString(R.string.ext_337) : response.getError());
                }
            }

            @Override
            public void onError(String s, AbsException e) {
                notifyListeners(UpdateType.TYPE_LOAD_MORE_ERROR, e.getMsg());
            }
        });
    }

    /**
     * 刷新标记信息
     */
    public void refreshMarks() {
        // Reloads from the first page and replaces the whole local table with what the server
        // returns.
        TaskManager.execute(null, new TaskCallback<String>() {
            private MarkListResponse response = new MarkListResponse();

            @Override
            public void doInBackground(String s) throws AbsException {
                MarkListRequest request = new MarkListRequest();
                HttpRemoter.send(request, response);

                if (response.isOk()) {
                    MarkInfoDao markInfoDao = new MarkInfoDao(MelvenixApplication.getAppContext(),"");
                    // The local table is cleared only after a successful response, so a failed
                    // refresh leaves the cached marks in place.
                    markInfoDao.deleteAll();
                    if (response.markList != null && !response.markList.isEmpty()) {
                        markInfoDao.bulkInsert(response.markList);
                    }
                }
            }

            @Override
            public void onSuccess(String s) {
                if (response.isOk()) {
                    // A successful response with no marks still clears the table, and then passes
                    // response.markList, which may be null or empty, to the view.
                    notifyListeners(UpdateType.TYPE_LOAD_REFRESH_SUCCESS, response.markList, response.hasMore);
                } else {
                    notifyListeners(UpdateType.TYPE_LOAD_REFRESH_ERROR,
                            TextUtils.isEmpty(response.getError()) ? AppHelper.getString(R.string.ext_338) : response.getError());
                }
            }

            @Override
            public void onError(String s, AbsException e) {
                notifyListeners(UpdateType.TYPE_LOAD_REFRESH_ERROR, e.getMsg());
            }
        });
    }

    /**
     * 删除我的标记中的一条数据
     */
    public void removeMark(MarkInfo markInfo) {
        // markInfo is the task input, handed back both to doInBackground and to the result
        // callbacks.
        TaskManager.execute(markInfo, new TaskCallback<MarkInfo>() {

            private RemoveMarkResponse response = new RemoveMarkResponse();

            @Override
            public void doInBackground(MarkInfo markInfo) throws AbsException {
                MarkInfoDao markInfoDao = new MarkInfoDao(MelvenixApplication.getAppContext(),"");
                // The local row is deleted before the server call, so it stays deleted even if the
                // request throws or the server reports an error.
                markInfoDao.delelteItem(markInfo);

                MarkDeleteRequest request = new MarkDeleteRequest();
                request.id = markInfo.tagId;
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(MarkInfo markInfo) {
                if (response.isOk()) {
                    // The removed MarkInfo is passed back so the view can drop that row.
                    notifyListeners(UpdateType.TYPE_REMOVE_ITEM_SUCCESS, markInfo);
                } else {
                    notifyListeners(UpdateType.TYPE_REMOVE_ITEM_ERROR,
                            TextUtils.isEmpty(response.getError()) ? AppHelper.getString(R.string.ext_339) : response.getError());
                }
            }

            @Override
            public void onError(MarkInfo markInfo, AbsException e) {
                notifyListeners(UpdateType.TYPE_REMOVE_ITEM_ERROR, e.getMsg());
            }
        });
    }

    @Override
    protected void onUpdate(MarkListView listener, UpdateType updateType, Object... params) {
        switch (updateType) {
            case TYPE_LOAD_REFRESH_SUCCESS: {
                // The casts depend on the parameter order used by notifyListeners. A missing
                // parameter throws ArrayIndexOutOfBoundsException, a wrong type throws
                // ClassCastException, and a null hasMore fails when it is unboxed.
                List<MarkInfo> markInfoList = (List<MarkInfo>) params[0];
                boolean hasMore = (boolean) params[1];
                listener.onRefreshSuccess(markInfoList, hasMore);
                break;
            }

            case TYPE_LOAD_REFRESH_ERROR: {
                String message = (String) params[0];
                listener.onRefreshError(message);
                break;
            }

            case TYPE_LOAD_MORE_SUCCESS: {
                List<MarkInfo> markInfoList = (List<MarkInfo>) params[0];
                boolean hasMore = (boolean) params[1];
                listener.onLoadMoreSuccess(markInfoList, hasMore);
                break;
            }

            case TYPE_LOAD_MORE_ERROR: {
                String message = (String) params[0];
                listener.onLoadMoreError(message);
                break;
            }

            case TYPE_REMOVE_ITEM_SUCCESS: {
                MarkInfo markInfo = (MarkInfo) params[0];
                listener.onRemoveItemSuccess(markInfo);
                break;
            }

            case TYPE_REMOVE_ITEM_ERROR: {
                String message = (String) params[0];
                listener.onRemoveItemError(message);
                break;
            }

            // This type carries no parameters, so params is not read.
            case TYPE_REMOVE_ALL_SUCCESS: {
                listener.onRemoveAllSuccess();
                break;
            }

            case TYPE_REMOVE_ALL_ERROR: {
                String message = (String) params[0];
                listener.onRemoveAllError(message);
                break;
            }

            case TYPE_ADD_CALENDAR_SUCCESS: {
                String markId = (String) params[0];
                listener.onAddCalendarSuccess(markId);
                break;
            }

            case TYPE_ADD_CALENDAR_ERROR: {
                MarkInfo markInfo = (MarkInfo) params[0];
                listener.onAddCalendarError(markInfo);
                break;
            }
        }
    }

    /**
     * This model queues no handler messages, so there is nothing to handle.
     */
    @Override
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 标记消息
     *
     * @param isFirstMark 是否是第一次标记消息
     */
    public static void markMessage(final Activity mActivity, final RecMessageItem msg, boolean isFirstMark) {

        // Copied into a final local so that the anonymous task can read it.
        final boolean showGudie = isFirstMark;

        // Messages that ChatMsgHelper rejects return here, before any request is sent.
        if (!ChatMsgHelper.ifCanMark(msg)) {
            return;
        }
        TaskManager.execute(msg, new TaskCallback<RecMessageItem>() {
            private MarkInfoResponse response = new MarkInfoResponse();

            @Override
            public void doInBackground(RecMessageItem msg) throws AbsException {
                MarkCreateRequest request = new MarkCreateRequest();
                request.groupId = msg.groupId;
                request.messageId = msg.msgId;
                request.markType = 1;//以标记消息形式
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(RecMessageItem msg) {
                // Only a first mark leads to showMarkGuide. Otherwise the result, success or
                // error, is not shown, and exceptions thrown during the request end silently in
                // onError.
                if (showGudie) {
                    showMarkGuide(mActivity, response);
                }
            }

            @Override
            public void onError(RecMessageItem msg, AbsException e) {

            }
        });
    }

    /**
     * 标记消息成功后显示对话框，否则提示错误
     */
    public static void showMarkGuide(final Activity mActivity, final MarkInfoResponse response) {
        // On success the list-guide flag is cleared and a two-button dialog asks about the
        // calendar; on failure a short toast shows the server's error text.
        if (response.isOk()) {
            if (AppPrefs.isEnabledByKey("mark_list_show_guide")) {
                AppPrefs.clearFlag("mark_list_show_guide");
            }
            DialogFactory.createTwoButtonDialog(mActivity, mActivity.getString(R.string.dialog_title_mark), mActivity.getString(R.string.dialog_tips_mark),
                    mActivity.getString(R.string.btn_dialog_no), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // Choosing no logs the choice and may open a guide page. Which page
                            // opens depends on the AppConfig check, and its flag is cleared before
                            // opening, so each page appears only once.
                            SigninEventTracker.logPair("mark_calendar_alert", "否");
                            if(AppConfig.isKingdeeOnly()){
                                if (AppPrefs.isEnabledByKey("mark_show_guide_msgo")) {
                                    AppPrefs.clearFlag("mark_show_guide_msgo");
                                    String url = AppConfig.openEndpoint + "/im/mark/indexGuide.html";
                                    MessageTextUtils.openWebView(mActivity, url, mActivity.getResources().getString(R.string.mark_guide_title));
                                }
                            }else {
                                if (AppPrefs.isEnabledByKey("mark_show_guide_todo")) {
                                    AppPrefs.clearFlag("mark_show_guide_todo");
                                    String url = AppConfig.openEndpoint + "/im/mark/todoGuide.html";
                                    MessageTextUtils.openWebView(mActivity, url, mActivity.getResources().getString(R.string.mark_guide_title));
                                }
                            }
                        }
                    }, mActivity.getString(R.string.btn_dialog_yes), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // Choosing yes logs the choice and opens SetCalendarActivity with the
                            // created MarkInfo, put into the bundle as a Serializable.
                            SigninEventTracker.logPair("mark_calendar_alert", "是");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bundle_key_markinfo", response.markInfo);
                            ActivityIntentTools.startActivityWithBundle(mActivity, SetCalendarActivity.class, bundle);
                        }
                    });
        } else {
            ToastUtils2.showShortToast(mActivity, response.getError());
        }
    }
}
