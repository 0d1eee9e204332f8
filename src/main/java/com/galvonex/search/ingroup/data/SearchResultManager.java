/*
 * Holds process-wide group search data in one lazily created singleton: the recent-file list and
 * the sender filter list, both filled asynchronously by network calls. It also turns a tab index
 * into a chat-record or file search request. The getters return the current references:
 * lastedFiles stays null until a load succeeds, and filters stays empty until loadFilters
 * succeeds. release empties both so the next group starts fresh.
 */
package com.galvonex.search.ingroup.data;

import android.text.TextUtils;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.ingroup.model.remote.SearchGroupChatRecordRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupFileRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupLastedFileRequest;
import com.galvonex.search.request.SearchRequests;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SearchResultManager {
    private static SearchResultManager instance;
    private static final Object lock = new Object();

    private List<SearchInfo> lastedFiles;
    private List<FileFilterItem> filters = new ArrayList<>();

    /**
     * Index 1 maps to chat records and 2 to files. Any other index gives null, and sendRequest
     * then sends nothing and never invokes the callback.
     */
    private Request createRequest(int loadIndex, JSONObject json, Response.Callback2<SearchPage> callback) {
        if (loadIndex == 1) {
            return new SearchGroupChatRecordRequest(callback, json);
        } else if (loadIndex == 2) {
            return new SearchGroupFileRequest(callback, json);
        }
        return null;
    }

    public static SearchResultManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchResultManager();
                }
            }
        }
        return instance;
    }

    public List<SearchInfo> getLastedFiles() {
        return lastedFiles;
    }

    public List<FileFilterItem> getFilters() {
        return filters;
    }

    /**
     * Marks only the entries whose value equals the argument as selected. Entries with an empty
     * value keep their current flag, and a null argument deselects every non-empty entry.
     */
    public void selectFilter(String value) {
        for (FileFilterItem filter : filters) {
            String selectValue = filter.value;
            if (TextUtils.isEmpty(selectValue)) {
                continue;
            }
            filter.selected = selectValue.equals(value);
        }
    }

    public void clearFilterSelection() {
        // After release() the filters list is empty until loadFilters succeeds again, so this
        // does nothing.
        for (FileFilterItem filter : filters) {
            filter.selected = false;
        }
    }

    public void sendRequest(int tabIndex, JSONObject jsonObj, Response.Callback2<SearchPage> callback2) {
        Request request = createRequest(tabIndex, jsonObj, callback2);
        if (request != null) {
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    public void loadFilters(String groupId) {
        // On success the list reference is replaced by the server result, and an extra "other"
        // entry is appended to that same list, so the result must be mutable. On failure or a null
        // result the previous list stays. Lists obtained from getFilters before the reply keep the
        // old contents.
        SearchRequests.fetchLastSenders(groupId, 3, new Consumer<Response<List<FileFilterItem>>>() {
            @Override
            public void accept(Response<List<FileFilterItem>> response) {
                if (response.isSuccess() && response.getResult() != null) {
                    filters = response.getResult();
                    FileFilterItem filter = new FileFilterItem();
                    filter.displayName = AppUtils.getString2(R.string.search_filter_other_text);
                    filter.value = "other";
                    filters.add(filter);
                }
            }
        });
    }

    public void loadLastedFiles(String groupId) {
        SearchGroupLastedFileRequest request = new SearchGroupLastedFileRequest(new Response.Callback2<List<SearchInfo>>() {
            @Override
            protected void onSuccess(List<SearchInfo> result) {
                // Errors leave the previous value in place, which is null after release.
                lastedFiles = result;
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        // Always asks for the first page, at offset 0, with a limit of 6 entries.
        request.put("groupId", groupId);
        request.put("offset", "0");
        request.put("limit", "6");
        NetworkManager.getInstance().submitRequest(request);
    }

    public void release() {
        if (lastedFiles != null) {
            lastedFiles.clear();
            lastedFiles = null;
        }
        // Both lists are cleared in place before the fields are reset, so lists already handed
        // out through the getters are emptied too.
        if (filters != null) {
            filters.clear();
            filters = new ArrayList<>();
        }
    }
}
