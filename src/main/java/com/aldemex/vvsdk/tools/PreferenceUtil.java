/*
 * Reads and writes string values in named SharedPreferences groups, using a context stored once by
 * initialize. initialize must run with a non-null context before either read or save, since both
 * use the stored context directly.
 */
package com.aldemex.vvsdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreferenceUtil
{
	/**
	 * Save the context
	 */
	private static Context s_context = null;

	/**
	 * Initialize
	 */
	public static void initialize(@Nullable Context a_context)
	{
		// The context is held in a static field, so it stays referenced for the life of the
		// process; passing null clears it.
		s_context = a_context;
	}

	/**
	 * Read the string value
	 */
	public static String readStringValue(@NonNull String a_strGroupName, @Nullable String a_strValueName, String a_strDefValue)
	{
		// A null or empty value name returns null, not the default value, and the preferences are
		// not opened.
		if (a_strValueName != null && a_strValueName.length() != 0)
		{
			SharedPreferences objPreferences = s_context.getSharedPreferences(a_strGroupName, Context.MODE_MULTI_PROCESS);
			return objPreferences.getString(a_strValueName, a_strDefValue);
		}

		return null;
	}

	/**
	 * Save the string value
	 */
	public static void saveStringValue(@NonNull String a_strGroupName, @NonNull String a_strValueName, String a_strValue)
	{
		SharedPreferences objPreferences = s_context.getSharedPreferences(a_strGroupName, Context.MODE_PRIVATE);
		SharedPreferences.Editor objEditor = objPreferences.edit();
		objEditor.putString(a_strValueName, a_strValue);
		// commit writes synchronously and blocks until the write finishes; its boolean result is
		// discarded.
		objEditor.commit();
	}

}
