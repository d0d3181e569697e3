package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising id client (the service is not rebuilt): no id is
 * available unless a test's own call gives one.
 */
public class AdvertisingIdClient {
    private static String advertisingId;

    /** Test hook: the id the device has, or null for none. */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    /**
     * Unlike Play services, this may be called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (advertisingId == null) {
            throw new IOException("advertising id not available");
        }
        return new Info(advertisingId);
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
