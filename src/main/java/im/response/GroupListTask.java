/*
 * Turns a group-list response into a paged result for the listener, and keeps paging while the
 * server reports more. onSuccess parses the body, advances the shared request, and resends this
 * same task before reporting the current page. A full list advances by offset and an incremental
 * one by update time, so the listener gets one callback per page. Every result, errors included,
 * carries the tag as its last id, so the caller can tell which list it belongs to.
 */
package im.response;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.GroupList;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;
import app.group.impl.GroupListAdapter;
import app.result.PageResult;

public class GroupListTask extends SlicedResponseTask<PageResult<Group>> {
    private String tag;

    public GroupListTask(String tag, Request request, Listener<PageResult<Group>> callback) {
        super(request, callback);
        this.tag = tag;
    }

    @Override
    public void onError(int errorCode, String desc) {
        PageResult<Group> result = GroupListAdapter
                .toGroupResult(Response.error(new ServerException(errorCode, desc)));
        result.setLastId(tag);
        callback.onEvent(result);
    }

    @Override
    public void onSuccess(String body) {
        SyncLog.info("GroupResponse", "\n" + body);
        GroupList result = new GroupList();
        try {
            // A parse failure reports an error page and returns, so no further page is requested.
            result = result.parseFrom(body);
        } catch (ParseException e) {
            e.printStackTrace();
            PageResult<Group> errorResult = GroupListAdapter.toGroupResult(Response.error(e));
            errorResult.setLastId(tag);
            callback.onEvent(errorResult);
            return;
        }
        Response<GroupList> response = Response.success(result);
        if (response.isSuccess() && response.getResult() != null
                && response.getResult().isMore()) {
            if (request instanceof BaseFullGroupListRequest) {
                // The offset grows by the number of items just received. A request at offset 0
                // that returns 200 items with more set is resent at offset 200 with count 200.
                int offset = response.getResult().getList().size();
                ((BaseFullGroupListRequest) request)
                        .setOffset(((BaseFullGroupListRequest) request).getOffset() + offset);
                ((BaseFullGroupListRequest) request).setCount(200);
            } else if (request instanceof BaseIncGroupListRequest) {
                ((BaseIncGroupListRequest) request)
                        .setLastUpdateTime(response.getResult().getUpdateTime());
                ((BaseIncGroupListRequest) request).setCount(200);
            }
            // Resends the same task object with the changed request. The callback for the current
            // page still runs below, possibly while the next page is already in flight.
            MarsServiceProxy.getInstance().send(GroupListTask.this);
        }
        PageResult<Group> pageResult = GroupListAdapter.toGroupResult(response);
        pageResult.setLastId(tag);
        callback.onEvent(pageResult);
    }
}
