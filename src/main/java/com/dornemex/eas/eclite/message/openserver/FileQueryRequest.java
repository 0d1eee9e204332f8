/*
 * Builds a file query whose endpoint path is given at construction and whose body is a JSON object
 * filled by setters. Each setter writes its value into params under the matching key, and some
 * also keep it in a field. initialize uses type 6 with the stored path, getFormParams supplies no
 * pairs, and getJsonBody returns params itself. A setter called after the body is fetched
 * therefore still changes that returned object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FileQueryRequest extends BaseRequest {
    private String networkId;
    private String docBoxId;
    private String fileId;
    private String threadId;
    private String filter;
    private String fileExt;
    private String dedicatorId;
    /**
     * Holds every query parameter. It is created in the constructor, so it is never null once the
     * object exists.
     */
    private JSONObject params;

    /**
     * Endpoint path, read by getActionPath and initialize and replaced by setActionPath.
     */
    protected String path;

    @Override
    public String getActionPath() {
        return this.path;
    }

    @Override
    public void setActionPath(String path) {
        this.path = path;
    }

    public FileQueryRequest(String path) {
        this.path = path;
        // params is created here, so setters may be called right after construction.
        params = new JSONObject();
    }

    public void setDedicatorId(String dedicatorId) throws JSONException {
        this.dedicatorId = dedicatorId;
        // org.json's put removes the key when given null, so passing null clears dedicatorId from
        // the body, and the field also becomes null.
        params.put("dedicatorId", dedicatorId);
    }

    public void setDesc(boolean desc) throws JSONException {
        // Booleans go in as JSON booleans, not strings.
        params.put("desc", desc);
    }

    public void setDocBoxId(String docBoxId) throws JSONException {
        this.docBoxId = docBoxId;
        params.put("docBoxId", docBoxId);
    }

    public void setFileExt(String fileExt) throws JSONException {
        this.fileExt = fileExt;
        params.put("fileExt", fileExt);
    }

    public void setFileId(String fileId) throws JSONException {
        this.fileId = fileId;
        params.put("fileId", fileId);
    }

    public void setFilter(String filter) throws JSONException {
        this.filter = filter;
        params.put("filter", filter);
    }

    public void setNetworkId(String networkId) throws JSONException {
        this.networkId = networkId;
        params.put("networkId", networkId);
    }

    /**
     * Ints go in as JSON numbers. Calling a setter twice keeps only the last value, because put
     * replaces the key.
     */
    public void setPageIndex(int pageIndex) throws JSONException {
        params.put("pageIndex", pageIndex);
    }

    public void setPageSize(int pageSize) throws JSONException {
        params.put("pageSize", pageSize);
    }

    public void setQryType(int qryType) throws JSONException {
        params.put("qryType", qryType);
    }

    public void setSaveType(String saveType) throws JSONException {
        params.put("saveType", saveType);
    }

    public void setSort(int sort) throws JSONException {
        params.put("sort", sort);
    }

    public void setThreadId(String threadId) throws JSONException {
        this.threadId = threadId;
        params.put("threadId", threadId);
    }

    public void setType(String type) throws JSONException {
        params.put("type", type);
    }

    public void setFileType(int fileType) throws JSONException {
        params.put("fileType", fileType);
    }

    public void setParentId(String parentId) throws JSONException {
        params.put("parentId", parentId);
    }

    public void setKeyword(String keyword) throws JSONException {
        params.put("keyword", keyword);
    }

    public void setScope(int scope) throws JSONException {
        params.put("scope", scope);
    }

    public void setGroupId(String groupId) throws JSONException {
        params.put("groupId", groupId);
    }

    public void setUserId(String userId) throws JSONException {
        params.put("userId", userId);
    }

    public void setPageCount(int pageCount) throws JSONException {
        params.put("pageCount", pageCount);
    }

    public void setDocType(String docType) throws JSONException {
        params.put("docType", docType);
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(6, this.path);
    }

    @Override
    public NameValue[] getFormParams() {
        // An empty array rather than null: there are no form pairs, and every parameter is in
        // params.
        return new NameValue[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Returns the live params object, not a copy.
        return this.params;
    }
}
