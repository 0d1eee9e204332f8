package com.aldemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.banner.ViewFlow;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding apps, from the app management's add tile: with no banners, the category tabs and their pages show. */
@RunWith(RobolectricTestRunner.class)
public class AddAppActivity1Test {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void addTileOpensTheCategoriesWhosePagesGetTheScreen() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("queryPersonalMoreAppList", "{\"success\":true,\"data\":["
                    + "{\"appId\":\"101\",\"appName\":\"Expenses\",\"categoryName\":\"Office\",\"cseq\":1},"
                    + "{\"appId\":\"102\",\"appName\":\"Leave\",\"categoryName\":\"People\",\"cseq\":2}]}");
            // as the workbench's app management opens it
            AppManagementActivity manage = Robolectric.buildActivity(AppManagementActivity.class).setup().get();
            RecyclerView apps = manage.findViewById(R.id.recy);
            for (int i = 0; i < 500 && apps.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(10); // the user's apps load off the main thread, then the add tile follows them
                shadowOf(Looper.getMainLooper()).idle();
            }
            apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            apps.layout(0, 0, 1080, 1920);
            int addTile = apps.getAdapter().getItemCount() - 1;
            apps.findViewHolderForAdapterPosition(addTile).itemView.findViewById(R.id.iv_app_layout).performClick();
            Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
            AddAppActivity1 screen = Robolectric.buildActivity(AddAppActivity1.class, add).setup().get();
            TabLayout tabs = screen.findViewById(R.id.table_home);
            for (int i = 0; i < 500 && tabs.getTabCount() < 2; i++) {
                Thread.sleep(10); // the list comes back on the network's thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.await("queryPersonalMoreAppList");
            View content = screen.getWindow().getDecorView();
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1920);
            assertEquals(2, tabs.getTabCount());
            assertTrue(tabs.getHeight() > 0);
            ViewPager pages = screen.findViewById(R.id.vp_home);
            assertTrue(String.valueOf(pages.getHeight()), pages.getHeight() > 300);
        }
    }

    @Test
    public void recommendedAppsFromAServerThatSendsNoDateShowInTheBanner() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            // the recording server, like many a proxy, sends no Date header
            server.answer("getAllRecommended", "{\"success\":true,\"data\":[{\"appName\":\"Expenses\","
                    + "\"eId\":\"1029\",\"appId\":\"101\",\"recommendImg\":\"\",\"id\":\"r1\"}]}");
            // as the app management's add tile opens it
            AddAppActivity1 screen = Robolectric.buildActivity(AddAppActivity1.class).setup().get();
            server.await("getAllRecommended");
            ViewFlow banner = screen.findViewById(R.id.viewflow);
            for (int i = 0; i < 500 && banner.getAdapter() == null; i++) {
                Thread.sleep(10); // the recommendations come back on a task thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no recommended app in the banner", banner.getAdapter());
            assertTrue(banner.getAdapter().getCount() > 0);
        }
    }
}
