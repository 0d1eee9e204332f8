package com.galvonex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.galvonex.search.all.SearchAllFragment;
import com.galvonex.search.file.SearchFileFragment;
import com.galvonex.search.contact.SearchContactFragment;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.launch.SearchRouter;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search home's tabs find their result list, and the file tab's filter shows its type and time
 * options; a found contact shows under its section's header.
 */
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

    @Test
    public void filesTabSendsTheTypedWord() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
            SearchRouter.openSearchMain(messages, true, false);
            SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewGroup) search.findViewById(R.id.search_main_tab)).getChildAt(3).performClick(); // "Files"
            ((EditText) search.findViewById(R.id.search_main_et)).setText("plan");
            for (int i = 0; i < 500 && server.requests.stream().noneMatch(r -> r.contains("file/search.action")); i++) {
                Thread.sleep(10); // the search waits for the typing to pause
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.await("file/search.action").contains("\"word\":\"plan\""));
        }
    }

    private static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += shownTexts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void foundContactShowsUnderTheContactsHeader() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("searchInfoForMobileEnd", "{\"success\":true,\"data\":{\"hasMore\":false,"
                    + "\"list\":[{\"id\":\"p-ann\",\"name\":\"Ann Lee\"}]}}");
            Activity colleagues = Robolectric.buildActivity(Activity.class).setup().get();
            SearchRouter.openSearchMain(colleagues, false, true);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened == null) opened = shadowOf(colleagues).getNextStartedActivity();
            SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) search.findViewById(R.id.search_main_et)).setText("ann");
            ListView list = tab(search, SearchContactFragment.class).getView().findViewById(R.id.search_listview);
            String texts = "";
            for (int i = 0; i < 500 && !texts.contains("Ann Lee"); i++) {
                Thread.sleep(10); // the search waits for the typing to pause, then answers on the network's thread
                shadowOf(Looper.getMainLooper()).idle();
                texts = list.getAdapter() == null || list.getAdapter().getCount() == 0 ? "" : shownTexts(list.getAdapter().getView(0, null, list));
            }
            // the tab's two other searches (partners, external contacts) are answered too before the test ends
            server.await("/space/searchUser");
            server.await("/searchExtPersons");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts, texts.startsWith(search.getString(R.string.search_contacts_text) + "|") && texts.contains("Ann Lee"));
        }
    }
}
