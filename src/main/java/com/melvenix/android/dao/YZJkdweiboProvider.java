/*
 * Exposes two cache tables under the shared authority: it registers xt_person as code 16 and
 * xt_secret_person as code 17, then maps those codes to PersonCacheItem and SecretPersonCacheItem
 * for the base provider's operations.
 */
package com.melvenix.android.dao;

import android.net.Uri;

public class YZJkdweiboProvider extends YZJMelvenixBaseProvider {

	public static final Uri PERSON_URI = Uri.parse("content://com.aldemex.melvenix.client.yzj.db/xt_person");

	public static final Uri SECRET_PERSON_URI = Uri.parse("content://com.aldemex.melvenix.client.yzj.db/xt_secret_person");

	/** Older names of {@link #PERSON_URI} and {@link #SECRET_PERSON_URI}, still used by contact screens. */
	public static final Uri m = PERSON_URI;
	public static final Uri n = SECRET_PERSON_URI;


	static {
		// Registration runs when the class is initialized, so these paths match only once this
		// class has been loaded.
		addTableUri("xt_person", 16);

		addTableUri("xt_secret_person", 17);
	}

	@Override
	protected String getTableName(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case 16:
			return "PersonCacheItem";
		case 17:
			return "SecretPersonCacheItem";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Only whole-table paths are registered, so only directory MIME types are returned. A row
		// URI such as .../xt_person/5 does not match and throws.
		switch (URI_MATCHER.match(uri)) {

		case 16:
			return "vnd.android.cursor.dir/vnd.melvenix.xt_person";
		case 17:
			return "vnd.android.cursor.dir/vnd.melvenix.xt_secret_person";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
