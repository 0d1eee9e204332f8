package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.util.ActivityIntentTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screens find the country code row that CountryCodeHelper binds, and hide it for account input. */
@RunWith(RobolectricTestRunner.class)
public class LoginLayoutsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static void assertAccountInput(View form) {
        assertEquals(View.GONE, form.findViewById(R.id.ll_choose_code).getVisibility());
        assertEquals(form.getContext().getString(R.string.contact_login_mix_input_account),
                ((EditText) form.findViewById(R.id.et_number)).getHint().toString());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the login type named TYPE in the "more" dialog of the login form SHOWN. */
    private static void choose(LoginActivity login, Class<? extends Fragment> shown, int type) {
        Fragment form = login.getSupportFragmentManager().findFragmentByTag(shown.getSimpleName());
        form.getView().findViewById(R.id.iv_more).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (shows(types.getChildAt(i), login.getString(type))) {
                types.performItemClick(types.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jobNumberAndPhoneLoginTakeAnAccountWithoutTheCountryCode() {
        Host.prepare();
        // the launcher's way to the login screen (ActivityIntentTools.openLogin): the job number login
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openLogin(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertAccountInput(login.getWindow().getDecorView());

        // the phone login, chosen in the dialog of the "more" button (the job number login offers
        // the cloud login there, and that one the phone login)
        choose(login, JobNoLoginFragment.class, R.string.login_type_jing_dou_yun);
        choose(login, CirrusCloudLoginFragment.class, R.string.login_type_phone);
        Fragment phone = login.getSupportFragmentManager().findFragmentByTag(PhoneLoginFragment.class.getSimpleName());
        assertTrue(phone != null && phone.isVisible());
        assertAccountInput(phone.getView());
    }
}
