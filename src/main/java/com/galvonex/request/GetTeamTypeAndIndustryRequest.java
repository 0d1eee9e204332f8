/*
 * Loads the industry tree from getIndustryData and flattens it into a list of single-entry maps
 * laid out for two-column display. Each parent industry sits in a row of its own with a
 * placeholder beside it, and its children follow under the name key. An extra blank entry closes
 * an odd-sized group so that the next parent starts a new row. The body is a single space, and the
 * headers carry the app key and signature.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetTeamTypeAndIndustryRequest extends PureJSONRequest<ArrayList<Map<String, String>>> {

    public GetTeamTypeAndIndustryRequest(Response.Callback2<ArrayList<Map<String, String>>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/cust/getIndustryData"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected ArrayList<Map<String, String>> parse(String jsonStr) throws ParseException {
        // maps1 and maps2 are single shared instances added many times: maps1 is the placeholder
        // after every parent and maps2 is the blank filler. Editing either one changes every
        // position that holds it.
        ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
        Map<String, String> maps1 = new HashMap<String, String>();
        Map<String, String> maps2 = new HashMap<String, String>();
        maps1.put("type", "temp");
        maps2.put("name", "");
        try {
            JSONArray trieIndustryArray = NBSJSONArrayInstrumentation.init(jsonStr);

            for (int i = 0; i < trieIndustryArray.length(); i++) {
                JSONObject trieIndustryJson = trieIndustryArray.optJSONObject(i);
                Map<String, String> industrys = new HashMap<String, String>();//父级行业
                // The parent name is stored under type, the key that marks a header row; children
                // use name instead.
                industrys.put("type", trieIndustryJson.optString("name"));
                maps.add(industrys);//添加父级行业进入集合
                maps.add(maps1);//增加空位，填充时转成2列显示
                JSONArray trieChildJsonArray = trieIndustryJson.optJSONArray("children");
                for (int j = 0; j < trieChildJsonArray.length(); j++) {
                    Map<String, String> industry = new HashMap<String, String>();//子级行业
                    JSONObject industryJson = trieChildJsonArray.optJSONObject(j);
                    // Child names are stored as child##parent, so a child "Retail" under "Trade"
                    // becomes "Retail##Trade" and keeps its parent.
                    industry.put("name", industryJson.optString("name") + "##" + trieIndustryJson.optString("name"));
                    maps.add(industry);
                }
                // A parent with three children adds 1 + 1 + 3 = 5 entries, an odd total, so maps2
                // is appended to make 6. With two children the group is 4 entries and nothing is
                // added. Because the list is even after each pass, this check amounts to testing
                // whether the child count is odd.
                if (maps.size() % 2 != 0) {
                    maps.add(maps2);
                }
            }
        } catch (JSONException e) {
            // A malformed body is only logged, and the entries built so far are returned. A
            // failure can therefore yield a partial or empty list instead of a ParseException.
            e.printStackTrace();
        }
        return maps;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Sends a single space as the body rather than a JSON object.
        return " ";
    }
}
