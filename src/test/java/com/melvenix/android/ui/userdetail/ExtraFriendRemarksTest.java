package com.melvenix.android.ui.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.PersonCacheDao2;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An external contact's remark: editing one field sends the other as it is stored. */
@RunWith(RobolectricTestRunner.class)
public class ExtraFriendRemarksTest {

    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void emptyCompanyIsSentEmptyWhenTheNameIsEdited() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("remarkedit", "{\"success\":true,\"data\":null}");
            RemarkBean old = new RemarkBean();
            old.name = "Bob";
            old.companyName = "";
            old.jobTitle = "";
            PersonDetail person = new PersonDetail();
            person.id = "ext-1";
            person.name = "Bob";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraFriendRemarksActivity.class)
                    .putExtra("extId", "ext-1").putExtra("oldRemarks", old).putExtra("to_remark_persondetail", person);
            ExtraFriendRemarksActivity screen = Robolectric.buildActivity(ExtraFriendRemarksActivity.class, intent).setup().get();

            screen.findViewById(R.id.layout_remark_name).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.mydialog_edit)).setText("Rob");
            dialog.findViewById(R.id.mydialog_btn_right).performClick();

            String sent = server.await("remarkedit");
            assertTrue(sent, sent.contains("\"name\":\"Rob\"") && sent.contains("\"companyName\":\"\""));
        }
    }

    @Test
    public void anEditedNameIsStoredAfterTheAppUpgradesADatabaseOlderThan148() throws Exception {
        // the app last ran at database version 147, whose person table lacked the later columns
        DatabaseManager.closeHelper();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("melvenix.db");
        SQLiteDatabase.deleteDatabase(file);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE PersonCacheItem(_id INTEGER PRIMARY KEY,personId TEXT NOT NULL,name TEXT,pinyin TEXT,status INTEGER)");
        old.setVersion(147);
        old.close();
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("remarkedit", "{\"success\":true,\"data\":null}");
            PersonDetail person = new PersonDetail();
            person.id = "ext-2_ext";
            person.name = "Bob";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraFriendRemarksActivity.class)
                    .putExtra("extId", person.id).putExtra("oldRemarks", new RemarkBean()).putExtra("to_remark_persondetail", person);
            ExtraFriendRemarksActivity screen = Robolectric.buildActivity(ExtraFriendRemarksActivity.class, intent).setup().get();

            screen.findViewById(R.id.layout_remark_name).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.mydialog_edit)).setText("Rob");
            dialog.findViewById(R.id.mydialog_btn_right).performClick();
            server.await("remarkedit");
            Background.settle();

            PersonDetail stored = PersonCacheDao2.getInstance().getPersonById(person.id);
            assertEquals("Rob", stored == null ? null : stored.remark_name);
        }
    }
}
