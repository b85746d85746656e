/*
 * Reads and writes booleans in the private "config" preferences file; a missing key reads as
 * false, and commit writes to disk before returning.
 */
package com.beldenia.parent.util;

import android.content.Context;

/**
 * 本地配置(SharedPreferences)
 */
public class ShareUtil {
    private static final String NAME = "config";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
