/*
 * Requests one page of a group's announcements and turns the reply into AnnouncementEntity
 * objects. A caller fills the group, notice and count fields through one of the two setParam
 * overloads before sending. getPureJSON serialises those three fields as the request body. parse
 * reads the reply as a top-level JSON array and wraps the resulting list in an
 * AnnouncementListResult for the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告
 *
 */
@NBSInstrumented
public class GetAnnouncementListRequest extends PureJSONRequest<GetAnnouncementListRequest.AnnouncementListResult> {

    private String groupId;
    private String noticeId;
    /**
     * Defaults to 10 entries; only the three-argument setParam changes it.
     */
    private int count = 10;

    public GetAnnouncementListRequest(Response.ResponseCallback<AnnouncementListResult> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/notice/list"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("groupId", groupId);
        jsonObj.put("noticeId", noticeId);
        jsonObj.put("count", count);
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    /**
     * Overwrites all three body fields; with a null groupId or noticeId, JSONObject.put drops that
     * key from the body instead of sending null.
     */
    public void setParam(String groupId, String noticeId, int count) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.count = count;
    }

    @Override
    protected AnnouncementListResult parse(String json) throws ParseException {
        AnnouncementListResult resultList = new AnnouncementListResult();
        try {
            List<AnnouncementEntity> list = new ArrayList<AnnouncementEntity>();
            JSONObject resultObj = null;
            // The reply must be a bare JSON array; an object or malformed text throws, and the
            // catch rethrows it as ParseException, so no partial list reaches the callback.
            JSONArray dataArr = NBSJSONArrayInstrumentation.init(json);
            for (int i = 0; i < dataArr.length(); i++) {
                resultObj = dataArr.getJSONObject(i);
                AnnouncementEntity notice = new AnnouncementEntity();
                // optString and optLong return "" and 0 for missing keys, so an entry without
                // createTime gets a publish time of 0.
                notice.setId(resultObj.optString("noticeId"));
                notice.setPublisher(resultObj.optString("creator"));
                notice.setTitle(resultObj.optString("title"));
                notice.setContent(resultObj.optString("content"));//可能为空
                notice.setPublishTime(resultObj.optLong("createTime"));
                list.add(notice);
            }
            resultList.announcements = list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return resultList;
    }

    public class AnnouncementListResult {
        public List<AnnouncementEntity> announcements;
    }

    /**
     * Leaves count untouched, so it stays 10 unless the three-argument overload ran earlier; tagId
     * is stored in the noticeId field.
     */
    public void setParam(String groupId, String tagId) {
        this.groupId = groupId;
        this.noticeId = tagId;
    }
}
