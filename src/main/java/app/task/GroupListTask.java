/*
 * Fetches the group list page by page. Each response is parsed into a GroupList, turned into a
 * PageResult by GroupListAdapter, and handed to the callback with the lastId given at
 * construction. When the server says more pages remain, the same task object is moved on to the
 * next page and enqueued again, so the callback receives one result per page.
 */
package app.task;

import app.group.impl.GroupListAdapter;
import app.result.PageResult;
import app.util3.IoUtils;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.GroupList;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class GroupListTask extends ResponseTask<PageResult<Group>> {

    /**
     * Kept alongside the inherited request so that the next page can be set on it and the request
     * serialized again.
     */
    private Request request2;
    private String lastId;

    public GroupListTask(Request request2, String lastId) {
        super(request2);
        this.priority = PriorityTask.PRIORITY_NORMAL;
        this.request2 = request2;
        this.lastId = lastId;
    }

    @Override
    public void onFailure(int error, String errMsg) {
        PageResult<Group> result = GroupListAdapter.toGroupResult(Response.<GroupList>error(new ServerException(error, errMsg)));
        result.setLastId(lastId);
        callback.onEvent(result);
    }

    @Override
    public void onSuccess(String s) {
        GroupList groupList = new GroupList();
        try {
            // If parsing throws, the empty GroupList made above is passed on instead.
            groupList = groupList.parseFrom(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Response<GroupList> response = Response.success(groupList);
        // more pages remain: advance the request and queue this task again
        if (response.isSuccess() && response.getResult() != null && response.getResult().isMore()) {
            if (request2 instanceof BaseFullGroupListRequest) {
                // Full lists page by offset: starting at offset 0, a page of 200 groups moves the
                // offset to 200, and later pages ask for 200 at a time. Incremental lists instead
                // continue from the update time the server returned.
                int offset = response.getResult().getList().size();
                ((BaseFullGroupListRequest) request2).setOffset(((BaseFullGroupListRequest) request2).getOffset() + offset);
                ((BaseFullGroupListRequest) request2).setCount(200);
            } else if (request2 instanceof BaseIncGroupListRequest) {
                ((BaseIncGroupListRequest) request2).setLastUpdateTime(response.getResult().getUpdateTime());
                ((BaseIncGroupListRequest) request2).setCount(200);
            }
            // The bundle returned by getTaskBundle holds the request only as these bytes. The
            // changed request must therefore be serialized again, or the queued task would still
            // carry the previous page's parameters.
            extras.putByteArray("request_byte", IoUtils.serialize(request2));
            IMServiceProxy.enqueue(this);

        }

        // The current page is always delivered, whether or not another fetch was queued above.
        PageResult<Group> result = GroupListAdapter.toGroupResult(response);
        result.setLastId(lastId);
        callback.onEvent(result);
    }

}
