/*
 * Builds group-list requests and hands each one to the shared MarsServiceProxy singleton. Each
 * request is wrapped in a GroupListTask together with the caller's tag and listener. Full loads
 * ask for the first page of 50 groups, and incremental loads ask for up to 200 groups changed
 * since a given update time. External and inner groups use separate request classes, but the
 * methods in each pair are otherwise the same.
 */
package app.im.command;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.FullExtGroupListRequest;
import com.galvonex.imsdk.request.FullInnerGroupListRequest;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.GroupListSource;
import app.result.PageResult;
import im.response.GroupListTask;

public class GroupListCommand extends AbstractAdapter implements GroupListSource {

    public GroupListCommand(ConnectionBase config) {

        this.config = config;
    }

    /**
     * All four loaders send their tasks through this one point. Nothing here waits for a reply;
     * the listener travels inside the task.
     */
    private void enqueue(GroupListTask task) {
        MarsServiceProxy.getInstance().send(task);
    }

    @Override
    public void loadFullExtGroups(String Tag, Listener<PageResult<Group>> listener) {
        // Only the first page is requested (offset 0, count 50). The caller's tag goes into the
        // task, not into the request.
        BaseFullGroupListRequest request = new FullExtGroupListRequest(getAppKey(), null);
        request.setOffset(0);
        request.setCount(50);
        enqueue(new GroupListTask(Tag, request, listener));
    }

    @Override
    public void loadFullInnerGroups(String tag, Listener<PageResult<Group>> listener) {
        BaseFullGroupListRequest request = new FullInnerGroupListRequest(getAppKey(), null);
        request.setOffset(0);
        request.setCount(50);
        enqueue(new GroupListTask(tag, request, listener));
    }

    @Override
    public void loadIncExtGroups(String groupId, String lastUpdateTime, Listener<PageResult<Group>> listener) {
        // lastUpdateTime is passed on unchecked. groupId is used only as the task's first argument
        // and is never put into the request.
        BaseIncGroupListRequest request = new IncExtGroupListRequest(getAppKey(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);
        enqueue(new GroupListTask(groupId, request, listener));
    }

    @Override
    public void loadIncInnerGroups(String groupId, String lastUpdateTime, Listener<PageResult<Group>> listener) {
        BaseIncGroupListRequest request = new IncInnerGroupListRequest(getAppKey(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);
        enqueue(new GroupListTask(groupId, request, listener));

    }

}
