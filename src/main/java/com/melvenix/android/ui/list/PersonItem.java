/*
 * List row carrying a PersonDetail; it always reports row type 8.
 */
package com.melvenix.android.ui.list;

import com.dornemex.eas.eclite.model.PersonDetail;

public class PersonItem extends ListItem {
    private PersonDetail person;

    public PersonDetail getPerson() {
        return person;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
