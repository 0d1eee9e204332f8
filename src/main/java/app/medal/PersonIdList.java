/*
 * Collects the personIds array of a JSON object as a list of strings, kept in array order.
 */
package app.medal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonIdList {
    private List<String> pList;

    public PersonIdList(JSONObject json) {
        if (json == null) {
            return;
        }
        // pList stays null when the object or its personIds array is absent, but becomes an empty
        // list for an empty array.
        JSONArray array = json.optJSONArray("personIds");
        if (array == null) {
            return;
        }
        this.pList=new ArrayList<>();
        for(int i=0;i<array.length();i++){
            // optString turns each element into text, so a number element is stored as its string
            // form.
            this.pList.add(array.optString(i));
        }

    }

    public List<String> getpList() {
        return pList;
    }
}
