/*
 * Keeps one guest id per install in two places: the app's device storage and a file in shared
 * external storage, in a folder named after the package. getGuestID reconciles the two copies.
 * When both are empty it creates a new id through GPCDeviceIdCreator and writes it to both. When
 * only one holds an id, that id is checked, swapped for a random UUID if it looks abnormal, and
 * copied into the other. External reads and writes only happen up to API level P, with
 * WRITE_EXTERNAL_STORAGE granted and storage mounted; otherwise device storage alone carries the
 * id.
 */
package com.garbelix.wrapper.sdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * @description: ID creator
 */
public class GPCGuestIdCreator {

    private static final String TAG = GPCGuestIdCreator.class.getSimpleName();
    private static final String FILE_CACHE_GUEST_ID_NAME = "/guest_id.info";

    private Context context;
    private GPCDeviceStorage deviceStorage;
    private GPCDeviceIdCreator deviceIdCreator;

    public GPCGuestIdCreator() {
        // Dereferences UnityPlayer.currentActivity, so an activity must exist when this is
        // constructed; only its application context is kept.
        this.context = UnityPlayer.currentActivity.getApplicationContext();
        this.deviceStorage = new GPCDeviceStorage(context);
        this.deviceIdCreator = new GPCDeviceIdCreator();
    }

    public String create(boolean isForceUseUUID, boolean isSupportOaid) {
        LogUtils.i(TAG, "isForceUseUUID:" + isForceUseUUID);
        LogUtils.i(TAG, "isSupportOaid:" + isSupportOaid);

        return getGuestID(isForceUseUUID, isSupportOaid);
    }

    private File externalGuestIDFile() {
        // FILE_CACHE_GUEST_ID_NAME already starts with a slash, so the joined string has a doubled
        // separator that File collapses, giving <external root>/<package name>/guest_id.info.
        return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(this.context)
                + "/" + FILE_CACHE_GUEST_ID_NAME);
    }

    private String getGuestIDFromExternal() {
        return getIDFromExternal("GuestID", externalGuestIDFile());
    }

    private String reviseGuestID(String id) {
        return isAbnormalId(id) ? getUUID() : id;
    }

    /**
     * An id is abnormal if it is empty, shorter than 8 characters, or made of one repeated
     * character once uppercased and stripped of non-alphanumerics. For example, "0000-0000-0000"
     * becomes "000000000000" and is abnormal, while "ABCDEFGH" differs at i=0, j=1 and is not.
     */
    private boolean isAbnormalId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        // Length is tested before stripping, so "a-a-a-a-" passes here and then reduces to "AAAA",
        // which is flagged below; an id with no alphanumerics strips to "" and skips the loops,
        // leaving res true.
        if (id.length() < 8) {
            return true;
        }
        boolean res = true;
        // Locale.US keeps the uppercasing the same whatever the device locale.
        id = id.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        for (int i = 0; i < id.length(); i++) {
            for (int j = i + 1; j < id.length(); j++) {
                if (id.charAt(i) != id.charAt(j)) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    private String getGuestID(boolean isForceUseUUID, boolean isSupportOaid) {
        String externalGuestID = getGuestIDFromExternal();
        String storedGuestID = deviceStorage.getGuestID();
        String guestID;
        if (TextUtils.isEmpty(externalGuestID) && TextUtils.isEmpty(storedGuestID)) {
            // A newly created id is stored as-is without the isAbnormalId check.
            guestID = deviceIdCreator.create(isForceUseUUID, isSupportOaid);
            deviceStorage.setGuestID(guestID);
            saveGuestIDToExternal(guestID);
        } else if (!TextUtils.isEmpty(storedGuestID) && TextUtils.isEmpty(externalGuestID)) {
            // Revise the abnormal guest id.
            guestID = reviseGuestID(storedGuestID);
            // With external access unavailable the read above always returns "", so this branch
            // runs on every call once device storage holds an id, and the save returns without
            // writing.
            saveGuestIDToExternal(guestID);
        } else if (TextUtils.isEmpty(storedGuestID) && !TextUtils.isEmpty(externalGuestID)) {
            // Revise the abnormal guest id.
            guestID = reviseGuestID(externalGuestID);
            deviceStorage.setGuestID(guestID);
        } else {
            // When both copies exist the stored id wins even if they differ, and neither copy is
            // rewritten.
            guestID = storedGuestID;
        }
        LogUtils.i(TAG, "return guestID:" + guestID);
        return guestID;
    }

    /**
     * Always replaces the id with a fresh random UUID, bypassing GPCDeviceIdCreator and its flags.
     */
    public String reset() {
        String guestID = getUUID();
        deviceStorage.setGuestID(guestID);
        saveGuestIDToExternal(guestID);
        return guestID;
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    private void saveGuestIDToExternal(String guestID) {
        // The current file content is read first so saveIDToExternal can skip rewriting a file
        // that already holds the same id.
        saveIDToExternal(externalGuestIDFile(), getGuestIDFromExternal(), guestID);
    }

    /**
     * Returns "" in every failing case: API level above P, missing permission, storage not
     * mounted, file absent or a read exception. Otherwise it returns the file bytes decoded with
     * the platform charset.
     */
    private String getIDFromExternal(String idName, File idFile) {
        String id = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return id;
        }
        if (PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return id;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            if (!idFile.exists()) {
                id = "";
            } else {
                try {
                    FileInputStream fis = new FileInputStream(idFile);
                    // The buffer is sized from available() and filled by one read call, so the id
                    // is whatever that single read returns.
                    byte[] buf = new byte[fis.available()];
                    fis.read(buf);
                    fis.close();

                    id = new String(buf);
                    LogUtils.i(TAG, "FromExternal " + idName + ":" + id);
                } catch (Exception e) {
                    LogUtils.e(TAG, "FromExternal " + idName + " fail!");
                    e.printStackTrace();
                    id = "";
                }
            }
        } else {
            id = "";
        }
        return id;
    }

    /**
     * Writes when the file is missing or its content differs from oldID, with the same API-level,
     * permission and mount guards as the read, plus a skip for an empty newID.
     */
    private void saveIDToExternal(File idFile, String oldID, String newID) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return;
        }
        if (PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }

        if (TextUtils.isEmpty(newID)) {
            return;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(this.context);

            File file = new File(path);
            // mkdir creates only the package folder under the external root and its result is
            // unchecked; if the folder is missing, the failure shows up as the exception caught in
            // write.
            if (!file.exists()) file.mkdir();

            if (!idFile.exists()) {
                write(idFile, newID);
            } else {
                if (!TextUtils.equals(oldID, newID)) {
                    write(idFile, newID);
                }
            }

        }
    }

    /**
     * Opens the file without append, replacing any old content, and logs failures instead of
     * throwing them.
     */
    private void write(File idFile, String id) {
        try {
            FileOutputStream fos = new FileOutputStream(idFile);
            fos.write(id.getBytes());
            fos.close();
            LogUtils.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.e(TAG, "save id failed");
        }
    }
}
