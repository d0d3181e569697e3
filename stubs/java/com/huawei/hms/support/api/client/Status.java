package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Huawei IAP's Status: a status code and, where the user must act, the intent of the store's screen (the store is not rebuilt).
 */
public class Status {
    private final int statusCode;
    private final Intent resolution;
    private final Context context;

    public Status(int statusCode, Intent resolution, Context context) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.context = context;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution == null ? null : PendingIntent.getActivity(context, 0, resolution, PendingIntent.FLAG_IMMUTABLE);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
