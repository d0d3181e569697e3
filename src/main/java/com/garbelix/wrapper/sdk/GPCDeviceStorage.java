/*
 * Stores the four device ids in one private SharedPreferences file, one string key each. Each
 * getter reads its key and each setter writes it, so values persist across launches. The class
 * holds no cached copies: reads always go to the preferences object.
 */
package com.garbelix.wrapper.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's ids, kept in SharedPreferences.
 */
public class GPCDeviceStorage {
    private static final String FILE_NAME = "gpc_device_storage";
    private static final String KEY_UDID = "udid";
    private static final String KEY_ADID = "adid";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_GUEST_ID = "guest_id";

    private final SharedPreferences preferences;

    public GPCDeviceStorage(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Every instance built with the
        // same context opens the same file, so all instances see the same values.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getUDID() {
        // Gives "" for an id that was never stored, so callers get an empty string rather than
        // null.
        return preferences.getString(KEY_UDID, "");
    }

    public void setUDID(String udid) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A null id removes the key, so the getter returns the default again.
        preferences.edit().putString(KEY_UDID, udid).apply();
    }

    public String getADID() {
        return preferences.getString(KEY_ADID, "");
    }

    public void setADID(String adid) {
        preferences.edit().putString(KEY_ADID, adid).apply();
    }

    public String getUUID() {
        return preferences.getString(KEY_UUID, "");
    }

    public void setUUID(String uuid) {
        preferences.edit().putString(KEY_UUID, uuid).apply();
    }

    public String getGuestID() {
        return preferences.getString(KEY_GUEST_ID, "");
    }

    public void setGuestID(String guestID) {
        preferences.edit().putString(KEY_GUEST_ID, guestID).apply();
    }
}
