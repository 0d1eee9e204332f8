/*
 * Parses a message's visibility settings from JSON into five string flags, one boolean and two
 * optional lists of people held as PersonInfo2 entries.
 */
package app.medal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageVisibility {
    public String hidetype;
    public String visitype;
    public String isSecret;
    public String msg;
    public String msgNew;
    public boolean isFeeStart;

    public List<PersonInfo2> hidePerson;
    public List<PersonInfo2> visiPerson;

    public MessageVisibility(JSONObject json) {
        // A null object returns at once, leaving every field at its default.
        if (json == null) {
            return;
        }
        this.hidetype = json.optString("hidetype");
        this.visitype = json.optString("visitype");
        this.isSecret = json.optString("isSecret");
        this.msg = json.optString("msg");
        this.msgNew = json.optString("msgNew");
        this.isFeeStart = json.optBoolean("isFeeStart");

        // Each person list is created only when its array is present and non-empty, so an absent
        // or empty array leaves the list null rather than empty, and readers must check for null.
        JSONArray array = json.optJSONArray("hidePerson");
        if (array != null && array.length() > 0) {
            this.hidePerson = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Every element must be a JSON object, since optJSONObject returns null otherwise
                // and the PersonInfo2 constructor reads fields from its argument directly.
                PersonInfo2 person=new PersonInfo2(array.optJSONObject(i));

                this.hidePerson.add(person);
            }
        }
        array = json.optJSONArray("visiPerson");
        if (array != null && array.length() > 0) {
            this.visiPerson = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                PersonInfo2 person=new PersonInfo2(array.optJSONObject(i));
                this.visiPerson.add(person);
            }
        }
    }

}
