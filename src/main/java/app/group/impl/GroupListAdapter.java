/*
 * Loads group lists page by page and hands each page to the listener before asking for the next.
 * Every request goes through executeGroupRequest, which blocks on NetworkManager.performRequest,
 * parses the body into a GroupList and converts it to a PageResult. Full loads page by offset, and
 * the offset lives in the instance fields, so two full loads of the same kind on one adapter share
 * one counter. Incremental loads keep no state and pass each page's pageToken as the next
 * lastUpdateTime.
 */
package app.group.impl;

import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.FullExtGroupListRequest;
import com.galvonex.imsdk.request.FullInnerGroupListRequest;
import com.galvonex.imsdk.request.GroupList;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.GroupListSource;
import app.result.PageResult;

import java.util.List;

public class GroupListAdapter extends AbstractAdapter implements GroupListSource {
    /**
     * Offset of the next full inner-group page: it grows by each page's item count while pages
     * report more, and it returns to 0 after the last page so the next full load starts from the
     * beginning.
     */
    private int innerOffset;
    /**
     * Same role as innerOffset, for full external-group loads.
     */
    private int extOffset;

    public GroupListAdapter(ConnectionBase config) {
        this.config = config;
    }

    /**
     * A ParseException is only printed, so the fresh, empty GroupList is still wrapped as a
     * success. A network failure keeps the original error. The method always returns a new
     * PageResult.
     */
    private PageResult<Group> executeGroupRequest(PureJSONRequest<String> request) {
        Response<String> resp = NetworkManager.getInstance().performRequest(request);
        Response<GroupList> response;
        if (resp.isSuccess()) {
            GroupList list = new GroupList();
            try {
                list = list.parseFrom(resp.getResult());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            response = Response.success(list);
        } else {
            response = Response.error(resp.getError());
        }
        return toGroupResult(response);
    }

    /**
     * On success, offset takes unreadTotal and pageToken takes updateTime, which the incremental
     * loads reuse as the next lastUpdateTime; ids takes updatePerson. On failure, only the success
     * flag, error code and message are set.
     */
    public static PageResult<Group> toGroupResult(Response<GroupList> response) {
        PageResult<Group> result = new PageResult<>();
        if (response.isSuccess()) {
            result.setSuccess(true);
            result.setHasMore(response.getResult().isMore());
            result.setTotal(response.getResult().getCount());
            result.setOffset(response.getResult().getUnreadTotal());
            result.setPageToken(response.getResult().getUpdateTime());
            result.setData(response.getResult().getList());
            result.setIds(response.getResult().getUpdatePerson());
        } else {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
        }
        return result;
    }

    @Override
    public void loadFullExtGroups(String id, Listener<PageResult<Group>> listener) {
        BaseFullGroupListRequest request = new FullExtGroupListRequest(getAppKey(), null);
        request.setOffset(this.extOffset);
        // The first page (offset 0) asks for 50 items and later pages ask for 200. For example, a
        // first page of 50 moves extOffset to 50, and the second request asks for 200 items from
        // offset 50.
        request.setCount(this.extOffset == 0 ? 50 : 200);
        PageResult<Group> result = executeGroupRequest(request);
        if (result != null) {
            // Every page carries the caller's id as lastId, because the same id is passed
            // unchanged into each recursive call.
            result.setLastId(id);
            listener.onEvent(result);
            // The next page is fetched by recursion, one extra stack frame per page, and only
            // after the listener has seen the current page.
            if (result.isHasMore()) {
                this.extOffset += ((List) result.getData()).size();
                loadFullExtGroups(id, listener);
            } else {
                // Resetting here makes the next call start again at offset 0 with the smaller
                // first-page count.
                this.extOffset = 0;
            }
        }
    }

    @Override
    public void loadFullInnerGroups(String id, Listener<PageResult<Group>> listener) {
        BaseFullGroupListRequest request = new FullInnerGroupListRequest(getAppKey(), null);
        // Same paging as the external load, driven by innerOffset.
        request.setOffset(this.innerOffset);
        request.setCount(this.innerOffset == 0 ? 50 : 200);
        PageResult<Group> result = executeGroupRequest(request);
        if (result != null) {
            result.setLastId(id);
            listener.onEvent(result);
            if (result.isHasMore()) {
                this.innerOffset += ((List) result.getData()).size();
                loadFullInnerGroups(id, listener);
                return;
            }
            this.innerOffset = 0;
        }
    }

    @Override
    public void loadIncExtGroups(String id, String updateTime, Listener<PageResult<Group>> listener) {
        BaseIncGroupListRequest request = new IncExtGroupListRequest(getAppKey(), null);
        // The caller's update time marks where the changes start, and each page asks for up to 200
        // groups.
        request.setLastUpdateTime(updateTime);
        request.setCount(200);
        PageResult<Group> result = executeGroupRequest(request);
        if (result != null) {
            result.setLastId(id);
            listener.onEvent(result);
            // Unlike the full loads, this checks success as well, and the next page starts from
            // this page's pageToken instead of an offset.
            if (result.isSuccess() && result.isHasMore()) {
                loadIncExtGroups(id, result.getPageToken(), listener);
            }
        }
    }

    @Override
    public void loadIncInnerGroups(String id, String updateTime, Listener<PageResult<Group>> listener) {
        BaseIncGroupListRequest request = new IncInnerGroupListRequest(getAppKey(), null);
        // Same flow as the incremental external load, using the inner-group request.
        request.setLastUpdateTime(updateTime);
        request.setCount(200);
        PageResult<Group> result = executeGroupRequest(request);
        if (result != null) {
            result.setLastId(id);
            listener.onEvent(result);
            if (result.isSuccess() && result.isHasMore()) {
                loadIncInnerGroups(id, result.getPageToken(), listener);
            }
        }
    }
}
