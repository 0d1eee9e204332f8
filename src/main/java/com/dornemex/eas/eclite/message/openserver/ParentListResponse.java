/*
 * Decodes a person's leaders from two server arrays, default and assigned, into typed lists with
 * presence flags, then merges both into one PersonItem list. decodeBody fills defaultParents and
 * assignParents and sets hasDefault or hasAssign when an array yields entries. mergeParents then
 * builds allParents with the default entries first.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.domain.PersonItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParentListResponse extends BaseResponse2 {
    /**
     * 是否有默认领导
     */
    public boolean hasDefault = false;
    /**
     * 是否有动态领导
     */
    public boolean hasAssign = false;

    /**
     * Null until decodeBody reaches the "data" object; after that it is a list, possibly empty.
     */
    public List<DefaultLeader> defaultParents;
    public List<AssignLeader> assignParents;

    /**
     * 动态领导和注册时选择的领导列表
     */
    public List<PersonItem> allParents;

    /**
     * Rebuilds allParents from scratch. Default leaders keep their own type and get fromType 1;
     * assigned ones get type 3 and fromType 2. With two defaults and one assigned leader,
     * allParents holds three items: indices 0 and 1 have fromType 1, and index 2 has type 3 and
     * fromType 2.
     */
    private void mergeParents(List<DefaultLeader> def, List<AssignLeader> ass) {
        allParents = new ArrayList<>();
        if (def != null && def.size() > 0) {
            for (int i = 0; i < def.size(); i++) {
                PersonItem person = new PersonItem();
                person.type = def.get(i).type;
                person.personId = def.get(i).personId;
                person.photoUrl = def.get(i).photoUrl;
                person.personName = def.get(i).personName;
                person.fromType = 1;
                allParents.add(person);
            }
        }
        if (ass != null && ass.size() > 0) {
            for (int i = 0; i < ass.size(); i++) {
                PersonItem person = new PersonItem();
                person.type = 3;
                person.personId = ass.get(i).personId;
                person.photoUrl = ass.get(i).photoUrl;
                person.personName = ass.get(i).personName;
                person.fromType = 2;
                allParents.add(person);
            }
        }
    }

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // optJSONObject returns null if "data" is absent or not an object. Then nothing is
        // decoded: all three lists stay null and both flags stay false.
        data = data.optJSONObject("data");
        if (data == null) {
            return;
        }
        defaultParents = new ArrayList<>();
        assignParents = new ArrayList<>();
            List<DefaultLeader> defList =
                DefaultLeader.getDefaultLeaderList(data.getJSONArray("defaultParentList"));
            if (defList != null && defList.size() > 0) {
                defaultParents.addAll(defList);
                hasDefault = true;
            }
            List<AssignLeader> assList =
                AssignLeader.getAssignLeaderList(data.getJSONArray("assignParentList"));
            // A flag only changes from false to true when its list has entries; an empty list
            // leaves it false.
            if (assList != null && assList.size() > 0) {
                assignParents.addAll(assList);
                hasAssign = true;
            }
        // Called with the non-null lists built above, so allParents is always created once "data"
        // is present, even if it ends up empty.
        mergeParents(defaultParents, assignParents);
    }
}
