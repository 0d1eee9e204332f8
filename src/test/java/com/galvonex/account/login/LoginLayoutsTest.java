package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screens find the country code row that CountryCodeHelper binds, and hide it for account input. */
@RunWith(RobolectricTestRunner.class)
public class LoginLayoutsTest {

    private static LoginActivity open(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void jobNumberAndPhoneLoginTakeAnAccountWithoutTheCountryCode() {
        // ActivityIntentTools.openLogin: the job number login
        LoginActivity login = open(new Intent(Host.prepare(), LoginActivity.class));
        assertEquals(View.GONE, login.findViewById(R.id.ll_choose_code).getVisibility());
        assertEquals(login.getString(R.string.contact_login_mix_input_account),
                ((EditText) login.findViewById(R.id.et_number)).getHint().toString());

        login = open(new Intent(Host.prepare(), LoginActivity.class)
                .putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName()));
        assertEquals(View.GONE, login.findViewById(R.id.ll_choose_code).getVisibility());
        assertEquals(login.getString(R.string.contact_login_mix_input_account),
                ((EditText) login.findViewById(R.id.et_number)).getHint().toString());
    }
}
