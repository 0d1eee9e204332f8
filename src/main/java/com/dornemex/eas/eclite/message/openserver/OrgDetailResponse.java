/*
 * Decodes a "data" array of organizations into OrgDetail entries holding id, orgInfoId and name.
 * getOrgDetails and getDepartments expose the same list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgDetailResponse extends BaseResponse2 {

    @lombok.Data
    public class OrgDetail {
        private String mId;
        private String mOrgInfoId;
        private String mName;

        /**
         * getName and getOrgName both return mName, the same value as the generated getMName.
         */
        public String getName() {
            return mName;
        }

        public String getOrgName() {
            return mName;
        }

        @Override
        public String toString() {
            // Replaces the Lombok-generated toString with a fixed text format.
            return "GetOrgDetailResponse.OrgDetail(mId=" + getMId() + ", mOrgInfoId=" + getMOrgInfoId() + ", mName=" + getMName() + ")";
        }
    }

    private List<OrgDetail> orgDetails = new ArrayList<>();

    public List<OrgDetail> getOrgDetails() {
        return orgDetails;
    }

    /**
     * Same list object as getOrgDetails, so a change made through one is seen through the other.
     */
    public List<OrgDetail> getDepartments() {
        return orgDetails;
    }

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // optJSONArray returns null for a missing or non-array "data", and then the list stays
        // empty. An element that is not an object still throws from getJSONObject.
        JSONArray pic_data = data.optJSONArray("data");
        if (null != pic_data) {
            for (int i = 0; i < pic_data.length(); i++) {
                OrgDetail orgDetail = new OrgDetail();

                JSONObject pic = pic_data.getJSONObject(i);

                // Missing keys become empty strings through optString.
                String id = pic.optString("id");
                String orgInfoId = pic.optString("orgInfoId");
                String name = pic.optString("name");

                orgDetail.setMId(id);
                orgDetail.setMName(name);
                orgDetail.setMOrgInfoId(orgInfoId);
                orgDetails.add(orgDetail);
            }
        }
    }
}
