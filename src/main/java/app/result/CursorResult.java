/*
 * Adds cursor paging to a result whose payload is a list: the next cursor, a count, whether more
 * items remain, and the last message id. The fields are public and written through setters; there
 * are no getters, so readers use the fields directly.
 */
package app.result;

import java.util.List;

public class CursorResult<T> extends BaseResult<List<T>> {

    public String nextCursor;
    public int count;
    public boolean hasMore;
    public String lastMsgId;

    public void setCount(int count) {
        this.count = count;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }
}
