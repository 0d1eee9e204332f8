/*
 * Holds a person's name, photo URL and id, either set one at a time through the setters after the
 * no-argument constructor or read all at once from JSON.
 */
package app.medal;

import org.json.JSONObject;

public class PersonInfo2 {
    private String name;
    private String photoUrl;
    private String personId;

    public PersonInfo2() {

    }

    public String getName() {
        return name;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * The JSON argument must not be null because it is read without a check; missing keys become
     * empty strings.
     */
    public PersonInfo2(JSONObject json) {
        this.name = json.optString("name");
        this.personId = json.optString("personId");
        this.photoUrl = json.optString("photoUrl");
    }
}
