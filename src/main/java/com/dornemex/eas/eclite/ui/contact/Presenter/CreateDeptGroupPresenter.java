/*
 * Drives the department-group screen: it pages managed groups 20 at a time through
 * XTMessageDataHelper into an accumulating list, swaps in keyword search results, and shows
 * confirmation dialogs for creating or binding a department group. Loading runs through
 * TaskManager callbacks and the dialogs submit network requests. Results flow back through the
 * attached DeptGroupView, so attachView must be called before anything else. A successful create
 * or bind opens the group chat and then finishes the hosting Activity, which the context must
 * therefore be.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

public class CreateDeptGroupPresenter implements DeptGroupPresenterContract {
    /**
     * Package-visible so BindResponseCallback can toast with it; it is cast to Activity for
     * dialogs and for finishing, so it must be an Activity.
     */
    Context context;
    private DeptGroupView view;
    /**
     * Offset bookkeeping: it equals 20 only until the first successful page, which is how the
     * first load is told apart. The next offset is loadedCount - 20, so 20 reads rows 0-19, then
     * 40 reads rows 20-39.
     */
    private int loadedCount = 20;
    /**
     * Gate for loadNextPage: it is cleared by an active search or by a short page, and set again
     * when the search is cleared.
     */
    private boolean hasMore = true;
    /**
     * Every page loaded so far, in order; this list is shown again when a search is cleared.
     */
    private List<Group> groups;
    private List<Group> searchResults;

    public CreateDeptGroupPresenter(Context context) {
        this.context = context;
        groups = new ArrayList<>();
    }

    /**
     * Returns null when the response has no admins. Otherwise it returns a JSON array that starts
     * with the current user's id, followed by admins other than that user, capped at 5 entries.
     * With admins A, B, Me, C, D, E the result is Me, A, B, C, D.
     */
    private JSONArray buildAdminIds(OrgPeronsResponse response) {
        if (response != null && response.adminPersons != null && response.adminPersons.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            List<OrgInfo> adminPersons = response.adminPersons;
            jsonArray.put(Me.get().id);
            for (int i = 0; i < adminPersons.size(); i++) {
                OrgInfo orgInfo = adminPersons.get(i);
                String personId = orgInfo.personId;
                // Skips the current user, who was already added first, so that id is not
                // duplicated.
                if (!personId.equals(Me.get().id))
                    jsonArray.put(personId);
                if (jsonArray.length() >= 5)
                    break;
            }
            return jsonArray;
        } else {
            return null;
        }
    }

    /**
     * Opens the chat for groupId, clearing any activities above an existing chat instance.
     * Afterwards it finishes the hosting Activity with RESULT_OK.
     */
    final void jumpToGroupChat(String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
        //延迟500毫秒关闭activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            }
        }, 500);
    }

    /**
     * Replaces searchResults with a fresh empty list. The task's doInBackground then fills it from
     * XTMessageDataHelper, and onSuccess shows it, turning the empty view on when the result is
     * null or empty. An error only shows the empty view.
     */
    private void searchGroups(final String keyword) {
        searchResults = new ArrayList<>();
        TaskManager.TaskCallback<Object> callback = new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object param, AbsException e) {
                view.setEmptyVisible(true);
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                searchResults = XTMessageDataHelper.searchManagedGroups(keyword);
            }

            @Override
            public void onSuccess(Object param) {
                if (searchResults == null || searchResults.isEmpty()) {
                    view.setEmptyVisible(true);
                } else {
                    view.setEmptyVisible(false);
                }
                view.showGroups(searchResults);
            }
        };
        TaskManager.execute(null, callback);
    }

    @Override
    public void loadNextPage() {
        if(!hasMore) {
            return;
        }
        if (loadedCount == 20) {
            view.showLoading(true);
        } else {
            view.showLoadMore();
        }
        TaskManager.TaskCallback<Object> callback = new TaskManager.TaskCallback<Object>() {
            List<Group> loaded = null;

            @Override
            public void onError(Object param, AbsException e) {
                // If nothing has been loaded yet, tells the view there is no more data.
                // loadedCount is left untouched, so a retry requests the same offset.
                if(groups == null || groups.isEmpty()) {
                    view.setHasMore(false);
                }
                if (loadedCount == 20) {
                    view.finishRefresh(true);
                } else {
                    view.finishLoadMore();
                }
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                loaded = XTMessageDataHelper.loadManagedGroups(loadedCount - 20, 20);
            }

            @Override
            public void onSuccess(Object param) {
                // A non-empty page is appended, and the whole accumulated list is shown again.
                if (loaded != null && loaded.size() > 0) {
                    groups.addAll(loaded);
                    view.showGroups(groups);
                    view.setHasMore(true);
                } else {
                    view.setHasMore(false);
                }
                // Only a full page of 20 keeps paging open. A page of 13, or null, clears hasMore,
                // so later loadNextPage calls return at once.
                if(loaded != null && loaded.size() >= 20) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (loadedCount == 20) {
                    view.finishRefresh(true);
                } else {
                    view.finishLoadMore();
                }
                // Advanced after the first-page checks above, so those checks still see 20 on the
                // first success.
                loadedCount += 20;
            }
        };
        TaskManager.execute(null, callback);
    }

    @Override
    public void search(String keyword) {
        // An empty keyword restores the paged list and re-enables paging. A real keyword disables
        // paging, so loadNextPage cannot replace the search results with the paged list while
        // searching.
        if (TextUtils.isEmpty(keyword)) {
            hasMore = true;
            searchResults = null;
            view.setEmptyVisible(false);
            view.showGroups(groups);
            return;
        }
        hasMore = false;
        searchGroups(keyword);
    }

    @Override
    public void showBindDialog(String orgId, String groupId, String deptName, String orgName, int personCountAll) {
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(groupId))
            return;
        if (personCountAll > 2000) {
            DialogFactory.createSimpleDialogOptions((Activity) context, context.getResources().getString(R.string.deptgroup_reminder)
                    , context.getString(R.string.deptgroup_deptmember_morethan_2000), context.getString(R.string.contact_iknow), null, true, false);
            return;
        }
        // Captures the view that is attached at this moment, for the listener to use.
        final DeptGroupView view = this.view;
        final String message = String.format(context.getResources().getString(R.string.navorg_dept_group_dialog_content), deptName, orgName);
        DialogFactory.createTwoButtonDialog((Activity) context, ""
                , message, context.getString(R.string.cancel), null, context.getString(R.string.confirm)
                , new BindConfirmListener(this, view, groupId, orgId, orgName));
    }

    @Override
    public void showCreateDialog(final OrgPeronsResponse response) {
        if (response == null) {
            return;
        }
        final String orgId = response.getId();
        final String orgName = response.getName();
        if (TextFormatUtil.isEmpty(orgId) || TextFormatUtil.isEmpty(orgName) || response.adminPersons == null || response.adminPersons.size() <= 0) {
            return;
        }
        String personString = response.personCountAll;
        final int personCount;
        if(!TextFormatUtil.isEmpty(personString)) {
            personCount = Integer.parseInt(personString);
        } else {
            personCount = 0;
        }
        // The allowed range is 3 to 2000 inclusive: 0 or 2 members shows the too-few notice, and
        // 2001 shows the too-many notice.
        if(personCount < 3) { //如果部门人员少于3人
            DialogFactory.createSimpleDialogOptions((Activity) context, context.getResources().getString(R.string.deptgroup_reminder)
                    , context.getString(R.string.deptgroup_deptmember_less3), context.getString(R.string.contact_iknow), null, true, false);
            return;
        }
        if(personCount > 2000) {
            DialogFactory.createSimpleDialogOptions((Activity) context, context.getResources().getString(R.string.deptgroup_reminder)
                    , context.getString(R.string.deptgroup_deptmember_morethan_2000), context.getString(R.string.contact_iknow), null, true, false);
            return;
        }
        final DeptGroupView view = this.view;
        final String message = String.format(context.getResources().getString(R.string.navorg_dept_create_new_deptgroup), response.getName());
        DialogFactory.createTwoButtonDialog((Activity) context, ""
                , message, context.getString(R.string.cancel), null, context.getString(R.string.confirm), new MyDialogBase.OnDialogClickListener() {
            @Override
            public void onButtonClick(View v) {
                view.showLoading(true);
                // Same outcome handling as BindResponseCallback, except that success jumps to the
                // groupId the server returns.
                DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.Callback2<String>() {
                    @Override
                    protected void onError(NetworkException e) {
                        view.showLoading(false);
                        ToastUtils2.showShortToast(context, e.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String groupId) {
                        view.showLoading(false);
                        jumpToGroupChat(groupId);
                    }
                });
                request.setOrgId(orgId);
                request.setOrgName(orgName);
                // Built by buildAdminIds, so this holds at most 5 ids, with the current user
                // first.
                request.setAdminPersonIds(buildAdminIds(response));
                NetworkManager.getInstance().submitRequest(request);
            }
        });
    }

    @Override
    public void attachView(DeptGroupView view) {
        this.view = view;
    }
}
