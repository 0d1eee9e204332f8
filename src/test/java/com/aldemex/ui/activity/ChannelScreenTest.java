package com.aldemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel screen: it lists the user's channels that the server sends and saves them when closed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreenTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void closingSavesTheChannelsAndHandsBackTheServersMessage() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("ticket/acquireticket.json", "{\"success\":true,\"errorCode\":0,\"data\":{\"ticket\":\"T-5\"}}");
            server.answer("getChannelPer", "{\"success\":true,\"data\":{\"mine\":[{\"name\":\"News\",\"fixed\":false,\"channelId\":\"c1\"}],"
                    + "\"rest\":[{\"name\":\"Sports\",\"fixed\":false,\"channelId\":\"c2\"}]}}");
            server.answer("saveChannelPer", "{\"success\":true,\"data\":{\"msg\":\"Saved\"}}");
            ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            server.await("getChannelPer");
            RecyclerView list = channels.findViewById(R.id.recy);
            SignedIn.waitFor(() -> list.getAdapter().getItemCount() > 2); // the server's channels are listed
            channels.findViewById(R.id.lv_close).performClick();
            assertTrue(server.await("saveChannelPer").contains("c1"));
            SignedIn.waitFor(channels::isFinishing);
            assertTrue(channels.isFinishing());
            assertEquals(2, shadowOf(channels).getResultCode());
            assertEquals("Saved", shadowOf(channels).getResultIntent().getStringExtra("msg"));
        }
    }
}
