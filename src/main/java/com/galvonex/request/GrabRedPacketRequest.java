/*
 * Posts isGrab, groupId and redId to the red-packet grab endpoint and builds a RedPacket from the
 * JSON object reply. setParams stores the three values that getParams later sends, so it has to be
 * called first.
 */
package com.galvonex.request;

import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrabRedPacketRequest extends Request<RedPacket> {
    private int isGrab;
    private String groupId;
    private String redId;

    public GrabRedPacketRequest(Response.Callback2<RedPacket> callback) {
        // 1 = POST
        super(METHOD.POST, UrlUtils.getDefaultUrl("/openapi/client/v1/redpacket/rest/grab/doGrab.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // isGrab is sent as its decimal text, so 1 becomes "1". The two ids are put as given,
        // which includes null when setParams was not called.
        params.put("isGrab", String.valueOf(isGrab));
        params.put("groupId", groupId);
        params.put("redId", redId);
        return params;
    }

    public void setParams(int isGrab, String groupId, String redId) {
        this.isGrab = isGrab;
        this.groupId = groupId;
        this.redId = redId;
    }

    @Override
    protected RedPacket parse(String data) throws ParseException {
        try {
            JSONObject object = new JSONObject(data);
            // A reply that is not a JSON object, or a failure in the RedPacket constructor,
            // surfaces as ParseException.
            return new RedPacket(object);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
