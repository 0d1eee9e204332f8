package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.util.ActivityIntentTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting a colleague from the phone's address book: "Add" asks the server for the invitation. */
@RunWith(RobolectricTestRunner.class)
public class CommonInviteActivityTest {

    /** The phone's address book (the device's contacts provider): one person with one number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID: row[i] = "7"; break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: row[i] = "Bob Lin"; break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER: row[i] = "13800000001"; break;
                    case ContactsContract.CommonDataKinds.Phone._ID: row[i] = 1; break;
                    default: row[i] = "bob lin";
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /**
     * The invite screen as the colleague page's add button opens it (XTColleagueFragment's title,
     * in the contact screen that the light app's contact navigation opens).
     */
    public static CommonInviteActivity openInvite() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivity2(caller, ContactV10Activity.class);
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.titlebar_first_right_click_tab).performClick();
        Intent invite = shadowOf(contacts).getNextStartedActivity();
        assertEquals(CommonInviteActivity.class.getName(), invite.getComponent().getClassName());
        return Robolectric.buildActivity(CommonInviteActivity.class, invite).setup().get();
    }

    @Test
    public void addInvitesTheContactsNumber() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(AddressBook.class).create(info);
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            CommonInviteActivity invite = openInvite();
            ListView list = invite.findViewById(R.id.invite_local_contact_listview);
            Background.settle(); // the phone's contacts are read on a background thread
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            row.findViewById(R.id.invite_local_contact_add).performClick();
            Background.settle();
            String invited = server.await("/snsapi/invite/getShortLink.json");
            assertTrue(invited, invited.contains("invite_phone=13800000001") && invited.contains("openid=o29")
                    && invited.contains("source_type=2"));
        }
    }
}
