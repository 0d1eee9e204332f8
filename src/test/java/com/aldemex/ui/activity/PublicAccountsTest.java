package com.aldemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Public accounts: the list that the server sends is stored, listed, subscribed to and chatted with.
 * The answer carries subscribe and canUnsubscribe as booleans, as PersonDetailHelper reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {

    static final String ACCOUNTS = "{\"success\":true,\"errorCode\":0,\"data\":["
            + "{\"id\":\"XT-p1\",\"name\":\"News\",\"status\":11,\"subscribe\":true,\"canUnsubscribe\":true},"
            + "{\"id\":\"XT-p2\",\"name\":\"HR\",\"status\":11,\"subscribe\":true,\"canUnsubscribe\":false},"
            + "{\"id\":\"XT-p3\",\"name\":\"Canteen\",\"status\":11,\"subscribe\":false,\"canUnsubscribe\":true}]}";

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // the main thread's tasks and its next frame, which lays out a list whose data changed
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void storedAccountsAreListedAndSubscribed() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("publicAccountList.action", ACCOUNTS);
            PublicSubscriptionNewActivity subscribed = Robolectric.buildActivity(PublicSubscriptionNewActivity.class).setup().get();
            ListView list = subscribed.findViewById(R.id.public_sub_listView);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // my subscriptions' first page: the subscribed account that can be unsubscribed
            assertEquals(String.valueOf(server.requests), 1, list.getAdapter().getCount());
            assertEquals("News", ((PersonDetail) list.getAdapter().getItem(0)).name);
            Background.settle(); // the list's sync and its reload end before the next screen opens

            subscribed.findViewById(R.id.btn_right).performClick();
            Intent add = shadowOf(subscribed).getNextStartedActivityForResult().intent;
            AddPublicSubNewActivity adding = Robolectric.buildActivity(AddPublicSubNewActivity.class, add).setup().get();
            ListView addList = adding.findViewById(R.id.public_sub_listView);
            await(() -> addList.getAdapter() != null && addList.getAdapter().getCount() > 0 && addList.getChildCount() > 0);
            assertEquals(1, addList.getAdapter().getCount());
            View row = addList.getChildAt(0);
            row.findViewById(R.id.tv_button_subscript).performClick();
            String subscribe = server.await("subscribePublicAccount.action");
            assertTrue(subscribe, subscribe.contains("XT-p3"));

            // the account is now subscribed: a tap opens its chat
            await(() -> addList.getChildCount() > 0);
            row = addList.getChildAt(0);
            row.findViewById(R.id.rl_public_sub_new_item).performClick();
            Intent[] started = new Intent[1];
            await(() -> {
                for (Intent next; (next = shadowOf(adding).getNextStartedActivity()) != null; ) {
                    if (ChatActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
                }
                return started[0] != null;
            });
            Intent chat = started[0];
            assertNotNull(chat);
            assertEquals("XT-p3", chat.getStringExtra("userId"));
            // the chat opens with the account's name as its title
            ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            assertEquals("Canteen", screen.getTitleBar().getTopTitle());
        }
    }
}
