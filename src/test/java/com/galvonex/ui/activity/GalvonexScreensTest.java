package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.bean.EvaluateTemplateBean;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.ItemAdapter;
import com.google.gson.Gson;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens of com.galvonex.ui.activity that run without a title bar, each doing its job from its own controls. */
@RunWith(RobolectricTestRunner.class)
public class GalvonexScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void evaluateDialogShowsTheLabelsOfTheChosenScore() {
        EvaluateTemplateBean template = new Gson().fromJson("{\"data\":{\"dimensions\":[{\"labels\":["
                + "{\"labelName\":\"Slow\",\"scoreValue\":\"2\",\"scoreRemark\":\"Poor\"},"
                + "{\"labelName\":\"Clear\",\"scoreValue\":\"4\",\"scoreRemark\":\"Good\"},"
                + "{\"labelName\":\"Quick\",\"scoreValue\":\"4\",\"scoreRemark\":\"Good\"}]}]}}", EvaluateTemplateBean.class);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluateDialogActivity.launch(app, "tpl-1", "app-9", template);
        Intent started = shadowOf(app).getNextStartedActivity();
        EvaluateDialogActivity screen = Robolectric.buildActivity(EvaluateDialogActivity.class, started).setup().get();
        screen.onEvaluateClick(screen.findViewById(R.id.iv_star_four));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_select_evaluate).getVisibility());
        assertEquals("Good", ((TextView) screen.findViewById(R.id.tv_score_remark)).getText().toString());
        assertEquals("Clear", ((Button) screen.findViewById(R.id.btn_label_one)).getText().toString());
        assertEquals("Quick", ((Button) screen.findViewById(R.id.btn_label_two)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_label_three).getVisibility());
        // Without an app id nothing opens.
        EvaluateDialogActivity.launch(app, "tpl-1", "", template);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void desktopLoginStatusListsTheDevicesAndClosesFromItsCloseButton() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("hasDesktopLogin", "{\"success\":true,\"data\":{\"devices\":[{\"id\":\"d1\",\"clientName\":\"Desktop\",\"deviceName\":\"Office PC\"}]}}");
            DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
            RecyclerView devices = screen.findViewById(R.id.recycler_view);
            for (int i = 0; i < 500 && devices.getAdapter().getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10); // the list is answered on the network's thread
            }
            assertEquals(1, devices.getAdapter().getItemCount());
            screen.findViewById(R.id.tv_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    /** A delete after a drag takes off the app whose button was tapped, not the one now at its old place. */
    @Test
    public void appSortDeletesTheMovedAppWhoseButtonWasTapped() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAppSortActivity.class)
                    .putExtra(ChatAppSortActivity.EXTRA_GROUP_ID, "g6-sort");
            ChatAppSortActivity screen = Robolectric.buildActivity(ChatAppSortActivity.class, intent).setup().get();
            List<GroupAppInfo> apps = new ArrayList<>();
            for (String fid : new String[]{"g6-a", "g6-b", "g6-c"}) {
                GroupAppInfo app = new GroupAppInfo();
                app.setGroupAppFID(fid);
                app.setAppName(fid);
                app.setIconUrl("none");
                app.setIsEnableDel(1);
                apps.add(app);
            }
            screen.showAppList(apps);
            BoardView board = screen.findViewById(R.id.board_view);
            board.setEditMode(true);
            RecyclerView page = (RecyclerView) ((ViewGroup) ((ViewGroup) board.getChildAt(0)).getChildAt(0)).getChildAt(1);
            layout(page);
            ((ItemAdapter) page.getAdapter()).moveItem(0, 2); // the drag: g6-a goes last
            layout(page);
            for (int i = 0; i < page.getChildCount(); i++) {
                View row = page.getChildAt(i);
                if ("g6-a".equals(((TextView) row.findViewById(R.id.session_func_item_text)).getText().toString())) {
                    row.findViewById(R.id.del_btn).performClick();
                }
            }
            assertEquals("g6-a", board.getDelGroupAppFIDs());
            assertEquals("g6-b,g6-c", board.getSortGroupAppFIDs());
        }
    }

    /** A folder's files are listed with the loading footer under them. */
    @Test
    public void normalFileListShowsTheLoadingFooterUnderTheFiles() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("/docrest/tp/file/list", "{\"errCode\":0,\"data\":[{\"fileId\":\"g7-f1\",\"fileName\":\"a.txt\",\"fileExt\":\"txt\","
                    + "\"uploadTime\":\"1700000000000\"},{\"fileId\":\"g7-f2\",\"fileName\":\"b.txt\",\"fileExt\":\"txt\","
                    + "\"uploadTime\":\"1700000000000\"}]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KdNormalFileListActivity.class)
                    .putExtra("folderId", "g7-folder").putExtra("requestType", 1);
            KdNormalFileListActivity screen = Robolectric.buildActivity(KdNormalFileListActivity.class, intent).setup().get();
            RecyclerView files = screen.findViewById(R.id.fileListRv);
            for (int i = 0; i < 500 && files.getAdapter().getItemCount() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10); // the list is answered on the network's thread
            }
            assertEquals(3, files.getAdapter().getItemCount()); // two files and the footer
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
