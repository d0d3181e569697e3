/*
 * Runs Android runtime permission requests and sorts their results into one of three abstract
 * outcomes that a subclass implements. requestPermission stores the request code and asks the
 * system. handlePermissionResult, given the activity's permission result, drops results for any
 * other code, sorts each permission as granted, denied or no-ask, and calls exactly one outcome
 * method. showDialog builds an explanation dialog from a custom layout, and the settings helpers
 * open the app's system details screen.
 */
package com.garbelix.operations.permision.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.i18n.I18NItem;
import com.garbelix.operations.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.permision.ui.GPCPermissionDialogInfo;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract class specified and provide operator some required action when permission result callback
 * And basic method to handle
 */
public abstract class GPCPermission {
    private static final String TAG = "GPCPermission";
    /**
     * Stored through its setter; no method in this class reads it.
     */
    public OnRequestPermissionResultHandleListener listener;
    /**
     * Stays -1 until requestPermission runs, so handlePermissionResult ignores every result whose
     * code differs from the last request made through this object.
     */
    public int requestCode = -1;
    /**
     * Stored through its setter; no method in this class reads it.
     */
    public GPCPermissionUIConfiguration configuration;

    /**
     * Called when every requested permission was granted; the list is the whole permissions array,
     * not a filtered copy.
     */
    public abstract void permissionGranted(Activity activity, int requestCode, List<String> grantedList);

    /**
     * Called when some permission was refused but each refusal may still be asked again; the list
     * holds only those refused ones.
     */
    public abstract void permissionDenied(Activity activity, int requestCode, List<String> deniedList);

    /**
     * Takes precedence over permissionDenied: if even one refusal cannot be asked again, only this
     * is called, with just those permissions, and ordinary refusals are not reported.
     */
    public abstract void permissionNoAsked(Activity activity, int requestCode, List<String> noAskedList);

    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
        this.listener = listener;
    }

    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        this.configuration = configuration;
    }

    // When request permission back
    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantsResult) {
        if (this.requestCode != requestCode) {
            return;
        }
        if (permissions == null || permissions.length == 0 || grantsResult == null || grantsResult.length == 0) {
            return;
        }
        // Denied list because user want it
        List<String> deniedList = new ArrayList<>();
        // Denied list because user select never ask but not be granted
        List<String> noAskedList = new ArrayList<>();

        List<String> grantedList = new ArrayList<>();

        for (int i = 0; i < grantsResult.length; i++) {
            String curPermission = permissions[i];
            boolean granted = grantsResult[i] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                grantedList.add(curPermission);
            } else {
                // After a refusal, false means the system will not show the prompt again, so the
                // user can only grant it from the settings screen.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission);
                if (!shouldShowRequestPermissionRationale) {
                    noAskedList.add(curPermission);
                } else {
                    deniedList.add(curPermission);
                }
            }
        }
        // Example: CAMERA granted and RECORD_AUDIO refused with rationale false gives 1 granted of
        // 2, noAskedList [RECORD_AUDIO], so permissionNoAsked is called.
        if (grantedList.size() == permissions.length) {
            permissionGranted(activity, requestCode, Arrays.asList(permissions));
        } else if (!noAskedList.isEmpty()) {
            permissionNoAsked(activity, requestCode, noAskedList);
        } else {
            permissionDenied(activity, requestCode, deniedList);
        }
    }

    // Check permission if granted; stops at the first denied one
    public boolean hasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return false;
        }
        for (String curPermission : permissions) {
            // Only an explicit PERMISSION_DENIED fails the check; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, curPermission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Saved before the system call so the later result can be matched in
        // handlePermissionResult.
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The listener must be non-null, since both button handlers call it after closing the dialog.
     */
    public void showDialog(final Activity activity, GPCPermissionDialogInfo dialogInfo, final OnPermissionDialogClickListener listener) {
        if (dialogInfo == null) {
            return;
        }

        // Null text fields become empty strings, so a missing part shows as blank rather than
        // reaching setText as null.
        String title = dialogInfo.getTitle() == null ? "" : dialogInfo.getTitle();
        String content = dialogInfo.getMessage() == null ? "" : dialogInfo.getMessage();
        String negativeStr = dialogInfo.getNegativeBtnText() == null ? "" : dialogInfo.getNegativeBtnText();
        String positiveStr = dialogInfo.getPositiveBtnText() == null ? "" : dialogInfo.getPositiveBtnText();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_view, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        TextView positiveText = dialogView.findViewById(R.id.tv_positive);
        TextView negativeText = dialogView.findViewById(R.id.tv_negative);

        titleText.setText(title);
        contentText.setText(content);
        negativeText.setText(negativeStr);
        positiveText.setText(positiveStr);

        builder.setView(dialogView);
        // The dialog is created before the click handlers are set because each handler dismisses
        // this same instance.
        final AlertDialog dialog = builder.create();
        negativeText.setOnClickListener(view -> {
            dialog.dismiss();
            listener.negativeButtonClick(dialog);
        });
        positiveText.setOnClickListener(view -> {
            dialog.dismiss();
            listener.positiveButtonClick(dialog);
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2
            // set layoutDirection and textDirection
            if (I18NHelper.getCurrentI18NItem().getLocale().equals(I18NItem.ARB.getLocale())) {// 阿拉伯语
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        // A touch outside the dialog does not close it, so the user has to pick one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void gotoAppPermissionSettingPage(final Context context) {
        try {
            String manufacturer = Build.MANUFACTURER;
            String packageName = context.getPackageName();

            Log.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : " + manufacturer);
            // The manufacturer is only logged; every device goes to the same default settings
            // screen.
            gotoDefaultAppPermissionSettingPage(context, packageName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void gotoDefaultAppPermissionSettingPage(Context context, String packageName) {
        Intent intent = new Intent();
        // Opens the system details screen for the given package; if no activity can handle it, the
        // error is logged and nothing else happens.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
