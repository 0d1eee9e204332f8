/*
 * Decodes one organisation node like NetworkOrgTreeInfoResponse, but reads members from a person
 * array and leaves each member's parsing to PersonDetail.parseOrgPerson. The node fields, the
 * children and the isOrgNull flag follow the same rules, so no data object means only isOrgNull is
 * set.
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

public class OrgTreeInfoResponse extends Response {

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
        // A missing data object and one whose text is null are both treated as no organisation.
        if (data == null || "null".equals(data.toString())) {
            isOrgNull = true;
            return;
        }

        this.id = data.optString("id");
        this.name = data.optString("name");
        this.parentId = data.optString("parentId");
        // optString yields the text null for a JSON null parentId, and that text is mapped to a
        // real null.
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
                // Each child's parentId is this node's id.
                info.parentId = this.id;
                children.add(info);
            }
        }

        // When person is present it must be an array; otherwise getJSONArray throws out of
        // decodeBody.
        if(data.has("person")) {
            JSONArray personObj = data.getJSONArray("person");
            for(int i = 0; i < personObj.length(); i++) {
                try {
                    JSONObject obj = personObj.getJSONObject(i);
                    // Member ids come from personId here. An entry whose parseOrgPerson throws
                    // keeps its id in personIds but adds no PersonDetail, and the error is
                    // swallowed without logging.
                    personIds.add(obj.optString("personId"));
                    person.add(PersonDetail.parseOrgPerson(obj));
                } catch (Exception e) {
                }
            }
        }

    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getParentId() {
        return parentId;
    }

    public List<OrgInfo> getChildren() {
        return children;
    }
    public ArrayList<PersonDetail> getPerson() {
        return person;
    }
    public boolean isOrgNull() {
        return isOrgNull;
    }
    public ArrayList<String> getPersonIds() {
        return personIds;
    }
}
