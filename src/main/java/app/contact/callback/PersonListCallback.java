/*
 * Receives the persons and sort letters that a GroupSettingView reports back.
 */
package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonListCallback {
    void setSortLetters(String keyword);
    void setPersons(List<PersonDetail> personDetails);
}
