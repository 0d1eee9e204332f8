/*
 * Asks for the newest notice of a group. setParam stores the group id, and getPureJSON posts it.
 * parse reads the notice id, creator, title, content and creation time from the response object
 * into an AnnouncementEntity. Any failure while parsing is reported as a ParseException.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新的群公告
 *
 * @deprecated
 */
@Deprecated
public class GetNewestAnnouncementRequest extends
        PureJSONRequest<GetNewestAnnouncementRequest.NewestAnnouncementResult> {

    private String groupId;

    public GetNewestAnnouncementRequest(
            Response.Callback2<NewestAnnouncementResult> callback) {
        super(UrlUtils.getDefaultUrl(
                "openapi/client/v1/groupassist/notice/newest"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        return jsonObject.toString();
    }

    /**
     * Must be called before sending. A null groupId is left out of the body.
     */
    public void setParam(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected NewestAnnouncementResult parse(String resultData)
            throws ParseException {
        NewestAnnouncementResult result = new NewestAnnouncementResult();
        try {
            // An empty or null body skips all parsing and returns a fresh
            // NewestAnnouncementResult.
            if (!TextUtils.isEmpty(resultData)) {
                JSONObject resultObj = new JSONObject(resultData);
                AnnouncementEntity announcementEntity = new AnnouncementEntity();
                // optString gives "" for each missing text field, so the setters never receive
                // null from here.
                announcementEntity.setId(resultObj.optString("noticeId"));
                announcementEntity.setPublisher(resultObj.optString("creator"));
                announcementEntity.setTitle(resultObj.optString("title"));
                announcementEntity.setContent(resultObj.optString("content"));
                // createTime is read as a long, 0 when missing.
                announcementEntity.setPublishTime(resultObj.optLong("createTime"));
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public class NewestAnnouncementResult {

    }
}
