package com.galvonex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.galvonex.search.all.SearchAllFragment;
import com.galvonex.search.file.SearchFileFragment;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.launch.SearchRouter;
import com.melvenix.android.Background;
import com.melvenix.android.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search home's tabs find their result list, and the file tab's filter shows its type and time options. */
@RunWith(RobolectricTestRunner.class)
public class SearchLayoutsTest {

    private static Fragment tab(SearchMainActivity search, Class<? extends Fragment> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void tabsHoldTheirListsAndTheFileFilterOffersTypesAndTimes() {
        Host.prepare();
        // the message tab's search box: SearchRouter.openSearchMain, through the app's route
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchRouter.openSearchMain(caller, true, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), intent.getComponent().getClassName());
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View allTab = tab(search, SearchAllFragment.class).getView();
        View fileTab = tab(search, SearchFileFragment.class).getView();
        // each list is hidden until there are results
        assertEquals(View.GONE, ((ListView) allTab.findViewById(R.id.search_listview)).getVisibility());
        assertEquals(View.GONE, ((ListView) fileTab.findViewById(R.id.search_listview)).getVisibility());
        fileTab.findViewById(R.id.search_file_title_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ViewGroup types = popup.getContentView().findViewById(R.id.search_filter_rg1);
        ViewGroup times = popup.getContentView().findViewById(R.id.search_filter_rg2);
        assertEquals(5, types.getChildCount());
        assertEquals(4, times.getChildCount());
        RadioButton pdf = popup.getContentView().findViewById(R.id.search_filter_rb24);
        pdf.performClick();
        assertEquals(true, pdf.isChecked());
    }
}
