package com.galvonex.checkin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.event.IntHolder;
import com.melvenix.android.Background;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide's last step closes on confirm and tells the check-in screens that the guide is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInGuideFourTest {

    public final List<Integer> heard = new ArrayList<>();

    @Subscribe
    public void onEvent(IntHolder holder) {
        heard.add(holder.getValue());
    }

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void confirmClosesTheGuideAndPostsDone() {
        EventBus.getDefault().register(this);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SignInGuideFour().show(host.getSupportFragmentManager(), "signInGuideFour");
        shadowOf(Looper.getMainLooper()).idle();
        SignInGuideFour guide = (SignInGuideFour) host.getSupportFragmentManager().findFragmentByTag("signInGuideFour");
        guide.getView().findViewById(R.id.btn_sign_in_guide_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[100]", heard.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("signInGuideFour"));
    }
}
