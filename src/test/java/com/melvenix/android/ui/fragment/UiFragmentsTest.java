package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvenix.android.Background;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fragments of ui.fragment, attached to a host activity as their screens attach them (the screens themselves
 * can't start while res/layout/status_pop.xml lacks the title bar's popup views).
 */
@RunWith(RobolectricTestRunner.class)
public class UiFragmentsTest {

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void relationshipListHeadsTheFollowedCount() {
        UserInfoRelationshipFragment fragment = new UserInfoRelationshipFragment();
        Bundle args = new Bundle();
        args.putString("userId", "u-1");
        args.putString("showWhatUsers", UserInfoRelationshipFragment.IS_SHOW_FOCUS);
        args.putInt("relationNumbers", 5);
        fragment.setArguments(args);
        host(fragment);
        TextView hint = fragment.getView().getRootView().findViewById(R.id.hint_text);
        assertEquals("关注(5)", hint.getText().toString());
    }

    @Test
    public void applicationEditShowsTheStoredAppsOfItsType() throws Exception {
        com.melvenix.android.dao.PortalModelCache cache = new com.melvenix.android.dao.PortalModelCache("");
        cache.deleteAll(); // the app's stores outlive a test here: the user's apps, as a fresh device has none
        com.dornemex.eas.eclite.model.PortalModel mine = new com.dornemex.eas.eclite.model.PortalModel();
        mine.setAppId("101");
        mine.setAppName("Mine");
        mine.setAddSourceType(2);
        cache.save(mine);
        com.dornemex.eas.eclite.model.PortalModel other = new com.dornemex.eas.eclite.model.PortalModel();
        other.setAppId("102");
        other.setAppName("Other");
        other.setAddSourceType(1);
        cache.save(other);
        XTApplicationEditFragment fragment = new XTApplicationEditFragment();
        Bundle args = new Bundle();
        args.putInt("extra_bundle_appType", 2); // as XtApplicationEditActivity hands on its extras
        fragment.setArguments(args);
        host(fragment);
        android.widget.AdapterView<?> grid = fragment.getView().findViewById(R.id.user_main_gridview);
        Background.settle(); // the apps are read on a worker thread and shown on the main thread
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("101", ((com.dornemex.eas.eclite.model.PortalModel) grid.getAdapter().getItem(0)).getAppId());
    }

    @Test
    public void workListAsksTheServerForTheTodosOfItsCategory() throws Exception {
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            com.melvenix.android.config.AppConfig.useHttps = false;
            com.melvenix.android.config.AppConfig.apiHost = "127.0.0.1:" + server.getLocalPort();
            // as TodoActivity shows the done list
            host(WorkFragment.newInstance(com.melvenix.android.data.Category.Todo.DONE));
            try (java.net.Socket socket = server.accept()) {
                String line = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream())).readLine();
                org.junit.Assert.assertTrue(line, line.startsWith("GET ") && line.contains("/todo/list.json?") && line.contains("status=done"));
            }
        }
    }

    @Test
    public void workListShowsWhenAnAfternoonTodoWasHandled() throws Exception {
        try (com.melvenix.android.RecordingServer server = new com.melvenix.android.RecordingServer()) {
            com.melvenix.android.config.AppConfig.useHttps = false;
            com.melvenix.android.config.AppConfig.apiHost = server.url().substring("http://".length());
            java.util.Calendar handled = java.util.Calendar.getInstance();
            handled.set(2020, java.util.Calendar.MAY, 6, 15, 30, 0); // 3:30 pm on a past day
            String date = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS z yyyy", java.util.Locale.ENGLISH)
                    .format(handled.getTime());
            server.answer("/todo/list.json", "{\"success\":true,\"items\":[{\"todoId\":\"todo-handled-pm\","
                    + "\"title\":\"Leave\",\"content\":\"c\",\"contentHead\":\"h\",\"actName\":\"Agreed\","
                    + "\"createDate\":\"" + date + "\",\"actDate\":\"" + date + "\"}]}");
            // as TodoActivity shows the done list
            WorkFragment fragment = WorkFragment.newInstance(com.melvenix.android.data.Category.Todo.DONE);
            host(fragment);
            server.await("status=done");
            Background.settle();
            android.widget.ListView list = fragment.getView().findViewById(com.aldemex.vvsdk.R.id.listView);
            TextView time = null;
            for (int i = 0; i < list.getChildCount() && time == null; i++) {
                time = list.getChildAt(i).findViewById(R.id.done_time);
            }
            assertEquals("05-06 15:30", time.getText().toString());
        }
    }

    @Test
    public void chooseDirectoryListsTheGroupsFolders() throws Exception {
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            com.melvenix.android.config.AppConfig.openEndpoint = "http://127.0.0.1:" + server.getLocalPort();
            // the extras ChooseDirectoryActivity.startChooseDirectoryForFiles builds and hands on
            Bundle args = new Bundle();
            args.putStringArray("key_fileid", new String[] {"f-1"});
            args.putStringArray("key_message_id", new String[] {"m-1"});
            args.putString("key_groupid", "group-7");
            args.putBoolean("key_is_refresh_folderid", false);
            ChooseDirectoryFragment fragment = new ChooseDirectoryFragment();
            fragment.setArguments(args);
            host(fragment);
            try (java.net.Socket socket = server.accept()) {
                String line = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream())).readLine();
                org.junit.Assert.assertTrue(line, line.contains("/docrest/v1/group/file/list/allfolder") && line.contains("groupId=group-7"));
            }
        }
    }

    @Test
    public void chooseDirectoryAsksForTheFoldersAfterAFullPage() throws Exception {
        try (com.melvenix.android.RecordingServer server = new com.melvenix.android.RecordingServer()) {
            com.melvenix.android.config.AppConfig.openEndpoint = server.url();
            StringBuilder folders = new StringBuilder();
            for (int i = 0; i < 21; i++) { // a full page of 21 folders
                folders.append(i == 0 ? "" : ",").append("{\"fileId\":\"dir-").append(i)
                        .append("\",\"fileName\":\"Folder ").append(i).append("\",\"isDir\":true}");
            }
            server.answer("allfolder", "{\"success\":true,\"data\":{\"data\":[" + folders + "]}}");
            Bundle args = new Bundle();
            args.putStringArray("key_fileid", new String[] {"f-2"});
            args.putStringArray("key_message_id", new String[] {"m-2"});
            args.putString("key_groupid", "group-next-page");
            ChooseDirectoryFragment fragment = new ChooseDirectoryFragment();
            fragment.setArguments(args);
            host(fragment);
            Background.settle();
            // the user drags the list up to its end and lets go
            androidx.recyclerview.widget.RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            long t = android.os.SystemClock.uptimeMillis();
            int x = list.getWidth() / 2;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 300, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, 200, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, 200, 0));
            shadowOf(Looper.getMainLooper()).idle();
            Background.settle();
            java.util.List<String> pages = new java.util.ArrayList<>();
            for (String request : server.requests) {
                if (request.contains("group-next-page")) {
                    pages.add(request.substring(0, request.indexOf('\n')));
                }
            }
            assertEquals(2, pages.size());
            org.junit.Assert.assertTrue(pages.get(1), pages.get(1).contains("&offset=21&"));
        }
    }
}
