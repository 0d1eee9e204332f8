package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Selection events raised by PersonDetailView.
 */
public interface PersonSelectCallback {
    void onCheckedChanged(boolean isChecked);

    void onCountChanged(int count);

    /**
     * onRemoved and onSelected carry lists, so several people can change at once.
     */
    void onRemoved(List<PersonDetail> personDetails);

    void onSelected(List<PersonDetail> personDetails);
}
