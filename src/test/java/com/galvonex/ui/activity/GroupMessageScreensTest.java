package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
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

/** Screens that a group's chat and its settings open. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void chooseExistingGroupWithoutParticipantsTellsItsCallerNoAndCloses() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // the route that JudgeExistCallback takes, here with a reply that gave no participants' md5
        Router.navigate(chat, "cloudhub://createGroup/chooseExist").withExtras(new Bundle())
                .navigateWithCallback(new AbstractCallback<Object>() {
                    @Override
                    public void handleResult(boolean success, Object group) {
                        answers.add(success);
                    }

                    @Override
                    public void onError(Object data) {
                    }
                });
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(chat).getNextStartedActivity();
        }
        ChooseExistGroupActivity screen = Robolectric.buildActivity(ChooseExistGroupActivity.class, opened).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(List.of(false), answers);
    }

    @Test
    public void chooseExistingGroupWithoutParticipantsTellsAPlainCallerNo() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        Router.navigate(chat, "cloudhub://createGroup/chooseExist").withExtras(new Bundle())
                .navigateWithCallback(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        answers.add(success);
                    }
                });
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(chat).getNextStartedActivity();
        }
        Robolectric.buildActivity(ChooseExistGroupActivity.class, opened).setup();
        assertEquals(List.of(false), answers);
    }

    @Test
    public void appMessagesListKeepsItsLoadingFooter() {
        // as GroupSettingPresenter.openSearchAppMsg starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAppMsgActivity.class).putExtra("groupId", "g1");
        SearchAppMsgActivity screen = Robolectric.buildActivity(SearchAppMsgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.search_app_msg_list);
        assertEquals(1, list.getFooterViewsCount());
        // ListView.setAdapter casts each footer's layout params to AbsListView's
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(footer.getLayoutParams() instanceof AbsListView.LayoutParams);
    }

    /** The next page of a group's announcements is added below the first one. */
    @Test
    public void announcementListKeepsTheFirstPageWhenTheNextOneArrives() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            StringBuilder page = new StringBuilder("{\"success\":true,\"data\":[");
            for (int i = 1; i <= 11; i++) {
                page.append(i > 1 ? "," : "").append("{\"noticeId\":\"g5-n").append(i).append("\",\"title\":\"Notice ").append(i).append("\"}");
            }
            server.answer("groupassist/notice/list", page.append("]}").toString());
            AnnouncementParam param = new AnnouncementParam();
            param.setGroupId("g5-announcements");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class)
                    .putExtra(AnnouncementParam.class.getName(), param);
            AnnouncementListActivity screen = Robolectric.buildActivity(AnnouncementListActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
            waitForRows(list, 12); // eleven notices and the footer
            server.answer("groupassist/notice/list", "{\"success\":true,\"data\":[{\"noticeId\":\"g5-n12\",\"title\":\"Notice 12\"}]}");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // the footer leaves Loading
            list.scrollBy(0, 100000); // to the bottom, where the list asks for the next page
            list.fling(0, 5000);
            for (int i = 0; i < 100 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            assertTrue(server.await("g5-n11").contains("g5-announcements"));
            waitForRows(list, 13);
        }
    }

    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10); // the pages are answered on the network's thread
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
