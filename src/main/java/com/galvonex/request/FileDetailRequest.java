/*
 * Asks the document service for a file's detail, sending a JSON body filled by addParameter with
 * fixed paging values, and maps the reply into a FileDetail with Gson. After mapping, the user ids
 * in the reply are resolved to cached person records. The extPerson flag given to the constructor
 * chooses which of two caches is searched. addParameter has to run before the body is built, or an
 * empty object is sent.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文件详情接口
 */
@NBSInstrumented
public class FileDetailRequest extends PureJSONRequest<FileDetail> {
    public static final String InterfaceUrl = "docrest/doc/user/finddetailinfo";
    /**
     * Chooses the person lookup in parse: true searches the external-person cache by user id,
     * false searches the general identifier cache.
     */
    private boolean mExtPerson = false;

    private JSONObject mJsonObject = new JSONObject();


    public FileDetailRequest(Response.Callback2<FileDetail> callback, boolean extPerson) {
        super(UrlUtils.getNormalUrl(InterfaceUrl), callback);
        mExtPerson = extPerson;
    }

    /**
     * uId is sent as dedicatorId and chatId as threadId. Calling this again overwrites every key.
     */
    public void addParameter(String netWorkId, String uId, String chatId, String mId, String fId, int operateType) {
        try {
            mJsonObject.put("networkId", netWorkId);
            mJsonObject.put("dedicatorId", uId);
            mJsonObject.put("threadId", chatId);
            mJsonObject.put("messageId", mId);
            mJsonObject.put("fileId", fId);
            // Always asks for page 0 with 20 entries and desc set to true.
            mJsonObject.put("pageIndex", 0);
            mJsonObject.put("pageSize", 20);
            mJsonObject.put("desc", true);
            mJsonObject.put("operateType", operateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        // The field is never reassigned, so the instanceof test always holds and the instrumented
        // toString branch is taken.
        return mJsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) mJsonObject) : mJsonObject.toString();
    }

    @Override
    protected FileDetail parse(String s) throws ParseException {
        // An empty or null reply gives a null result instead of an exception.
        if (StringUtils.isEmpty(s)) {
            return null;
        } else {
            FileDetail detail = NBSGsonInstrumentation.fromJson(new Gson(), s, FileDetail.class);
            // A count of zero or below is raised to 1, so both 0 and -3 become 1.
            if (detail.uploadCount <= 0) {
                detail.uploadCount = 1;
            }
            if (detail.users != null) {
                detail.personDetailList = new ArrayList<>();
                // The LinkedHashSet drops repeated ids but keeps first-seen order, so [a, b, a] is
                // looked up as a, then b.
                LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(detail.users);
                for (String userId : linkedHashSet) {
                    PersonDetail detail1 = null;
                    if (mExtPerson) {
                        detail1 = PersonCacheDao2.getInstance().findByWbUserId(userId, true);
                    } else {
                        detail1 = Cache.getPersonByIdentifier(userId);
                    }
                    // Ids with no cached person are skipped, so personDetailList can be shorter
                    // than users.
                    if (detail1 != null) {
                        detail.personDetailList.add(detail1);
                    }
                }
            }
            return detail;
        }
    }
}
