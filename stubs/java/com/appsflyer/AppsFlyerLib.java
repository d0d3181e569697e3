package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer SDK (the ad service is not rebuilt): keeps the uninstall token it is
 * given.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the token; nothing is sent.
     */
    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public String getUninstallToken() {
        return uninstallToken;
    }
}
