package com.aldemex.mail.contact.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.aldemex.mail.contact.bean.ContactPerson;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;

import app.net.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A mail contact edited from its details, as the mail contact list opens them. */
@RunWith(RobolectricTestRunner.class)
public class MailContactEditTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void aContactWithNoPhoneIsSavedWithItsNewDepartment() throws Exception {
        String mailServer = AppConfig.emailUrl;
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            AppConfig.emailUrl = server.url() + "/"; // the environment's mail server setting
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null); // made on first use, as in a fresh process
            ContactPerson person = new ContactPerson(); // no phone, department or job
            person.ID = "c-1";
            person.DisplayName = "Ann";
            person.EmailAddress1 = "ann@example.com";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailContactDetailActivity.class)
                    .putExtra("is_new_create", false).putExtra("person_detail", person);
            MailContactDetailActivity details = Robolectric.buildActivity(MailContactDetailActivity.class, intent).setup().get();
            details.findViewById(R.id.button_compile).performClick();
            Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
            NewMailContactActivity editor = Robolectric.buildActivity(NewMailContactActivity.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.et_context_department)).setText("Sales");
            editor.getTitleBar().getTopRightBtn().performClick(); // "Save"
            String update = server.await("/MobileWeb/api/lastcontact/UpdateContact");
            assertTrue(update, update.contains("\"Department\":\"Sales\""));
        } finally {
            AppConfig.emailUrl = mailServer;
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
        }
    }
}
