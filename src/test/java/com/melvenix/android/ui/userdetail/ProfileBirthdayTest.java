package com.melvenix.android.ui.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.view.TitleBar;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the profile screen, a birthday changed to lunar on the birthday screen is sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBirthdayTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void birthdayMadeLunarIsSentAndShown() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("getAllowPropertiesByEid", "{\"success\":true,\"data\":{\"birthday\":true}}");
            server.answer("getPersonInfoById", "{\"success\":true,\"data\":[{\"name\":\"Ann\",\"birthday\":\"1990-3-5\",\"isLunar\":false}]}");
            server.answer("changeBirthday", "{\"success\":true,\"data\":null}");
            // the intent of the drawer's profile entry (MeDrawerController.openProfile)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetProfileActivity.class);
            SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class, intent).setup().get();
            CommonListItem row = profile.findViewById(R.id.layout_user_birthday);
            waitFor(() -> "1990年3月5日".equals(row.getSingleHolder().getRightTextContent()));
            assertEquals("1990年3月5日", row.getSingleHolder().getRightTextContent());
            Background.settle(); // the answer that allows editing the birthday has landed too

            row.performClick();
            Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(SetBirthdayActivity.class.getName(), open.getComponent().getClassName());
            SetBirthdayActivity screen = Robolectric.buildActivity(SetBirthdayActivity.class, open).setup().get();
            String lunar = new ChineseCalendar(1990, 2, 5).getLunarDetailString();
            assertEquals(lunar, ((CommonListItem) screen.findViewById(R.id.layout_lunar_birthday))
                    .getSingleHolder().getContentText());
            screen.findViewById(R.id.ll_lunar).performClick();
            ((TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
            assertTrue(screen.isFinishing());

            shadowOf(profile).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            String sent = server.await("changeBirthday");
            assertTrue(sent, sent.contains("1990-3-5") && sent.contains("\"isLunar\":true"));
            waitFor(() -> lunar.equals(row.getSingleHolder().getRightTextContent()));
            assertEquals(lunar, row.getSingleHolder().getRightTextContent());
        }
    }
}
