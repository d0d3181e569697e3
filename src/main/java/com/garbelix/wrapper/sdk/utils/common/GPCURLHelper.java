package com.garbelix.wrapper.sdk.utils.common;

/**
 * The passport's page URLs on a domain. The auth pages are formats: action and time zone, and for
 * login also the auditing flag.
 */
public class GPCURLHelper {
    public static String getGPCPassportAuthURL(String domain) {
        return "https://" + domain + "/embed/login/index?action=%s&time_zone=%s";
    }

    public static String getGPCPassportAuthURLWtihAudting(String domain) {
        // Adds a third placeholder. The format then takes action, time zone and the auditing flag,
        // in that order.
        return getGPCPassportAuthURL(domain) + "&for_audting=%s";
    }

    public static String getGPCPassportResultURL(String domain) {
        // A plain URL, not a format.
        return "https://" + domain + "/embed/login/result";
    }
}
