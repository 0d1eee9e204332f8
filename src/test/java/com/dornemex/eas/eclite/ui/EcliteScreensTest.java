package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens of the eclite ui package, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class EcliteScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void shareSuccessFromAThirdPartyChatLinkNamesTheAppAndGoesHome() {
        // As ChatActivity.checkThirdJump opens it for a cloudhub://chat link with a token.
        Intent intent = new Intent().setData(Uri.parse("cloudhub://chat?token=t1&appName=Demo"));
        intent.setClass(RuntimeEnvironment.getApplication(), DialogShareSuccessActivity.class);
        DialogShareSuccessActivity activity = Robolectric.buildActivity(DialogShareSuccessActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.ext_538, "Demo"), ((Button) activity.findViewById(R.id.back_to_applications)).getText().toString());
        assertEquals(activity.getString(R.string.ext_539), ((Button) activity.findViewById(R.id.stay_in_paper)).getText().toString());

        activity.findViewById(R.id.stay_in_paper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(sent.getAction());
        assertTrue(actions.toString(), actions.contains("light_app_share"));
        assertEquals(HomeMainFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
