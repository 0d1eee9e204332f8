package app.medal;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** One page of recommended partners, one per JSON object of the array. */
public class PartnerRecommendList {

    private List<RecommendPartnerInfo> partnerInfos;

    public PartnerRecommendList(JSONArray array) {
        partnerInfos = new ArrayList<RecommendPartnerInfo>();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            partnerInfos.add(new RecommendPartnerInfo(array.optJSONObject(i)));
        }
    }

    public List<RecommendPartnerInfo> getPartnerInfos() {
        return partnerInfos;
    }
}
