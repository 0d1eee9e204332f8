package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.galvonex.guide.GuideActivity;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.melvenix.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide and the home screen, opened as their callers open them, show the views their code binds. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutsTest {

    @Test
    public void guideShowsTheFirstPageTextsAndOneDotAPage() {
        // as AboutFragment opens the guide again (GuideActivity.start builds this intent when the gate denies)
        Intent intent = new Intent(Host.prepare(), GuideActivity.class).putExtra("Hide_Operator_Btn", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = guide.getResources().getStringArray(R.array.guide_title);
        String[] descriptions = guide.getResources().getStringArray(R.array.guide_desc);
        assertEquals(5, titles.length);
        assertEquals(5, descriptions.length);
        assertEquals(titles[0], ((TextView) guide.findViewById(R.id.act_guide_title_0)).getText().toString());
        assertEquals(descriptions[0], ((TextView) guide.findViewById(R.id.act_guide_desc_0)).getText().toString());
        RadioGroup dots = guide.findViewById(R.id.act_guide_rg_indicator);
        assertEquals(5, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.act_guide_skip).getVisibility());
    }

    @Test
    public void homeShowsTheTabsAndItsTitleIconOpensTheMeDrawer() {
        Intent intent = new Intent(Host.prepare(), HomeMainFragmentActivity.class);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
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
