package com.aldemex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.Background;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fragments of com.aldemex.ui.fragment attached to a host screen as the app adds them. */
@RunWith(RobolectricTestRunner.class)
public class AldemexFragmentsTest {

    private static PortalModel app(String id, String name) {
        PortalModel m = new PortalModel();
        m.setAppId(id);
        m.setAppName(name);
        return m;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void appListShowsItsAppsAndOpensTheTappedOnesDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<PortalModel> apps = new ArrayList<>();
        apps.add(app("101", "Expenses"));
        apps.add(app("102", "Leave"));
        // As AddAppActivity1 builds one page per app type.
        AppListFragment page = AppListFragment.newInstance(apps, "Office");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.recyclerView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Leave", ((TextView) second.itemView.findViewById(R.id.ic_app_name)).getText().toString());
        second.itemView.performClick();
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }
}
