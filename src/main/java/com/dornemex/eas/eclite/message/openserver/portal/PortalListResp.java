/*
 * Decodes a response whose "data" array holds portal objects, parsing each into a PortalModel with
 * portal type 1 and appending it, in array order, to the public portalModels list.
 */
package com.dornemex.eas.eclite.message.openserver.portal;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalListResp extends BaseResponse2 {

    public List<PortalModel> portalModels = new ArrayList<PortalModel>();

    private PortalModel parsePortal(JSONObject portalJsonObject) throws Exception {
        PortalModel portal = PortalModel.parse(portalJsonObject);
        portal.setPortalType(1);

        return portal;
    }

    @Override
    protected void decodeBody(JSONObject jsonObj) throws Exception {
        // Missing or null "data" leaves portalModels empty; a parse failure throws after the
        // earlier elements were already added.
        if (jsonObj.isNull("data")) {
            return;
        }
        JSONArray dataArr = jsonObj.getJSONArray("data");
        for (int i = 0; i < dataArr.length(); ++i) {
            portalModels.add(parsePortal(dataArr.getJSONObject(i)));
        }
    }

}
