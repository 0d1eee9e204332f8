package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact provider stores what the person helper writes and answers the contact screen's query. */
@RunWith(RobolectricTestRunner.class)
public class YZJkdweiboProviderTest {

    @Test
    public void personWrittenThroughTheHelperIsFoundByTheContactQuery() {
        Application app = RuntimeEnvironment.getApplication();
        PersonDetail person = new PersonDetail();
        person.id = "p-1";
        person.name = "Ann Lee";
        person.pinyin = "annlee";
        person.defaultPhone = "13800000000";
        new XTPersonDataContentProviderHelper(app, false).upsertPerson(person);
        // the query CloudHubContactActivity makes
        try (Cursor c = app.getContentResolver().query(YZJkdweiboProvider.m, null,
                "(name like ? or defaultPhone like ? or pinyin like ?)",
                new String[] {"%ann%", "%ann%", "%ann%"}, "sortLetterSort ASC,pinyin ASC")) {
            assertTrue(c.moveToFirst());
            assertEquals("p-1", c.getString(c.getColumnIndex("personId")));
            assertEquals("A", c.getString(c.getColumnIndex("sortLetter")));
        }
    }
}
