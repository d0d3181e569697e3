/*
 * Checks runtime permissions and asks for a missing one. request either shows the system
 * permission prompt or, when the platform says a rationale should be shown, a dialog whose confirm
 * button opens the app's settings details page. The dialog text comes from caller templates in
 * which "[]" is replaced by the app name, taken from CustomAppName when set or else from the
 * package label.
 */
package com.garbelix.wrapper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

/**
 * 權限檢查
 */
public class PermissionsChecker {
    private static final String TAG = "PermissionsChecker";
    private static String CustomAppName = "";

    /**
     * Returns true at the first denied permission; with no permissions given it returns false.
     */
    public static boolean lacksPermissions(Context context, String ... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context,permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public static void request(Activity activity, String permission, String cancelBtnText, String confirmBtnText, String messageTemplate, String titleTemplate) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        {
            LogUtils.d(TAG, "requestPermissions");
            // Request code 5 identifies this request in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 5);
        } else {
            LogUtils.e(TAG, "shouldShowRequestPermissionRationale");
            // Reached when the user has denied the permission before; instead of prompting again,
            // the user is pointed toward the settings page.
            showGotoPermissionsSettingsTipDialog(activity, cancelBtnText, confirmBtnText, messageTemplate, titleTemplate);
        }
    }

    /**
     * Falls back from the custom name to the label from package info, and to an empty string if
     * the lookup throws a NameNotFoundException or any Error.
     */
    private static String getAppName(Activity activity) {
        if (!TextUtils.isEmpty(CustomAppName)) {
            return CustomAppName;
        }

        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch(Error | PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getAppName", e);
        }
        return "";
    }


    private static String getAppName() {
        // The current Unity activity is only dereferenced if no custom name is set.
        return getAppName(UnityPlayer.currentActivity);
    }

    private static void showGotoPermissionsSettingsTipDialog(final Activity activity, String cancelBtnText, String confirmBtnText, String messageTemplate, String titleTemplate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Every "[]" in the template is replaced; with app name "Demo", "[] needs access" becomes
        // "Demo needs access", and a template without "[]" is kept as is.
        builder.setTitle(titleTemplate.replace("[]", getAppName(activity)));
        builder.setMessage(messageTemplate.replace("[]", getAppName(activity)));
        builder.setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(confirmBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clicking an AlertDialog button also dismisses the dialog, so only settings
                // navigation is needed here.
                gotoAppPermissionSettingPage(activity);
            }
        });
        builder.create().show();
    }

    private static void gotoAppPermissionSettingPage(Activity activity) {
        try {
            // The manufacturer is only logged; every device goes to the default settings page.
            String manufacturer = Build.MANUFACTURER;
            String packageName = activity.getPackageName();
            LogUtils.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : {manufacturer}" + manufacturer);
            gotoDefaultAppPermissionSettingPage(activity, packageName);
        } catch(Error e) {
            LogUtils.e(TAG, "", e);
        }
    }

    private static void gotoDefaultAppPermissionSettingPage(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming this app makes the details screen open for it.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch(Error e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
