/*
 * Robolectric tests cover small native helpers. They check GPCNativeUtils' toast and browser
 * calls, PermissionsChecker's check and its request flow, PackageHelperKt's name and version
 * lookups, and the line format of GPCBusinessFlowLogger. Tests that need an activity start
 * MainActivity through TestHost, and the others use the application context. The app label
 * 'Security' expected below comes from the test manifest.
 */
package com.garbelix.wrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.garbelix.operations.utils.PackageHelperKt;
import com.garbelix.sdk.unity.GPCNativeUtils;
import com.melmerio.android.BuildConfig;
import com.melmerio.android.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void toastIsReusedAndBrowserOpensTheUrl() {
        Activity game = TestHost.startGame().get();
        GPCNativeUtils.showToast("first");
        TestHost.idle();
        Toast first = ShadowToast.getLatestToast();
        GPCNativeUtils.showToast("second");
        TestHost.idle();
        // The second showToast is expected to update the same Toast object, not make a new one.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // The ACTION_VIEW intent is expected to be started from the game activity with the URL as
        // its data.
        GPCNativeUtils.openBrowser("https://example.com/a");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
    }

    @Test
    public void lacksPermissionsWhenAnyIsDenied() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // lacksPermissions is true when any listed permission is not granted. CAMERA alone gives
        // false, but adding the ungranted RECORD_AUDIO gives true.
        assertFalse(PermissionsChecker.lacksPermissions(context, CAMERA));
        assertTrue(PermissionsChecker.lacksPermissions(context, CAMERA, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void requestAsksTheSystemOrExplainsWithTheAppName() {
        Activity game = TestHost.startGame().get();
        // With no rationale flag, request goes straight to the system and uses request code 5.
        PermissionsChecker.request(game, CAMERA, "No", "Settings", "[] needs the camera", "Allow []");
        assertEquals(5, shadowOf(game).getLastRequestedPermission().requestCode);
        // Clearing started activities makes the later getNextStartedActivity return only the
        // settings intent.
        shadowOf(game).clearNextStartedActivities();
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionsChecker.request(game, CAMERA, "No", "Settings", "[] needs the camera", "Allow []");
        // With a rationale set, request shows an AlertDialog instead. '[]' in the title and
        // message is replaced by the app name, so 'Allow []' becomes 'Allow Security'.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow Security", shadowOf(dialog).getTitle().toString());
        assertEquals("Security needs the camera", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // Clicking the positive button is expected to start the app details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        ApplicationInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        // With labelRes set to 0 the name is read from nonLocalizedLabel, so '[]' becomes 'Literal
        // Game'.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Literal Game";
        PermissionsChecker.request(game, CAMERA, "No", "Settings", "[] needs the camera", "Allow []");
        assertEquals("Allow Literal Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void packageInfoComesFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Security", PackageHelperKt.getAppName(context));
        assertEquals(BuildConfig.VERSION_CODE, PackageHelperKt.getAppVersionCode(context));
        assertEquals(BuildConfig.VERSION_NAME, PackageHelperKt.getAppVersionName(context));
        PackageHelperKt.setCustomAppName("Custom");
        // A custom name set through setCustomAppName takes the place of the manifest label in
        // getAppName.
        assertEquals("Custom", PackageHelperKt.getAppName(context));
        PackageHelperKt.setCustomAppName("");
    }

    @Test
    public void businessFlowLinesCarryTheFileName() {
        GPCBusinessFlowLogger.logi("Pay", "start");
        GPCBusinessFlowLogger.logw("Pay", "slow");
        // Each message is logged under the tag BusinessFlow with the first argument in parentheses
        // in front, in call order.
        assertEquals("(Pay)start", ShadowLog.getLogsForTag("BusinessFlow").get(0).msg);
        assertEquals("(Pay)slow", ShadowLog.getLogsForTag("BusinessFlow").get(1).msg);
    }
}
