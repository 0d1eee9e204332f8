/*
 * Request that sends a group id as a JSON body to the recommend-at-user path and parses the reply
 * as a list of PersonInfo2. Callers set the group with setData, which returns this so it can be
 * chained. getPureJSON serializes the bean as it is at call time, so the group id must be set
 * before the body is built.
 */
package com.galvonex.im.chat.net;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

public class XRecommendAtRequest extends PureJSONRequest<List<PersonInfo2>> {

    private static final String RECOMMEND = "/openapi/client/v1/groupassist/recommend/at/user";

    public XRecommendAtRequest(Response.Callback2<List<PersonInfo2>> callback2) {
        // The full address is the default base URL from UrlUtils joined with the RECOMMEND path.
        super(UrlUtils.getDefaultUrl(RECOMMEND), callback2);
    }


    @Override
    public String getPureJSON() throws JSONException {
        // The body holds only groupId, taken from the bean when this method runs.
        return GsonHolder.getGson().toJson(recommendUserBean);
    }

    private RecommendUserBean recommendUserBean = new RecommendUserBean();

    public XRecommendAtRequest setData(String groupId) {
        recommendUserBean.groupId = groupId;
        return this;
    }

    /**
     * Inner, non-static class serialized by Gson; its single field maps to the "groupId" key.
     */
    private class RecommendUserBean {
        @SerializedName("groupId")
        String groupId;
    }

    @Override
    protected List<PersonInfo2> parse(String s) throws ParseException {
        // The anonymous TypeToken keeps the List<PersonInfo2> element type at run time, so the
        // response is expected to be a top-level JSON array.
        return GsonHolder.getGson().fromJson(s, new TypeToken<List<PersonInfo2>>() {
        }.getType());
    }

}
