/*
 * Builds a paged file-list request for a group. The constructor picks the path suffix from the
 * file type, and initialize switches the request to GET. The open token goes as a common parameter
 * and groupId, sort, offset and limit as form pairs, while the JSON body leaves out values that
 * equal their defaults.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import org.json.JSONObject;

import app.store.AppPrefs;

public class GroupFileListRequest extends BaseRequest {

    public String groupId;
    public String sort;
    public int offset  = 0;
    public int limit = 20;
    public int fileType;//0:文档，1、图片，4、其他 5、全部

    /**
     * The path is fixed here, so changing fileType afterwards does not change the URL.
     */
    public GroupFileListRequest(int fileType) {
        this.fileType = fileType;
        buildUrl();
    }

    private void buildUrl(){

        // Any type other than 0, 1, 4 or 5 (for example 2) adds no suffix and leaves the path
        // ending in "list/".
        String url = "docrest/v1/group/file/list/";
        if(fileType == 0){
            url += "doc";
        }
        if(fileType == 1){
            url += "img";
        }
        if(fileType == 4){
            url += "other";
        }
        if(fileType == 5){
            url += "allfolder";
        }
        setTypeAndPath(6, url);
    }

    @Override
    public void initialize() {
        setHttpMethod("GET");
    }

    @Override
    public NameValue[] getCommonParams() {
        NameValue.PairBuilder builder = NameValue.of("openToken", AppPrefs.getInstance().getOpenToken());
        return builder.build();
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        builder.add("sort", sort);
        builder.addInt("offset",offset);
        builder.addInt("limit",limit);
        return builder.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId",groupId);
        // A blank sort is left out of the body entirely.
        if(!StringUtils2.isBlank(sort)){
            jsonObject.put("sort",sort);
        }
        // The body sends only non-default paging values: offset 40 with limit 20 gives {groupId,
        // offset:40}, with no limit key.
        if(offset != 0){
            jsonObject.put("offset",offset);
        }
        if(limit != 20){
            jsonObject.put("limit",limit);
        }
        return jsonObject;
    }
}
