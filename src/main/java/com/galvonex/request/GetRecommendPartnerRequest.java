/*
 * Asks the getpartner endpoint for a page of recommended partners and parses the reply array into
 * a PartnerRecommendList. Before sending, callers set userId and pageNo, and optionally type. The
 * body also carries a lastTime read from UserPrefs at build time and a constant isNewVersion flag
 * set to true. An empty reply body yields null instead of a list object.
 */
package com.galvonex.request;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.PartnerRecommendList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetRecommendPartnerRequest extends PureJSONRequest<PartnerRecommendList> {
    private long lastTime;
    private int pageNo;
    /**
     * type defaults to 0 unless setType is called; pageNo likewise starts at 0.
     */
    private int type = 0;
    private String userId;

    public GetRecommendPartnerRequest(Response.Callback2<PartnerRecommendList> callback2) {
        super(UrlUtils.getDefaultUrl("inforecommend/info/getpartner"), callback2);
    }

    @Override
    public String getPureJSON()
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", this.userId);
        json.put("pageNo", this.pageNo);
        json.put("type", this.type);
        // Read from preferences each time the body is built, so a rebuilt request picks up any
        // newer stored time.
        json.put("lastTime", UserPrefs.getRecommendExtFriendWebUpdateTime());
        json.put("isNewVersion", true);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected PartnerRecommendList parse(String jsonStr) throws ParseException {
        try {
            // A null or empty body returns null, so callers receive null rather than an empty
            // PartnerRecommendList.
            if (TextFormatUtil.isEmpty(jsonStr)) {
                return null;
            }
            JSONArray arr = NBSJSONArrayInstrumentation.init(jsonStr);
            return new PartnerRecommendList(arr);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
