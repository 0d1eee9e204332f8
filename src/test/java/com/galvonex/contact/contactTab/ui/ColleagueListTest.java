package com.galvonex.contact.contactTab.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a login, the colleague tab lists the recent colleagues that the person sync stored, under their letter. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueListTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void recentColleaguesShowUnderTheirLetter() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            // the user's preferences outlive a test here: the recent contacts not yet moved to their
            // table, as on a fresh device
            UserPrefs.setUseNewRecentContactTable(false);
            // as PersonSyncManager stores a synced batch
            List<ContentValues> rows = new ArrayList<>();
            rows.add(SynPerson.fromJson("{\"id\":\"p1\",\"name\":\"Alice\",\"status\":3,\"sortLetter\":\"A\",\"sortLetterSort\":\"A\"}").toCotentValues(true));
            rows.add(SynPerson.fromJson("{\"id\":\"p2\",\"name\":\"Bob\",\"status\":3,\"sortLetter\":\"B\",\"sortLetterSort\":\"B\"}").toCotentValues(true));
            PersonCacheDao2.getInstance().bulkUpsert(rows, true, false, true);
            // as a chat with Alice marks her used
            PersonCacheDao2.getInstance().updateLastUseTime("p1", "2026-01-02 10:00:00");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactV10Activity.class);
            ContactV10Activity screen = Robolectric.buildActivity(ContactV10Activity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.colleague_list);
            Background.settle(); // the colleagues are read on a background thread
            ListAdapter adapter = list.getAdapter();
            assertEquals(3, adapter.getCount()); // the header, Alice, the count footer
            View row = adapter.getView(1, null, list);
            TextView letter = row.findViewById(R.id.title_item).findViewById(R.id.index_text);
            assertEquals("A", letter.getText().toString());
            TextView name = row.findViewById(R.id.common_list_item).findViewById(R.id.first_line_text);
            assertEquals("Alice", name.getText().toString());
        }
    }
}
