/*
 * Turns a JSON array into a list of UnverifiedUserBean objects, one per element, built in array
 * order.
 */
package app.medal;

import com.galvonex.domain.UnverifiedUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UnverifiedUserList {

    private List<UnverifiedUserBean> unverifiedUserBeanList;

    public UnverifiedUserList(JSONArray array) {
        // A null array leaves the list null; an empty array gives an empty list.
        if (array == null) {
            return;
        }
        unverifiedUserBeanList = new ArrayList<UnverifiedUserBean>();
        for (int i = 0; i < array.length(); i++) {
            UnverifiedUserBean unverifiedUserBean = new UnverifiedUserBean(array.optJSONObject(i));
            unverifiedUserBeanList.add(unverifiedUserBean);
        }
    }

    /**
     * Returns the list the constructor built, not a copy, so changes to it reach this object.
     */
    public List<UnverifiedUserBean> getExtIds() {
        return unverifiedUserBeanList;
    }
}
