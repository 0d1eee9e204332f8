/*
 * Adds page metadata to a list payload: total, last id, a more-pages flag, a page token and an
 * offset. GroupListTask fills it through GroupListAdapter and then overwrites lastId with the id
 * it was constructed with.
 */
package app.result;

import java.util.List;

public class PageResult<T> extends BaseResult<List<T>> {

    private int total;
    private String lastId;
    private boolean hasMore;
    private String pageToken;
    private int offset;

    public int getTotal() {
        return total;
    }

    public String getLastId() {
        return lastId;
    }

    public int getOffset() {
        return offset;
    }

    public String getPageToken() {
        return pageToken;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setIds(List<String> ids) {

    }
}
