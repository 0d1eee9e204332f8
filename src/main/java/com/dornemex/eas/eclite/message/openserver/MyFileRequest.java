package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the document service at ip + actPath (my files, favourites, downloads, favouring a
 * file); the parameters that were set go out as one JSON body.
 */
public class MyFileRequest {

    private final String sendPath;
    private final JSONObject body = new JSONObject();

    public MyFileRequest(String ip, String actPath) {
        this.sendPath = ip + actPath;
    }

    public String getSendPath() {
        return sendPath;
    }

    public String getEntity() {
        return body.toString();
    }

    public void setFileID(String fileId) throws JSONException {
        body.put("fileId", fileId);
    }

    public void setPageIndex(int pageIndex) throws JSONException {
        body.put("pageIndex", pageIndex);
    }

    public void setPageSize(int pageSize) throws JSONException {
        body.put("pageSize", pageSize);
    }

    public void setNetworkId(String networkId) throws JSONException {
        body.put("networkId", networkId);
    }

    public void setType(String type) throws JSONException {
        body.put("type", type);
    }

    public void setDesc(boolean desc) throws JSONException {
        body.put("desc", desc);
    }

    public void setDocBoxId(String docBoxId) throws JSONException {
        body.put("docBoxId", docBoxId);
    }

    public void setFilter(String filter) throws JSONException {
        body.put("filter", filter);
    }

    public void setSort(int sort) throws JSONException {
        body.put("sort", sort);
    }
}
