package com.garbelix.wrapper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file of the given name.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context, String fileName) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void writeLong(String key, long value) {
        // apply() writes to disk asynchronously, but the new value can be read at once.
        preferences.edit().putLong(key, value).apply();
    }
}
