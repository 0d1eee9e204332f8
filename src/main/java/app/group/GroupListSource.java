/*
 * Declares paged loading of full or incremental group lists, for external and inner groups, with
 * each page handed to a listener.
 */
package app.group;

import app.callback.Listener;
import app.result.PageResult;

import com.galvonex.imsdk.entity.Group;

public interface GroupListSource {
    void loadFullExtGroups(String lastId, Listener<PageResult<Group>> listener);

    void loadFullInnerGroups(String lastId, Listener<PageResult<Group>> listener);

    void loadIncExtGroups(String lastId, String lastUpdateTime, Listener<PageResult<Group>> listener);

    void loadIncInnerGroups(String lastId, String lastUpdateTime, Listener<PageResult<Group>> listener);
}
