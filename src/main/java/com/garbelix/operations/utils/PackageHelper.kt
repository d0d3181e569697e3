/*
 * Reads the app's label, version code and version name from PackageManager, logging failures under
 * "VersionInfo" and returning "" or 0 instead of throwing. A name set through setCustomAppName is
 * kept in a file-level variable and, when non-empty, takes the place of the label in getAppName.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log

/**
 * Empty means no override is set, so getAppName falls back to the application label resource.
 */
private var CustomAppName: String = ""

fun getAppName(context: Context): String {

    if (!TextUtils.isEmpty(CustomAppName)) {
        return CustomAppName
    }
    var appName: String
    try {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        val resLabel = pi.applicationInfo.labelRes

        val res = context.resources
        // Any failure to look up the package or resolve the label resource is caught, and the
        // result is "".
        appName = res.getString(resLabel)
    } catch (e: Exception) {
        appName = ""
        Log.e("VersionInfo", "Exception", e)
    }

    return appName
}

// Get versionCode
fun getAppVersionCode(context: Context): Int {
    val versionCode: Int
    try {
        val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
        versionCode = pinfo.versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
        return 0
    }

    return versionCode
}

// Get versionName
fun getAppVersionName(context: Context?): String {
    try {
        // A null context or a null versionName becomes a NullPointerException, which is caught
        // below, so either case returns "".
        val versionName = context?.packageManager?.getPackageInfo(context?.packageName, 0)?.versionName
                ?: throw NullPointerException()
        if (versionName.isEmpty()) return ""
        if (versionName.length > 0) return versionName
    } catch (e: java.lang.Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    return ""
}

fun getCustomAppName(): String {
    return CustomAppName
}

fun setCustomAppName(customAppName: String) {
    CustomAppName = customAppName
}
