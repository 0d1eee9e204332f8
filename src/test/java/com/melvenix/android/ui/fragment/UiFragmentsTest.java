package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvenix.client.R;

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
        // the apps are read on a worker thread and shown on the main thread
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // (the store may hold apps that an earlier test saved): this type's app, not the other type's
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((com.dornemex.eas.eclite.model.PortalModel) grid.getAdapter().getItem(i)).getAppId());
        }
        assertTrue(shown.toString(), shown.contains("101") && !shown.contains("102"));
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
        // the failed answer comes back as the error toast: it lands in this test, not in the next
        for (int i = 0; i < 500 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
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
}
