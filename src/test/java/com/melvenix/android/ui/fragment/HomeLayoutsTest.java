package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.util.ActivityIntentTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide and the home screen, opened as their callers open them, show the views their code binds. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void guideOfTheAboutScreenShowsTheFirstPageAndOnlyItsCloseButton() {
        Host.prepare();
        // the settings' About screen (as FeatureSettingFragment opens it), whose function
        // introduction row runs GuideActivity.start: this version's guide is the function wizard
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivity2(caller, AboutFragment.class);
        AboutFragment about = Robolectric.buildActivity(AboutFragment.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.layout_about_welcome).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        FunctionWizardActivity guide = Robolectric.buildActivity(FunctionWizardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.guide_title_one), ((TextView) guide.findViewById(R.id.tv_guide_tips1)).getText().toString());
        assertEquals(guide.getString(R.string.guide_content_one), ((TextView) guide.findViewById(R.id.tv_guide_tips2)).getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.openYzj).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.login).getVisibility());
        guide.findViewById(R.id.openYzj).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeShowsTheTabsAndItsTitleIconOpensTheMeDrawer() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.at(server)) {
            // the login, once done, opens the home screen (PortalManager.finishLogin)
            Intent opened = SignedIn.as(server);
            assertEquals(HomeMainFragmentActivity.class.getName(), opened.getComponent().getClassName());
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, ((ViewGroup) home.getBottomBar()).getChildCount());
            Fragment messages = home.getSupportFragmentManager().findFragmentByTag("home_tab_message");
            CommonTitleBar titleBar = messages.getView().findViewById(R.id.common_titlebar);
            assertNotNull(titleBar.getHomeMainTitleHolder());
            ViewGroup entries = home.findViewById(R.id.ll_entries);
            assertTrue(entries.getChildCount() > 0);
            TextView first = entries.getChildAt(0).findViewById(R.id.tv_title);
            assertEquals(home.getString(R.string.fag_myself_ll_service_left_text), first.getText().toString());

            titleBar.getTitleIcon().performClick();
            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            for (int frame = 0; frame < 60; frame++) { // Robolectric draws nothing: run the slide's frames
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.computeScroll();
            }
            assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.nav_view)));
            home.selectTab(HomeMainFragmentActivity.TAB_APPLICATION);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment apps = home.getSupportFragmentManager().findFragmentByTag("home_tab_application");
            assertNotNull(((CommonTitleBar) apps.getView().findViewById(R.id.common_titlebar)).getHomeMainTitleHolder());
        }
    }
}
