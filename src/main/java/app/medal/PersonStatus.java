/*
 * Public-field record of a person's eid, id and status; the JSON constructor needs a non-null
 * object and maps missing keys to empty strings.
 */
package app.medal;

import org.json.JSONObject;

public class PersonStatus {
    public String eid;
    public String personId;
    public String status;

    public PersonStatus() {

    }

    public PersonStatus(JSONObject json) {
        this.eid=json.optString("eid");
        this.personId=json.optString("personId");
        this.status=json.optString("status");
    }
}
