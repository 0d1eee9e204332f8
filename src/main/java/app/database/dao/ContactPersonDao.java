/*
 * Stores ContactPerson objects as JSON in the "contact_person" table, keyed by id and tagged with
 * the current user's openId as network plus the constructor's category. save inserts or updates
 * within that network and category. saveAll replaces the whole slice by deleting it first and then
 * saving each item. Single and bulk deletes match on id only, without the network and category
 * filter that the reads use.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.aldemex.mail.contact.bean.ContactPerson;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonDao extends AbstractDao2<ContactPerson> {

    public ContactPersonDao(String category) {
        super(category);
        // Captured at construction; reads and deleteByCategory use this value.
        this.network = Me.get().openId;
    }

    private ContentValues toValues(ContactPerson contactPerson) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put("json", contactPerson.toJson());
        // String.valueOf turns a null ID into the text "null".
        values.put("id", String.valueOf(contactPerson.ID));
        return values;
    }

    public void save(ContactPerson contactPerson) {
        ContentValues values = toValues(contactPerson);
        ContactPerson contactPersonOld = null;
        // The lookup is scoped, so an ID that exists only under another category or network leads
        // to an insert here.
        contactPersonOld = findById(contactPerson.ID);
        if (null == contactPersonOld) {
            insertRow("contact_person", values);
        } else {
            // The update is scoped by network and category, as findById is.
            updateRows("contact_person", values, "network=? AND category=? AND id=?",
                    new String[]{network, category, contactPerson.ID});
        }
    }

    public void saveAll(List<ContactPerson> contactPersons) {
        // Deletion runs first, so a null or empty list clears the slice and stores nothing.
        deleteByCategory();
        if (contactPersons == null || contactPersons.size() == 0) {
            return;
        }
        for (int i = 0; i < contactPersons.size(); i++) {
            // Each save repeats the id lookup. After the delete it finds nothing unless the list
            // repeats an ID, in which case the later item updates the earlier row.
            save(contactPersons.get(i));
        }
    }

    public int deleteOne(ContactPerson contactPerson) {
        // Removes rows with this ID in every network and category.
        return deleteRows("contact_person", "id=?", new String[]{contactPerson.ID});
    }

    public void deleteAll(List<ContactPerson> contactPersons) {
        if (contactPersons == null || contactPersons.size() == 0) {
            return;
        }
        for (int i = 0; i < contactPersons.size(); i++) {
            deleteOne(contactPersons.get(i));
        }
    }

    /**
     * Matches on network and category, so rows of other networks are kept.
     */
    public int deleteByCategory() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getHelper().getWritableDatabase();
            return sqLiteDatabase.delete("contact_person", "network=? AND category=?", new String[]{network, category});
        }
    }

    public ContactPerson findById(String id) {
        ContactPerson contactPerson = null;
        Cursor cursor = queryRows(
                "contact_person",
                null,
                "network=? AND category=? AND id=?",
                new String[]{network, category, id},
                null);
        // Reads the first matching row only; returns null when none match.
        if (null != cursor && cursor.moveToFirst()) {
            contactPerson = ContactPerson.fromCursor(cursor);
        }
        cursor.close();
        return contactPerson;
    }

    public ArrayList<ContactPerson> findAll() {
        Cursor cursor = null;
        ArrayList<ContactPerson> contactPeople = new ArrayList<>();
        cursor = queryRows(
                "contact_person",
                null,
                "network=? AND category=?",
                new String[]{network, category},
                "network ASC");
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                contactPeople.add(ContactPerson.fromCursor(cursor));
            }
        }
        cursor.close();
        return (contactPeople);
    }

    /**
     * Table definition for the cached "contact_person" table; it adds no columns here.
     */
    public static final class ContactPersonColumns implements BaseColumns {
        public static final SqliteTable table = new CacheTable("contact_person");
    }
}
