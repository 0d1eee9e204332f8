package com.galvonex.search.ingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldemex.melvenix.client.R;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tabs of the in-group search ask the server for the keyword within their group. */
@RunWith(RobolectricTestRunner.class)
public class SearchInGroupFragmentsTest {

    /** Reads one request's head and body (the body is short) and closes the connection unanswered. */
    private static String readRequest(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            socket.setSoTimeout(2000);
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[8192];
            StringBuilder request = new StringBuilder();
            try {
                while (!request.toString().matches("(?s).*\r\n\r\n.*[}=].*")) {
                    int n = in.read(buf);
                    if (n < 0) break;
                    request.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            } catch (java.net.SocketTimeoutException ignored) {
                // a request without a body
            }
            return request.toString();
        }
    }

    /** Attaches the tab as SearchInGroupActivity does (with the group id), searches, and returns the first request. */
    private static String searchAndHear(SearchInGroupBaseFragment fragment) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            AppConfig.openEndpoint = "http://127.0.0.1:" + server.getLocalPort();
            fragment.groupId = "group-7";
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            fragment.search("ingroupword");
            shadowOf(Looper.getMainLooper()).idle();
            return readRequest(server);
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void chatRecordTabSearchesTheGroupsMessages() throws Exception {
        String text = searchAndHear(SearchInGroupChatFragment.newInstance());
        assertTrue(text, text.contains("/xuntong/ecLite/convers/v2/text/searchInGroup"));
        assertTrue(text, text.contains("\"word\":\"ingroupword\"") && text.contains("\"groupId\":\"group-7\""));
    }

    @Test
    public void chatRecordTabAsksForTheFailedPageAgain() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            AppConfig.openEndpoint = server.url();
            server.answer("\"page\":\"1\"", "{\"success\":true,\"data\":{\"hasMore\":true,\"list\":[{\"message\":"
                    + "{\"msgId\":\"m-1\",\"fromUserId\":\"u-1\",\"content\":\"pagedword\",\"sendTime\":\"2024-05-01 10:00:00\"}}]}}");
            server.answer("\"page\":\"2\"", "{\"success\":false,\"error\":\"busy\"}");
            SearchInGroupChatFragment fragment = SearchInGroupChatFragment.newInstance();
            fragment.groupId = "group-8";
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            fragment.search("pagedword");
            server.await("\"page\":\"1\"");
            Background.settle();
            // the footer loads the next page, which fails; the user taps it again
            fragment.footerView.performClick();
            server.await("\"page\":\"2\"");
            Background.settle();
            fragment.footerView.performClick();
            Background.settle();
            String last = server.requests.get(server.requests.size() - 1);
            assertTrue(server.requests.toString(), server.requests.size() == 3 && last.contains("\"page\":\"2\""));
        }
    }

    @Test
    public void chatRecordFilterAsksForTheLastSevenDays() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            AppConfig.openEndpoint = server.url();
            server.answer("\"word\":\"weekword\"", "{\"success\":true,\"data\":{\"hasMore\":false,\"list\":[{\"message\":"
                    + "{\"msgId\":\"m-7\",\"fromUserId\":\"u-7\",\"content\":\"weekword\",\"sendTime\":\"2024-05-01 10:00:00\"}}]}}");
            SearchInGroupChatFragment fragment = SearchInGroupChatFragment.newInstance();
            fragment.groupId = "group-9";
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            fragment.keyword = "weekword";
            fragment.search("weekword");
            server.await("\"word\":\"weekword\"");
            Background.settle();
            // the filter bar that the results show opens the pop-up; the user picks "last 7 days"
            fragment.filterLayout.performClick();
            fragment.filterPopWindow.getContentView().findViewById(R.id.search_filter_rb11).performClick();
            String request = server.await("\"endDate\":\"*\"");
            assertTrue(request, request.matches("(?s).*\"startDate\":\"\\d{4}-\\d{2}-\\d{2}\".*"));
        }
    }

    @Test
    public void chatRecordWithoutASendTimeShowsTheUnknownTime() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            AppConfig.openEndpoint = server.url();
            server.answer("\"word\":\"notimeword\"", "{\"success\":true,\"data\":{\"hasMore\":false,\"list\":[{\"message\":"
                    + "{\"msgId\":\"m-5\",\"fromUserId\":\"u-5\",\"content\":\"notimeword\",\"sendTime\":null}}]}}");
            SearchInGroupChatFragment fragment = SearchInGroupChatFragment.newInstance();
            fragment.groupId = "group-5";
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            fragment.search("notimeword");
            server.await("\"word\":\"notimeword\"");
            Background.settle();
            TextView time = fragment.listView.getChildAt(0).findViewById(R.id.time);
            assertEquals(host.getString(R.string.todonotice_title_unknow), time.getText().toString());
        }
    }

    @Test
    public void fileTabSearchesTheGroupsFiles() throws Exception {
        String text = searchAndHear(SearchInGroupFileFragment.newInstance());
        assertTrue(text, text.contains("/xuntong/ecLite/convers/v2/fileInGroup/search.action"));
        assertTrue(text, text.contains("\"word\":\"ingroupword\"") && text.contains("\"groupId\":\"group-7\""));
    }
}
