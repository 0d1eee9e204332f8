package com.galvonex.utils.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.global.AppGlobals;
import app.store.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The config provider, registered by the manifest, answers other processes through the resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigProviderTest {

    private static final String AUTHORITY = "content://com.aldemex.melvenix.client.configProvider/";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // what EContactApplication.onCreate does, until the app's own Application builds
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppPrefs.instance = null;
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Cursor query(String path, String... args) {
        return resolver.query(Uri.parse(AUTHORITY + path), null, null, args, null);
    }

    @Test
    public void answersTheStoredOpenToken() {
        AppPrefs.getInstance().setOpenToken("token-1");
        try (Cursor cursor = query("getString", "openToken")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("token-1", cursor.getString(cursor.getColumnIndex("value")));
        }
    }

    @Test
    public void answersNothingForAnUnknownOrEmptyKeyOrMissingArgument() {
        assertNull(query("getString", "unknown"));
        assertNull(query("getString", ""));
        assertNull(query("getString"));
        assertNull(query("other", "openToken"));
    }

    @Test
    public void answersZeroForLongKeys() {
        try (Cursor cursor = query("getLong", "anything")) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0L, cursor.getLong(0));
        }
    }
}
