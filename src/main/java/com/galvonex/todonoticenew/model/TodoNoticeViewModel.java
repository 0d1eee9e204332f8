package com.galvonex.todonoticenew.model;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.category.CategoryResult;
import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;
import com.galvonex.todonoticenew.request.QuickApprovalRequest;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.request.TodoNoticeOneKeyDealRequest;
import com.galvonex.todonoticenew.request.TodoNoticeTagRequest;
import com.galvonex.todonoticenew.request.TodoNoticeTagResult;
import com.galvonex.todonoticenew.request.TodoTransformLaterRequest;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeViewModel extends AndroidViewModel {
    private String appId = "";
    @IntRange(from = -1, to = 3)
    private int todoType;
    private int queryTodoType;
    private MutableLiveData<CategoryResult> categoryData = new MutableLiveData<>();
    private MutableLiveData<TodoNoticeDataWrapper> noticeData = new MutableLiveData<>();
    //快捷审批返回数据
    private MutableLiveData<QuickApprovalResult> approvalResult = new MutableLiveData<>();
    //操作指令的返回结果
    private MutableLiveData<String> actionResult = new MutableLiveData<>();
    //转移到稍后处理的结果
    private MutableLiveData<String> transformResult = new MutableLiveData<>();
    //一键处理的返回结果
    private MutableLiveData<Boolean> oneKeyResult = new MutableLiveData<>();

    public TodoNoticeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Builds the "all" tag with an empty appId so that choosing it loads notices without an app
     * filter. It is pre-selected so that it is the active tag in a freshly built list.
     */
    @NonNull
    public static TodoCategory createAllCategory(){
        TodoCategory todoCategory = new TodoCategory();
        todoCategory.setAppId("");
        todoCategory.setAppName(AppUtils.getString2(R.string.todo_notice_tag_all));
        todoCategory.setSelected(true);
        return todoCategory;
    }

    @NonNull
    public static List<TodoCategory> createDefaultCategories(){
        List<TodoCategory> categories = new ArrayList<>();
        categories.add(createAllCategory());
        return categories;
    }

    /**
     * 将待办转移到稍后处理模块
     *
     * @param todoSourceId todosourceid
     */
    public void transformLater(String todoSourceId) {
        // On success it publishes the moved id. On error it publishes null and shows a toast, so
        // observers check for null to know whether the item should leave the list.
        TodoTransformLaterRequest request = new TodoTransformLaterRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                transformResult.setValue(todoSourceId);
            }

            @Override
            protected void onError(NetworkException error) {
                transformResult.setValue(null);
                Toast.makeText(getApplication(), R.string.todo_notice_toast_tips6, Toast.LENGTH_SHORT).show();
            }
        });
        request.todosourceid = todoSourceId;
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 标记待办已读并已完成
     *
     * @param todoSourceId todosourceid
     */
    public void processNotice(String todoSourceId) {
        // Sends one action carrying the read, deal and delete flags. Success publishes the id and
        // shows a toast. Failure publishes null and shows the server's error message.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                actionResult.setValue(todoSourceId);
                Toast.makeText(getApplication(), R.string.todo_notice_toast_tips5, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(NetworkException error) {
                actionResult.setValue(null);
                Toast.makeText(getApplication(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.todosourceid = todoSourceId;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 标记待办已读并已完成
     *
     * @param todosourceid todosourceid
     */
    public void silentProcess(String todosourceid) {
        // Sends the same body as processNotice, but both callbacks are empty, so no LiveData
        // changes and no toast appears whatever the outcome.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.Callback2<Void>() {

            @Override
            protected void onSuccess(Void aVoid) {

            }

            @Override
            protected void onError(NetworkException e) {

            }
        });
        request.todosourceid = todosourceid;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 一键处理
     */
    public void oneKeyDeal() {
        TodoNoticeOneKeyDealRequest request = new TodoNoticeOneKeyDealRequest(todoType, new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                oneKeyResult.setValue(true);
            }

            @Override
            protected void onError(NetworkException error) {
                oneKeyResult.setValue(false);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 加载待办tag列表
     */
    public void loadTags() {
        TodoNoticeTagRequest request = new TodoNoticeTagRequest(new Response.Callback2<TodoNoticeTagResult>() {
            @Override
            protected void onSuccess(TodoNoticeTagResult tagResult) {
                CategoryResult categoryResult = new CategoryResult();
                int todoType = TodoNoticeViewModel.this.todoType;
                int queryTodoType = TodoNoticeViewModel.this.queryTodoType;
                List<TodoCategory> list = createDefaultCategories();
                // When the server returns no categories, categoryData is not set at all, so
                // observers keep whatever value they had before. A published list always holds the
                // "all" tag plus at least one server tag.
                if (!CollectionUtils2.isEmpty(tagResult.getCategories())) {
                    list.addAll(tagResult.getCategories());
                    categoryResult.tags=list;
                    categoryData.setValue(categoryResult);
                }

            }

            @Override
            protected void onError(NetworkException error) {

            }
        });
        request.setTodoType(todoType);
        request.setQueryTodoType(queryTodoType);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 加载待办列表数据
     */
    public void loadNotices(@Nullable String todoSourceId, int direction) {
        // On success the wrapper is published as is, and its dataList may be null when the list
        // was empty or could not be parsed. On error a toast appears only if there is a non-empty
        // message, and then null is published.
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.Callback2<TodoNoticeDataWrapper>() {
            @Override
            protected void onSuccess(TodoNoticeDataWrapper todoNoticeDataWrapper) {
                noticeData.setValue(todoNoticeDataWrapper);
            }

            @Override
            protected void onError(NetworkException error) {
                if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                    Toast.makeText(getApplication(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                noticeData.setValue(null);
            }
        });
        request.appId = appId;
        request.todoType = todoType;
        request.todoSourceId = todoSourceId;
        request.direction = direction;
        request.queryTodoType = queryTodoType;
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 快捷审批
     *
     * @param selectedIds 选中的待办id
     */
    public void quickApprove(List<String> selectedIds) {
        // The selected ids are sent unchanged. On success the parsed result is published, and on
        // error null is published, with no toast.
        QuickApprovalRequest request = new QuickApprovalRequest(selectedIds, new Response.Callback2<QuickApprovalResult>() {
            @Override
            protected void onSuccess(QuickApprovalResult result) {
                approvalResult.setValue(result);
            }

            @Override
            protected void onError(NetworkException error) {
                approvalResult.setValue(null);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The getters hand out the MutableLiveData objects themselves, so a caller can both observe
     * them and set values on them.
     */
    public MutableLiveData<CategoryResult> getCategoryData() {
        return categoryData;
    }

    public MutableLiveData<TodoNoticeDataWrapper> getNoticeData() {
        return noticeData;
    }

    public MutableLiveData<QuickApprovalResult> getApprovalResult() {
        return approvalResult;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<String> getActionResult() {
        return actionResult;
    }

    public MutableLiveData<String> getTransformResult() {
        return transformResult;
    }

    public MutableLiveData<Boolean> getOneKeyResult() {
        return oneKeyResult;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    /**
     * Sets only the read flag, leaving deal, delete and later at 0, and ignores the outcome.
     */
    public void markRead(String todosourceid) {
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.Callback2<Void>() {

            @Override
            protected void onSuccess(Void aVoid) {

            }

            @Override
            protected void onError(NetworkException e) {

            }
        });
        request.todosourceid = todosourceid;
        request.read = 1;
        NetworkManager.getInstance().submitRequest(request);
    }
}
