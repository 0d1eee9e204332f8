/*
 * Decodes a group list page. Each element of "data.list" becomes a Group, which may carry a parsed
 * last message and participant details. The getters expose the groups, the "updateTime" value and
 * whether "more" pages follow.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicGroupListResponse extends BaseResponse2 {
    /**
     * Only grows. Decoding twice into the same instance appends the second batch after the first.
     */
    private List<Group> groups = new LinkedList<Group>();
    private String updateTime;
    private String keyword = "";
    private boolean more = false;

    public List<Group> getGroups() {
        return groups;
    }
    public String getUpdateTime(){
        return this.updateTime;
    }

    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {
        // Unlike the other replies, this uses getJSONObject, so a missing "data" object throws
        // instead of giving an empty result.
        JSONObject data = jsonBody.getJSONObject("data");
        int unreadTotal = getInt(data, "unreadTotal");
        int count = getInt(data, "count");
        updateTime = getString(data, "updateTime");
        // If "more" is absent it is false, which callers can read as the last page.
        more = data.optBoolean("more",false);
        // A missing "list" throws, while an empty list simply leaves groups empty.
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject groupJson = list.getJSONObject(i);
            Group group = new Group();
            group.publicId = getString(groupJson, "publicId");
            group.groupId = getString(groupJson, "groupId");
            group.groupType = getInt(groupJson, "groupType");
            group.groupName = getString(groupJson, "groupName");
            group.unreadCount = getInt(groupJson, "unreadCount");
            // Negative counts are clamped, so a server value of -1 is stored as 0.
            if(group.unreadCount < 0){
                group.unreadCount = 0;
            }
            // "param" is optional. Without it, notifyDesc and notifyType keep the Group defaults.
            JSONObject notify = groupJson.optJSONObject("param");
            if(notify != null) {
                group.notifyDesc = notify.optString("notifyDesc");
                group.notifyType = notify.optInt("notifyType");
            }
            group.status = getInt(groupJson, "status");
            group.fold = groupJson.optInt("fold",0);
            group.manager = groupJson.optInt("manager",0);
            // Checks both has and isNull, so a key set to JSON null is skipped instead of failing
            // in getJSONObject.
            if(groupJson.has("lastMsg") && !groupJson.isNull("lastMsg")){
                group.lastMsg = RecMessageItem.parse(groupJson.getJSONObject("lastMsg"));
            }
            if (groupJson.has("participant") && !groupJson.isNull("participant")){
                JSONArray p = groupJson.getJSONArray("participant");
                for(int j=0;j < p.length();j++){
                    // Participants are appended to the Group's own list in the order the server
                    // sends them.
                    group.paticipant.add(PersonDetailHelper.json2PersonDetail(p.getJSONObject(j)));
                }
            }
            groups.add(group);
        }
    }

    public boolean isMore(){
        return more;
    }
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
