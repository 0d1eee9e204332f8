package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SynPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact picker's search box narrows its list to the colleagues whose name matches. */
@RunWith(RobolectricTestRunner.class)
public class CloudHubContactSearchTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void typedNameLeavesTheMatchingColleague() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            // as PersonSyncManager stores a synced batch
            List<ContentValues> rows = new ArrayList<>();
            rows.add(SynPerson.fromJson("{\"id\":\"p1\",\"name\":\"Zorbalina\",\"status\":3,\"sortLetter\":\"Z\",\"sortLetterSort\":\"Z\"}").toCotentValues(true));
            rows.add(SynPerson.fromJson("{\"id\":\"p2\",\"name\":\"Quentinx\",\"status\":3,\"sortLetter\":\"Q\",\"sortLetterSort\":\"Q\"}").toCotentValues(true));
            PersonCacheDao2.getInstance().bulkUpsert(rows, true, false, true);

            // the intent of the light app's selectCloudhubContact (SelectCloudhubContactOperation)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudHubContactActivity.class);
            CloudHubContactActivity screen = Robolectric.buildActivity(CloudHubContactActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.lv_cloudhub_all);
            int header = list.getHeaderViewsCount();
            // (the store may hold colleagues that an earlier test synced)
            waitFor(() -> list.getAdapter().getCount() - header >= 2);
            assertTrue(list.getAdapter().getCount() - header >= 2);

            EditText search = list.findViewById(R.id.txtSearchedit);
            search.setText("zorb");
            waitFor(() -> list.getAdapter().getCount() - header == 1);
            assertEquals(1, list.getAdapter().getCount() - header);
            assertTrue(shows(list.getAdapter().getView(header, null, list), "Zorbalina"));
            assertEquals(View.VISIBLE, list.findViewById(R.id.search_header_clear).getVisibility());
        }
    }
}
