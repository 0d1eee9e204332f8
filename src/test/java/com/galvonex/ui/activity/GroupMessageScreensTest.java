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

import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.Router;
import com.melvenix.android.Background;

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
}
