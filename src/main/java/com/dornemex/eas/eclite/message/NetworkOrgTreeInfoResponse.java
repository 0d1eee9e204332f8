/*
 * Decodes one organisation node from the reply's data object: its id, name and parent id, its
 * child units as OrgInfo entries, and its members as PersonDetail entries plus a parallel id list.
 * A missing or null data object only sets isOrgNull, leaving every list empty and every string
 * null. Members are read from personInfos, and each member's open state is derived from status
 * when status is present.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkOrgTreeInfoResponse extends Response {

    private String id;
    private String name;
    private String parentId;
    private List<OrgInfo> children = new LinkedList<OrgInfo>();
    private ArrayList<String> personIds = new ArrayList<String>();
    private ArrayList<PersonDetail> person = new ArrayList<PersonDetail>();
    private boolean isOrgNull = false;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null || "null".equals(data.toString())) {
            isOrgNull = true;
            return;
        }

        this.id = data.optString("id");
        this.name = data.optString("name");
        this.parentId = data.optString("parentId");
        // optString returns the text null for a JSON null, so that text is mapped back to a real
        // null meaning no parent.
        if ("null".equals(parentId)) {
            parentId = null;
        }

        if (data.has("children") && !data.isNull("children")) {
            JSONArray child = data.getJSONArray("children");
            for (int i = 0; i < child.length(); i++) {
                JSONObject o = child.getJSONObject(i);
                OrgInfo info = new OrgInfo();
                info.id = o.optString("id");
                info.name = o.optString("name");
                info.personCount = o.optString("personCount");
                // Each child gets this node's id as its parentId, not any value from the child
                // object.
                info.parentId = this.id;
                children.add(info);
            }
        }

        // Unlike children, personInfos is not checked for JSON null, so a null or non-array value
        // makes getJSONArray throw out of decodeBody.
        if (data.has("personInfos")) {
            JSONArray personObj = data.getJSONArray("personInfos");
            for (int i = 0; i < personObj.length(); i++) {
                try {
                    JSONObject obj = personObj.getJSONObject(i);
                    // The id is added before the detail is built, so an entry that fails later in
                    // this block keeps its id in personIds with no PersonDetail in person.
                    personIds.add(obj.optString("id"));
                    PersonDetail person_ = new PersonDetail();
                    person_.id = obj.optString("id");
                    person_.hasOpened = getBoolean(obj, "hasOpened") ? 1 : 0;
                    // When status is present it overrides hasOpened: 0 gives -1, and any other
                    // value is shifted right one bit, e.g. status 3 or 2 gives 1 and status 1
                    // gives 0.
                    if (obj.has("status")) {
                        int status = getInt(obj, "status");
                        if (status == 0) {
                            person_.hasOpened = -1;
                        } else {
                            person_.hasOpened = (status >> 1);
                        }
                    }
                    // The status itself is also stored, as 0 when it is absent.
                    person_.status = obj.optInt("status");
                    person_.photoId = obj.optString("photoId");
                    person_.name = obj.optString("name");
                    person_.photoUrl = obj.optString("photoUrl");
                    person_.jobTitle = obj.optString("jobTitle");
                    // Only the exact text 1 marks a part-time job; any other value leaves the
                    // default.
                    if (obj.optString("isPartJob").equals("1")) {
                        person_.isPartTimeJob = true;
                    }
                    person.add(person_);

                } catch (Exception e) {
                    // A bad member entry is printed and skipped, and the remaining entries still
                    // load.
                    e.printStackTrace();
                }
            }
        }

    }

    public String getParentId() {
        return parentId;
    }

    public ArrayList<PersonDetail> getPerson() {
        return person;
    }

    public List<OrgInfo> getChildren() {
        return children;
    }

    public ArrayList<String> getPersonIds() {
        return personIds;
    }

    public String getName() {
        return name;
    }

    public boolean isOrgNull() {
        return isOrgNull;
    }
}
