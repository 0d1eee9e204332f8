/*
 * Builds group-list requests in four variants, full or incremental and external or inner, and
 * enqueues each as a GroupListTask on IMServiceProxy. Each loader creates an SDK request with
 * getAppKey(), sets its paging, wraps it with the group id string the caller passed, attaches the
 * caller's listener and dispatches it. The constructor stores the given ConnectionBase in the
 * inherited config field.
 */
package app.im.api.impl;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.FullExtGroupListRequest;
import com.galvonex.imsdk.request.FullInnerGroupListRequest;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.imsdk.service.IMServiceProxy;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.GroupListSource;
import app.result.PageResult;
import app.task.GroupListTask;

public class GroupListApi extends AbstractAdapter implements GroupListSource {

    public GroupListApi(ConnectionBase connectionBase) {
        this.config = connectionBase;
    }

    /**
     * Single enqueue point shared by all four loaders.
     */
    private void dispatch(GroupListTask task) {
        IMServiceProxy.enqueue(task);
    }

    @Override
    public void loadFullExtGroups(String groupId, final Listener<PageResult<Group>> listener) {
        // Full loads start at offset 0 with a count of 50, and nothing here asks for a later page.
        BaseFullGroupListRequest request = new FullExtGroupListRequest(getAppKey(), null);
        request.setOffset(0);
        request.setCount(50);
        // 用Task以分发请求的方式去请求数据
        final GroupListTask task = new GroupListTask(request, groupId);

        // 设置页面需要实现Listener的回调
        task.setCallback(listener);
        // The listener is attached before dispatch so it is in place before the queue can run the
        // task.
        dispatch(task);
    }

    @Override
    public void loadFullInnerGroups(String recommandGroups, final Listener<PageResult<Group>> listener) {
        // Paging matches the external full load; only the request class differs.
        BaseFullGroupListRequest request = new FullInnerGroupListRequest(getAppKey(), null);
        request.setOffset(0);
        request.setCount(50);
        // 用Task以分发请求的方式去请求数据
        final GroupListTask task = new GroupListTask(request, recommandGroups);

        // 设置页面需要实现Listener的回调
        task.setCallback(listener);
        dispatch(task);
    }

    @Override
    public void loadIncExtGroups(String recommendGroups, String lastUpdateTime, final Listener<PageResult<Group>> listener) {
        // Incremental loads select by lastUpdateTime instead of an offset and use a count of 200,
        // four times the full-load count.
        BaseIncGroupListRequest request = new IncExtGroupListRequest(getAppKey(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);
        final GroupListTask task = new GroupListTask(request, recommendGroups);
        task.setCallback(listener);
        dispatch(task);
    }

    @Override
    public void loadIncInnerGroups(String recommandGroups, String lastUpdateTime, final Listener<PageResult<Group>> listener) {
        // Same paging as the external incremental load, with the inner request class.
        BaseIncGroupListRequest request = new IncInnerGroupListRequest(getAppKey(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);
        // 用Task以分发请求的方式去请求数据
        final GroupListTask task = new GroupListTask(request, recommandGroups);
        // 设置页面需要实现Listener的回调
        task.setCallback(listener);
        dispatch(task);
    }
}
