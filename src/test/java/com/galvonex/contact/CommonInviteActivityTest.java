package com.galvonex.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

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

    @Test
    public void addInvitesTheContactsNumber() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(AddressBook.class).create(info);
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            CommonInviteActivity invite = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
            ListView list = invite.findViewById(R.id.invite_local_contact_listview);
            long end = System.currentTimeMillis() + 10000;
            while ((list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            row.findViewById(R.id.invite_local_contact_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String invited = server.await("/snsapi/invite/getShortLink.json");
            assertTrue(invited, invited.contains("invite_phone=13800000001") && invited.contains("openid=o29")
                    && invited.contains("source_type=2"));
        }
    }
}
